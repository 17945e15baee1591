/*
 * Lets a user file an appeal against an order passed in the arguments under the key data, showing
 * its car, expected deal time and customer. Photos are added one at a time: a tap on the add
 * button checks storage permission and opens the photo picker. The chosen path comes back through
 * update with the key select_normal, where setImageUpload uploads it and stores the resulting URL
 * in list. commit joins those URLs with the typed description and posts them to order/report; on
 * success it notifies AppManager under the same key and closes the screen.
 */
package com.brinolix.fragment;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.OrderInfo;
import com.brinolix.model.UpYunBean;
import com.brinolix.ui.SelectSharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ApplealAddFragment extends BaseFragment {

    private TextView tv_back;
    private TextView tv_title;

    private SimpleDraweeView iv_one, iv_two, iv_three;
    private ImageView iv_add;
    private LinearLayout ll_img;

    private TextView tv_brand;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_name;   //客户昵称
    private TextView tv_phone;  //客户联系方式
    private EditText et_des;
    /**
     * The order under appeal; commit reads its oid, so initView must have run with a data
     * argument.
     */
    private OrderInfo data;

    private int index;

    private Button bt_submit;

    /**
     * Full URLs of uploaded photos, in the order their uploads succeeded; commit joins them, and
     * setImageUpload uses the list's size to pick the next thumbnail slot.
     */
    private List<String> list;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_appeal_submit;
    }

    @Override
    protected void initView(View v) {
        // Every view lookup and listener is set before the order fields are read. A missing clue,
        // car, series or user therefore stops the display at that point inside the catch, while
        // the back, submit and add buttons still work.
        try {
            ll_img = (LinearLayout) v.findViewById(R.id.ll_img);
            et_des = (EditText) v.findViewById(R.id.et_des);

            index = 0;
            list = new ArrayList<>();
            data = (OrderInfo) getArguments().getSerializable("data");

            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_title.setText("申诉");
            tv_back = (TextView) v.findViewById(R.id.tv_back);
            tv_back.setOnClickListener(this);

            bt_submit = (Button) v.findViewById(R.id.bt_submit);
            bt_submit.setOnClickListener(this);

            iv_one = (SimpleDraweeView) v.findViewById(R.id.iv_one);
            iv_two = (SimpleDraweeView) v.findViewById(R.id.iv_two);
            iv_three = (SimpleDraweeView) v.findViewById(R.id.iv_three);
            iv_add = (ImageView) v.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(this);

            tv_brand = (TextView) v.findViewById(R.id.tv_brand);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_phone = (TextView) v.findViewById(R.id.tv_phone);

            boolean hasSeriesName = !StringUtils.isEmpty(data.getClue().getCar().getSeries().getName());
            boolean hasCarName = !StringUtils.isEmpty(data.getClue().getCar().getName());
            // The brand line is shown only when both the series name and the car name are
            // non-empty, joined with no separator, e.g. series X and model Y give XY.
            if( hasSeriesName & hasCarName ){
                tv_brand.setText(data.getClue().getCar().getSeries().getName() + data.getClue().getCar().getName());
            }

            if (!StringUtils.isEmpty(data.getClue().getTime())) {
                String time = TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime()));
                tv_time.setText("期望成交时间： " + time);
            }

            // Only a sex value of 1 shows 男; every other value, including 0, shows 女.
            if (data.getUser().getSex() == 1) {
                tv_name.setText("客户昵称：" + data.getUser().getNick() + "(" + "男" + ")");
            } else
                tv_name.setText("客户昵称：" + data.getUser().getNick() + "(" + "女" + ")");

            tv_phone.setText("客户联系方式：" + data.getUser().getPhone());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseRequest getRequest() {
        BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());
        return request;
    }


    public void commit() {

        BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());

        String des = et_des.getText().toString();

        // An empty description stops the submission with a toast and sends nothing; photos are
        // optional.
        if (StringUtils.isEmpty(des)) {
            BaseTools.showToast("输入内容");
        } else {
            StringBuffer images = new StringBuffer();

            // Puts a comma after every URL but the last, so a, b and c become a,b,c.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i < (list.size() - 1)) {
                        images.append(list.get(i) + ",");
                    } else {
                        images.append(list.get(i));
                    }
                }
            }
            request.setMem(des);
            // The files field is left unset when no photo was uploaded, rather than being sent as
            // an empty string.
            if (list.size() > 0) {
                request.setFiles(images.toString());
            }

            HttpSender.getInstance(getContext()).post("order/report", ApiBase.class, request, new CMJsonCallback<Object>() {
                @Override
                public void onSuccess(Object bean) {
                    // Notifies AppManager with null data under the key order/report before the
                    // activity is finished.
                    AppManager.getInstance().update(null, "order/report");
                    BaseTools.showToast("申诉成功");
                    getActivity().finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    BaseTools.showToast(msg);
                }

                @Override
                public void onError(int code, String msg) {
                    BaseTools.showToast(msg);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_submit) {
            commit();
        } else if (v.getId() == R.id.iv_add) {
            // permission returns true when it had to ask for access. In that case the picker is
            // not opened now, and the user has to tap again once access is granted.
            boolean requested = permission();
            if (!requested) {
                SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectPhotoFragment.class, null);
            }
        }
    }


    /**
     * 存储权限判断，未授权时发起请求并返回 true
     */
    public boolean permission() {
        // Starts as true and is cleared only when write access is already granted.
        boolean requested = true;
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            BaseTools.showToast("尚未开启存储权限，请先开启存储权限");
            // Asks for write and read storage access together under request code 100. The answer
            // arrives asynchronously, so this method returns true without knowing it.
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                    },
                    100
            );
        } else {
            requested = false;
        }
        return requested;
    }


    @Override
    public void update(Object data, String key) {
        super.update(data, key);

        // key must be non-null; only picker results are handled here, and any other key gets just
        // the base handling. data is the local path of the chosen photo.
        if (key.equals("select_normal")) {
            String path = (String) data;
            setImageUpload(path);
        }

    }

    public void setImageUpload(final String picPath) {

        HttpSender.getInstance(getActivity()).postFile(picPath, new CMJsonCallback<UpYunBean>() {
            @Override
            public void onSuccess(UpYunBean bean) {
                String imgUrl = bean.getUrl();
                // The upload answer holds a path, which is prefixed with the image host to form
                // the URL that is stored and displayed.
                String url = "http://img.cdn.example" + imgUrl;
                list.add(url);
                ll_img.setVisibility(View.VISIBLE);
                // The list size after adding picks the slot. The first success fills iv_one and
                // the second iv_two; the third fills iv_three and hides the add button.
                if (list.size() == 1) {
                    iv_one.setImageURI(Uri.parse(url));
                } else if (list.size() == 2) {
                    iv_two.setImageURI(Uri.parse(url));
                } else if (list.size() == 3) {
                    iv_three.setImageURI(Uri.parse(url));
                    iv_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                BaseTools.showToast(msg);
            }

            @Override
            public void onFail(int st, String msg) {
                BaseTools.showToast(msg);

            }
        });
    }

}
