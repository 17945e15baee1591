/*
 * Loads one order, named by the "oid" fragment argument, from "order/info" through a
 * DataBasePresenter and binds the returned OrderInfo onto the layout in setData. The order's type,
 * status, tender_status and delay status decide the labels, which blocks are visible and what the
 * bottom submit button does when tapped. Pull-to-refresh and each successful server action
 * (picking a tender, answering a delay request, sending an appeal) repeat the same load, so
 * setData runs again over views already filled by an earlier bind. A single CountDownTimer shows
 * the time left until the clue's end time; it is cancelled before being replaced and when the
 * fragment is destroyed. Clicks from all registered views arrive in onClick and are told apart by
 * view id.
 */
package com.brinolix.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.brinolix.util.ShowDialog;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.brinolix.view.ScollListView;
import com.facebook.drawee.view.SimpleDraweeView;

/**转标-客户—详情
 */
public class MyZhuanbiaodetailsFragment extends BaseNetFragment implements ShowDataContract<OrderInfo> ,SwipeRefreshLayout.OnRefreshListener{
    private TextView tv_title;
    private TextView tv_back;
    private Button bt_submit;
    private SimpleDraweeView mCarLogo;
    private TextView brand;
    private TextView mCarAddress;
    private TextView mCarcolor;
    private TextView mCartrim;
    private TextView mHopetime;
    private TextView mEndtime;
    private TextView mCommission;
    private TextView mPrice;
    private TextView mTagBiao;
    private TextView mJiebiaoTag;
    private SimpleDraweeView userPort;
    private TextView userNick;
    private TextView userbelong;
    private TextView userAddress;
    private TextView userEndtime;
    private TextView mDay;
    private TextView mHour;
    private TextView mbranch;
    private TextView userjiebiaoTag;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Last order delivered to showData. submit, submitClick, hasDelayed and the call button all
     * read it, so they rely on at least one load having succeeded first.
     */
    private OrderInfo data;
    private ScollListView listView;
    /**
     * Built in setData only when the order has at least one tender; submit reads its current
     * selection index to choose which tender to send.
     */
    private TenderAdapter tenderAdapter;
    protected DataBasePresenter<OrderInfo> groupPresenter;
    /**
     * Overwritten by each getRequest call, so it always holds the request of the most recent load.
     */
    protected BaseRequest request = null;
    private String oid;

    private TextView byStages;
    private TextView localcard;
    private TextView oldNew;
    private TextView insurancegive;
    private TextView supplies;
    private TextView faqifang;
    private TextView faqifangName;
    private TextView tv_ceshimiao;
    private ImageView iv_mine;
    private LinearLayout ll_daojishi;
    /**
     * At most one timer runs at a time, because setTime cancels the previous one before creating
     * another.
     */
    private CountDownTimer mTimer;
    private RelativeLayout rl_customer;
    private LinearLayout llphone;
    private RelativeLayout rl_targets;
    private TextView tv_customer_name;
    private TextView tv_customer_sex;
    private TextView tv_customer_phone;
    private TextView tv_customer_time;
    private TextView tv_status;
    private TextView tv_commissionText;
    private RelativeLayout tv_tishi;
    /**
     * Milliseconds from now until the clue's end time, as computed in setTime; zero or negative
     * means the deadline has passed.
     */
    private long time;
    private Button bt_tel;
    private TextView mzhidao;
    private RelativeLayout rl_delay;
    private TextView tv_delay_time;
    private TextView tv_delay_reason;
    private View transverseline;
    private ProgressBar creditProgress;
    private TextView creditText;
    private Button bt_no;
    private Button bt_yes;
    private TextView tv_delay_title;
    private ImageView xiangqingtu;
    private LinearLayout llxiangqing;
    private LinearLayout xinagqing;
    private Button bt_phone;




    @Override
    protected int getContentResId() {
        // Layout resource inflated for this fragment; every view id looked up in initView must
        // exist in it.
        return R.layout.fragment_zhuanbaodetails_my;
    }

    @Override
    protected void initView(final View v) {
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        mSwipeLayout.setOnRefreshListener(this);
        tv_status = (TextView)v.findViewById(R.id.tv_status);
        tv_commissionText = (TextView)v.findViewById(R.id.tv_commissionText);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        oid = getArguments().getString("oid");
        // DataBasePresenter is abstract, so an empty subclass is created here.
        groupPresenter = new DataBasePresenter<OrderInfo>(getActivity(), getStateView(), this) {
        };
        // The presenter was given this fragment as its view, so the result comes back through
        // showData or showError. setData uses views that are looked up below this call, so results
        // must arrive after initView has returned.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
        tv_title = (TextView)v.findViewById(R.id.tv_title);
        tv_back = (TextView)v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bt_submit = (Button)v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        mCarLogo = (SimpleDraweeView) v.findViewById(R.id.iv_user);
        mTagBiao = (TextView)v.findViewById(R.id.tv_tag_what);
        brand = (TextView) v.findViewById(R.id.tv_brand);
        mCarAddress = (TextView)v.findViewById(R.id.tv_car_address);
        mCarcolor = (TextView)v.findViewById(R.id.tv_car_color);
        mCartrim = (TextView) v.findViewById(R.id.tv_car_trim);

        mPrice = (TextView) v.findViewById(R.id.tv_price);
        mHopetime = (TextView) v.findViewById(R.id.tv_hope_deal_time);
        mEndtime = (TextView)v.findViewById(R.id.tv_endTime);

        mJiebiaoTag = (TextView) v.findViewById(R.id.tv_jiebiao_tag);//是否接标
        userPort = (SimpleDraweeView) v.findViewById(R.id.sdiv_user);
        userNick = (TextView) v.findViewById(R.id.tv_User_nick);
        userbelong = (TextView) v.findViewById(R.id.tv_user_belong_to);
        transverseline =v.findViewById(R.id.v_transverse_line_to);
        userAddress = (TextView)v.findViewById(R.id.tv_user_city);
        mCommission =  (TextView)v.findViewById(R.id.tv_commission);
        userEndtime = (TextView)v.findViewById(R.id.tv_user_biaoend_time);
        ll_daojishi = (LinearLayout) v.findViewById(R.id.ll_daojishi);
        mDay = (TextView) v.findViewById(R.id.tv_day);
        mHour = (TextView) v.findViewById(R.id.tv_hour);

        mbranch = (TextView) v.findViewById(R.id.tv_branch);
        userjiebiaoTag = (TextView)v.findViewById(R.id.tv_user_tag_jiebiao);
        byStages = (TextView) v.findViewById(R.id.tv_by_stages);
        localcard = (TextView) v.findViewById(R.id.tv_local_card);
        oldNew = (TextView) v.findViewById(R.id.tv_old_and_new);
        insurancegive = (TextView) v.findViewById(R.id.tv_insurance_and_give);
        supplies = (TextView) v.findViewById(R.id.tv_Supplies);
        faqifang = (TextView) v.findViewById(R.id.tv_faqifang);
        faqifangName = (TextView)v.findViewById(R.id.tv_faqifang_name);
        listView = (ScollListView) v.findViewById(R.id.listView);
        bt_submit.setOnClickListener(this);
        tv_ceshimiao = (TextView) v.findViewById(R.id.tv_ceshimiao);
        iv_mine = (ImageView)v.findViewById(R.id.iv_mine);
        iv_mine.setOnClickListener(this);
        rl_targets = (RelativeLayout)v.findViewById(R.id.rl_targets);
        rl_customer = (RelativeLayout)v.findViewById(R.id.rl_customer);
        tv_customer_name = (TextView) v.findViewById(R.id.tv_customer_name);
        tv_customer_sex = (TextView) v.findViewById(R.id.tv_customer_sex);
        tv_customer_phone =(TextView) v.findViewById(R.id.tv_customer_phone);
        tv_customer_time = (TextView) v.findViewById(R.id.tv_customer_time);
        llphone = (LinearLayout) v.findViewById(R.id.ll_phone);
        bt_phone = (Button)v.findViewById(R.id.bt_phone);
        bt_phone.setOnClickListener(this);
        bt_tel = (Button)v.findViewById(R.id.bt_tel);
        bt_tel.setOnClickListener(this);
        tv_tishi = (RelativeLayout)v.findViewById(R.id.tv_tishi);
        tv_tishi.setOnClickListener(this);
        mzhidao = (TextView)v.findViewById(R.id.zhidao_price);
        rl_delay =(RelativeLayout)v.findViewById(R.id.rl_delay);
        tv_delay_time = (TextView)v.findViewById(R.id.tv_delay_time);
        tv_delay_reason = (TextView) v.findViewById(R.id.tv_delay_reason);
        tv_delay_title = (TextView) v.findViewById(R.id.tv_delay_title);

        creditProgress = (ProgressBar)v.findViewById(R.id.credit_parogress);
        creditText = (TextView)v.findViewById(R.id.credit_text);
        bt_no = (Button) v.findViewById(R.id.bt_no);
        bt_no.setOnClickListener(this);
        bt_yes = (Button) v.findViewById(R.id.bt_yes);
        bt_yes.setOnClickListener(this);
        xiangqingtu = (ImageView) v.findViewById(R.id.iv_xiangqingtupian);
        llxiangqing = (LinearLayout)v.findViewById(R.id.ll_xiangqing);
        llxiangqing.setOnClickListener(this);
        xinagqing = (LinearLayout) v.findViewById(R.id.ll_order_d);
    }
    /**
     * Builds a fresh request carrying only the order id; each load, refresh and post-action reload
     * goes through here.
     */
    private  BaseRequest getRequest() {
        request = new BaseRequest();
        request.setOid(oid);
        return request;
    }
    /**
     * Response class the presenter uses to parse the "order/info" reply.
     */
    private  Class<ApiOrderInfo> getApi() {
        return ApiOrderInfo.class;
    }
    /**
     * Relative path of the order detail endpoint.
     */
    private  String getUrl() {
        return "order/info";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showError(String message) {
        // Only stops the refresh spinner; the views keep whatever the previous successful load
        // showed.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showData(OrderInfo data) {
        // The tag label is set to the transfer text first, and setData then overwrites it for type
        // 1 orders.
        this.data = data;
        mTagBiao.setText("转镖");
        setData();
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Most fields are written only when their source value is present and non-empty, so a missing
     * value leaves the text from the layout or from an earlier bind in place. Views hidden or
     * shown for one status are not all reset for another, so visibility can carry over across
     * refreshes.
     */
    public  void setData(){
        if (data!= null) {
            // Type 0 is a transfer order and shows the customer block; type 1 is a request order
            // and hides both the customer and targets blocks. Any other type sets neither title
            // nor tag colour.
            if (data.getType() == 0) {

                tv_title.setText("转镖详情");
                mTagBiao.setText("转镖");
                // targets is compared as a string. "0", "1" and "2" map to the three shop labels,
                // and any other value, a null targets or a null clue leaves the previous text in
                // place.
                String targets = data.getClue() == null ? null : data.getClue().getTargets();
                if ("0".equals(targets)) {
                    faqifangName.setText("4S店");
                } else if ("1".equals(targets)) {
                    faqifangName.setText("综合店");
                } else if ("2".equals(targets)) {
                    faqifangName.setText("全部");
                }
                mTagBiao.setBackgroundResource(R.drawable.item_zhuanbiao_select);

                rl_customer.setVisibility(View.VISIBLE);
            } else if (data.getType() == 1) {
                tv_title.setText("求镖详情");
                mTagBiao.setText("求镖");

                mTagBiao.setBackgroundResource(R.drawable.item_qiubiao_select);
                rl_targets.setVisibility(View.GONE);
                rl_customer.setVisibility(View.GONE);
            }
            // Each clue field below is checked separately, so a clue with only some fields filled
            // updates only those views.
            if (data.getClue() != null) {
                if ((data.getClue().getCar() != null) && (data.getClue().getCar().getSeries() != null)) {
                    if(!StringUtils.isEmpty(data.getClue().getCar().getSeries().getImg())){
                        Uri uri = Uri.parse(data.getClue().getCar().getSeries().getImg());
                        mCarLogo.setImageURI(uri);
                    }
                    if(!StringUtils.isEmpty(data.getClue().getCar().getName())){
                        brand.setText(data.getClue().getCar().getName());
                    }
                }
                if ((data.getClue().getCity() != null) && (!StringUtils.isEmpty(data.getClue().getCity().getName()))) {
                    mCarAddress.setText(data.getClue().getCity().getName());
                }
                if(!StringUtils.isEmpty(data.getClue().getOuter_color())){
                    mCarcolor.setText("外观颜色：" + data.getClue().getOuter_color());
                }
                if(!StringUtils.isEmpty(data.getClue().getInner_color())) {
                    mCartrim.setText("内饰搭配：" + data.getClue().getInner_color());
                }
                // The guide price comes from the car record and is shown in yuan, while the clue
                // price on the next check is shown in units of ten thousand yuan.
                if(data.getClue().getCar() != null && !StringUtils.isEmpty(data.getClue().getCar().getPrice())){
                    mzhidao.setText(data.getClue().getCar().getPrice() + "元");
                }

                if(!StringUtils.isEmpty(data.getClue().getPrice())) {
                    mPrice.setText(data.getClue().getPrice() + "万元");
                }
                if(!StringUtils.isEmpty(data.getClue().getEnded_at())){
                    // ended_at is parsed as a whole number, so a non-empty value that is not
                    // numeric throws NumberFormatException here; the hope time below behaves the
                    // same way.
                    mEndtime.setText("劫镖截止时间： " + TimeUtil.getDateTime(Long.valueOf(data.getClue().getEnded_at())));
                }
                if(!StringUtils.isEmpty(data.getClue().getTime())) {
                    mHopetime.setText("期望成交时间： " + TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime())));
                }
                // The commission label follows the order type: type 0 shows the clue's minimum
                // money, type 1 its maximum money.
                if(data.getType() == 0){
                    if (!StringUtils.isEmpty(data.getClue().getMin_money())) {
                        tv_commissionText.setText("最低佣金：");
                        mCommission.setText(data.getClue().getMin_money() + "元");
                    }
                }else if (data.getType() == 1){
                    if (!StringUtils.isEmpty(data.getClue().getMax_money())) {
                        tv_commissionText.setText("最高佣金：");
                        mCommission.setText(data.getClue().getMax_money() + "元");
                    }
                }
                // For these flags "1" shows yes and any other non-empty value shows no.
                if(!StringUtils.isEmpty(data.getClue().getIs_split())){
                    byStages.setText(data.getClue().getIs_split().equals("1") ? "是" : "否");
                }
                if(!StringUtils.isEmpty(data.getClue().getIs_locate())){
                    localcard.setText(data.getClue().getIs_locate().equals("1") ? "是" : "否");
                }
                if(!StringUtils.isEmpty(data.getClue().getIs_change())){
                    oldNew.setText(data.getClue().getIs_change().equals("1") ? "是" : "否");
                }
                if(!StringUtils.isEmpty(data.getClue().getIs_insurance())){
                    insurancegive.setText(data.getClue().getIs_insurance().equals("1") ? "是" : "否");
                }

                // With is_attach "1" the attach price is put inside the label as it stands; any
                // other non-empty value shows no.
                if(!StringUtils.isEmpty(data.getClue().getIs_attach())){
                    if (data.getClue().getIs_attach().equals("1")) {
                        supplies.setText("附加:(" + data.getClue().getAttach_price() + "元)");
                    } else {
                        supplies.setText("否");
                    }
                }
            }
            if (data.getUser() != null) {
                if (!TextUtils.isEmpty(data.getUser().getAvatar())) {
                    userPort.setImageURI(Uri.parse(data.getUser().getAvatar()));
                }
                if(!StringUtils.isEmpty(data.getUser().getNick())){
                    userNick.setText("昵称：" + data.getUser().getNick());
                }
                if ((data.getUser().getCity() != null) && (!StringUtils.isEmpty(data.getUser().getCity().getName()))) {
                    userAddress.setText(data.getUser().getCity().getName());
                }
                // User type 0 hides the company line and its divider; type 1 shows them only when
                // a company name is present.
                if (data.getUser().getType() == 0) {
                    userbelong.setVisibility(View.GONE);
                    transverseline.setVisibility(View.GONE);
                } else if (data.getUser().getType() == 1){
                    if ((data.getUser().getCompany() != null) && (!StringUtils.isEmpty(data.getUser().getCompany().getCompany_name()))) {
                        userbelong.setVisibility(View.VISIBLE);
                        transverseline.setVisibility(View.VISIBLE);
                        userbelong.setText(data.getUser().getCompany().getCompany_name());
                    }
                }
                // The credit bar runs from 0 to 10. Math.round rounds the score half up, so a
                // score of 7.5 fills 8 steps while the text shows "7.5分".
                creditProgress.setMax(10);
                creditProgress.setProgress(Math.round(data.getUser().getScore()));
                creditText.setText(String.valueOf(data.getUser().getScore())+"分");

            }

            // These customer fields are read whenever the clue is there.
            if (data.getClue() != null) {
                tv_customer_name.setText("姓名："+data.getClue().getUsername());
                // Any sex value other than "1" shows female, including an empty or absent value.
                if ("1".equals(data.getClue().getSex())){
                    tv_customer_sex.setText("性别：男");
                }else {
                    tv_customer_sex.setText("性别：女");
                }
                // Joins the clue's phone with the order's user_phone on one line.
                tv_customer_phone.setText("联系电话："+data.getClue().getPhone()+"|(专):"+data.getUser_phone());
                tv_customer_time.setText("待见客户时间："+data.getClue().getContact());
            }

            // A finished countdown disables the submit button; it is enabled again for the state
            // shown now. The countdown runs only while the order is still open to tenders (status
            // 0 or 1) and the clue has an end time.
            bt_submit.setEnabled(true);
            // Only status 0 and 1 start a countdown; for other statuses any timer left from an
            // earlier bind keeps running until it ends or is cancelled.
            if ((data.getStatus() == 0 || data.getStatus() == 1) && data.getClue() != null && !StringUtils.isEmpty(data.getClue().getEnded_at())){
                setTime();
            }
            // Status 0: open, shows the tender count and hides submit. Status 1: shows the count
            // and turns submit into the pick-a-tender button. Status 2: depends on tender_status.
            // Status 3: success. Status -2: failed, with an appeal button only while has_report is
            // 0. Any other status is shown as failed.
            if (data.getStatus() == 0) {
                tv_status.setVisibility(View.VISIBLE);
                // A null tenders list counts as no tenders, as in the list binding further down.
                tv_status.setText(  (data.getTenders() == null ? 0 : data.getTenders().size())+"人劫镖");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                bt_submit.setVisibility(View.GONE);
            }else if (data.getStatus() == 1){
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(  (data.getTenders() == null ? 0 : data.getTenders().size())+"人劫镖");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                bt_submit.setVisibility(View.VISIBLE);
                bt_submit.setText("选择劫镖人");
            } else if  (data.getStatus() == 2 ){
                // tender_status 1 waits for payment with no action. tender_status 2 is paid: it
                // shows the call button, the notice entry and a tracking button, plus the delay
                // block when a delay exists.
                if (data.getTender_status() == 1) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("等待支付");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                    bt_submit.setVisibility(View.GONE);
                }else if (data.getTender_status() == 2){
                    tv_status.setVisibility(View.VISIBLE);
                    llphone.setVisibility(View.VISIBLE);
                    bt_phone.setVisibility(View.VISIBLE);
                    bt_phone.setText("接镖者");
                    tv_tishi.setVisibility(View.VISIBLE);
                    tv_status.setText("已支付");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                    bt_submit.setVisibility(View.VISIBLE);
                    bt_submit.setText("跟踪客户");
                    // The delay block shows only when has_delayed is 1 and a delay object came
                    // with the order.
                    if (data.getHas_delayed() == 1){
                        if (data.getDelay() != null) {
                            rl_delay.setVisibility(View.VISIBLE);
                            tv_delay_time.setText("申请延时时间： "+TimeUtil.getDateTime(Long.valueOf(data.getDelay().getDelayed_at())));
                            tv_delay_reason.setText("申请延时原因： "+data.getDelay().getReason());
                            // Delay status 0 is pending and shows the approve and reject buttons,
                            // which send 1 or -1 through hasDelayed. Status 1 and -1 hide them and
                            // show approved or rejected in the title.
                            if (data.getDelay().getStatus() == 0) {
                                bt_yes.setVisibility(View.VISIBLE);
                                bt_no.setVisibility(View.VISIBLE);
                                tv_delay_title.setText("延时申请(等待审核)");
                            }else if (data.getDelay().getStatus() == 1) {
                                bt_yes.setVisibility(View.GONE);
                                bt_no.setVisibility(View.GONE);
                                tv_delay_title.setText("延时申请(已审核)");
                            }else if (data.getDelay().getStatus() == -1) {
                                bt_yes.setVisibility(View.GONE);
                                bt_no.setVisibility(View.GONE);
                                tv_delay_title.setText("延时申请(未通过)");
                            }

                        }

                    }
                }
            }else if  (data.getStatus() == 3 ){
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("交易成功");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                bt_submit.setVisibility(View.GONE);
            }else if  (data.getStatus() ==-2){
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("交易失败");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                bt_submit.setVisibility(View.GONE);
                if (data.getHas_report() == 0){
                    bt_submit.setText("申诉");
                    bt_submit.setVisibility(View.VISIBLE);
                }
            }else {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("交易失败");
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                bt_submit.setVisibility(View.GONE);
            }
            // check is true once the order has a selected user id above zero, and TenderAdapter
            // receives it together with the tenders.
            boolean check = false;
            if (data.getSelected_uid() > 0) {
                check = true;
            }
            if(data.getTenders() != null && data.getTenders().size() > 0) {
                tenderAdapter = new TenderAdapter(getContext(),data.getTenders(),check);

                listView.setAdapter(tenderAdapter);
                // Sets the list height to the sum of its rows, so every tender is laid out at once
                // instead of inside the list's own scrolling area.
                getListViewSelfHeight(listView);
            }
        }
        // The tianDialog flag limits the call-notice dialog to the first paid-order render. Later
        // refreshes with status 2 and tender_status 2 skip it.
        if (data != null && data.getStatus() == 2 && data.getTender_status()== 2&&tianDialog){
            ShowDialog.getInstance().getCallNoticeDialog(getActivity()).show();
            tianDialog = false ;
        }

    }
    /**
     * ended_at is multiplied by 1000 before being compared with System.currentTimeMillis(), so it
     * is read as seconds. Example: an end 90,061 seconds after now gives time = 90,061,000 ms.
     * Callers check that ended_at is non-empty, but a non-numeric value still throws here.
     */
    public void setTime(){
        time = Long.parseLong(data.getClue().getEnded_at())*1000-System.currentTimeMillis();
        // Cancelling first keeps repeated refreshes from leaving several timers writing into the
        // same countdown views.
        if(mTimer != null){
            mTimer.cancel();
        }
        // When the deadline has already passed, no timer is created and the countdown row's
        // visibility is left as it was.
        if(time>0){
            ll_daojishi.setVisibility(View.VISIBLE);
            // Ticks every 1000 ms; each tick rewrites the day, hour, minute and second views.
            mTimer = new CountDownTimer(time,1000){


                @Override
                public void onTick(long millisUntilFinished) {
                    Shezhishijian(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // At zero the submit button is disabled and relabelled. The next setData
                    // re-enables it.
                    bt_submit.setText("已超时");
                    bt_submit.setEnabled(false);
                }
            };
            mTimer.start();
        }
    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds by integer division,
     * each part taken from what is left after the larger units. Example: 90,061,000 ms is 1 day
     * (86,400,000), leaving 3,661,000 for 1 hour, 61,000 for 1 minute and 1,000 for 1 second,
     * shown as 01 01 01 01.
     */
    private void Shezhishijian(long millisUntilFinished) {
        //转换日
        long day = millisUntilFinished/(1000*60*60*24);
        //转换时
        long hour = (millisUntilFinished-day*(1000*60*60*24))/(1000*60*60);
        //转换分
        long minute = (millisUntilFinished-day*(1000*60*60*24)-hour*(1000*60*60))/(1000*60);
        long second = (millisUntilFinished-day*(1000*60*60*24)-hour*(1000*60*60)-minute*(1000*60))/1000;

        // Values below 10 get a leading zero; 100 or more days show three digits.
        String strDay = null;
        if (day < 10){
            strDay = "0"+day;
        }else {
            strDay = day+"";
        }
        mDay.setText(strDay);
        String strHour = null;
        if (hour<10){
            strHour = "0"+hour;
        }else{
            strHour = hour+"";
        }
        mHour.setText(strHour);
        String strMinute =null;
        if (minute < 10){
            strMinute = "0"+minute;
        }else {
            strMinute = minute+"";
        }
        mbranch.setText(strMinute);
        String strSecond = null;
        if (second<10){
            strSecond = "0"+second;
        }else {
            strSecond = second+"";
        }
        tv_ceshimiao.setText(strSecond);
    }

    /**
     * Sends the chosen tender to "order/tender/select" with a GET request and reloads the order on
     * success. The adapter index is used to look up data.getTenders(), so the adapter must have
     * been built from the tenders of the current data.
     */
    public void submit(){
        // tenderAdapter is created only when tenders exist. No adapter or a negative selection
        // means nothing is chosen, so a toast asks the user to pick one.
        if(tenderAdapter == null || tenderAdapter.getSelect() < 0){
            BaseTools.showToast("请选择劫镖人");
        }else{
            BaseRequest request = new BaseRequest();
            request.setOid(data.getOid());
            // Takes the otid of the tender at the selected position together with the order's oid.
            request.setOtid(data.getTenders().get(tenderAdapter.getSelect()).getOtid());
            HttpSender.getInstance(getContext()).get("order/tender/select", ApiBase.class, request, new CMJsonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    BaseTools.showToast("设置劫镖人成功");
                    // Reloading runs setData again, which moves the screen on to the status the
                    // server reports after the selection.
                    groupPresenter.getData(getRequest(), getUrl(), getApi());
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
    }
    /**
     * Routes a submit tap by order status: status 1 sends the tender choice, status 2 with
     * tender_status 2 opens customer tracking, and -2 opens the appeal form. Statuses 0, 3 and
     * tender_status 1 do nothing. data must be non-null.
     */
    public void submitClick(){
        if(data.getStatus() == 0){

        }else if(data.getStatus() == 1){
            submit();
        }else if(data.getStatus() == 2){
            if(data.getTender_status() == 1){
            }else if(data.getTender_status() == 2){
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                // The whole order is passed to the tracking screen as a Serializable under the key
                // "data".
                SharedFragmentActivity.startFragmentActivity(getActivity(), CustomerTrackingAddFragment.class, bundle);
            }
        }else if(data.getStatus() == 3){
        }else if(data.getStatus() == -2){
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            SharedFragmentActivity.startFragmentActivity(getActivity(), ApplealAddFragment.class, bundle);
        }
    }
    /**
     * Posts the order id to "order/report" and reloads the order when the server accepts it, so
     * the status and has_report shown come from the server.
     */
    public void appleal(){
        BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());
        HttpSender.getInstance(getContext()).post("order/report",ApiBase.class,request,new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                BaseTools.showToast("申诉成功");
                groupPresenter.getData(getRequest(), getUrl(), getApi());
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
    /**
     * Starts true for each new fragment instance, so the paid-order notice can appear once per
     * opened screen.
     */
    private boolean tianDialog = true;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_back){
            getActivity().finish();
        }else if(v.getId() == R.id.bt_submit){
            submitClick();
        }else if(v.getId() == R.id.iv_mine){
            SharedFragmentActivity.startFragmentActivity(getActivity(),MineFragment.class,null);
        }else if (v.getId()==R.id.bt_phone){
            // permission() returns true when the call permission is missing. Only a granted
            // permission places the call to broker_phone; otherwise the permission is requested
            // and the user must tap again.
            if (!permission()){
                // ACTION_CALL dials the number directly rather than opening the dialer, which is
                // why CALL_PHONE is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getBroker_phone()));
                startActivity(intent);
            }
        }else if (v.getId()==R.id.bt_yes){
            // 1 approves the delay request and -1 rejects it, matching the delay status values 1
            // and -1 that setData shows.
            hasDelayed(1);
        }else if (v.getId()==R.id.bt_no){
            hasDelayed(-1);
        }else if (v.getId() == R.id.bt_middle){
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            SharedFragmentActivity.startFragmentActivity(getActivity(), CustomerTrackingAddFragment.class, bundle);
        }else if (v.getId() == R.id.ll_xiangqing){
            // Toggles the detail section and flips the arrow icon to match; a section that is
            // INVISIBLE matches neither branch and is left as it is.
            if (xinagqing.getVisibility() == View.GONE) {
                xinagqing.setVisibility(View.VISIBLE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_shangjian);
            }else if (xinagqing.getVisibility() == View.VISIBLE) {
                xinagqing.setVisibility(View.GONE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_xiajian);
            }
        }else if (v.getId() == R.id.tv_tishi){
            // Shows the same notice dialog that setData opens automatically on the first
            // paid-order bind.
            ShowDialog.getInstance().getCallNoticeDialog(getActivity()).show();
        }
    }

    /**
     * Sends the approve or reject answer, the delay record id and the order id to
     * "order/delay/update" as a GET request. Success only reloads the order, so the new delay
     * title and hidden buttons come from the refreshed data; failures show the server message.
     */
    public void hasDelayed(int status){
        BaseRequest request = new BaseRequest();
        // The status is sent as a string, "1" or "-1".
        request.setStatus(status+"");
        request.setOdid(data.getOdid());
        request.setOid(data.getOid());
        HttpSender.getInstance(getContext()).get("order/delay/update",ApiBase.class,request,new CMJsonCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                groupPresenter.getData(getRequest(), getUrl(), getApi());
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


    /**
     * Returns true when CALL_PHONE is not granted, after asking for it with request code 100, and
     * false when the call may go ahead. The grant result is not read here, so a call is placed
     * only on a later tap.
     */
    public boolean permission(){
        boolean check = false;
        // 检查是否获得了权限（Android6.0运行时权限）
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有获得授权，申请授权
            check = true;
            BaseTools.showToast("尚未开启存储权限，请先开启拨打电话权限");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);

        }
        return check;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from writing to this fragment's views
        // after it is destroyed.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Passes the event to the base class first, then closes the screen when the user logs out. tag
     * must not be null, since equals is called on it.
     */
    public void update(Object obj, String tag){
        super.update(obj,tag);
        if(tag.equals("user_logout")){
            getActivity().finish();
        }
    }
    /**
     * Measures every row with an unspecified size and sets the list height to their sum plus the
     * dividers between them. Example: 3 rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364
     * px. The list must already have layout params, because their height is changed in place.
     */
    public void getListViewSelfHeight(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // listAdapter.getCount()返回数据项的数目
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            //计算子项的width和height
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onRefresh() {
        groupPresenter.getData(getRequest(), getUrl(), getApi());
    }
}
