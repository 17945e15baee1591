/*
 * Shows an order's customer and car, loads the follow-up record already stored for that order, and
 * lets the user submit the parts still missing: contact time, meeting place, deposit paid and deal
 * closed. initView builds the screen from the OrderInfo in the arguments and asks a
 * DataBasePresenter to fetch the record from "order/trace/list" by oid; the parsed TraceInfo comes
 * back through showData. showData fills and disables every field the server already has, and
 * commit treats a disabled field as already stored and leaves it out of the request. The contact
 * time is chosen in a separate picker whose answer arrives through update.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.ApiTraceInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.OrderInfo;
import com.brinolix.model.TraceInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.ui.SelectSharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;

public class CustomerTrackingAddFragment extends BaseNetFragment implements ShowDataContract<TraceInfo> {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_brand;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_customer_time;
    private EditText et_place;
    private RadioGroup rg_deposit;
    private RadioGroup rg_price;

    private OrderInfo data;

    private RadioButton rb_depositYes, rb_depositNo, rb_priceYes, rb_priceNo;
    /**
     * Fetches the trace record; created in initView with this fragment as its view, so results
     * arrive in showData.
     */
    protected DataBasePresenter<TraceInfo> groupPresenter;
    private Button bt_submit;
    private ImageView iv_mine;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_customer_track;
    }

    @Override
    protected void initView(View view) {
        rb_depositYes = view.findViewById(R.id.rb_depositYes);
        rb_depositNo = view.findViewById(R.id.rb_depositNo);
        rb_priceYes = view.findViewById(R.id.rb_priceYes);
        rb_priceNo = view.findViewById(R.id.rb_priceNo);
        iv_mine = view.findViewById(R.id.iv_mine);
        data = (OrderInfo) getArguments().getSerializable("data");
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("客户跟踪");
        tv_back = view.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        rg_deposit = view.findViewById(R.id.rg_deposit);
        et_place = view.findViewById(R.id.et_place);
        rg_price = view.findViewById(R.id.rg_price);

        tv_brand = view.findViewById(R.id.tv_brand);
        tv_price = view.findViewById(R.id.tv_price);
        tv_time = view.findViewById(R.id.tv_time);
        tv_name = view.findViewById(R.id.tv_name);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_customer_time = view.findViewById(R.id.tv_customer_time);
        tv_customer_time.setOnClickListener(this);
        bt_submit = view.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        groupPresenter = new DataBasePresenter<TraceInfo>(getActivity(), getStateView(), this) {

        };
        // Started before the header fields are filled; getRequest reads data, so the OrderInfo
        // must be assigned above this call.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
        if (!StringUtils.isEmpty(data.getClue().getCar().getSeries().getName()) & !StringUtils.isEmpty(data.getClue().getCar().getName())) {
            tv_brand.setText(data.getClue().getCar().getSeries().getName() + data.getClue().getCar().getName());
        }
        if (!StringUtils.isEmpty(data.getClue().getTime())) {
            tv_time.setText("期望成交时间： " + TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime())));
        }
        // Any sex value other than 1 is labelled female.
        if (data.getUser().getSex() == 1) {
            tv_name.setText("客户昵称：" + data.getUser().getNick() + "(男)");
        } else {
            tv_name.setText("客户昵称：" + data.getUser().getNick() + "(女)");
        }
        tv_phone.setText("客户联系方式：" + data.getUser().getPhone());
        iv_mine.setVisibility(View.GONE);
    }

    private BaseRequest getRequest() {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setOid(data.getOid());
        return baseRequest;
    }

    private Class getApi() {
        return ApiTraceInfo.class;
    }

    private String getUrl() {
        return "order/trace/list";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showData(TraceInfo data) {
        // Here data is the TraceInfo argument, which hides the OrderInfo field of the same name.
        if (data != null) {
            if (!StringUtils.isEmpty(data.getTime())) {
                // Disabling the view also stops its clicks, so the time picker can no longer be
                // opened once a time is stored.
                tv_customer_time.setText(TimeUtil.getNothourTime(Long.valueOf(data.getTime())));
                tv_customer_time.setEnabled(false);
            }
            if (!StringUtils.isEmpty(data.getAddress())) {
                et_place.setText(data.getAddress());
                et_place.setEnabled(false);
            }
            // Only "1" counts as recorded; an empty or "0" value leaves the choice open to the
            // user.
            if (!StringUtils.isEmpty(data.getIs_pay()) && data.getIs_pay().equals("1")) {
                rg_deposit.check(R.id.rb_depositYes);
                // Disabling a RadioGroup does not disable its buttons, so each button is disabled
                // too; the group's own enabled flag is what commit later checks.
                rg_deposit.setEnabled(false);
                rb_depositYes.setEnabled(false);
                rb_depositNo.setEnabled(false);
            }
            if (!StringUtils.isEmpty(data.getIs_close()) && data.getIs_close().equals("1")) {
                rg_price.check(R.id.rb_priceYes);
                rg_price.setEnabled(false);
                rb_priceYes.setEnabled(false);
                rb_priceNo.setEnabled(false);
            }
            // Hides submit only when all four parts are stored; while any one is missing the
            // button stays so that part can still be sent.
            if (!StringUtils.isEmpty(data.getTime()) && !StringUtils.isEmpty(data.getAddress()) && !StringUtils.isEmpty(data.getIs_pay()) && data.getIs_pay().equals("1") && !StringUtils.isEmpty(data.getIs_close()) && data.getIs_close().equals("1")) {
                bt_submit.setVisibility(View.GONE);
            }
        }
    }

    public void commit() {
        // The shown text is either a picker result or a formatted stored time; the enabled checks
        // below tell the two apart.
        String time = tv_customer_time.getText().toString();
        String address = et_place.getText().toString();
        String is_pay;
        if (rg_deposit.getCheckedRadioButtonId() == R.id.rb_depositYes) {
            is_pay = "1";
        } else {
            is_pay = "0";
        }
        String is_close;
        if (rg_price.getCheckedRadioButtonId() == R.id.rb_priceYes) {
            is_close = "1";
        } else {
            is_close = "0";
        }
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setOid(data.getOid());
        if (!StringUtils.isEmpty(time) && tv_customer_time.isEnabled()) {
            // The picked text is parsed back to a Date and sent as whole seconds: 1234567 ms gives
            // "1234", since the integer division drops the rest.
            baseRequest.setTime(TimeUtil.TimeToData(time).getTime() / 1000 + "");
        }
        if (!StringUtils.isEmpty(address) && et_place.isEnabled()) {
            baseRequest.setAddress(address);
        }
        // A "no" answer is never sent: is_pay and is_close go out only as "1" and only while their
        // groups are still enabled.
        if ((is_pay.equals("1") && rg_deposit.isEnabled())) {
            baseRequest.setIs_pay(is_pay);
        }
        if (is_close.equals("1") && rg_price.isEnabled()) {
            baseRequest.setIs_close(is_close);
        }
        // Locked fields hold server data and count as not filled in, so a request that would carry
        // only the oid is not sent.
        if ((StringUtils.isEmpty(time) || !tv_customer_time.isEnabled()) && (StringUtils.isEmpty(address) || !et_place.isEnabled())
                && !(is_pay.equals("1") && rg_deposit.isEnabled()) && !(is_close.equals("1") && rg_price.isEnabled())) {
            BaseTools.showToast("请填写相关信息");
            return;
        }
        // Posted to "order/trace" with the oid plus only the fields set above; success closes the
        // activity.
        HttpSender.getInstance(getContext()).post("order/trace", ApiBase.class, baseRequest, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                BaseTools.showToast("提交成功");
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_submit) {
            commit();
        } else if (v.getId() == R.id.tv_customer_time) {
            // Opens the time picker with no arguments; its answer returns through update under the
            // "datetime" tag.
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectTimeFragment.class, null);

        }
    }

    @Override
    public void update(Object data, String tag) {
        super.update(data, tag);
        if (tag.equals("datetime")) {
            // commit later parses this text with TimeUtil.TimeToData, so the data must be a String
            // in a form that method reads.
            tv_customer_time.setText((String) data);
        }
    }
}
