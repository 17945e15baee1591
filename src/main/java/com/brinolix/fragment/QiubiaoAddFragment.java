/*
 * A fragment for a car request form that collects a city, car, colours, price, dates, optional
 * extras and a maximum commission, posts them to "order/clue/add", and opens
 * ZhuanbiaoAddPreviewFragment with the returned clue. Values chosen on other screens reach
 * update() tagged by their source, and are stored in string fields. onClick sets selecet or
 * selecetTime before launching a picker, so that update() knows which field the answer fills.
 * Radio groups write their flags straight into fields as the user toggles them. commit() must run
 * after those selections, because it reads only the stored fields and the edit texts.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiClueInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.CarTypeInfo;
import com.brinolix.model.CityInfo;
import com.brinolix.model.ClueInfo;
import com.brinolix.ui.SelectSharedFragmentActivity;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.RegexUtil;
import com.brinolix.util.TimeUtil;

public class QiubiaoAddFragment extends BaseFragment {

    private TextView tv_title, tv_back, tv_city, tv_brand, tv_next,
            tv_appearanceColor, tv_interiorColor, tv_endTime, tv_contactTime, tv_condition,tv_data,tv_buyTime;
    private RelativeLayout rl_city, rl_brand, rl_appearanceColor,
            rl_interiorColor, rl_endTime, rl_condition,rl_date;
    private EditText et_price, et_insurance, et_articles, et_maxcommission,
            et_name, et_phone;
    private RadioGroup rg_finance, rg_onCard, rg_oldCar, rg_insurance,
            rg_articles, rg_sex;
    /**
     * selecet marks which SelectNormalFragment result is pending: 1 is the appearance colour, 2
     * the contact time, 3 the priority condition and 5 the interior colour. selecetTime is 0 for
     * the deadline and 1 for the deal date. Both are read in update() when the picker answers, so
     * a later click overwrites the pending target.
     */
    private int selecet,selecetTime;
    String[] timeString = new String[]{"上午", "下午", "晚上"};
    /**
     * The labels offered for the priority condition; update() turns the first into code "0" and
     * the second into "1".
     */
    String[] priorstring = new String[]{"信用", "价格"};// 优先标条件
    String[] targetsString = new String[]{"4s", "综合店", "全部"};
    /**
     * These stay null until a picker answers through update(). city and brand hold ids rather than
     * display names. data and endTime hold epoch seconds as decimal strings.
     */
    private String city = null, brand = null, appearanceColor = null,
            interiorColor = null,data=null ,endTime = null, condition = null, contact = null;
    /**
     * Each flag starts as "1", so a radio group the user never touches sends "1". The listeners
     * below switch it to "0", or to "2" for sex.
     */
    private String finance = "1", onCard = "1", oldCar = "1", insurance = "1",
            articles = "1", sex = "1";
    private RelativeLayout yongpingedit;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_qiuebiao_add;
    }

    @Override
    protected void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("求镖需求单");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        rl_city = (RelativeLayout) v.findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);
        tv_brand = (TextView) v.findViewById(R.id.tv_brand);
        rl_brand = (RelativeLayout) v.findViewById(R.id.rl_brand);
        rl_brand.setOnClickListener(this);
        tv_next = (TextView) v.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_appearanceColor = (TextView) v.findViewById(R.id.tv_appearanceColor);
        rl_appearanceColor = (RelativeLayout) v
                .findViewById(R.id.rl_appearanceColor);
        rl_appearanceColor.setOnClickListener(this);
        tv_interiorColor = (TextView) v.findViewById(R.id.tv_interiorColor);
        rl_interiorColor = (RelativeLayout) v
                .findViewById(R.id.rl_interiorColor);
        rl_interiorColor.setOnClickListener(this);
        et_price = (EditText) v.findViewById(R.id.et_price);
        tv_data = (TextView) v.findViewById(R.id.tv_data);
        rl_date = (RelativeLayout) v.findViewById(R.id.rl_date);
        rl_date.setOnClickListener(this);
        rg_finance = (RadioGroup) v.findViewById(R.id.rg_finance);
        rg_finance
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 @IdRes int checkedId) {
                        if (checkedId == R.id.rb_financeYes) {
                            finance = "1";
                        } else if (checkedId == R.id.rb_financeNo) {
                            finance = "0";
                        }
                    }
                });
        rg_onCard = (RadioGroup) v.findViewById(R.id.rg_onCard);
        rg_onCard
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 @IdRes int checkedId) {
                        if (checkedId == R.id.rb_onCardYes) {
                            onCard = "1";
                        } else if (checkedId == R.id.rb_onCardNo) {
                            onCard = "0";
                        }
                    }
                });
        rg_oldCar = (RadioGroup) v.findViewById(R.id.rg_oldCar);
        rg_oldCar
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 @IdRes int checkedId) {
                        if (checkedId == R.id.rb_oldCarYes) {
                            oldCar = "1";
                        } else if (checkedId == R.id.rb_oldCarNo) {
                            oldCar = "0";
                        }
                    }
                });
        rg_insurance = (RadioGroup) v.findViewById(R.id.rg_insurance);
        rg_insurance
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 @IdRes int checkedId) {
                        if (checkedId == R.id.rb_insuranceYes) {
                            insurance = "1";
                        } else if (checkedId == R.id.rb_insuranceNo) {
                            // Picking "no insurance" overwrites the price field with "0.0", so
                            // commit() sends that rather than an amount typed earlier.
                            et_insurance.setText("0.0");
                            insurance = "0";
                        }
                    }
                });
        // et_insurance is assigned after the listener that uses it is registered; this works only
        // because that listener runs on a later user change.
        et_insurance = (EditText) v.findViewById(R.id.et_insurance);
        yongpingedit = (RelativeLayout) v
                .findViewById(R.id.rl_yongpinjiazhunag);
        et_articles = (EditText) v.findViewById(R.id.et_articles);
        rg_articles = (RadioGroup) v.findViewById(R.id.rg_articles);
        rg_articles
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 @IdRes int checkedId) {
                        if (checkedId == R.id.rb_articlesYes) {
                            // "Yes" shows the extra-items price row; "no" hides it and writes
                            // "0.0" into its field, so a hidden amount is never sent.
                            if (yongpingedit.getVisibility() == View.GONE) {
                                yongpingedit.setVisibility(View.VISIBLE);
                            }
                            articles = "1";
                        } else if (checkedId == R.id.rb_articlesNo) {
                            if (yongpingedit.getVisibility() == View.VISIBLE) {
                                yongpingedit.setVisibility(View.GONE);
                            }
                            et_articles.setText("0.0");
                            articles = "0";
                        }
                    }
                });
        tv_endTime = (TextView) v.findViewById(R.id.tv_endTime);
        rl_endTime = (RelativeLayout) v.findViewById(R.id.rl_endTime);
        rl_endTime.setOnClickListener(this);
        et_maxcommission = (EditText) v.findViewById(R.id.et_maxcommission);
        tv_condition = (TextView) v.findViewById(R.id.tv_condition);
        rl_condition = (RelativeLayout) v.findViewById(R.id.rl_condition);
        rl_condition.setOnClickListener(this);
        et_name = (EditText) v.findViewById(R.id.et_name);
        et_phone = (EditText) v.findViewById(R.id.et_phone);
        rg_sex = (RadioGroup) v.findViewById(R.id.rg_sex);
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_man) {
                    sex = "1";
                } else if (checkedId == R.id.rb_woman) {
                    sex = "2";
                }
            }
        });
        tv_contactTime = (TextView) v.findViewById(R.id.tv_contactTime);
        tv_contactTime.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order: city, car, both colours, price (non-empty and numeric), deal
     * date, deadline, max commission (non-empty and numeric), condition, and then the time
     * relations. The first failure shows a toast and returns, so no request is built.
     */
    public void commit() {

        if(!BaseTools.isNotEmpty(city)){
            BaseTools.showToast("请选择城市");
            return;
        }
        if(!BaseTools.isNotEmpty(brand)){
            BaseTools.showToast("请选择购买车型");
            return;
        }
        if(!BaseTools.isNotEmpty(appearanceColor)){
            BaseTools.showToast("请选择外观颜色");
            return;
        }
        if(!BaseTools.isNotEmpty(interiorColor)){
            BaseTools.showToast("请选择内饰搭配");
            return;
        }

        String price = et_price.getText().toString().trim();
        if(!BaseTools.isNotEmpty(price)){
            BaseTools.showToast("请输入期望成交价");
            return;
        }
        if(!RegexUtil.isNumeric(price)){
            BaseTools.showToast("请输入正确格式的成交价");
            return;
        }
        if(!BaseTools.isNotEmpty(data)){
            BaseTools.showToast("请选择希望成交时间");
            return;
        }

        // Insurance and extras prices are optional: a blank field is sent as "0.00".
        String addinsurance = "0.00";
        if(BaseTools.isNotEmpty(et_insurance.getText().toString().trim())){
            addinsurance = et_insurance.getText().toString().trim();
        }
        String addarticles = "0.00";
        if(BaseTools.isNotEmpty(et_articles.getText().toString().trim())){
            addarticles = et_articles.getText().toString().trim();
        }

        if(!BaseTools.isNotEmpty(endTime)){
            BaseTools.showToast("请选择劫镖截止时间");
            return;
        }
        String maxcommission = et_maxcommission.getText().toString().trim();
        if(!BaseTools.isNotEmpty(maxcommission)){
            BaseTools.showToast("请输入最高竞价金额");
            return;
        }
        if(!RegexUtil.isNumeric(maxcommission)){
            BaseTools.showToast("请输入正确格式的竞价");
            return;
        }

        if(!BaseTools.isNotEmpty(condition)){
            BaseTools.showToast("请选择优先中标条件");
            return;
        }
        // data and endTime are set only by update(), as getTime()/1000, so they parse as whole
        // seconds. They are compared with the current time in seconds, and a value equal to now is
        // rejected as well.
        long grabDate = Long.parseLong(data);
        if (grabDate - System.currentTimeMillis() / 1000 <= 0) {
            BaseTools.showToast("成交时间不能小于当前时间");
            return;
        }
        long endtime = Long.parseLong(endTime);
        if (endtime - System.currentTimeMillis() / 1000 <= 0) {
            BaseTools.showToast("截止时间不能小于当前时间");
            return;
        }

        // The deal date must come more than 86400 seconds (24 hours) after the deadline. For
        // example, with a deadline of 1000 a deal date of 87400 differs by exactly 86400 and is
        // rejected, while 87401 passes.
        if(grabDate-endtime<=86400){
            BaseTools.showToast("成交时间必须大于截止时间二十四小时");
            return;
        }

        BaseRequest request = new BaseRequest();
        request.setCity_id(city);
        request.setCar_id(brand);
        request.setOuter_color(appearanceColor);
        request.setInner_color(interiorColor);

        request.setPrice(price);
        request.setTime(data);
        request.setIs_split(finance);// 是否分期
        request.setIs_locate(onCard);// 是否上牌
        request.setIs_change(oldCar);// 是否换新

        request.setIs_insurance(insurance);// 是否含保险
        request.setInsurance_price(addinsurance);//保险价格
        request.setIs_attach(articles);// 是否含用品加装
        request.setAttach_price(addarticles);// 用品加装价格

        request.setEnded_at(endTime);//劫镖截止时间
        request.setMax_money(maxcommission);// 最高佣金
        request.setPrior(condition);// 优先条件
        // The response is read as ApiClueInfo and handed to a ClueInfo callback. On success the
        // clue gets type 1 and is passed under the key "data" to the preview screen. On fail or
        // error only the server message is toasted, and the form keeps its values, so the user can
        // retry.
        HttpSender.getInstance(getActivity()).post("order/clue/add",
                ApiClueInfo.class,
                request, new CMJsonCallback<ClueInfo>() {
                    @Override
                    public void onSuccess(ClueInfo clueInfo) {
                        clueInfo.setType(1);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", clueInfo);
                        SharedFragmentActivity.startFragmentActivity(getActivity(),
                                ZhuanbiaoAddPreviewFragment.class, bundle);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        BaseTools.showToast(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        BaseTools.showToast(message);
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // Each branch either closes the activity, opens a selection screen or calls commit().
        // Selection screens return their choice later through update() rather than through this
        // method.
        if (view.getId() == R.id.tv_back) {

            getActivity().finish();

        } else if (view.getId() == R.id.rl_city) {

            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    CityFragment.class, null);

        } else if (view.getId() == R.id.tv_next) {

            commit();

        } else if (view.getId() == R.id.rl_brand) {

            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    BrandFragment.class, null);

        } else if (view.getId() == R.id.rl_appearanceColor) {

            // The colour pickers get a marker key ("colorb" here, "colori" below) instead of a
            // "strings" array, so SelectNormalFragment receives no list of options from this
            // fragment for them.
            selecet = 1;
            Bundle bundle = new Bundle();
            bundle.putString("colorb", "colorb");
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(),
                    SelectNormalFragment.class, bundle);

        } else if (view.getId() == R.id.tv_contactTime) {

            selecet = 2;
            Bundle bundle = new Bundle();
            bundle.putStringArray("strings", timeString);
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(),
                    SelectNormalFragment.class, bundle);

        } else if (view.getId() == R.id.rl_condition) {

            selecet = 3;
            Bundle bundle = new Bundle();
            bundle.putStringArray("strings", priorstring);
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(),
                    SelectNormalFragment.class, bundle);

        } else if (view.getId() == R.id.rl_endTime) {
            // The deadline and the deal date open the same time picker; only selecetTime tells
            // update() which field the "datetime" result belongs to.
            selecetTime = 0;
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(),
                    SelectTimeFragment.class, null);

        } else if (view.getId() == R.id.rl_date) {
            selecetTime = 1;
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(),
                    SelectTimeFragment.class, null);

        } else if (view.getId() == R.id.rl_interiorColor) {
            selecet = 5;
            Bundle bundle = new Bundle();
            bundle.putString("colori", "colori");
            SelectSharedFragmentActivity.startFragmentActivity(getActivity(),
                    SelectNormalFragment.class, bundle);
        }
    }

    @Override
    public void update(Object obj, String tag) {
        super.update(obj, tag);
        if (tag.equals("zhaunbiao_add")) {
            getActivity().finish();
        } else if (tag.equals("select_normal")) {
            String str = (String) obj;
            if (selecet == 1) {
                appearanceColor = str;
                tv_appearanceColor.setText(str);
            } else if (selecet == 2) {
                contact = str;
                tv_contactTime.setText(str);
            } else if (selecet == 3) {
                tv_condition.setText(str);
                // The shown text always changes, but condition changes only for a recognised
                // label: "0", "1", or "2" for "手动". Any other string leaves the previous code, or
                // null, in place.
                if (str.equals("信用")) {
                    condition = "0";
                } else if (str.equals("价格")) {
                    condition = "1";
                }else if (str.equals("手动")) {
                    condition = "2";
                }
            } else if (selecet == 5) {
                interiorColor = str;
                tv_interiorColor.setText(str);
            }

        } else if (tag.equals("util/citys")) {
            CityInfo mCity = (CityInfo) obj;
            city = mCity.getId();
            tv_city.setText(mCity.getName());
        } else if (tag.equals("car/list")) {
            CarTypeInfo mCarType = (CarTypeInfo) obj;
            brand = mCarType.getCar_id();
            tv_brand.setText(mCarType.getName());
        } else if (tag.equals("datetime")) {
            String ended = (String) obj;
            if (selecetTime == 0) {
                try {
                    tv_endTime.setText(ended);
                    // The text is shown before parsing, so if TimeUtil.TimeToData throws, the
                    // label updates while endTime keeps its old value (null at first) and commit()
                    // still reports it missing. For example, a parsed Date of 1,700,000,000,000 ms
                    // is stored as "1700000000".
                    endTime = String.valueOf(TimeUtil.TimeToData(ended).getTime()/1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(selecetTime==1){
                try {
                    tv_data.setText(ended);
                    // The same conversion applies to the deal date, so data and endTime are always
                    // in the same unit when commit() subtracts them.
                    data=String.valueOf(TimeUtil.TimeToData(ended).getTime()/1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
