/*
 * Shows one order's details, looked up by the "oid" fragment argument, and lets the user act on
 * it. initView binds the views and starts an "order/info" load through a DataBasePresenter.
 * showData stores the returned OrderInfo, and setData fills the views from its type, clue, user
 * and status, starts a countdown to the clue's end time and builds the tender list. Clicks go
 * through onClick either to requests (pick a bidder, update status, report, answer a delay), each
 * of which reloads the same order on success, or to other screens. The action methods read the
 * stored order, so they depend on a load having completed.
 */
package com.brinolix.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.TenderAdapter;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.ApiOrderInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.OrderInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.brinolix.view.ScollListView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Acts as the ShowDataContract handed to its presenter and as the swipe layout's refresh listener.
 * Because setOnClickListener(this) compiles, BaseNetFragment must supply View.OnClickListener, and
 * onClick below handles every registered view.
 */
public class MyQiubiaodetailsFragment extends BaseNetFragment implements ShowDataContract<OrderInfo>,SwipeRefreshLayout.OnRefreshListener  {
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * 持有引用
     */
    private TextView mTagBiao,mCarAddress,mCarcolor,mCartrim,mPrice, tv_title;
    private TextView  mHopetime,mEndtime,mJiebiaoTag,mCommission,userjiebiaoTag;
    private TextView  mbranch;
    private SimpleDraweeView userPort;
    private TextView  userAddress,userEndtime;
    private LinearLayout ll_daojishi,ll_phone;
    private Button bt_submit;
    /**
     * The single countdown for the clue's end time. setTime cancels any earlier one before
     * creating another, and onDestroy cancels it, so at most one ticks at a time.
     */
    private CountDownTimer mTimer;
    private View transverseline;
    private SimpleDraweeView  mCarLogo;

    /**
     * Milliseconds left until the clue's end time, computed in setTime. Only a positive value
     * starts the countdown.
     */
    private long time;
    /**
     * Built in setData only when the order has tenders. submit reads its selected index, and a
     * null adapter means there is no list to pick from.
     */
    private TenderAdapter tenderAdapter;
    /**
     * The last order loaded. setData, the click handlers and every request builder read this
     * field.
     */
    private OrderInfo data;
    private ScollListView listView;
    private TextView  tv_ceshimiao,mHour,mDay,tv_status,byStages,localcard,oldNew,  insurancegive,supplies,faqifang,faqifangName;
    private TextView userNick,userbelong,brand,mzhidao,tv_customer_name,tv_customer_sex,tv_customer_phone,tv_customer_time,tv_commissionText,tv_back;
    private ImageView iv_mine,xiangqingtu;
    private RelativeLayout rl_targets,rl_customer,rl_delay,rl_tishi;
    private LinearLayout ll_bottom,llxiangqing,xinagqing;
    private Button bt_tel, bt_left, bt_middle, bt_right;
    private TextView tv_delay_time, tv_delay_reason,tv_delay_title,shibaitishi;
    private Button bt_phone;
    private ProgressBar creditProgress;
    private TextView creditText;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_qiubaodetails_my;
    }
    @Override
    protected void initView(View v) {

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        mSwipeLayout.setOnRefreshListener(this);
        tv_status=(TextView)v.findViewById(R.id.tv_status);
        tv_commissionText=(TextView)v.findViewById(R.id.tv_commissionText);
        bt_submit=(Button)v.findViewById(R.id.bt_submit);

        // The fragment needs an "oid" argument; it is the only key the detail request carries.
        oid=getArguments().getString("oid");
        // An empty anonymous subclass of the presenter, given the activity, the base class's state
        // view and this fragment as the ShowDataContract target.
        groupPresenter = new DataBasePresenter<OrderInfo>(getActivity(),getStateView(),this) {
        };
        // The first detail request. Swipe refresh, the update actions and each successful request
        // repeat this same call.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
        tv_title=(TextView)v.findViewById(R.id.tv_title);
        tv_back=(TextView)v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bt_submit=(Button)v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        mCarLogo = (SimpleDraweeView) v.findViewById(R.id.iv_user);
        mTagBiao = (TextView) v.findViewById(R.id.tv_tag_what);
        brand=(TextView)v.findViewById(R.id.tv_brand);
        mCarAddress=(TextView)v.findViewById(R.id.tv_car_address);
        mCarcolor =(TextView)v.findViewById(R.id.tv_car_color);
        mCartrim =(TextView)v.findViewById(R.id.tv_car_trim);
        mPrice =(TextView)v.findViewById(R.id.tv_price);
        mHopetime =(TextView)v.findViewById(R.id.tv_hope_deal_time);
        mEndtime =(TextView)v.findViewById(R.id.tv_endTime);
        mJiebiaoTag =(TextView)v.findViewById(R.id.tv_jiebiao_tag);
        userPort=(SimpleDraweeView)v.findViewById(R.id.sdiv_user);
        userNick=(TextView)v.findViewById(R.id.tv_User_nick);
        userbelong=(TextView)v.findViewById(R.id.tv_user_belong_to);
        transverseline=v.findViewById(R.id.v_transverse_line_to);
        userAddress=(TextView)v.findViewById(R.id.tv_user_city);
        mCommission =(TextView) v.findViewById(R.id.tv_commission);
        userEndtime =(TextView) v.findViewById(R.id.tv_user_biaoend_time);
        ll_daojishi=(LinearLayout)v.findViewById(R.id.ll_daojishi);
        mDay=(TextView)v.findViewById(R.id.tv_day);
        mHour=(TextView)v.findViewById(R.id.tv_hour);
        mbranch=(TextView)v.findViewById(R.id.tv_branch);
        userjiebiaoTag=(TextView)v.findViewById(R.id.tv_user_tag_jiebiao);
        byStages=(TextView)v.findViewById(R.id.tv_by_stages);
        localcard=(TextView)v.findViewById(R.id.tv_local_card);
        oldNew=(TextView)v.findViewById(R.id.tv_old_and_new);
        insurancegive=(TextView)v.findViewById(R.id.tv_insurance_and_give);
        supplies=(TextView)v.findViewById(R.id.tv_Supplies);
        faqifang=(TextView)v.findViewById(R.id.tv_faqifang);
        faqifangName=(TextView)v.findViewById(R.id.tv_faqifang_name);
        listView=(ScollListView)v.findViewById(R.id.listView);
        bt_submit.setOnClickListener(this);

        tv_ceshimiao=(TextView)v.findViewById(R.id.tv_ceshimiao);
        iv_mine=(ImageView)v.findViewById(R.id.iv_mine);
        iv_mine.setOnClickListener(this);

        rl_targets=(RelativeLayout)v.findViewById(R.id.rl_targets);
        rl_customer=(RelativeLayout)v.findViewById(R.id.rl_customer);
        tv_customer_name=(TextView)v.findViewById(R.id.tv_customer_name);
        tv_customer_sex=(TextView)v.findViewById(R.id.tv_customer_sex);
        tv_customer_phone=(TextView)v.findViewById(R.id.tv_customer_phone);
        tv_customer_time=(TextView)v.findViewById(R.id.tv_customer_time);
        ll_bottom=(LinearLayout)v.findViewById(R.id.ll_bottom);
        bt_tel=(Button)v.findViewById(R.id.bt_tel);
        bt_tel.setOnClickListener(this);
        bt_left=(Button)v.findViewById(R.id.bt_left);
        bt_left.setOnClickListener(this);
        bt_middle=(Button)v.findViewById(R.id.bt_middle);
        bt_middle.setOnClickListener(this);
        bt_right=(Button)v.findViewById(R.id.bt_right);
        bt_right.setOnClickListener(this);
        mzhidao=(TextView)v.findViewById(R.id.zhidao_price);
        rl_delay=(RelativeLayout)v.findViewById(R.id.rl_delay);
        tv_delay_time=(TextView)v.findViewById(R.id.tv_delay_time);
        tv_delay_reason=(TextView)v.findViewById(R.id.tv_delay_reason);
        tv_delay_title=(TextView)v.findViewById(R.id.tv_delay_title);
        creditProgress=(ProgressBar)v.findViewById(R.id.credit_parogress);
        creditText=(TextView)v.findViewById(R.id.credit_text);
        xiangqingtu=(ImageView)v.findViewById(R.id.iv_xiangqingtupian);

        // Tapping this row toggles the detail block bound as xinagqing and swaps the arrow icon.
        llxiangqing=(LinearLayout)v.findViewById(R.id.ll_xiangqing);
        llxiangqing.setOnClickListener(this);

        xinagqing=(LinearLayout)v.findViewById(R.id.ll_order_d);

        ll_phone=(LinearLayout)v.findViewById(R.id.ll_phone);
        bt_phone=(Button)v.findViewById(R.id.bt_phone);
        bt_phone.setOnClickListener(this);
        rl_tishi=(RelativeLayout)v.findViewById(R.id.rl_tishi);
        rl_tishi.setOnClickListener(this);
        shibaitishi=(TextView)v.findViewById(R.id.tv_shibiao_tishi);
    }
    protected DataBasePresenter<OrderInfo> groupPresenter;
    private String oid;

    /**
     * Overwritten by each getRequest call. submit, appleal, setOrderStatus and hasDelayed build
     * their own local requests instead.
     */
    protected BaseRequest request = null;

    /**
     * Builds a fresh request carrying only the order id, so every reload asks for the same order.
     */
    private BaseRequest getRequest() {
        request = new BaseRequest();
        request.setOid(oid);
        return request;
    }



    /**
     * The response class and path below are always paired with getRequest in each getData call of
     * this class.
     */
    private Class getApi() {
        return ApiOrderInfo.class;
    }

    private String getUrl() {
        return "order/info";
    }


    /**
     * The presenter created in initView is already kept in groupPresenter, so nothing is stored
     * here.
     */
    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    /**
     * On a failed load only the refresh spinner stops, and the views keep whatever the previous
     * load set.
     */
    @Override
    public void showError(String message) {
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Stores the order before setData, which reads only the field. The tag text set here is
     * replaced by setData for types 0 and 1.
     */
    @Override
    public void showData(OrderInfo data) {
        this.data=data;
       mTagBiao.setText("转镖");
        setData();
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Fills the views in stages: the order type, the clue fields and the user fields, each written
     * only when present; then the status badge and buttons; then the tender list. Views are never
     * reset, so a field missing from a reload keeps the earlier text.
     */
    public void setData(){
        if(data!=null){
            // Type 0 shows the targets label and the customer block, while type 1 hides both. Any
            // other type leaves the title and tag as they were.
            if(data.getType()==0){
                tv_title.setText("转镖详情");
                mTagBiao.setText("转镖");
                // A null targets value or a null clue leaves the label as it is.
                String targets = data.getClue()==null ? null : data.getClue().getTargets();
                if("0".equals(targets)){
                    faqifangName.setText("4S店");
                }else if("1".equals(targets)){
                    faqifangName.setText("综合店");
                }else if("2".equals(targets)){
                    faqifangName.setText("全部");
                }

                mTagBiao.setBackgroundResource(R.drawable.item_zhuanbiao_select);
                rl_customer.setVisibility(View.VISIBLE);
            }else if(data.getType()==1){
                tv_title.setText("求镖详情");
                mTagBiao.setText("求镖");
                mTagBiao.setBackgroundResource(R.drawable.item_qiubiao_select);
                rl_targets.setVisibility(View.GONE);
                rl_customer.setVisibility(View.GONE);
            }
            if(data.getClue()!=null){
                if(data.getClue().getCar()!=null&&data.getClue().getCar().getSeries()!=null){
                    // The series logo loads only from a non-empty URL string, so Uri.parse never
                    // receives an empty value.
                    if(!StringUtils.isEmpty(data.getClue().getCar().getSeries().getImg())){
                        Uri uri = Uri.parse(data.getClue().getCar().getSeries().getImg());
                        mCarLogo.setImageURI(uri);
                    }

                    if(!StringUtils.isEmpty(data.getClue().getCar().getName())){
                        brand.setText(data.getClue().getCar().getName());
                    }
                }
                if(data.getClue().getCity()!=null&&!StringUtils.isEmpty(data.getClue().getCity().getName())){
                    mCarAddress.setText(data.getClue().getCity().getName());
                }
                if(!StringUtils.isEmpty(data.getClue().getOuter_color())){
                    mCarcolor.setText("外观颜色："+data.getClue().getOuter_color());
                }
                if(!StringUtils.isEmpty(data.getClue().getInner_color())) {
                    mCartrim.setText("内饰搭配："+data.getClue().getInner_color());
                }
                if(data.getClue().getCar()!=null&&!StringUtils.isEmpty(data.getClue().getCar().getPrice())){
                    mzhidao.setText(data.getClue().getCar().getPrice()+"元");
                }
                if(!StringUtils.isEmpty(data.getClue().getPrice())) {
                    mPrice.setText(data.getClue().getPrice()+"万元");
                }
                // ended_at is a string that Long.valueOf parses, and a non-numeric value throws
                // NumberFormatException. setTime multiplies the same value by 1000, so it is
                // handled as seconds there.
                if(!StringUtils.isEmpty(data.getClue().getEnded_at())) {
                    mEndtime.setText("劫镖截止时间： "+ TimeUtil.getDateTime(Long.valueOf(data.getClue().getEnded_at())));
                }
                if(!StringUtils.isEmpty(data.getClue().getTime())) {
                    mHopetime.setText("期望成交时间： "+ TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime())));
                }
                // Type 0 shows the minimum commission and type 1 the maximum. Both write to the
                // same label and value views.
                if(data.getType()==0){
                    if(!StringUtils.isEmpty(data.getClue().getMin_money())) {
                        tv_commissionText.setText("最低佣金：");
                        mCommission.setText(data.getClue().getMin_money()+"元");
                    }
                }else if(data.getType()==1){
                    if(!StringUtils.isEmpty(data.getClue().getMax_money())) {
                        tv_commissionText.setText("最高佣金：");
                        mCommission.setText(data.getClue().getMax_money()+"元");
                    }
                }


                // Each flag reads "1" as yes and any other non-empty value as no.
                if(!StringUtils.isEmpty(data.getClue().getIs_split())) {
                    byStages.setText(data.getClue().getIs_split().equals("1")?"是":"否");
                }
                if(!StringUtils.isEmpty(data.getClue().getIs_locate())) {
                    localcard.setText(data.getClue().getIs_locate().equals("1")?"是":"否");
                }
                if(!StringUtils.isEmpty(data.getClue().getIs_change())) {
                    oldNew.setText(data.getClue().getIs_change().equals("1")?"是":"否");
                }
                if(!StringUtils.isEmpty(data.getClue().getIs_insurance())) {
                    insurancegive.setText(data.getClue().getIs_insurance().equals("1")?"是":"否");
                }
                // For the attach flag, "1" shows attach_price instead of a plain yes.
                if(!StringUtils.isEmpty(data.getClue().getIs_attach())) {
                    if(data.getClue().getIs_attach().equals("1")){
                        supplies.setText("附加:("+data.getClue().getAttach_price()+"元)");
                    }else{
                        supplies.setText("否");
                    }

                }
            }

            if(data.getUser()!=null){
                if(!TextUtils.isEmpty(data.getUser().getAvatar())) {
                    userPort.setImageURI(Uri.parse(data.getUser().getAvatar()));
                }
                if(!StringUtils.isEmpty(data.getUser().getNick())) {
                    userNick.setText("昵称："+data.getUser().getNick());
                }

                if(data.getUser().getCity()!=null&&!StringUtils.isEmpty(data.getUser().getCity().getName())){
                    userAddress.setText(data.getUser().getCity().getName());
                }
                // User type 0 hides the company name and its divider. Type 1 shows them only when
                // a company name is present, and otherwise leaves their visibility as it was.
                if(data.getUser().getType()==0){
                    userbelong.setVisibility(View.GONE);
                    transverseline.setVisibility(View.GONE);
                }else if(data.getUser().getType()==1){
                    if(data.getUser().getCompany()!=null&&!StringUtils.isEmpty(data.getUser().getCompany().getCompany_name())){
                        userbelong.setVisibility(View.VISIBLE);
                        transverseline.setVisibility(View.VISIBLE);
                        userbelong.setText(data.getUser().getCompany().getCompany_name());
                    }
                }

                // The score is drawn on a 0 to 10 bar, rounded to the nearest step. A score of 7.5
                // fills 8 of 10 while the text reads 7.5分. Since setProgress takes an int,
                // getScore returns a float here.
                creditProgress.setMax(10);
                creditProgress.setProgress(Math.round(data.getUser().getScore()));
                creditText.setText(String.valueOf(data.getUser().getScore())+"分");
            }

        }

        // The status checks below need data. Statuses 0 and 1 start the countdown when the clue
        // has an end time. The submit button, which a finished countdown disables, is enabled
        // again for the state shown now.
        if (data==null){
            return;
        }
        bt_submit.setEnabled(true);
        if ((data.getStatus()==0||data.getStatus()==1)&&data.getClue()!=null&&!StringUtils.isEmpty(data.getClue().getEnded_at())){
            setTime();
        }
        // The status chooses the badge and submit button. Status 0 shows the bidder count with no
        // button, 1 adds the pick-bidder button, 2 depends on tender_status, 3 and -2 hide the
        // bottom bar, and any other value is shown like -2, without the failure hint.
        if (data.getStatus()==0){
            tv_status.setVisibility(View.VISIBLE);
            // A null tenders list means nobody has bid yet.
            tv_status.setText((data.getTenders()==null?0:data.getTenders().size())+"人劫镖");
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
            tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
            bt_submit.setVisibility(View.GONE);

        }else if (data.getStatus()==1){
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText((data.getTenders()==null?0:data.getTenders().size())+"人劫镖");
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
            tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
            bt_submit.setVisibility(View.VISIBLE);
            bt_submit.setText("选择劫镖人");

        }else if (data.getStatus()==2){
            // Tender status 1 is waiting for payment. The button offers payment once the clue has
            // a username and otherwise asks for the other side's details; submitClick follows the
            // same split.
            if (data.getTender_status()==1){
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("等待支付");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                bt_submit.setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(data.getClue().getUsername())){
                    bt_submit.setText("请支付");

                }else {
                    bt_submit.setText("等待对方填写用户信息");
                }
            }else if (data.getTender_status()==2){
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已支付");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);


                // After payment the customer block and the call buttons appear only once the clue
                // has a username.
                bt_submit.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(data.getClue().getUsername())){
                    ll_bottom.setVisibility(View.VISIBLE);
                    rl_customer.setVisibility(View.VISIBLE);
                    tv_customer_name.setText("姓名："+data.getClue().getUsername());
                    if(data.getClue().getSex().equals("1")){
                        tv_customer_sex.setText("性别：男");
                    }else{
                        tv_customer_sex.setText("性别：女");
                    }
                    if (BaseTools.isNotEmpty(data.getUser_phone())){
                        tv_customer_phone.setText("联系电话：(专用号)"+data.getUser_phone());
                    }else {
                        tv_customer_phone.setText("联系电话：(专用号)");
                    }

                    tv_customer_time.setText("待见客户时间："+data.getClue().getContact());
                    ll_phone.setVisibility(View.VISIBLE);
                    bt_phone.setVisibility(View.VISIBLE);
                    bt_phone.setText("接镖者");
                    bt_tel.setVisibility(View.VISIBLE);
                    // When has_delayed is 1 the delay-apply button is hidden, and the delay block
                    // appears when delay details exist. Delay status 0, 1 and -1 each pick a
                    // different title.
                    if(data.getHas_delayed()==1){
                        bt_middle.setVisibility(View.GONE);
                        if(data.getDelay()!=null){
                            rl_delay.setVisibility(View.VISIBLE);
                            tv_delay_time.setText("申请延时时间： "+ TimeUtil.getDateTime(Long.valueOf(data.getDelay().getDelayed_at())));
                            tv_delay_reason.setText("申请延时原因： "+data.getDelay().getReason());
                            if(data.getDelay().getStatus()==0){
                                tv_delay_title.setText("延时申请(等待审核)");
                            }else if(data.getDelay().getStatus()==1){
                                tv_delay_title.setText("延时申请(已审核)");
                            }else if(data.getDelay().getStatus()==-1){
                                tv_delay_title.setText("延时申请(未通过)");
                            }
                        }
                    }

                    if(data.getStatus()==3){
                        ll_bottom.setVisibility(View.GONE);
                        tv_status.setText("交易完成");
                    }else if(data.getStatus()==-2){
                        ll_bottom.setVisibility(View.GONE);
                        tv_status.setText("交易失败");
                        tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                        tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                    }
                }


            }
        }else if (data.getStatus()==3){
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("交易成功");
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
            tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);

            bt_submit.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }else if(data.getStatus()==-2){
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("交易失败");
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
            tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
            bt_submit.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            shibaitishi.setVisibility(View.VISIBLE);
        }
        else {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("交易失败");
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
            tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
            bt_submit.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);

        }

        // Tells the adapter whether the order already has a chosen bidder, meaning selected_uid is
        // above 0.
        boolean isSelect;
        if (data.getSelected_uid() > 0){
            isSelect = true;
        }else isSelect = false;
        // The adapter is only built when there are tenders. With an empty list, tenderAdapter
        // stays null, and submit() asks for a bidder.
        if(data.getTenders()!=null&&data.getTenders().size()>0){
            tenderAdapter = new TenderAdapter(getContext(), data.getTenders(), isSelect);
            listView.setAdapter(tenderAdapter);
            // The list height is fixed to the sum of its rows, so every tender shows at full size.
            getListViewSelfHeight(listView);
        }
    }



    /**
     * Called from setData only for status 0 or 1 with a non-empty ended_at. For an end time 90,061
     * seconds after now, time comes to 90,061,000 ms. An end time in the past gives a negative
     * value, and no timer starts.
     */
    public void setTime(){

       time=Long.parseLong(data.getClue().getEnded_at())*1000-System.currentTimeMillis();


        // The old timer is cancelled even when no new one starts, so a reload with an expired end
        // time stops the earlier countdown.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (time > 0) {
            ll_daojishi.setVisibility(View.VISIBLE);
            // Ticks once a second, and onTick receives the milliseconds remaining.
            mTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long time) {
                    Shezhishijian(time);
                }

                @Override
                public void onFinish() {
                    bt_submit.setText("已超时");
                    bt_submit.setEnabled(false);
                }
            };
            mTimer.start();
        }
    }
    /**
     * Splits milliseconds into days, hours, minutes and seconds by integer division, then
     * zero-pads each to two digits. For example, 90,061,000 ms shows 01, 01, 01 and 01, and 100
     * days shows 100. Any remainder under a second is dropped, and dd is 86,400,000, which still
     * fits in an int.
     */
    private void Shezhishijian(long ms){
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        String strDay = day < 10 ? "0" + day : "" + day; //天
        mDay.setText(strDay);
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        mHour.setText(strHour);
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        mbranch.setText(strMinute);
        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        tv_ceshimiao.setText(strSecond);
    }

    /**
     * 提交
     */
    public void submit(){

        // No adapter (no tenders) or a negative index from the adapter means no bidder has been
        // picked, so the request is not sent.
        if (tenderAdapter==null||tenderAdapter.getSelect()<0) {
            BaseTools.showToast("请选择劫镖人");
            return;
        }
        BaseRequest request=new BaseRequest();
        request.setOid(data.getOid());
        // The adapter's selected index is used directly as a position in the tenders list, so the
        // adapter must have been built from this same list, which setData ensures.
        request.setOtid(data.getTenders().get(tenderAdapter.getSelect()).getOtid());
        // Sends the order id and the chosen otid. On success the order is reloaded, so the status,
        // badge and buttons show the chosen bidder.
        HttpSender.getInstance(getContext()).get("order/tender/select", ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                BaseTools.showToast("设置劫镖人成功");
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }

            @Override
            public void onFail(int errno, String error) {
                BaseTools.showToast(error);
            }

            @Override
            public void onError(int code, String msg) {
                BaseTools.showToast(msg);
            }
        });

    }

    /**
     * Handles the submit button by status. Status 1 sends the bidder choice. Status 2 with
     * tender_status 1 and a username opens PayFragment with the whole order, and status 2 without
     * a username closes the screen. Status 0 and paid orders do nothing.
     */
    public void submitClick(){
        if (data.getStatus() == 0) {


        } else if (data.getStatus() == 1) {
            submit();

        } else if (data.getStatus() == 2) {
            if (!StringUtils.isEmpty(data.getClue().getUsername())) {
                if (data.getTender_status() == 1) {
                    Bundle args = new Bundle();
                    args.putSerializable("data", data);
                    SharedFragmentActivity.startFragmentActivity(getActivity(), PayFragment.class, args);
                } else if (data.getTender_status() == 2) {

                }
            }else {
                getActivity().finish();
            }
        }

    }

    /**
     * POSTs the order id to order/report and reloads on success. The other requests in this class
     * use GET.
     */
    public void appleal(){
        final BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());
        HttpSender.getInstance(getContext()).post("order/report", ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                BaseTools.showToast("申诉成功");
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }

            @Override
            public void onFail(int errno, String error) {
                BaseTools.showToast(error);
            }

            @Override
            public void onError(int code, String msg) {
                BaseTools.showToast(msg);
            }
        });
    }
    /**
     * One handler for every view that registered this fragment; it dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_back){
            getActivity().finish();
        }else if (v.getId() == R.id.bt_submit) {
            submitClick();
        }else if(v.getId()==R.id.iv_mine){
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineFragment.class, null);
        }else if(v.getId()==R.id.bt_tel){
            // permission() returns true when CALL_PHONE is missing and has already requested it,
            // so the call is placed only when the permission is granted.
            if(permission()){

            }else{
                // ACTION_CALL dials at once without a confirmation screen, which is why CALL_PHONE
                // is checked first. bt_tel dials user_phone and bt_phone dials broker_phone.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+data.getUser_phone()));
                startActivity(intent);
            }

        }else if(v.getId()==R.id.bt_phone){
            if(permission()){

            }else{
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+data.getBroker_phone()));
                startActivity(intent);
            }

        }else if (v.getId() == R.id.rl_tishi){

        }else if(v.getId()==R.id.bt_left){
            // Each outcome button asks for confirmation first. Only the positive button sends the
            // status: 3 for success and -2 for failure, the same codes setData displays.
            new AlertDialog.Builder(getActivity())
                    .setTitle("请您确认交易成功？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setOrderStatus(3);

                                }
                            })
                    .setNegativeButton("返回",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

        }else if(v.getId()==R.id.bt_right){
            new AlertDialog.Builder(getActivity())
                    .setTitle("请您确认交易失败？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setOrderStatus(-2);
                                }
                            })
                    .setNegativeButton("返回",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

        }else if(v.getId()==R.id.bt_middle){
            // Opens ApplyTimeFragment, passing the whole order under the key "oid". A later
            // "order/delay/apply" update reloads this screen.
            Bundle args = new Bundle();
            args.putSerializable("oid", data);
            SharedFragmentActivity.startFragmentActivity(getActivity(), ApplyTimeFragment.class, args);
        }else if(v.getId()==R.id.ll_xiangqing){
            // Toggles the detail block between GONE and VISIBLE. INVISIBLE matches neither branch,
            // so the block stays unchanged.
            if(xinagqing.getVisibility()==View.GONE){
                xinagqing.setVisibility(View.VISIBLE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_shangjian);
            }else if(xinagqing.getVisibility()==View.VISIBLE){
                xinagqing.setVisibility(View.GONE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_xiajian);
            }
        }

    }

    /**
     * Sends the new status as a string along with the order id. On success the toast is chosen by
     * status 3 versus any other value, and then the order is reloaded.
     */
    public void setOrderStatus(final int status){
        final BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());
        request.setStatus(status+"");
        HttpSender.getInstance(getActivity()).get("order/status/update", ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(status==3){
                    BaseTools.showToast("交易完成");
                }else{
                    BaseTools.showToast("交易失败");
                }
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }

            @Override
            public void onFail(int errno, String error) {
                BaseTools.showToast(error);
            }

            @Override
            public void onError(int code, String msg) {
                BaseTools.showToast(msg);
            }
        });
    }

    /**
     * Answers a delay by sending the status with the delay id odid and the order id. On success it
     * only reloads, with no toast.
     */
    public void hasDelayed(int status) {
        final BaseRequest request = new BaseRequest();
        request.setStatus(status + "");
        request.setOdid(data.getOdid());
        request.setOid(data.getOid());
        HttpSender.getInstance(getContext()).get("order/delay/update", ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }

            @Override
            public void onFail(int errno, String error) {
                BaseTools.showToast(error);
            }

            @Override
            public void onError(int code, String msg) {
                BaseTools.showToast(msg);
            }
        });
    }

    /**
     * 获取拨号权限，返回true是没有权限
     */
    public boolean permission() {
        // Checks CALL_PHONE, and when it is not granted shows a toast and requests it with request
        // code 100 in the same call, so every tap without the permission asks again.
        boolean notPermission = false;
        int permission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            BaseTools.showToast("尚未开启存储权限，请先开启拨打电话权限");
            ActivityCompat
                    .requestPermissions(
                            getActivity(),
                            new String[] { Manifest.permission.CALL_PHONE },
                            100);
            notPermission = true;
        }
        return notPermission;
    }


    @Override
    public void onDestroy() {
        // Cancels the countdown so that its ticks and onFinish stop changing views once the
        // fragment is destroyed.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void update(Object object, String action) {
        // The base class sees every action first. A payment success or a delay application then
        // reloads this order, and a logout closes the screen.
        super.update(object, action);
        if (action.equals("pay_success")) {
            groupPresenter.getData(getRequest(), getUrl(), getApi());

        }else if (action.equals("user_logout")){
            getActivity().finish();
        }else if(action.equals("order/delay/apply")){
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }

    }

    /**
     * 设置ListVIew的高度
     * @param listView
     */
    public void getListViewSelfHeight(ListView listView) {
        // Measures each row unconstrained, since measure(0, 0) passes UNSPECIFIED for both axes,
        // then sets the list height to the row total plus the dividers between rows. Three rows of
        // 120 px with 2 px dividers give 360 + 2 × 2 = 364.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onRefresh() {
        // Reloads the same order on swipe-down. The spinner stops only in showData or showError.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
    }
}
