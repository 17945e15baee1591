/*
 * Offers an album pick or cancel. Picking launches ACTION_GET_CONTENT for images; on an OK result
 * the Uri becomes a local file path, is broadcast through AppManager, and the activity finishes. A
 * read failure shows a toast and keeps the screen open.
 */
package com.brinolix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.util.BaseTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择照片：打开系统相册，把选中图片的本地路径（不带 file://）以 "select_normal" 发出，然后关闭。
 */
public class SelectPhotoFragment extends BaseFragment {
    /**
     * Matched in onActivityResult so results of other requests are ignored.
     */
    private static final int REQUEST_PICK = 1;
    private Button bt_album;
    private Button bt_cancle;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_select_photo;
    }

    @Override
    protected void initView(View v) {
        bt_album = (Button) v.findViewById(R.id.bt_album);//从相册选择
        bt_album.setOnClickListener(this);
        bt_cancle = (Button) v.findViewById(R.id.bt_cancle);//取消
        bt_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_cancle) {
            getActivity().finish();
        } else if (view.getId() == R.id.bt_album) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves this screen open, so the user can choose again or cancel.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The broadcast runs before finish so listeners get the path while this screen still
            // exists; if getPath throws, neither happens.
            AppManager.getInstance().update(getPath(data.getData()), "select_normal");
            getActivity().finish();
        } catch (IOException e) {
            e.printStackTrace();
            BaseTools.showToast("图片读取失败");
        }
    }

    /**
     * file:// 直接取路径；content:// 把内容复制到缓存目录，返回副本的路径。
     */
    private String getPath(Uri uri) throws IOException {
        // A file URI already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The millisecond timestamp gives each pick its own file; the .jpg suffix is fixed
        // whatever the picked type.
        File file = new File(getActivity().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // openInputStream throws FileNotFoundException, an IOException, when the provider cannot
        // open the URI, and a null return becomes an IOException below.
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in chunks of at most 8192 bytes until read returns -1; a 20000-byte image
            // could take reads of 8192, 8192 and 3616.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
