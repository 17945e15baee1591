/*
 * Collects a request to delay an order. The OrderInfo arrives in the arguments, the new time is
 * picked in SelectTimeFragment and comes back through update with the key datetime, and commit
 * checks it against the clue's expected deal time before sending order/delay/apply. On success it
 * notifies AppManager under that key and closes.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.OrderInfo;
import com.brinolix.ui.SelectSharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.TimeUtil;

import java.util.Date;

public class ApplyTimeFragment extends BaseFragment {

    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_time;
    private Button bt_submit;

    /**
     * The chosen time as a string of whole seconds since the epoch, or null until a time has been
     * picked.
     */
    private String data;
    private OrderInfo orderInfo;
    private String oid;
    private EditText et_des;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_apply_time;
    }

    @Override
    protected void initView(View v) {
        // The argument key is oid, but its value is the whole serialized OrderInfo; the id is
        // taken from it.
        orderInfo = (OrderInfo) getArguments().getSerializable("oid");
        oid = orderInfo.getOid();

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("申请延时");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);

        et_des = (EditText) v.findViewById(R.id.et_des);
    }

    public void commit() {

        String des = et_des.getText().toString().trim();

        // Checks run in order: description, then chosen time, then the window. Each failure shows
        // a toast and sends nothing.
        if (BaseTools.isNotEmpty(des)) {
            if (BaseTools.isNotEmpty(data)) {

                long delay_at = Long.parseLong(data);
                // The clue time is compared with data as is, with no unit conversion; a
                // non-numeric value makes Long.valueOf throw, and nothing here catches it.
                long time = Long.valueOf(orderInfo.getClue().getTime());

                // Accepted delays are more than one day and at most seven days after the clue
                // time. With a time of 1,000,000, the value 1,086,400 (exactly 86,400 later) is
                // refused, 1,086,401 passes, 1,604,800 passes and 1,604,801 is refused.
                if (((delay_at) - time) <= 24 * 60 * 60) {
                    BaseTools.showToast("延时时间不能小于期望成交时间24时");
                } else if (((delay_at) - time) > 7 * 24 * 60 * 60) {
                    BaseTools.showToast("延时时间不能超于期望成交时间一星期");
                } else {
                    BaseRequest request = new BaseRequest();
                    request.setOid(oid);
                    request.setDelayed_at(data);
                    request.setReason(des);

                    // The order id, new time and reason are sent as a GET request.
                    HttpSender.getInstance(getActivity()).get("order/delay/apply", ApiBase.class, request, new CMJsonCallback<Object>() {
                        @Override
                        public void onSuccess(Object codeInfo) {
                            AppManager.getInstance().update(null, "order/delay/apply");
                            BaseTools.showToast("申请延时成功");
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

            } else {
                BaseTools.showToast("请选择时间");
            }
        } else {
            BaseTools.showToast("请输入描述信息");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_time) {
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectTimeFragment.class, null);
        } else if (v.getId() == R.id.bt_submit) {
            commit();
        }
    }

    @Override
    public void update(Object data, String key) {
        super.update(data, key);
        if (key.equals("datetime")) {
            String time = (String) data;
            try {
                // The label shows the picked text before parsing, so if TimeToData throws, the
                // label changes while data keeps its previous value.
                tv_time.setText(time);
                Date date2 = TimeUtil.TimeToData(time);
                long ts2 = date2.getTime();
                // The field is written through this because the parameter named data hides it;
                // dividing the Date's milliseconds by 1000 drops the fraction and leaves whole
                // seconds.
                this.data = String.valueOf(ts2 / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
