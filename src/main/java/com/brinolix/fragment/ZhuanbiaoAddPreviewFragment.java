/*
 * Shows a read-only preview of a ClueInfo taken from the fragment arguments, filling one label per
 * field and switching rows and title by the clue's type. initView looks up every view and then
 * calls setData once. onClick either finishes the host activity or forwards the same ClueInfo to
 * ZhuanbiaoPlaceOrderFragment in a new SharedFragmentActivity. An update tagged "zhaunbiao_add"
 * also finishes the activity.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.ClueInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.TimeUtil;

public class ZhuanbiaoAddPreviewFragment extends BaseFragment
{
    private TextView tv_title;
    private TextView tv_back;
    private TextView tv_update;
    private TextView tv_next;

    private TextView tv_city,tv_brand,tv_appearanceColor,tv_interiorColor,et_price;
    private TextView tv_data;
    private TextView rg_finance,rg_onCard,rg_oldCar,rg_insurance;
    private TextView et_insurance,et_articles;
    private TextView tv_qiubiao,tv_endTime;
    private TextView et_mincommission,et_maxcommission;
    private TextView tv_condition;
    private TextView et_name,et_phone,rg_sex;
    private TextView tv_contactTime;
    private TextView rg_articles;
    private RelativeLayout rl_min,rl_max;
    private LinearLayout ll_customer;

    /**
     * Lookup tables indexed by numeric strings from the model; isString has two entries, while
     * priorstring and targetsString have three, so their codes must parse to 0..2.
     */
    String[] timeString=new String[]{"上午","下午","晚上"};
    String[] priorstring=new String[]{ "信用", "价格", "手动" };
    String[] targetsString=new String[]{ "4S店", "综合店", "全部" };
    String[] isString=new String[]{ "否", "是" };
    /**
     * Read once in initView and reused by onClick, so the forwarded object is the one that was
     * previewed.
     */
    private ClueInfo clueInfo;

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_zhuanbiao_preview;
    }

    @Override
    protected void initView(View v)
    {
        // Requires an arguments bundle holding a ClueInfo under "data"; the same key is used when
        // forwarding in onClick.
        clueInfo= (ClueInfo) getArguments().getSerializable("data");
        tv_title=(TextView)v.findViewById(R.id.tv_title);
        tv_back=(TextView)v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_next=(TextView)v.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_update=(TextView)v.findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
        tv_city=(TextView)v.findViewById(R.id.tv_city);
        tv_brand=(TextView)v.findViewById(R.id.tv_brand);
        tv_appearanceColor=(TextView)v.findViewById(R.id.tv_appearanceColor);
        tv_interiorColor=(TextView)v.findViewById(R.id.tv_interiorColor);
        et_price=(TextView) v.findViewById(R.id.et_price);
        tv_data=(TextView)v.findViewById(R.id.tv_data);
        rg_finance=(TextView)v.findViewById(R.id.rg_finance);
        rg_onCard=(TextView)v.findViewById(R.id.rg_onCard);
        rg_oldCar=(TextView)v.findViewById(R.id.rg_oldCar);
        rg_insurance=(TextView)v.findViewById(R.id.rg_insurance);
        et_insurance=(TextView) v.findViewById(R.id.et_insurance);
        rg_articles=(TextView)v.findViewById(R.id.rg_articles);
        et_articles=(TextView) v.findViewById(R.id.et_articles);
        tv_qiubiao=(TextView) v.findViewById(R.id.tv_qiubiao);
        tv_endTime=(TextView) v.findViewById(R.id.tv_endTime);
        et_mincommission=(TextView) v.findViewById(R.id.et_mincommission);
        et_maxcommission=(TextView) v.findViewById(R.id.et_maxcommission);
        tv_condition=(TextView)v.findViewById(R.id.tv_condition);
        et_name=(TextView)v.findViewById(R.id.et_name);
        et_phone=(TextView) v.findViewById(R.id.et_phone);
        rg_sex=(TextView)v.findViewById(R.id.rg_sex);
        tv_contactTime=(TextView)v.findViewById(R.id.tv_contactTime);
        tv_contactTime=(TextView)v.findViewById(R.id.tv_contactTime);
        rl_min= (RelativeLayout) v.findViewById(R.id.rl_min);
        rl_max= (RelativeLayout) v.findViewById(R.id.rl_max);
        ll_customer=(LinearLayout)v.findViewById(R.id.ll_customer);
        // Must run after every findViewById above, since setData writes into all of these fields.
        setData(clueInfo);
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId()==R.id.tv_back)
        {
            getActivity().finish();
        }
        else if(view.getId()==R.id.tv_next)
        {
            Bundle bundle=new Bundle();
            // Same "data" key as initView, so the next fragment can read the clue the same way.
            bundle.putSerializable("data",clueInfo);
            SharedFragmentActivity.startFragmentActivity(getActivity(), ZhuanbiaoPlaceOrderFragment.class,bundle);

        }
        else if(view.getId()==R.id.tv_update)
        {
            // Behaves exactly like back: the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public void update(Object obj, String tag)
    {
        // The base handler runs first; tag must be non-null because equals is called on it.
        super.update(obj, tag);
        if(tag.equals("zhaunbiao_add"))
        {
            getActivity().finish();
        }
    }
    /**
     * Each label is written only when its value passes the emptiness check, so missing fields keep
     * the layout's default text.
     */
    public void setData(ClueInfo data)
    {
        if(data.getCity()!=null&& BaseTools.isNotEmpty(data.getCity().getName()))
            tv_city.setText(data.getCity().getName());
        // Only the car object is checked here, not its name.
        if(data.getCar()!=null)
            tv_brand.setText(data.getCar().getName());
        if(BaseTools.isNotEmpty(data.getOuter_color()))
            tv_appearanceColor.setText(data.getOuter_color());
        if(BaseTools.isNotEmpty(data.getInner_color()))
            tv_interiorColor.setText(data.getInner_color());
        if(BaseTools.isNotEmpty(data.getPrice()))
            et_price.setText(data.getPrice());
        // Time is stored as a string of a long; Long.valueOf parses it before TimeUtil formats it,
        // so non-numeric text throws NumberFormatException.
        if(BaseTools.isNotEmpty(data.getTime()))
            tv_data.setText(TimeUtil.TimeToData(Long.valueOf(data.getTime())));
        // Flag strings index isString directly: "0" gives isString[0], "1" gives isString[1]; any
        // other number is out of the array's range.
        if(BaseTools.isNotEmpty(data.getIs_split()))
            rg_finance.setText(isString[Integer.valueOf(data.getIs_split())]);
        if(BaseTools.isNotEmpty(data.getIs_locate()))
            rg_onCard.setText(isString[Integer.valueOf(data.getIs_locate())]);
        if(BaseTools.isNotEmpty(data.getIs_change()))
            rg_oldCar.setText(isString[Integer.valueOf(data.getIs_change())]);
        if(BaseTools.isNotEmpty(data.getIs_insurance()))
            rg_insurance.setText(isString[Integer.valueOf(data.getIs_insurance())]);
        if(BaseTools.isNotEmpty(data.getInsurance_price()))
            et_insurance.setText(data.getInsurance_price());
        if(BaseTools.isNotEmpty(data.getIs_attach()))
            rg_articles.setText(isString[Integer.valueOf(data.getIs_attach())]);
        if(BaseTools.isNotEmpty(data.getAttach_price()))
        et_articles.setText(data.getAttach_price());
        // For example, targets "2" selects targetsString[2]; the code must be 0, 1 or 2.
        if(BaseTools.isNotEmpty(data.getTargets()))
            tv_qiubiao.setText(targetsString[Integer.valueOf(data.getTargets())]);
        if(BaseTools.isNotEmpty(data.getEnded_at()))
            tv_endTime.setText(TimeUtil.TimeToData(Long.valueOf(data.getEnded_at())));
        if(BaseTools.isNotEmpty(data.getMin_money()))
            et_mincommission.setText(data.getMin_money());
        if(BaseTools.isNotEmpty(data.getMax_money()))
            et_maxcommission.setText(data.getMax_money());

        // Same indexing as targets: prior "1" selects priorstring[1].
        if(BaseTools.isNotEmpty(data.getPrior()))
            tv_condition.setText(priorstring[Integer.valueOf(data.getPrior())]);
        if(BaseTools.isNotEmpty(data.getUsername()))
            et_name.setText(data.getUsername());
        if(BaseTools.isNotEmpty(data.getPhone()))
            et_phone.setText(data.getPhone());
        // Only 1 maps to the first string; every other parsed value, such as 0 or 2, maps to the
        // second.
        if(BaseTools.isNotEmpty(data.getSex()))
            rg_sex.setText(Integer.valueOf(data.getSex())==1?"男":"女");
        if(BaseTools.isNotEmpty(data.getContact()))
            tv_contactTime.setText(data.getContact());
        // Type 0 shows only the min commission row. Any other type shows only the max row and also
        // hides the customer block.
        if(data.getType()==0)
        {
            rl_max.setVisibility(View.GONE);
            rl_min.setVisibility(View.VISIBLE);
            tv_title.setText("转镖需求单预览");
        }else
        {
            rl_max.setVisibility(View.VISIBLE);
            rl_min.setVisibility(View.GONE);
            tv_title.setText("求镖需求单预览");
            ll_customer.setVisibility(View.GONE);
        }
    }



}
