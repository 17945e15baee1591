/*
 * Lets the user enter a customer's name, phone, sex and preferred contact time for an order's
 * clue, then posts them to the server. initView reads the OrderInfo passed in the arguments and
 * shows its car and expected deal time. The contact time is picked on a separate screen opened
 * from onClick, and the answer comes back through update, which fills contact. commit checks every
 * input and sends the request only once contact has been set.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiClueInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.ClueInfo;
import com.brinolix.model.OrderInfo;
import com.brinolix.ui.SelectSharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.RegexUtil;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;

public class CustomerAddFragment extends BaseFragment {
    private TextView tv_back;
    private TextView tv_title;
    private RadioGroup rg_sex;
    private TextView tv_brand;
    private TextView tv_price;
    private TextView tv_time;
    private Button bt_submit;
    private OrderInfo data;
    /**
     * Sex code sent to the server: "1" for the man button, "2" for the woman button; it stays "1"
     * when the user never touches the group.
     */
    private String sex = "1";
    private EditText et_name;
    private EditText et_phone;
    private TextView tv_contactTime;
    /**
     * Choices handed to the contact-time picker; the one picked comes back as a string through
     * update.
     */
    String[] timeString = {"上午", "下午", "晚上"};
    /**
     * Null until the picker answers, and commit refuses to send while it is empty.
     */
    private String contact = null;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_customer_add;
    }

    @Override
    protected void initView(View view) {
        // The caller must put an OrderInfo under "data"; its clue, car and series are read below
        // without null checks.
        data = (OrderInfo) getArguments().getSerializable("data");
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("客户跟踪");
        tv_back = view.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        rg_sex = view.findViewById(R.id.rg_sex);
        tv_brand = view.findViewById(R.id.tv_brand);
        tv_price = view.findViewById(R.id.tv_price);
        tv_time = view.findViewById(R.id.tv_time);
        bt_submit = view.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        // The brand line is series name followed by car name, joined with no space, and is set
        // only when both are non-empty; otherwise the layout's own text stays.
        if (!StringUtils.isEmpty(data.getClue().getCar().getSeries().getName()) & !StringUtils.isEmpty(data.getClue().getCar().getName())) {
            tv_brand.setText(data.getClue().getCar().getSeries().getName() + data.getClue().getCar().getName());
        }
        if (!StringUtils.isEmpty(data.getClue().getTime())) {
            // The clue time must be a decimal number string, as Long.valueOf throws
            // NumberFormatException on anything else.
            tv_time.setText("期望成交时间： " + TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime())));
        }
        et_name = view.findViewById(R.id.et_name);
        et_phone = view.findViewById(R.id.et_phone);
        rg_sex = view.findViewById(R.id.rg_sex);
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_man) {//男
                    sex = "1";
                } else if (checkedId == R.id.rb_woman) {//女
                    sex = "2";
                }
            }
        });
        tv_contactTime = view.findViewById(R.id.tv_contactTime);
        tv_contactTime.setOnClickListener(this);
    }

    private BaseRequest getRequest() {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setOid(data.getOid());
        return baseRequest;
    }

    public void commit() {
        String username = et_name.getText().toString().trim();
        // Checks run in this order and stop at the first failure, so the toast names only the
        // first missing or bad field; name and phone are trimmed first, so input of only spaces
        // counts as empty.
        if (!BaseTools.isNotEmpty(username)) {
            BaseTools.showToast("请输入客户姓名");
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (!BaseTools.isNotEmpty(phone)) {
            BaseTools.showToast("请输入客户电话");
            return;
        }
        if (!RegexUtil.isMobile(phone)) {
            BaseTools.showToast("请输入正确的手机号");
            return;
        }
        if (!BaseTools.isNotEmpty(contact)) {
            BaseTools.showToast("请输入客户联系时间");
            return;
        }
        BaseRequest request = new BaseRequest();
        request.setSex(sex);
        request.setUsername(username);
        request.setPhone(phone);
        request.setContact(contact);
        // The clue is identified by the order's clue_id; no oid is set on this request.
        request.setClue_id(data.getClue_id());
        HttpSender.getInstance(getActivity()).post("order/clue/update", ApiClueInfo.class, request, new CMJsonCallback<ClueInfo>() {
            @Override
            public void onSuccess(ClueInfo clueInfo) {
                // On success the hosting activity is closed and the tag "order/clue/update" is
                // passed to AppManager with no data.
                getActivity().finish();
                BaseTools.showToast("填写用户信息成功");
                AppManager.getInstance().update(null, "order/clue/update");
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
        } else if (v.getId() == R.id.tv_contactTime) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("strings", timeString);
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectNormalFragment.class, bundle);

        }
    }

    @Override
    public void update(Object data, String tag) {
        super.update(data, tag);
        // Only the "select_normal" tag is handled; its data must be a String, which becomes both
        // the shown text and the value commit sends.
        if (tag.equals("select_normal")) {
            String str = (String) data;
            tv_contactTime.setText(str);
            contact = str;
        }
    }
}
