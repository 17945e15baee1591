/*
 * Collects two identity images for the second-level network certification, a business licence and
 * an ID card, and passes them on with the rest of the request. initView takes the BaseRequest from
 * the arguments and shows any image URLs it already holds. Tapping an image area checks storage
 * permission, records in type which image is wanted and opens a photo picker; the chosen local
 * path comes back through update, which starts an upload. When an upload succeeds its remote URL
 * is kept, and commit, once both URLs are set, stores them in the request and opens
 * ErjiManagerRZSubmitFragment with it.
 */
package com.brinolix.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.UpYunBean;
import com.brinolix.ui.SelectSharedFragmentActivity;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 二级网络认证确认(图片)
 *
 */

public class ErjiManagerRZImageFragment extends BaseFragment {
    /**
     * Remote URLs sent with the request; set from the prefilled request or by a finished upload,
     * and checked by commit.
     */
    private String yinyeUrl;
    private String cardUrl;
    private String yinyeUrl_local;
    private String cardUrl_local;
    private SimpleDraweeView iv_yinye;
    private RelativeLayout rl_yinye;
    private ProgressBar pb_yinye;
    private SimpleDraweeView iv_card;
    private RelativeLayout rl_card;
    private ProgressBar pb_card;
    private Button btNext;
    private BaseRequest request;
    private TextView mback, mtitle;
    /**
     * Tells which image the current pick belongs to: 0 for the licence, 1 for the card. Each upload
     * keeps the value it started with, so a second pick before the first upload ends does not
     * redirect the first result.
     */
    private int type;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_erjimanagerimag;
    }


    @Override
    protected void initView(View view) {
        request = (BaseRequest) getArguments().getSerializable("data");
        mtitle = (TextView) view.findViewById(R.id.tv_title);
        mtitle.setText("二级网络认证");
        mback = (TextView) view.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        btNext = (Button) view.findViewById(R.id.bt_Imagnext);
        btNext.setOnClickListener(this);
        iv_yinye = (SimpleDraweeView) view.findViewById(R.id.iv_yinye);
        rl_yinye = (RelativeLayout) view.findViewById(R.id.rl_yinye);
        rl_yinye.setOnClickListener(this);
        pb_yinye = (ProgressBar) view.findViewById(R.id.pb_yinye);
        iv_card = (SimpleDraweeView) view.findViewById(R.id.iv_card);
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        pb_card = (ProgressBar) view.findViewById(R.id.pb_card);
        rl_card.setOnClickListener(this);
        // Expects "licence,card": the value is split on commas, index 0 is the licence and index 1
        // the card, so a value with no comma throws ArrayIndexOutOfBoundsException here.
        if (!StringUtils.isEmpty(request.getIdentity_images())) {
            String[] images = request.getIdentity_images().split(",");
            yinyeUrl = images[0];
            cardUrl = images[1];
            iv_yinye.setImageURI(yinyeUrl);
            iv_card.setImageURI(cardUrl);
        }
    }

    public void commit() {
        if (StringUtils.isEmpty(yinyeUrl)) {
            BaseTools.showToast("请上传营业执照");
            return;
        }
        if (StringUtils.isEmpty(cardUrl)) {
            BaseTools.showToast("请上传身份证照片");
            return;
        }
        // Joined in the same licence-then-card order that initView splits on.
        request.setIdentity_images(yinyeUrl + "," + cardUrl);

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", request);
        // The request travels on to the submit screen; update closes this screen when it later
        // receives the "user/commit" tag.
        SharedFragmentActivity.startFragmentActivity(getActivity(), ErjiManagerRZSubmitFragment.class, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_Imagnext) {
            commit();
        } else if (v.getId() == R.id.rl_yinye) {
            // permission returns false when storage access is already granted, so the picker opens
            // only then, and type changes only for a pick that actually starts.
            if (!permission()) {
                type = 0;
                SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectPhotoFragment.class, null);
            }
        } else if (v.getId() == R.id.rl_card) {
            if (!permission()) {
                type = 1;
                SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectPhotoFragment.class, null);
            }
        } else if (v.getId() == R.id.rl_manager) {
            if (!permission()) {
                type = 2;
                SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectPhotoFragment.class, null);
            }
        }
    }

    // 某些权限的检查和请求
    public boolean permission() {
        // Returns true after showing a toast and asking for read and write storage access with
        // request code 100 when write access is missing; returns false when it is already granted.
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            BaseTools.showToast("尚未开启存储权限，请先开启存储权限");
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);

        } else {
            flag = false;
        }
        return flag;
    }
    @Override
    public void update(Object data, String tag) {
        super.update(data, tag);
        if (tag.equals("user/commit")) {
            getActivity().finish();
        } else if (tag.equals("select_normal")) {
            String result = (String) data;
            if (type == 0) {
                setImageUpload(result);
                yinyeUrl_local = "file://" + result;
            } else if (type == 1) {
                cardUrl_local = "file://" + result;
                setImageUpload(result);
            }
        }

    }

    public void setImageUpload(String url) {
        final int type = this.type;
        if (type == 0) {
            pb_yinye.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            pb_card.setVisibility(View.VISIBLE);
        }
        // The chosen image's progress bar stays visible until one of the three callbacks below
        // runs.
        HttpSender.getInstance(getActivity()).postFile(url, new CMJsonCallback<UpYunBean>() {
            @Override
            public void onSuccess(UpYunBean bean) {
                if (type == 0) {
                    pb_yinye.setVisibility(View.GONE);
                    // The remote URL is the fixed host prefix plus the path the upload returns;
                    // the view then shows the local file rather than loading the uploaded copy.
                    yinyeUrl = "http://img.example" + bean.getUrl();
                    iv_yinye.setImageURI(yinyeUrl_local);
                } else if (type == 1) {
                    pb_card.setVisibility(View.GONE);
                    cardUrl = "http://img.example" + bean.getUrl();
                    iv_card.setImageURI(cardUrl_local);
                }
            }

            @Override
            public void onError(int code, String error) {
                // Failure and error are handled alike: the message is shown, the progress bar
                // hidden, and any earlier remote URL is kept.
                BaseTools.showToast(error);
                if (type == 0) {
                    pb_yinye.setVisibility(View.GONE);
                } else if (type == 1) {
                    pb_card.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String error) {
                BaseTools.showToast(error);
                if (type == 0) {
                    pb_yinye.setVisibility(View.GONE);
                } else if (type == 1) {
                    pb_card.setVisibility(View.GONE);
                }
            }
        });
    }
}
