/*
 * Shows a summary of the ClueInfo passed under "data" and, on confirm, posts its clue_id to
 * order/add through HttpSender. Success broadcasts "zhaunbiao_add" with a null object, shows a
 * toast and finishes the activity. Error and failure responses only show the message and keep the
 * screen open for another try.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.ClueInfo;
import com.brinolix.util.BaseTools;

/**
 * 确认下单：显示需求单的车型、期望价格和佣金，确认后用 clue_id 提交 order/add。成功后发出
 * "zhaunbiao_add"，关闭表单页和预览页，本页也关闭。
 */
public class ZhuanbiaoPlaceOrderFragment extends BaseFragment {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_brand;
    private TextView tv_price;
    private TextView tv_commission;
    private Button bt_submit;
    private ClueInfo clueInfo;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_zhuanbiao_place_order;
    }

    @Override
    protected void initView(View v) {
        // The arguments must carry a ClueInfo under "data"; every field read below depends on it.
        clueInfo = (ClueInfo) getArguments().getSerializable("data");
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("确认下单");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);
        tv_brand = (TextView) v.findViewById(R.id.tv_brand);
        tv_price = (TextView) v.findViewById(R.id.tv_price);
        tv_commission = (TextView) v.findViewById(R.id.tv_commission);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        // With no car set, the model line keeps its layout text.
        if (clueInfo.getCar() != null)
            tv_brand.setText(clueInfo.getCar().getName());
        // The price is concatenated as returned with 万元 appended; 12.5 shows as 期望成交价：12.5万元.
        tv_price.setText("期望成交价：" + clueInfo.getPrice() + "万元");
        // 类型 0 转镖显示最低佣金，1 求镖显示最高佣金
        if (clueInfo.getType() == 0) {
            tv_commission.setText("最低佣金：" + clueInfo.getMin_money() + "元");
        } else {
            // Any type other than 0, not only 1, shows the maximum commission.
            tv_commission.setText("最高佣金：" + clueInfo.getMax_money() + "元");
        }
    }

    private void commit() {
        BaseRequest request = new BaseRequest();
        // Only clue_id is set on the request; the price and commission shown are not sent.
        request.setClue_id(clueInfo.getClue_id());
        // ApiBase is the response class handed to HttpSender; the callback ignores the parsed
        // object.
        HttpSender.getInstance(getActivity()).post("order/add", ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                // The null payload means listeners react to the tag alone.
                AppManager.getInstance().update(null, "zhaunbiao_add");
                BaseTools.showToast("发布成功");
                getActivity().finish();
            }

            @Override
            public void onError(int code, String message) {
                BaseTools.showToast(message);
            }

            @Override
            public void onFail(int code, String message) {
                // Failure is handled the same way as error: the message is shown and the screen
                // stays open.
                BaseTools.showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_submit) {
            commit();
        }
    }
}
