/*
 * Shows the details of one order, loaded by the oid it receives as an argument from the order/info
 * endpoint, and lets the user bid on it, answer a delay request, call the other party or open
 * follow-up screens. initView binds the views, reads the oid and starts the first load through a
 * DataBasePresenter. showData stores the result in the shared data field, and setData repaints
 * every section from it. Bids patch data and repaint. Delay decisions, status updates,
 * pull-to-refresh and several update keys reload through the presenter instead. For an open order,
 * setData also starts a CountDownTimer that shows the time left to bid.
 */
package com.brinolix.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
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
import com.brinolix.util.RegexUtil;
import com.brinolix.util.ShowDialog;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Serves as the presenter's view contract for OrderInfo results and as the swipe layout's refresh
 * listener; taps on the bound views arrive in onClick.
 */
public class QiubiaodetailsFragment extends BaseNetFragment implements ShowDataContract<OrderInfo>,SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView iv_mine;
    private TextView tv_status;//状态
    private TextView  tv_back;//返回
    private TextView  tv_title;//标题
    private RelativeLayout  rl_tishi;//提示在线客服


    //基础信息
    private SimpleDraweeView mCarLogo ;//车标
    private TextView brand ;//品牌
    private TextView mCarAddress ;//城市
    private TextView mCarcolor ;//颜色
    private TextView mCartrim ;//内饰
    private TextView mTagBiao ;//标签
    private TextView mzhidao ;//指导价格
    private TextView mPrice ;//报价
    private TextView mHopetime ;//期望成交时间
    private TextView mEndtime ;//结束时间
    private TextView mJiebiaoTag ;//是否解表

    //发起方信息
    private SimpleDraweeView userPort;//头像
    private TextView userNick ;//昵称
    private TextView userbelong ;//公司
    private TextView userAddress ;//地址
    private TextView userEndtime ;//结束时间
    private TextView userjiebiaoTag ;//是否解表

    //佣金信息
    private TextView mCommission;//佣金
    private TextView byStages;//是否分期
    private TextView localcard;//是否本地上牌
    private TextView oldNew;//是否置换
    private TextView insurancegive;//是否保险
    private TextView supplies;//附加
    private TextView faqifang;//发起方
    private TextView faqifangName;//发起方类型

    /**
     * Divider next to the company name; setData shows or hides it together with userbelong.
     */
    private View transverseline;

    private Button bt_no;
    private Button bt_yes;

    //倒计时的几个变量
    private LinearLayout ll_daojishi;
    /**
     * Created once in initView; every later reload (refresh, update keys, delay and status
     * responses) reuses it with a fresh request from getRequest.
     */
    protected DataBasePresenter<OrderInfo> groupPresenter;
    /**
     * Read from the fragment arguments under the key oid in initView, and sent with each
     * order/info and order/tender request.
     */
    private String oid;//oid
    /**
     * Milliseconds left until the clue's end time, computed in setTime; only a positive value
     * starts the timer.
     */
    private  long time;
    /**
     * At most one timer is kept: setTime cancels the previous one before building another, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer mTimer;//倒计时类
    //倒计时
    private TextView mDay;
    private TextView mHour;
    private TextView mbranch;
    private TextView tv_ceshimiao;


    //活动详情
    private LinearLayout mjingjia;
    private EditText et_money;
    private Button bt_submit;

    //中标的金额
    private TextView tv_moneyHint;
    /**
     * Label that setData switches between lowest and highest commission according to the order
     * type.
     */
    private TextView tv_commissionText;
    private TextView tv_moneySuccess;
    private LinearLayout ll_moneySuccess;
    //点开的详情

    private ImageView xiangqingtu;
    private LinearLayout llxiangqing;
    private LinearLayout xinagqing;
    //信用分
    private TextView creditText;
    private ProgressBar creditProgress;
    private View vLine;


    //客户信息
    private RelativeLayout rl_customer;
    private TextView tv_customer_name;//姓名
    private TextView tv_customer_sex;//性别
    private TextView tv_customer_phone;//电话
    private TextView tv_customer_time;//时间

    private RelativeLayout rl_targets;//发起方

    //延迟申请
    private RelativeLayout rl_delay;
    private TextView tv_delay_time;
    private TextView tv_delay_title;
    private TextView tv_delay_reason;

    //拨打电话
    private LinearLayout ll_phone;
    private Button bt_phone;


    //拨打电话

    private Button bt_tel;//拨打电话




    /**
     * Replaced by getRequest on each load; submit, setOrderStatus and hasDelayed build their own
     * local requests instead.
     */
    protected BaseRequest request = null;
    /**
     * Last order received in showData, read by setData and every click handler. It stays null
     * until the first load succeeds, and submit patches it in place after a successful bid.
     */
    private OrderInfo data;

    private TextView mCalltishi;

    /**
     * Lets setData open the call notice dialog just once per fragment instance, however often an
     * order in status 2 with tender status 2 is reloaded.
     */
    private boolean tianDialog = true;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_qiubaodetails ;
    }

    @Override
    protected void initView(View v) {
        // The fragment is the refresh listener, so a pull calls onRefresh, which reloads the
        // order.
        mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.refreshLayout);
        mSwipeLayout.setOnRefreshListener(this);

        //拨打电话
        bt_tel = (Button)v.findViewById(R.id.bt_tel);
        bt_tel.setOnClickListener(this);
        tv_commissionText = (TextView)v.findViewById(R.id.tv_commissionText);
        tv_moneyHint = (TextView)v.findViewById(R.id.tv_moneyHint);
        bt_no = (Button)v.findViewById(R.id.bt_no);
        bt_no.setOnClickListener(this);

        bt_yes = (Button)v.findViewById(R.id.bt_yes);
        bt_yes.setOnClickListener(this);
        tv_moneySuccess= (TextView)v.findViewById(R.id.tv_moneySuccess);
        ll_moneySuccess = (LinearLayout)v.findViewById(R.id.ll_moneySuccess);
        // The fragment must be started with an arguments Bundle, because a null one would throw
        // here.
        oid= getArguments().getString("oid");

        // The trailing braces make an anonymous subclass of DataBasePresenter; results come back
        // through showData or showError on this fragment.
        groupPresenter = new DataBasePresenter<OrderInfo>(getActivity(),getStateView(),this) {};
        // First load of the order, using the oid read just above.
        groupPresenter.getData(getRequest(), getUrl(), getApi());


        et_money = (EditText)v.findViewById(R.id.et_money);


        tv_title = (TextView)v.findViewById(R.id.tv_title);

        tv_back = (TextView)v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        bt_submit = (Button)v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        //上部分
         mCarLogo = (SimpleDraweeView)v.findViewById(R.id.iv_user);
         mTagBiao = (TextView)v.findViewById(R.id.tv_tag_what);
         brand = (TextView)v.findViewById(R.id.tv_brand);
         mCarAddress = (TextView)v.findViewById(R.id.tv_car_address);
         mCarcolor = (TextView)v.findViewById(R.id.tv_car_color);
         mCartrim = (TextView)v.findViewById(R.id.tv_car_trim);
         mPrice = (TextView)v.findViewById(R.id.tv_price);
         mHopetime = (TextView)v.findViewById(R.id.tv_hope_deal_time);
         mEndtime = (TextView)v.findViewById(R.id.tv_endTime);
         mJiebiaoTag = (TextView)v.findViewById(R.id.tv_jiebiao_tag);

        //中部
         userPort = (SimpleDraweeView)v.findViewById(R.id.sdiv_user);
         userNick = (TextView)v.findViewById(R.id.tv_User_nick);
         userbelong = (TextView)v.findViewById(R.id.tv_user_belong_to);
         transverseline = v.findViewById(R.id.v_transverse_line);
         userAddress = (TextView)v.findViewById(R.id.tv_user_city);
         mCommission = (TextView)v.findViewById(R.id.tv_commission);
         userEndtime= (TextView)v.findViewById(R.id.tv_user_biaoend_time);
        //倒计时
        ll_daojishi = (LinearLayout)v.findViewById(R.id.ll_daojishi);
         mDay = (TextView)v.findViewById(R.id.tv_day);
         mHour= (TextView)v.findViewById(R.id.tv_hour);
         mbranch= (TextView)v.findViewById(R.id.tv_branch);
         tv_ceshimiao= (TextView)v.findViewById(R.id.tv_ceshimiao);

         userjiebiaoTag = (TextView)v.findViewById(R.id.tv_user_tag_jiebiao);
         byStages = (TextView)v.findViewById(R.id.tv_by_stages);
         localcard= (TextView)v.findViewById(R.id.tv_local_card);
         oldNew= (TextView)v.findViewById(R.id.tv_old_and_new);
         insurancegive= (TextView)v.findViewById(R.id.tv_insurance_and_give);
         supplies= (TextView)v.findViewById(R.id.tv_Supplies);
         faqifang = (TextView)v.findViewById(R.id.tv_faqifang);
         faqifangName= (TextView)v.findViewById(R.id.tv_faqifang_name);


        mjingjia= (LinearLayout)v.findViewById(R.id.ll_jingjia_edittext);


         tv_status = (TextView)v.findViewById(R.id.tv_status);
         iv_mine= (ImageView)v.findViewById(R.id.iv_mine);
         iv_mine.setOnClickListener(this);


        //发起方
         rl_targets = (RelativeLayout)v.findViewById(R.id.rl_targets);


        //客户信息
         rl_customer= (RelativeLayout)v.findViewById(R.id.rl_customer);
         tv_customer_name= (TextView)v.findViewById(R.id.tv_customer_name);
         tv_customer_sex= (TextView)v.findViewById(R.id.tv_customer_sex);
         tv_customer_phone= (TextView)v.findViewById(R.id.tv_customer_phone);
         tv_customer_time= (TextView)v.findViewById(R.id.tv_customer_time);
         mzhidao = (TextView)v.findViewById(R.id.zhidao_price);

        //延迟申请
         rl_delay= (RelativeLayout)v.findViewById(R.id.rl_delay);
         tv_delay_time= (TextView)v.findViewById(R.id.tv_delay_time);
         tv_delay_reason= (TextView)v.findViewById(R.id.tv_delay_reason);
         tv_delay_title= (TextView)v.findViewById(R.id.tv_delay_title);

         vLine = v.findViewById(R.id.credit_transverse_line);
         //信用分
         creditProgress= (ProgressBar)v.findViewById(R.id.credit_parogress);
         creditText= (TextView)v.findViewById(R.id.credit_text);
        //详情
         xiangqingtu= (ImageView)v.findViewById(R.id.iv_xiangqingtupian);
         llxiangqing= (LinearLayout)v.findViewById(R.id.ll_xiangqing);
         // Tapping the details header toggles the order details panel in onClick.
         llxiangqing.setOnClickListener(this);
         xinagqing= (LinearLayout)v.findViewById(R.id.ll_order_d);

        ll_phone= (LinearLayout)v.findViewById(R.id.ll_phone);
        bt_phone= (Button)v.findViewById(R.id.bt_phone);
        bt_phone.setOnClickListener(this);

        //提示
        rl_tishi = (RelativeLayout)v.findViewById(R.id.rl_tishi);
        // Tapping the hint row opens the call notice dialog.
        rl_tishi.setOnClickListener(this);

    }
    /**
     * Builds a new request holding only the oid, and also keeps it in the request field.
     */
    private BaseRequest getRequest(){
        //设置请求参数
        request = new BaseRequest();
        request.setOid(oid);
        return request;
    }

    /**
     * Response type the presenter parses order/info results into.
     */
    private Class getApi(){
        return ApiOrderInfo.class;
    }

    /**
     * Endpoint path for loading the order, used with getRequest and getApi in every reload.
     */
    private String getUrl(){
        return "order/info";
    }

    /**
     * Left empty because the presenter is created directly in initView.
     */
    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    /**
     * Only stops the refresh spinner; the previous data and views stay as they were.
     */
    @Override
    public void showError(String errorStr) {
        mSwipeLayout.setRefreshing(false);

    }

    @Override
    public void showData(OrderInfo data) {

        // The order is stored before repainting so that later click handlers act on the same
        // object that was drawn.
        this.data = data;

        setData();

        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Repaints in stages: title and tag by order type, then clue fields, owner and credit, then
     * the countdown, and finally one status branch chosen by has_tender, tender_status and status.
     * A field whose source value is empty keeps its previous text, so a reload never blanks it.
     */
    public void setData(){

        if(data!=null){
        //基础信息
            if(data.getType()==0){
                tv_title.setText("转镖详情");

                mTagBiao.setText("转镖");
                // The targets code is compared to "0" for a 4S store, "1" for a general store and
                // "2" for all. Any other value, or no clue, leaves the previous text.
                String targets = data.getClue()==null ? null : data.getClue().getTargets();
                if("0".equals(targets)){
                    faqifangName.setText("4S店");
                }else if("1".equals(targets)){
                    faqifangName.setText("综合店");

                }else if("2".equals(targets)){
                    faqifangName.setText("全部");

                }
                mTagBiao.setBackgroundResource(R.drawable.item_zhuanbiao_select);
            }else  if(data.getType()==1){

                tv_title.setText("求镖详情");
                mTagBiao.setText("求镖");
                mTagBiao.setBackgroundResource(R.drawable.item_qiubiao_select);
                rl_targets.setVisibility(View.GONE);

            }

            if(data.getClue()!=null){
                // Logo and name both come from the clue's car, and the logo is set only when its
                // series has a non-empty image address.
                if(data.getClue().getCar()!=null && data.getClue().getCar().getSeries()!=null){
                    if(!StringUtils.isEmpty(data.getClue().getCar().getSeries().getImg())){
                        Uri uri = Uri.parse(data.getClue().getCar().getSeries().getImg());
                        mCarLogo.setImageURI(uri);
                    }
                    if(!StringUtils.isEmpty(data.getClue().getCar().getName())){
                        brand.setText(data.getClue().getCar().getName());
                    }
                }

                if(data.getClue().getCity()!=null && !StringUtils.isEmpty(data.getClue().getCity().getName())){
                    mCarAddress.setText(data.getClue().getCity().getName());
                }

                if(!StringUtils.isEmpty(data.getClue().getOuter_color())){
                    mCarcolor.setText("外观颜色："+data.getClue().getOuter_color());
                }

                if(!StringUtils.isEmpty(data.getClue().getInner_color())){
                    mCartrim.setText("内饰搭配："+data.getClue().getInner_color());
                }

                if(data.getClue().getCar()!=null && !StringUtils.isEmpty(data.getClue().getCar().getPrice())){
                    // The guide price is suffixed with 元, while the quoted price below uses 万元.
                    mzhidao.setText(data.getClue().getCar().getPrice()+"元");
                }

                if(!StringUtils.isEmpty(data.getClue().getPrice())){
                    mPrice.setText(data.getClue().getPrice()+"万元");
                }

                if(!StringUtils.isEmpty(data.getClue().getEnded_at())){
                    // The end time string is converted with Long.valueOf, so a non-numeric value
                    // throws NumberFormatException here.
                    mEndtime.setText("劫镖截止时间： "+ TimeUtil.getDateTime(Long.valueOf(data.getClue().getEnded_at())));
                }

                if(!StringUtils.isEmpty(data.getClue().getTime())){
                    mHopetime.setText("期望成交时间： "+ TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime())));

                }

                // Each of these yes/no flags shows 是 only for the exact string 1; any other
                // non-empty value shows 否.
                if(!StringUtils.isEmpty(data.getClue().getIs_split())){
                    byStages.setText(data.getClue().getIs_split().equals("1")?"是":"否");
                }

                if(!StringUtils.isEmpty(data.getClue().getIs_locate())){
                    localcard.setText(data.getClue().getIs_locate().equals("1")?"是":"否");
                }

                if(!StringUtils.isEmpty(data.getClue().getIs_change())){
                    oldNew.setText(data.getClue().getIs_change().equals("1")?"是":"否");
                }

                if(!StringUtils.isEmpty(data.getClue().getIs_insurance())){
                    insurancegive.setText(data.getClue().getIs_insurance().equals("1")?"是":"否");
                }

                if(!StringUtils.isEmpty(data.getClue().getIs_attach())){
                    // When the attach flag is 1, attach_price is shown in brackets; otherwise 否.
                    if(data.getClue().getIs_attach().equals("1")){
                        supplies.setText("附加:("+data.getClue().getAttach_price()+"元)");
                    }else {
                        supplies.setText("否");
                    }
                }


                // Type 0 shows the lowest commission and type 1 the highest. These are the same
                // bounds that submit checks a bid against.
                if(data.getType()==0){
                    if(!StringUtils.isEmpty(data.getClue().getMin_money())){
                        tv_commissionText.setText("最低佣金："   );
                        mCommission.setText(data.getClue().getMin_money()+"元");
                    }

                }else if(data.getType()==1){
                    if(!StringUtils.isEmpty(data.getClue().getMax_money())){
                        tv_commissionText.setText("最高佣金："   );
                        mCommission.setText(data.getClue().getMax_money()+"元");
                    }

                }

            }

            //人信息
            if(data.getUser()!=null){
                if (!TextUtils.isEmpty(data.getUser().getAvatar())) {
                    Uri uri = Uri.parse(data.getUser().getAvatar());
                    userPort.setImageURI(uri);
                }
                if(!StringUtils.isEmpty(data.getUser().getNick())){
                    userNick.setText("昵称："+data.getUser().getNick());
                }

                if(data.getUser().getCity()!=null && !StringUtils.isEmpty(data.getUser().getCity().getName())){
                    userAddress.setText(data.getUser().getCity().getName());
                }

                // User type 0 hides the company and its divider. Type 1 shows them only when a
                // company name exists, and otherwise leaves their visibility as it was.
                if(data.getUser().getType()==0){
                    transverseline.setVisibility(View.GONE);
                    userbelong.setVisibility(View.GONE);

                }else if(data.getUser().getType()==1){

                    if(data.getUser().getCompany()!=null&& !StringUtils.isEmpty(data.getUser().getCompany().getCompany_name())){
                        transverseline.setVisibility(View.VISIBLE);
                        userbelong.setVisibility(View.VISIBLE);
                        userbelong.setText(data.getUser().getCompany().getCompany_name());
                    }

                }

                // The credit bar spans 0 to 10. A float score of 7.6 rounds to a progress of 8,
                // while the text shows 7.6分.
                creditProgress.setMax(10);


                creditProgress.setProgress( Math.round(data.getUser().getScore()));
                creditText.setText(String.valueOf(data.getUser().getScore())+"分");

            }

            // Only orders with status 0 or 1 are still open for bidding, so the countdown runs
            // only for them, when the clue has an end time.
            if((data.getStatus()==0||data.getStatus()==1) && data.getClue()!=null && !StringUtils.isEmpty(data.getClue().getEnded_at())){
                setTime();
            }

            // has_tender 0 means this user has not bid. Open orders (status 0 or 1) show the bid
            // row and submit button, and every other status shows the failed label.
            if(data.getHas_tender()==0){
                //没有竞标
                if(data.getStatus()==0||data.getStatus()==1){
                    ll_moneySuccess.setVisibility(View.GONE);
                    mjingjia.setVisibility(View.VISIBLE);
                    //竞标中
                    bt_submit.setVisibility(View.VISIBLE);
                    tv_status.setText("劫镖中");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);


                }else {
                    //竞标失败
                    tv_status.setVisibility(View.VISIBLE);
                    bt_submit.setVisibility(View.GONE);
                    tv_status.setText("劫镖失败");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);

                }
            }else if(data.getTender_status()==0){
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money()+"元");
                    mjingjia.setVisibility(View.GONE);
                    bt_submit.setVisibility(View.GONE);

                    tv_status.setText(data.getTender_count()+"人劫镖");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);

            }else if(data.getTender_status()==1){

                    //中标
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money()+"元");
                    mjingjia.setVisibility(View.GONE);
                    bt_submit.setVisibility(View.VISIBLE);
                    bt_submit.setEnabled(true);
                    tv_status.setText("中镖");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.bgFF6));
                    tv_status.setBackgroundResource(R.drawable.textview_zhuanbiao_zhongbiao);

                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_zhongbiao);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                    tv_status.setCompoundDrawables(null,drawable, null, null);

                    if(!StringUtils.isEmpty(data.getClue().getUsername())){
                        bt_submit.setText("中标（等待对方支付）");
                    }else {
                        bt_submit.setText("填写客户信息");
                    }
            }else if(data.getTender_status()==2){
                    //已经支付和挂起
                    bt_submit.setEnabled(true);
                    tv_status.setText("已支付");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money()+"元");
                    if(!StringUtils.isEmpty(data.getClue().getUsername())) {
                        rl_customer.setVisibility(View.VISIBLE);
                        ll_phone.setVisibility(View.VISIBLE);
                        bt_phone.setVisibility(View.VISIBLE);
                        bt_phone.setText("发镖者");
                        rl_tishi.setVisibility(View.VISIBLE);

                        //已经接表 并且申请了延时
                        if(data.getHas_delayed()==1&&data.getDelay()!=null){
                            rl_delay.setVisibility(View.VISIBLE);
                            tv_delay_time.setText("申请延时时间： "+ TimeUtil.getDateTime(Long.valueOf(data.getDelay().getDelayed_at())));
                            tv_delay_reason.setText("申请延时原因： "+data.getDelay().getReason());

                            if(data.getDelay().getStatus()==0){
                                tv_delay_title.setText("延时申请(等待审核)");

                                bt_yes.setVisibility(View.VISIBLE);
                                bt_no.setVisibility(View.VISIBLE);
                            }else if(data.getDelay().getStatus()==1){

                                tv_delay_title.setText("延时申请(已审核)");
                                bt_yes.setVisibility(View.GONE);
                                bt_no.setVisibility(View.GONE);
                            }else if(data.getDelay().getStatus()==-1){

                                tv_delay_title.setText("延时申请(未通过)");
                                bt_yes.setVisibility(View.GONE);
                                bt_no.setVisibility(View.GONE);
                            }
                        }

                        tv_customer_name.setText("姓名："+data.getClue().getUsername());
                        // A sex value of 1 is shown as male, and any other value as female.
                        if(data.getClue().getSex().equals("1")){
                            tv_customer_sex.setText("性别：男");
                        }else {
                            tv_customer_sex.setText("性别：女");
                        }

                        // The phone line joins the clue phone with user_phone. When the clue phone
                        // is empty, only the label is shown.
                        if(BaseTools.isNotEmpty(data.getClue().getPhone())) {
                            tv_customer_phone.setText("联系电话：" + data.getClue().getPhone()+"|(专):"+data.getUser_phone());
                        }else{
                            tv_customer_phone.setText("联系电话：");
                        }
                        tv_customer_time.setText("待见客户时间："+data.getClue().getContact());
                        ll_moneySuccess.setVisibility(View.VISIBLE);

                        tv_moneySuccess.setText(data.getTender_money()+"元");
                        // Order status 3 marks the deal complete. Status -2 marks it failed and
                        // offers an appeal button only while has_report is 0. Status 2 leads on to
                        // tracking the customer.
                        if(data.getStatus()==3) {
                            bt_submit.setVisibility(View.GONE);
                            tv_status.setText("交易完成");
                        }else if(data.getStatus()==-2){
                            bt_submit.setVisibility(View.GONE);
                            tv_status.setText("交易失败");
                            tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                            tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);

                            if(data.getHas_report()==0){

                                bt_submit.setText("申诉");
                                bt_submit.setVisibility(View.VISIBLE);
                            }
                        }else if(data.getStatus()==2){
                            bt_submit.setVisibility(View.VISIBLE);
                            bt_submit.setText("跟踪客户");
                        }
                    }else{

                        // With no customer name yet, the button leads to entering customer
                        // details.
                        bt_submit.setVisibility(View.VISIBLE);
                        rl_customer.setVisibility(View.GONE);
                        bt_submit.setText("填写客户信息");
                    }
            }else if(data.getStatus()==3){
                //成功
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("交易成功");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                bt_submit.setVisibility(View.GONE);

            }else if(data.getTender_status()==-2){
                //未成功
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("交易失败");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                bt_submit.setVisibility(View.GONE);
            }
        }

        // Runs after the status branches. For an order in status 2 with tender status 2, the
        // notice opens on the first repaint only, because tianDialog is cleared right after.
        if(data!=null&&data.getStatus()==2&&data.getTender_status()==2){

            if(tianDialog){
                ShowDialog.getInstance().getCallNoticeDialog(getActivity()).show();
                tianDialog = false;
            }
        }


    }


    /**
     * Restarts the countdown each time setData runs for an open order that has an end time.
     */
    public void setTime(){
        // getEnded_at() is in epoch seconds, so it is multiplied by 1000 before the device clock
        // in milliseconds is subtracted; for example, an end of 1000 s seen at a clock of 400000
        // ms leaves 600000 ms, which is ten minutes. A non-numeric value throws here.
        time = Long.parseLong(data.getClue().getEnded_at())*1000 - System.currentTimeMillis();
        // Cancelling first keeps a reload from leaving two timers writing to the same countdown
        // views.
        if(mTimer!=null){
            mTimer.cancel();
        }
        // An end time already passed leaves the countdown hidden and starts no timer; the old
        // timer has already been cancelled above.
        if(time>0){
            ll_daojishi.setVisibility(View.VISIBLE);
            // Ticks every 1000 ms, and each tick hands the remaining milliseconds to
            // Shezhishijian.
            mTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long time) {

                    Shezhishijian(time);
                }

                @Override
                public void onFinish() {
                    // On expiry the status label hides, and the submit button is disabled with a
                    // timeout text.
                    tv_status.setVisibility(View.GONE);

                    bt_submit.setText("已超时");

                    bt_submit.setEnabled(false);
                }
            };
            mTimer.start();
        }
    }
    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds, each padded to two
     * digits. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 01,
     * 01, 01 and 01.
     */
    private void Shezhishijian(long ms) {

        // Unit sizes are in milliseconds; a day is 86400000, which still fits in an int.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        // Only values under 10 get a leading zero, so 100 or more days show all their digits.
        String strDay =  day < 10 ? ("0" + day) : ("" + day); // 天
        mDay.setText(strDay);

        String strHour = hour < 10 ? ("0" + hour) : ("" + hour);// 小时
        mHour.setText(strHour);

        String strMinute = minute < 10 ? ("0" + minute) : ("" + minute);// 分钟
        mbranch.setText(strMinute);

        String strSecond =second < 10 ? ("0" + second) : ("" + second);// 秒
        tv_ceshimiao.setText(strSecond);

    }

    /**
     * The bid must be a number, no lower than the minimum commission for type 0 and no higher than
     * the maximum for type 1. Any other type, or an order without that bound, skips the range
     * check.
     */
    public void submit(){
        // Empty input and non-numeric input are each rejected with a toast before any range check
        // runs.
        String money = et_money.getText().toString();
        if(StringUtils.isEmpty(money)){
            BaseTools.showToast("请输入金额");

        }else if(!RegexUtil.isNumeric(money)){
            BaseTools.showToast("请输入正确格式的竞价");
        }else {
            if(data.getType()==0){

                if(!StringUtils.isEmpty(data.getClue().getMin_money()) && Double.parseDouble(money)<Double.parseDouble(data.getClue().getMin_money())){

                    BaseTools.showToast("输入的金额不能低于"+data.getClue().getMin_money()+"元");
                    return;
                }


            }else if(data.getType()==1){

                if(!StringUtils.isEmpty(data.getClue().getMax_money()) && Double.parseDouble(money)>Double.parseDouble(data.getClue().getMax_money())){

                    BaseTools.showToast("输入的金额不能高于"+data.getClue().getMax_money()+"元");
                    return;
                }

            }


            // The button is disabled while the bid is in flight, and each callback enables it
            // again.
            bt_submit.setEnabled(false);
            BaseRequest request = new BaseRequest();
            request.setOid(oid);
            request.setMoney(money);
            // Posts the bid to order/tender. On success the local order is patched and repainted
            // rather than reloaded.
            HttpSender.getInstance(getActivity()).post("order/tender", ApiBase.class, request, new CMJsonCallback<Object>() {

                @Override
                public void onSuccess(Object o) {
                    bt_submit.setEnabled(true);
                    BaseTools.showToast("竞价成功");
                    // Setting has_tender to 1 and storing the amount makes setData take the
                    // bid-placed branches; the bidder count grows by one, for example from 3 to 4.
                    data.setHas_tender(1);
                    data.setTender_count(data.getTender_count()+1);
                    data.setTender_money(money);
                    setData();
                }

                @Override
                public void onError(int code, String des) {
                    BaseTools.showToast(des);
                    bt_submit.setEnabled(true);
                }

                @Override
                public void onFail(int code, String des) {
                    BaseTools.showToast(des);
                    bt_submit.setEnabled(true);
                }
            });
        }
    }

    /**
     * Sends the new order status for data's oid. On success a status of 3 toasts completion and
     * any other value toasts failure, then the order is reloaded to repaint.
     */
    public void setOrderStatus(final int status){

        BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());
        request.setStatus(""+status);
        HttpSender.getInstance(getActivity()).get("order/status/update", ApiBase.class, request, new CMJsonCallback<Object>() {

            @Override
            public void onSuccess(Object o) {

                if(status==3){

                    BaseTools.showToast("交易完成");
                }else {
                    BaseTools.showToast("交易失败");
                }

                groupPresenter.getData(getRequest(), getUrl(), getApi());

            }

            @Override
            public void onFail(int code, String des) {
                BaseTools.showToast(des);

            }

            @Override
            public void onError(int code, String des) {
                BaseTools.showToast(des);

            }
        });
    }



    @Override
    public void onDestroy() {
        // Cancelling the timer stops its ticks from touching the views after the fragment is gone.
        super.onDestroy();
        if(mTimer!=null)
            mTimer.cancel();
    }

    @Override
    public void update(Object obj, String key) {
        if(key.equals("pay_success")){
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }else if(key.equals("user_logout")){
            getActivity().finish();
        }else if(key.equals("order/delay/apply")){
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }else if(key.equals("order/clue/update")){
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }else if(key.equals("order/report")){
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }

    /**
     * Picks the submit button's action from the same fields setData used to label it. Not bid and
     * open: place a bid. Won (1): close the screen if a customer exists, else open customer entry.
     * Paid (2): appeal when status is -2, and tracking or customer entry when status is 2. Other
     * combinations do nothing.
     */
    public void submitClick(){
        if(data.getHas_tender()==0){
            //没有竞标
            if(data.getStatus()==0||data.getStatus()==1){
                //竞标中

                submit();

            }
        }else {

            if(data.getTender_status()==0){

            }else if(data.getTender_status()==1){
                //中标 提交客户信息
                if(!StringUtils.isEmpty(data.getClue().getUsername())) {

                    getActivity().finish();
                }else{

                    Bundle bundle = new Bundle();
                    // The whole order is passed to the next screen under the key data.
                    bundle.putSerializable("data", data);
                    SharedFragmentActivity.startFragmentActivity(getActivity(), CustomerAddFragment.class,
                            bundle);
                }
            }else if(data.getTender_status()==2){

                if(data.getStatus()==-2) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    SharedFragmentActivity.startFragmentActivity(getActivity(), ApplealAddFragment.class,
                            bundle);
                }else if(data.getStatus()==2){

                    if(!StringUtils.isEmpty(data.getClue().getUsername())) {
                    //跟踪客户
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    SharedFragmentActivity.startFragmentActivity(getActivity(), CustomerTrackingAddFragment.class,
                            bundle);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        SharedFragmentActivity.startFragmentActivity(getActivity(), CustomerAddFragment.class,
                                bundle);

                    }
                }



            }else if(data.getTender_status()==-2){

            }

        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.tv_back) {
            getActivity().finish();
        }else if(v.getId()==R.id.bt_submit){
            // Only users whose status is 3 may use the submit button; everyone else sees the
            // authentication dialog.
            if(AppInfo.getInstance().getUser().getStatus()==3){
                submitClick();
            }else{
                ShowDialog.getInstance().showToAuthenticationDialog(getActivity());
            }
        }else if(v.getId()==R.id.bt_yes){
            // Approves (1) or rejects (-1) the pending delay request.
            hasDelayed(1);

        }else if(v.getId()==R.id.bt_no){
            hasDelayed(-1);


        }else if(v.getId()==R.id.iv_mine){

            SharedFragmentActivity.startFragmentActivity(getActivity(), MineFragment.class,
                    null);
        }else if(v.getId()==R.id.bt_phone){

            // When isCall is true, the tap shows the call notice and calls setIsCall instead of
            // dialing.
            if (AppInfo.getInstance().isCall()) {

                ShowDialog.getInstance().getCallNoticeDialog(getActivity()).show();

                AppInfo.getInstance().setIsCall();

            }else{

                // Dials only when the call permission is already granted. Otherwise permission()
                // requests it, and this tap does nothing more.
                if (!permission()) {
                    // bt_phone dials the broker phone, while bt_tel below dials user_phone.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getBroker_phone()));
                    startActivity(intent);
                }
            }
        }else if(v.getId()==R.id.bt_tel){

            if (AppInfo.getInstance().isCall()) {

                ShowDialog.getInstance().getCallNoticeDialog(getActivity()).show();

                AppInfo.getInstance().setIsCall();

            }else{

                if (!permission()) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getUser_phone()));
                    startActivity(intent);
                }
            }

        }else if(v.getId()==R.id.rl_tishi){
            ShowDialog.getInstance().getCallNoticeDialog(getActivity()).show();


        }else if(v.getId()==R.id.ll_xiangqing){
            // Toggles the details panel and swaps the arrow icon to match its new state.
            if(xinagqing.getVisibility()==View.GONE){
                xinagqing.setVisibility(View.VISIBLE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_shangjian);
            }else if(xinagqing.getVisibility()==View.VISIBLE){
                xinagqing.setVisibility(View.GONE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_xiajian);

            }

        }
    }

    //权限判断 是否拨打电话权限
    public boolean permission(){
        // Returns true when it had to request CALL_PHONE, with request code 100, and false when
        // the permission is already granted, so callers dial only on false.
        boolean requested = false;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            BaseTools.showToast("尚未开启存储权限，请先开启拨打电话权限");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
            requested = true;
        }
        return requested;

    }

    /**
     * Sends the decision on the delay held in data, using its odid and the order oid, and reloads
     * on success; failures only show a toast. data.getDelay() must be non-null, and setData makes
     * the approve and reject buttons visible only inside the branch where it is.
     */
    public void hasDelayed(int status) {
        BaseRequest request = new BaseRequest();
        request.setStatus("" + status);
        request.setOdid(data.getDelay().getOdid());
        request.setOid(data.getOid());
        HttpSender.getInstance(getContext()).get("order/delay/update", ApiBase.class, request,new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }

            @Override
            public void onFail(int code, String des) {
                BaseTools.showToast(des);
            }

            @Override
            public void onError(int code, String des) {
                BaseTools.showToast(des);

            }
        });
    }

    @Override
    public void onRefresh() {
        groupPresenter.getData(getRequest(), getUrl(), getApi());
    }
}
