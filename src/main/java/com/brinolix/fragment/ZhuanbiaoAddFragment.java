/*
 * Fragment behind a vehicle request form. It collects a city, a car, two colours, a price, a deal
 * date, yes/no options, a bidding deadline, a minimum bid, a priority condition and customer
 * contact details, then posts them to "order/clue/add" and opens a preview screen with the
 * returned ClueInfo. Each picker opens in a separate activity, and its result comes back through
 * update(object, tag). Which field a "select_normal" or "datetime" result fills depends on selecet
 * or selecetTime, which onClick sets just before it launches the picker. commit validates in a
 * fixed order and stops at the first failure.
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

/**
 * @类 说 明：转标需求单
 */
public class ZhuanbiaoAddFragment extends BaseFragment {
	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_next;
	private RadioGroup rg_finance;
	private RadioGroup rg_onCard;
	private RadioGroup rg_oldCar;
	private RadioGroup rg_insurance;
	private RadioGroup rg_articles;
	private RadioGroup rg_sex;
	private RelativeLayout rlcity,yongpinedit;
	private RelativeLayout llbrand;
	private RelativeLayout rlappearanceColor;
	private RelativeLayout rlinteriorColor;
	private RelativeLayout rl_date;
	private RelativeLayout rl_jiebiaofang;
	private RelativeLayout rl_endTime;
	private RelativeLayout rl_condition;
	private RelativeLayout rl_contactTime;
	private EditText et_price;
	private EditText et_insurance;
	private EditText et_articles;
	private EditText et_mincommission;
	private EditText et_name;
	private EditText et_phone;
	private TextView tv_data;
	private TextView tv_brand;
	private TextView tv_city;
	private TextView tv_appearanceColor;
	private TextView tv_interiorColor;
	private TextView tv_endTime;
	private TextView tv_qiubiao;
	private TextView tv_condition;
	private TextView tv_contactTime;
	/**
	 * Remembers which SelectNormalFragment picker was opened last, so update knows where to put
	 * the result: 1 exterior colour, 2 contact time, 3 priority condition, 4 target party, 5
	 * interior colour.
	 */
	private int selecet;
	/**
	 * Routes "datetime" results: 0 fills the deadline (endTime), 1 fills the deal date (data).
	 */
	private int selecetTime;
	/**
	 * Option lists handed to the picker, which returns the chosen text; for targetsString, update
	 * turns that text back into its index, so "全部" becomes "2".
	 */
	String[] timeString = new String[] { "上午", "下午", "晚上" };
	String[] priorstring = new String[] { "信用", "价格" };
	String[] targetsString=new String[]{"4S店","综合店","全部"};
	/**
	 * These stay null until a picker result arrives, and commit treats null as not yet chosen;
	 * data and endTime hold epoch seconds as decimal strings.
	 */
	private String city = null;
	private String brand = null;
	private String appearanceColor = null;
	private String interiorColor = null;
	private String data=null;
	private String qiubiaofang = null;
	private String endTime = null;
	private String condition = null;
	private String contact = null;
	/**
	 * Flags start at "1", so an untouched radio group is sent as yes; the listeners overwrite them
	 * with "1" or "0", while sex uses "1" or "2".
	 */
	private String finance = "1";
	private String onCard = "1";
	private String oldCar = "1";
	private String insurance = "1";
	private String articles = "1";
	private String sex = "1";

	@Override
	protected int getContentResId() {
		return R.layout.fragment_zhuanbiao_add;
	}

	@Override
	protected void initView(View v) {
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText("转镖需求单");
		tv_back = (TextView) v.findViewById(R.id.tv_back);
		// setOnClickListener(this) routes every clickable row and button into onClick below, which
		// dispatches on view id.
		tv_back.setOnClickListener(this);

		rlcity = (RelativeLayout) v.findViewById(R.id.rl_city);
		rlcity.setOnClickListener(this);
		tv_city=(TextView)v.findViewById(R.id.tv_city);
		llbrand=(RelativeLayout)v.findViewById(R.id.ll_brand);
		llbrand.setOnClickListener(this);
		tv_brand=(TextView)v.findViewById(R.id.tv_brand);

		tv_next = (TextView) v.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		tv_appearanceColor=(TextView)v.findViewById(R.id.tv_appearanceColor);
		rlappearanceColor = (RelativeLayout) v.findViewById(R.id.rl_appearanceColor);
		rlappearanceColor.setOnClickListener(this);
		tv_interiorColor=(TextView) v.findViewById(R.id.tv_interiorColor);
		rlinteriorColor = (RelativeLayout) v.findViewById(R.id.rl_interiorColor);
		rlinteriorColor.setOnClickListener(this);
		et_price = (EditText) v.findViewById(R.id.et_price);
		tv_data=(TextView) v.findViewById(R.id.tv_data);
		rl_date = (RelativeLayout) v.findViewById(R.id.rl_date);
		rl_date.setOnClickListener(this);
		rg_finance = (RadioGroup) v.findViewById(R.id.rg_finance);
		rg_finance
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							@IdRes int checkedId) {
						// A checked id matching neither button leaves the flag unchanged.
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
							// et_insurance is assigned a few lines further down in initView, but
							// this listener only fires after initView finishes; choosing No writes
							// "0.0" so commit sends a zero insurance amount.
							et_insurance.setText("0.0");
							insurance = "0";
						}

					}
				});
		et_insurance = (EditText) v.findViewById(R.id.et_insurance);
		yongpinedit = (RelativeLayout) v.findViewById(R.id.rl_yongpinjiazhunag);
		et_articles = (EditText) v.findViewById(R.id.et_articles);
		rg_articles = (RadioGroup) v.findViewById(R.id.rg_articles);
		rg_articles
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							@IdRes int checkedId) {
						if (checkedId == R.id.rb_articlesYes) {
							articles = "1";
							// The articles amount row is shown only while Yes is checked; choosing
							// No hides it and zeroes the hidden field so a stale amount is not
							// submitted.
							if(yongpinedit.getVisibility()==View.GONE)
								yongpinedit.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.rb_articlesNo) {
							articles = "0";
							if(yongpinedit.getVisibility()==View.VISIBLE)
								yongpinedit.setVisibility(View.GONE);
							et_articles.setText("0.0");
						}

					}
				});
		tv_qiubiao=(TextView)v.findViewById(R.id.tv_qiubiao);
		rl_jiebiaofang = (RelativeLayout) v.findViewById(R.id.rl_jiebiaofang);
		rl_jiebiaofang.setOnClickListener(this);
		tv_endTime=(TextView)v.findViewById(R.id.tv_endTime);
		rl_endTime = (RelativeLayout) v.findViewById(R.id.rl_endTime);
		rl_endTime.setOnClickListener(this);
		et_mincommission = (EditText) v.findViewById(R.id.et_mincommission);
		tv_condition=(TextView) v.findViewById(R.id.tv_condition);
		rl_condition = (RelativeLayout) v.findViewById(R.id.rl_condition);
		rl_condition.setOnClickListener(this);
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		rg_sex = (RadioGroup) v.findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							@IdRes int checkedId) {
						if (checkedId == R.id.rb_man) {
							sex = "1";
						} else if (checkedId == R.id.rb_woman) {
							sex = "2";
						}

					}
				});
		tv_contactTime=(TextView) v.findViewById(R.id.tv_contactTime);
		rl_contactTime = (RelativeLayout) v.findViewById(R.id.rl_contactTime);
		rl_contactTime.setOnClickListener(this);
	}
public void commit(){
	// Checks run in on-screen order; the first failure shows a toast and returns, so no request is
	// built or sent.
	if (!BaseTools.isNotEmpty(city)) {
		BaseTools.showToast("请选择城市");
		return;
	}
	if (!BaseTools.isNotEmpty(brand)) {
		BaseTools.showToast("请选择购买车型");
		return;
	}
	if (!BaseTools.isNotEmpty(appearanceColor)) {
		BaseTools.showToast("请选择外观颜色");
		return;
	}
	if (!BaseTools.isNotEmpty(interiorColor)) {
		BaseTools.showToast("请选择内饰搭配");
		return;
	}
	String price = et_price.getText().toString().trim();
	if (!BaseTools.isNotEmpty(price)) {
		BaseTools.showToast("请输入期望成交价");
		return;
	}
	// The text is trimmed before both checks, so surrounding spaces do not fail the
	// RegexUtil.isNumeric test.
	if (!RegexUtil.isNumeric(price)) {
		BaseTools.showToast("请输入正确格式的成交价");
		return;
	}
	if(!BaseTools.isNotEmpty(data)){
		BaseTools.showToast("请选择期望成交时间");
		return;
	}
	// Insurance and articles amounts are optional: a blank field is sent as "0.00", otherwise the
	// trimmed text is sent unchecked.
	String addinsurance="0.00";
	if (BaseTools.isNotEmpty(et_insurance.getText().toString().trim())) {
		addinsurance = et_insurance.getText().toString().trim();
	}
	String addarticles="0.00";
	if (BaseTools.isNotEmpty(et_articles.getText().toString().trim())) {
		addarticles = et_articles.getText().toString().trim();
	}
	if (!BaseTools.isNotEmpty(qiubiaofang)) {
		BaseTools.showToast("请选择求镖方");
		return;
	}
	if (!BaseTools.isNotEmpty(endTime)) {
		BaseTools.showToast("请选择劫镖截止时间");
		return;
	}
	String mincommission = et_mincommission.getText().toString().trim();
	if (!BaseTools.isNotEmpty(mincommission)) {
		BaseTools.showToast("请输入最低竞价金额");
		return;
	}
	if (!RegexUtil.isNumeric(mincommission)) {
		BaseTools.showToast("请输入正确格式的竞价");
		return;
	}
	if (!BaseTools.isNotEmpty(condition)) {
		BaseTools.showToast("请选择优先中标条件");
		return;
	}
	String username = et_name.getText().toString().trim();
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
		 // Both strings are non-empty at this point and are only ever set in update from a long,
		 // so parsing them as long values succeeds.
		 long endtime=Long.parseLong(endTime);
		 long datatime=Long.parseLong(data);
		 // The stored times are in seconds, so the current time is divided by 1000 before
		 // comparing; a time equal to now is also rejected.
		 if(datatime-System.currentTimeMillis()/1000<=0){
			 BaseTools.showToast("成交时间不能小于当前时间");
			 return;
		 }
		 if(endtime-System.currentTimeMillis()/1000<=0){
			 BaseTools.showToast("截止时间不能小于当前时间");
			 return;
		 }
		 // 86400 seconds is 24 hours, and the deal date must be strictly more than that after the
		 // deadline. For example, a deadline of 1000 with a deal date of 87400 gives a difference
		 // of exactly 86400 and is rejected, while 87401 passes.
		 if((datatime)-(endtime)<=86400){
			 BaseTools.showToast("成交时间必须大于截止时间二十四小时");
			 return;
		 }
	// Every validated value, plus the radio flags and the optional amounts, is copied into one
	// BaseRequest; condition and qiubiaofang are codes, not display text.
	BaseRequest request = new BaseRequest();
	request.setCity_id(city);
	request.setCar_id(brand);
	request.setOuter_color(appearanceColor);
	request.setInner_color(interiorColor);
	request.setPrice(price);
	request.setTime(data);
	request.setIs_split(finance);
	request.setIs_locate(onCard);
	request.setIs_change(oldCar);
	request.setIs_insurance(insurance);
	request.setInsurance_price(addinsurance);
	request.setIs_attach(articles);
	request.setAttach_price(addarticles);
	request.setTargets(qiubiaofang);
	request.setEnded_at(endTime);
	request.setMin_money(mincommission);
	request.setPrior(condition);
	request.setSex(sex);
	request.setUsername(username);
	request.setPhone(phone);
	request.setContact(contact);
	// The response is parsed as ApiClueInfo and the callback receives a ClueInfo. On success, type
	// 0 is set on it and it is passed under "data" to ZhuanbiaoAddPreviewFragment.
	HttpSender.getInstance(getActivity()).post("order/clue/add", ApiClueInfo.class, request, new CMJsonCallback<ClueInfo>() {
		@Override
		public void onSuccess(ClueInfo clueInfo) {
			clueInfo.setType(0);
			Bundle bundle=new Bundle();
			bundle.putSerializable("data", clueInfo);
			SharedFragmentActivity.startFragmentActivity(getActivity(), ZhuanbiaoAddPreviewFragment.class, bundle);
		}

		@Override
		public void onFail(int code, String message) {
			// Failure and error both show the message they receive, so this screen stays open with
			// its input intact.
			BaseTools.showToast(message);
		}

		@Override
		public void onError(int code, String message) {
			BaseTools.showToast(message);
		}
	});
	
}
	@Override
	public void onClick(View v) {
		// Every branch compares the clicked view's id; ids not listed here do nothing.
		if(v.getId()==R.id.tv_back){
			getActivity().finish();
		}else if(v.getId()==R.id.rl_city){
			SharedFragmentActivity.startFragmentActivity(getActivity(), CityFragment.class, null);
		}else if(v.getId()==R.id.tv_next){
			commit();
		}else if(v.getId()==R.id.ll_brand){
			SharedFragmentActivity.startFragmentActivity(getActivity(), BrandFragment.class, null);
		}else if(v.getId()==R.id.rl_appearanceColor){
			// selecet must be set before the picker opens, because its answer arrives later
			// through update with the shared tag "select_normal".
			selecet=1;
			Bundle bundle=new Bundle();
			// The colour pickers pass a marker key ("colorb" or "colori") instead of a string
			// list; the rows with fixed options pass their array under "strings".
			bundle.putString("colorb", "colorb");
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectNormalFragment.class, bundle);
		}else if(v.getId()==R.id.rl_contactTime){
			selecet=2;
			Bundle bundle=new Bundle();
			bundle.putStringArray("strings", timeString);
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectNormalFragment.class, bundle);
		}else if(v.getId()==R.id.rl_condition){
			selecet=3;
			Bundle bundle=new Bundle();
			bundle.putStringArray("strings", priorstring);
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectNormalFragment.class, bundle);
		}
		else if(v.getId()==R.id.rl_endTime){
			// Both date rows open the same SelectTimeFragment, so selecetTime is what separates
			// the deadline (0) from the deal date (1).
			selecetTime=0;
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectTimeFragment.class, null);
		}
		else if(v.getId()==R.id.rl_jiebiaofang){
			selecet=4;
			Bundle bundle=new Bundle();
			bundle.putStringArray("strings", targetsString);
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectNormalFragment.class, bundle);
		}
		else if(v.getId()==R.id.rl_date){
			selecetTime=1;
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectTimeFragment.class, null);
		}
		else if(v.getId()==R.id.rl_interiorColor){
			selecet=5;
			Bundle bundle=new Bundle();
			bundle.putString("colori", "colori");
			SelectSharedFragmentActivity.startFragmentActivity(getActivity(), SelectNormalFragment.class, bundle);
		}
	}
	@Override
	public void update(Object object, String tag) {
		super.update(object, tag);
		// A "zhaunbiao_add" notification closes the hosting activity instead of updating any
		// field.
		if(tag.equals("zhaunbiao_add")){
			getActivity().finish();
		}else if(tag.equals("select_normal")){
			// The picker result is display text; selecet, set in onClick, decides which field and
			// label receive it.
			String str=(String) object;
			if(selecet==1){
				appearanceColor=str;
				tv_appearanceColor.setText(str);
			}else if(selecet==2){
				contact=str;
				tv_contactTime.setText(str);
			}else if(selecet==3){
				tv_condition.setText(str);
				// The label always shows the chosen text, but condition changes only for the known
				// values; "手动" maps to "2" even though priorstring offers only the first two, and
				// any other text leaves the previous code in place.
				if(str.equals("信用")){
					condition="0";
				}else if(str.equals("价格")){
					condition="1";
				}else if(str.equals("手动")){
					condition="2";
				}
			}else if(selecet==4){
				// qiubiaofang becomes the index of the matching entry, and text that matches no
				// entry leaves it unchanged; the label is rewritten on each pass with the same
				// text.
				for(int i=0;i<targetsString.length;i++){
				if(targetsString[i].equals(str)){
					qiubiaofang=String.valueOf(i);
				}
				tv_qiubiao.setText(str);
				}
			}
			else if(selecet==5){
				interiorColor=str;
				tv_interiorColor.setText(str);
			}
		}else if(tag.equals("util/citys")){
			// The city id is kept for the request and only the name is displayed.
			CityInfo mCity=(CityInfo) object;
			city=mCity.getId();
			tv_city.setText(mCity.getName());
		}else if(tag.equals("car/list")){
			CarTypeInfo mCarType=(CarTypeInfo) object;
			// Like the city, the car is stored by id, which is sent as car_id, while its name is
			// shown.
			brand=mCarType.getCar_id();
			tv_brand.setText(mCarType.getName());
		}else if(tag.equals("datetime")){
			// The picked text is shown first, then TimeUtil.TimeToData parses it and the
			// milliseconds are divided by 1000; for example 1700000000000 ms is stored as
			// "1700000000".
			String ended=(String) object;
			if(selecetTime==0){
				try {
					tv_endTime.setText(ended);
					endTime=String.valueOf(TimeUtil.TimeToData(ended).getTime()/1000);
				} catch (Exception e) {
					// If parsing throws, the label already shows the new text but endTime keeps
					// its earlier value, so commit validates the old time.
					e.printStackTrace();
				}
					}else if(selecetTime==1){
						try {
							tv_data.setText(ended);
							data=String.valueOf(TimeUtil.TimeToData(ended).getTime()/1000);
						} catch (Exception e) {
							// The same holds for the deal date: a failed parse leaves data at its
							// previous value, or null if it was never set.
							e.printStackTrace();
						}
					}
		}
		
	}

}
