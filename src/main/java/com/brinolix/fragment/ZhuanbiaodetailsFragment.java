/*
 * Shows one order fetched from the "order/info" endpoint and lets the user act on it: bid, pay,
 * confirm success or failure, apply for a delay, or phone the other side. initView reads the "oid"
 * argument and starts the fetch. The presenter hands the result to showData, which stores it in
 * the data field and calls setData to fill the views. setData branches on the order's type,
 * has_tender, tender_status and status, and may start a countdown to the clue's end time. Clicks
 * route through onClick to submit, setOrderStatus or other screens, and each of these either
 * patches data and re-renders or fetches the order again.
 */
package com.brinolix.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
 * Receives the fetched order through ShowDataContract and pull-to-refresh events through
 * OnRefreshListener; clicks reach onClick because every clickable view registers this fragment as
 * its listener.
 */
public class ZhuanbiaodetailsFragment extends BaseNetFragment implements ShowDataContract<OrderInfo>, SwipeRefreshLayout.OnRefreshListener {
    private TextView tv_title;
    private TextView tv_back;
    /**
     * Holds the one live countdown; setTime cancels it before making a new one, and onDestroy
     * cancels it so ticks stop writing to views.
     */
    private CountDownTimer mTimer;
    private RelativeLayout rl_targets;
    private RelativeLayout rl_customer;
    private RelativeLayout rl_delay;
    private View vLine;
    private ProgressBar creditProgress;
    private TextView creditText;
    private SimpleDraweeView userPort; //用户头像
    private TextView userNick; //用户名
    private TextView userbelong;//归属公司
    private View transverseline;//横线
    private TextView userAddress;//发布地区
    private SimpleDraweeView mCarLogo; //车系图片
    private TextView mTagBiao; //标签标示
    private TextView brand;//品牌
    private TextView mCarAddress; //地址
    private TextView mCarcolor;//颜色
    private TextView mCartrim;//内饰
    private TextView mzhidao;//指导价
    private TextView mPrice;//价格
    private TextView mCommission; //佣金
    private TextView tv_customer_name; //客户姓名
    private TextView tv_customer_sex;//客户性别
    private TextView tv_customer_phone; //客户电话
    private TextView tv_customer_time; //客户看车时间
    private TextView tv_moneySuccess; //中标金额
    private LinearLayout mjingjia; //竞价
    private LinearLayout ll_moneySuccess;
    private LinearLayout ll_bottom;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView tv_delay_time;//延时申请时间
    private TextView tv_delay_reason; //延时原因
    private TextView tv_delay_title; //延时状态
    private RelativeLayout mCalltishi;
    private TextView mJiebiaoTag; //是否节标
    private TextView userEndtime;
    private TextView tv_moneyHint; //金额显示
    private TextView tv_commissionText;//佣金的文字
    private TextView mEndtime; //截止时间
    private TextView mHopetime;//期望成交时间
    private TextView mDay;//天
    private TextView mHour;//小时
    private TextView mbranch; //分钟
    private TextView tv_ceshimiao; //秒数
    private TextView userjiebiaoTag; //发布是否节标
    private TextView byStages; //是否分期
    private TextView localcard;//是否上牌
    private TextView oldNew;//是否旧车置换
    private TextView insurancegive;//是否赠送保险

    private TextView supplies;//是否加装
    private TextView faqifang; //发起方
    private TextView faqifangName;
    private Button bt_submit;//报价,我要竞价
    private Button bt_chenggong;//交易成功
    private Button bt_shibai; //交易失败
    private Button bt_yanshi;//申请延时
    private Button bt_tel; //打电话
    private Button bt_phone; //打电话
    private LinearLayout ll_phone; //电话
    private TextView tv_status; //中标状态
    private TextView shibaitish; //交易失败提示
    private EditText et_money;
    private ImageView iv_mine; //我的
    private ImageView xiangqingtu;//详情图片
    private LinearLayout llxiangqing, ll_daojishi;//详情，倒计时
    private LinearLayout xinagqing;//详情
    private RelativeLayout tv_tishi;
    /**
     * Created once in initView and reused for every reload of the order, whether from refresh, a
     * status change or an external update event.
     */
    protected DataBasePresenter<OrderInfo> groupPresenter;
    /**
     * Overwritten by each getRequest call, so it always holds the most recent fetch request rather
     * than a bid or status request.
     */
    protected BaseRequest request = null;
    /**
     * The last order received; setData, submit, submitClick, setOrderStatus and the call buttons
     * all read it, so none of them may run before the first showData.
     */
    private OrderInfo data;
    /**
     * Milliseconds left until the clue's end time, computed fresh in each setTime call; zero or
     * negative means bidding has already closed.
     */
    private long time; //截止剩余时间
    /**
     * Order id taken from the fragment arguments; every fetch and every bid is sent with it.
     */
    private String oid;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_zhuanbaodetails;
    }

    @Override
    protected void initView(View v) {
        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        // Pulling down calls onRefresh; the spinner is stopped only in showData or showError, so
        // each fetch must end in one of them.
        mSwipeLayout.setOnRefreshListener(this);

        tv_commissionText = (TextView) v.findViewById(R.id.tv_commissionText);
        tv_moneyHint = (TextView) v.findViewById(R.id.tv_moneyHint);
        ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
        bt_chenggong = (Button) v.findViewById(R.id.bt_chenggong);
        bt_chenggong.setOnClickListener(this);
        bt_shibai = (Button) v.findViewById(R.id.bt_shibai);
        bt_shibai.setOnClickListener(this);
        bt_yanshi = (Button) v.findViewById(R.id.bt_yanshi);
        bt_yanshi.setOnClickListener(this);
        tv_moneySuccess = (TextView) v.findViewById(R.id.tv_moneySuccess);
        ll_moneySuccess = (LinearLayout) v.findViewById(R.id.ll_moneySuccess);


        // The fragment must be started with arguments that hold an "oid" string, since
        // getArguments() is dereferenced here without a check.
        oid = getArguments().getString("oid");
        // The presenter reports back to this fragment through showData or showError and uses the
        // state view from the base class.
        groupPresenter = new DataBasePresenter<OrderInfo>(getActivity(), getStateView(), this) {
        };
        // The fetch is started before most views below are looked up, so setData, which uses those
        // views, depends on the response arriving after initView returns.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
        et_money = (EditText) v.findViewById(R.id.et_money);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        //车系图片
        mCarLogo = (SimpleDraweeView) v.findViewById(R.id.iv_user);
        //节标标示
        mTagBiao = (TextView) v.findViewById(R.id.tv_tag_what);
        //车型名称
        brand = (TextView) v.findViewById(R.id.tv_brand);
        //发布地址
        mCarAddress = (TextView) v.findViewById(R.id.tv_car_address);
        //车外观颜色
        mCarcolor = (TextView) v.findViewById(R.id.tv_car_color);
        //车内饰搭配
        mCartrim = (TextView) v.findViewById(R.id.tv_car_trim);
        //指导价
        mzhidao = (TextView) v.findViewById(R.id.zhidao_price);
        //价格
        mPrice = (TextView) v.findViewById(R.id.tv_price);

        mHopetime = (TextView) v.findViewById(R.id.tv_hope_deal_time);
        //截止时间
        mEndtime = (TextView) v.findViewById(R.id.tv_endTime);
        mJiebiaoTag = (TextView) v.findViewById(R.id.tv_jiebiao_tag);
        //用户端头像
        userPort = (SimpleDraweeView) v.findViewById(R.id.sdiv_user);
        //user显示名字
        userNick = (TextView) v.findViewById(R.id.tv_User_nick);
        //归属公司
        userbelong = (TextView) v.findViewById(R.id.tv_user_belong_to);
        transverseline = v.findViewById(R.id.v_transverse_line);
        //发布地区
        userAddress = (TextView) v.findViewById(R.id.tv_user_city);
        //佣金
        mCommission = (TextView) v.findViewById(R.id.tv_commission);
        userEndtime = (TextView) v.findViewById(R.id.tv_user_biaoend_time);
        //倒计时
        ll_daojishi = (LinearLayout) v.findViewById(R.id.ll_daojishi);
        mDay = (TextView) v.findViewById(R.id.tv_day);
        mHour = (TextView) v.findViewById(R.id.tv_hour);
        mbranch = (TextView) v.findViewById(R.id.tv_branch);
        tv_ceshimiao = (TextView) v.findViewById(R.id.tv_ceshimiao);
        userjiebiaoTag = (TextView) v.findViewById(R.id.tv_user_tag_jiebiao);
        //分期
        byStages = (TextView) v.findViewById(R.id.tv_by_stages);
        //上牌
        localcard = (TextView) v.findViewById(R.id.tv_local_card);
        //置换
        oldNew = (TextView) v.findViewById(R.id.tv_old_and_new);
        //赠送保险
        insurancegive = (TextView) v.findViewById(R.id.tv_insurance_and_give);
        //加装
        supplies = (TextView) v.findViewById(R.id.tv_Supplies);
        //发起方
        faqifang = (TextView) v.findViewById(R.id.tv_faqifang);
        faqifangName = (TextView) v.findViewById(R.id.tv_faqifang_name);
        //竞价
        mjingjia = (LinearLayout) v.findViewById(R.id.ll_jingjia_edittext);
        //进行中
        tv_status = (TextView) v.findViewById(R.id.tv_status);
        iv_mine = (ImageView) v.findViewById(R.id.iv_mine);
        iv_mine.setOnClickListener(this);
        //发起方布局
        rl_targets = (RelativeLayout) v.findViewById(R.id.rl_targets);
        //客户信息布局
        rl_customer = (RelativeLayout) v.findViewById(R.id.rl_customer);
        //客户姓名
        tv_customer_name = (TextView) v.findViewById(R.id.tv_customer_name);
        //客户性别
        tv_customer_sex = (TextView) v.findViewById(R.id.tv_customer_sex);
        //客户电话
        tv_customer_phone = (TextView) v.findViewById(R.id.tv_customer_phone);
        //客户看车时间
        tv_customer_time = (TextView) v.findViewById(R.id.tv_customer_time);
        //申请延时布局
        rl_delay = (RelativeLayout) v.findViewById(R.id.rl_delay);
        //申请延时时间
        tv_delay_time = (TextView) v.findViewById(R.id.tv_delay_time);
        //延时原因
        tv_delay_reason = (TextView) v.findViewById(R.id.tv_delay_reason);
        //延时状态
        tv_delay_title = (TextView) v.findViewById(R.id.tv_delay_title);
        //信用度
        vLine = v.findViewById(R.id.credit_transverse_line);
        // Its maximum is set to 10 in setData, so the score is shown on a ten-step scale.
        creditProgress = (ProgressBar) v.findViewById(R.id.credit_parogress);
        creditText = (TextView) v.findViewById(R.id.credit_text);
        mCalltishi = (RelativeLayout) v.findViewById(R.id.tv_tishi);
        mCalltishi.setOnClickListener(this);
        //电话窜
        ll_phone = (LinearLayout) v.findViewById(R.id.ll_phone);
        //电话提示
        tv_tishi = (RelativeLayout) v.findViewById(R.id.tv_tishi);
        tv_tishi.setOnClickListener(this);
        //打电话
        bt_tel = (Button) v.findViewById(R.id.bt_tel);
        bt_tel.setOnClickListener(this);
        //打电话
        bt_phone = (Button) v.findViewById(R.id.bt_phone);
        bt_phone.setOnClickListener(this);
        //详情图片 与详情布局
        xiangqingtu = (ImageView) v.findViewById(R.id.iv_xiangqingtupian);
        llxiangqing = (LinearLayout) v.findViewById(R.id.ll_xiangqing);
        llxiangqing.setOnClickListener(this);
        xinagqing = (LinearLayout) v.findViewById(R.id.ll_order_d);
        //失败提示
        shibaitish = (TextView) v.findViewById(R.id.tv_shibai_tishi);
    }

    /**
     * Builds a new request carrying only the order id each time, so every reload asks for the same
     * order.
     */
    private BaseRequest getRequest() {
        request = new BaseRequest();
        request.setOid(oid);
        return request;
    }

    /**
     * Response class the presenter parses the "order/info" reply into; together with getRequest
     * and getUrl it defines every reload of this screen.
     */
    private Class getApi() {
        return ApiOrderInfo.class;
    }

    private String getUrl() {
        return "order/info";
    }

    /**
     * The presenter is created and kept in groupPresenter during initView, so the one passed here
     * is not stored.
     */
    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showError(String errorMsg) {
        // Only stops the refresh spinner; whatever the screen showed before stays on it.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showData(OrderInfo data) {
        // Stored before setData runs because setData and the click handlers read the field, not
        // the argument.
        this.data = data;
        setData();
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Each branch sets only the views it touches; every other view keeps what the layout or an
     * earlier call gave it, so a reload does not reset the screen to defaults.
     */
    public void setData() {
        if (data != null) {
            // Type 0 is the transfer kind and type 1 the request kind; any other type leaves the
            // title and tag text unchanged.
            if (data.getType() == 0) {
                tv_title.setText("转镖详情");
                mTagBiao.setText("转镖");
                // The targets codes map 0 to 4S stores, 1 to general stores and 2 to all. Any
                // other code, or no clue, leaves the label unchanged.
                String targets = data.getClue() == null ? null : data.getClue().getTargets();
                if ("0".equals(targets)) {
                    faqifangName.setText("4S店");
                } else if ("1".equals(targets)) {
                    faqifangName.setText("综合店");
                } else if ("2".equals(targets)) {
                    faqifangName.setText("全部");
                }
                mTagBiao.setBackgroundResource(R.drawable.item_zhuanbiao_select);
            } else if (data.getType() == 1) {
                tv_title.setText("求镖详情");
                mTagBiao.setText("求镖");
                mTagBiao.setBackgroundResource(R.drawable.item_qiubiao_select);
                // The target-audience row only applies to transfer orders, so it is hidden for
                // request orders.
                rl_targets.setVisibility(View.GONE);
            }
            // Every clue field below is written only when it is present and non-empty, so a
            // missing value leaves the previous text in place.
            if (data.getClue() != null) {
                if (data.getClue().getCar() != null && data.getClue().getCar().getSeries() != null) {
                    if (!StringUtils.isEmpty(data.getClue().getCar().getSeries().getImg())) {
                        Uri uri = Uri.parse(data.getClue().getCar().getSeries().getImg());
                        mCarLogo.setImageURI(uri);
                    }
                    if (!StringUtils.isEmpty(data.getClue().getCar().getName())) {
                        brand.setText(data.getClue().getCar().getName());
                    }
                }
                if (data.getClue().getCity() != null && !StringUtils.isEmpty(data.getClue().getCity().getName())) {
                    mCarAddress.setText(data.getClue().getCity().getName());
                }

                if (!StringUtils.isEmpty(data.getClue().getOuter_color())) {
                    mCarcolor.setText("外观颜色：" + data.getClue().getOuter_color());
                }
                if (!StringUtils.isEmpty(data.getClue().getInner_color())) {
                    mCartrim.setText("内饰搭配：" + data.getClue().getInner_color());
                }
                if (data.getClue().getCar() != null && !StringUtils.isEmpty(data.getClue().getCar().getPrice())) {
                    mzhidao.setText(data.getClue().getCar().getPrice() + "元");
                }
                if (!StringUtils.isEmpty(data.getClue().getPrice())) {
                    mPrice.setText(data.getClue().getPrice() + "万元");
                }
                if (!StringUtils.isEmpty(data.getClue().getEnded_at())) {
                    // The end time is parsed as a number; setTime multiplies the same value by
                    // 1000, so it is a count of seconds. A non-numeric value makes Long.valueOf
                    // throw NumberFormatException.
                    mEndtime.setText("劫镖截止时间： " + TimeUtil.getDateTime(Long.valueOf(data.getClue().getEnded_at())));
                }
                if (!StringUtils.isEmpty(data.getClue().getTime())) {
                    mHopetime.setText("期望成交时间： " + TimeUtil.getNothourTime(Long.valueOf(data.getClue().getTime())));
                }
                // Yes/no flags show 是 only for the exact value "1"; any other non-empty value
                // shows 否.
                if (!StringUtils.isEmpty(data.getClue().getIs_split())) {

                    byStages.setText(data.getClue().getIs_split().equals("1") ? "是" : "否");
                }

                if (!StringUtils.isEmpty(data.getClue().getIs_locate())) {
                    localcard.setText(data.getClue().getIs_locate().equals("1") ? "是" : "否");
                }

                if (!StringUtils.isEmpty(data.getClue().getIs_change())) {
                    oldNew.setText(data.getClue().getIs_change().equals("1") ? "是" : "否");

                }

                if (!StringUtils.isEmpty(data.getClue().getIs_insurance())) {

                    insurancegive.setText(data.getClue().getIs_insurance().equals("1") ? "是" : "否");
                }
                if (!StringUtils.isEmpty(data.getClue().getIs_attach())) {
                    if (data.getClue().getIs_attach().equals("1")) {
                        // The attach price is appended as it is, even when it is empty or null.
                        supplies.setText("附加:(" + data.getClue().getAttach_price() + "元)");
                    } else {
                        supplies.setText("否");
                    }
                }

                // Transfer orders show a minimum commission and request orders a maximum; submit
                // checks a bid against the same bound.
                if (data.getType() == 0) {//转镖
                    if (!StringUtils.isEmpty(data.getClue().getMin_money())) {
                        tv_commissionText.setText("最低佣金：");
                        mCommission.setText(data.getClue().getMin_money() + "元");
                    }

                } else if (data.getType() == 1) {//求镖
                    if (!StringUtils.isEmpty(data.getClue().getMax_money())) {
                        tv_commissionText.setText("最高佣金：");
                        mCommission.setText(data.getClue().getMax_money() + "元");
                    }
                }
            }
            if (data.getUser() != null) {
                if (!TextUtils.isEmpty(data.getUser().getAvatar())) {
                    userPort.setImageURI(Uri.parse(data.getUser().getAvatar()));
                }
                if (!StringUtils.isEmpty(data.getUser().getNick())) {
                    userNick.setText("昵称：" + data.getUser().getNick());
                }
                if (data.getUser().getCity() != null && !StringUtils.isEmpty(data.getUser().getCity().getName())) {
                    userAddress.setText(data.getUser().getCity().getName());
                }
                // User type 0 hides the company line; type 1 shows it only when a company name is
                // present, and other types leave it as it was.
                if (data.getUser().getType() == 0) {
                    transverseline.setVisibility(View.GONE);
                    userbelong.setVisibility(View.GONE);

                } else if (data.getUser().getType() == 1) {
                    if (data.getUser().getCompany() != null && !StringUtils.isEmpty(data.getUser().getCompany().getCompany_name())) {
                        transverseline.setVisibility(View.VISIBLE);
                        userbelong.setVisibility(View.VISIBLE);
                        userbelong.setText(data.getUser().getCompany().getCompany_name());
                    }
                }
                // The score is rounded to a whole step for the bar, so a score of 7.6 fills 8 of
                // 10 steps, while the text keeps the exact value.
                creditProgress.setMax(10);
                creditProgress.setProgress(Math.round(data.getUser().getScore()));
                creditText.setText(String.valueOf(data.getUser().getScore()) + "分");
            }

            // The countdown only runs while the order status is 0 or 1, which this screen treats
            // as bidding still open, and the clue has an end time.
            if ((data.getStatus() == 0 || data.getStatus() == 1) && data.getClue() != null && !StringUtils.isEmpty(data.getClue().getEnded_at())) {
                setTime();
            }

            // has_tender 0 means this user has not bid. Status 0 or 1 opens the bid input, and any
            // other status shows the failed label with no button.
            if (data.getHas_tender() == 0) {
                if (data.getStatus() == 0 || data.getStatus() == 1) {
                    ll_moneySuccess.setVisibility(View.GONE);
                    mjingjia.setVisibility(View.VISIBLE);
                    bt_submit.setVisibility(View.VISIBLE);
                    tv_status.setText("劫镖中");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                } else {
                    tv_status.setVisibility(View.VISIBLE);
                    bt_submit.setVisibility(View.GONE);
                    tv_status.setText("劫镖失败");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                }
            } else {
                // tender_status 0 means a bid is placed and waiting: the user's own amount and the
                // bidder count are shown, and the input and button are hidden.
                if (data.getTender_status() == 0) {
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money() + "元");
                    mjingjia.setVisibility(View.GONE);
                    bt_submit.setVisibility(View.GONE);
                    tv_status.setText(data.getTender_count() + "人劫镖");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                } else if (data.getTender_status() == 1) {
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money() + "元");
                    mjingjia.setVisibility(View.GONE);
                    bt_submit.setVisibility(View.VISIBLE);
                    bt_submit.setEnabled(true);
                    tv_status.setText("中镖");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.bgFF6));
                    tv_status.setBackgroundResource(R.drawable.textview_zhuanbiao_zhongbiao);
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_zhongbiao);
                    // setCompoundDrawables needs bounds set on the drawable, or the icon would not
                    // be drawn; its intrinsic minimum size is used.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_status.setCompoundDrawables(null, drawable, null, null);
                    // In the won state the button label is the order's tender name rather than a
                    // fixed string.
                    bt_submit.setText(data.getTenderName());
                } else if (data.getTender_status() == 2) {
                    // tender_status 2 means paid. The bottom bar with success, failure and delay
                    // buttons appears, along with the customer details and both call buttons.
                    tv_status.setText("已支付");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                    // Clears the won icon that an earlier tender_status 1 render may have left on
                    // this view.
                    tv_status.setCompoundDrawables(null, null, null, null);
                    bt_submit.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    // Once a delay has been requested, the delay button is hidden and the request
                    // is shown instead. Delay status 0, 1 and -1 map to pending, approved and
                    // rejected, and any other value leaves the title unchanged.
                    if (data.getHas_delayed() == 1) {
                        bt_yanshi.setVisibility(View.GONE);

                        if (data.getDelay() != null) {
                            rl_delay.setVisibility(View.VISIBLE);
                            // The delay time is parsed as a number in the same way as the clue's
                            // end time.
                            tv_delay_time.setText("申请延时时间： " + TimeUtil.getDateTime(Long.valueOf(data.getDelay().getDelayed_at())));
                            tv_delay_reason.setText("申请延时原因： " + data.getDelay().getReason());
                            if (data.getDelay().getStatus() == 0) {
                                tv_delay_title.setText("延时申请(等待审核)");
                            } else if (data.getDelay().getStatus() == 1) {
                                tv_delay_title.setText("延时申请(已审核)");
                            } else if (data.getDelay().getStatus() == -1) {
                                tv_delay_title.setText("延时申请(未通过)");
                            }
                        }
                    }
                    // A finished order, status 3 for success and -2 for failure, hides the bottom
                    // bar shown above, so neither outcome can be sent twice from this screen.
                    if (data.getStatus() == 3) {
                        ll_bottom.setVisibility(View.GONE);
                        tv_status.setText("交易完成");
                    } else if (data.getStatus() == -2) {
                        ll_bottom.setVisibility(View.GONE);
                        tv_status.setText("交易失败");
                        tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                        tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                        shibaitish.setVisibility(View.VISIBLE);
                    }
                    rl_customer.setVisibility(View.VISIBLE);
                    // This branch reads the clue without a null check, so a paid order is expected
                    // to carry one.
                    tv_customer_name.setText("姓名：" + data.getClue().getUsername());
                    if (data.getClue().getSex().equals("1")) {
                        tv_customer_sex.setText("性别：男");
                    } else {
                        tv_customer_sex.setText("性别：女");
                    }
                    //显示电话
                    if (BaseTools.isNotEmpty(data.getUser_phone())) {
                        tv_customer_phone.setText("联系电话：(专用号)" + data.getUser_phone());
                    } else {
                        tv_customer_phone.setText("联系电话：(专用号)" + "");
                    }
                    tv_customer_time.setText("待见客户时间：" + data.getClue().getContact());
                    ll_phone.setVisibility(View.VISIBLE);
                    bt_tel.setVisibility(View.VISIBLE);
                    bt_phone.setVisibility(View.VISIBLE);
                    // This button dials the broker phone in onClick, while bt_tel dials the user
                    // phone shown in the customer line.
                    bt_phone.setText("发镖者");
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money() + "元");
                } else if (data.getStatus() == 3) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("交易成功");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.red));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao);
                    bt_submit.setVisibility(View.GONE);
                } else if (data.getTender_status() == -2) {
                    tv_status.setText("劫镖失败");
                    tv_status.setTextColor(getActivity().getResources().getColor(R.color.tv9));
                    tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_not);
                    ll_moneySuccess.setVisibility(View.VISIBLE);
                    tv_moneySuccess.setText(data.getTender_money() + "元");
                    ll_bottom.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setTime() {
        // The end time is in seconds and the clock in milliseconds. For example, an end 90061
        // seconds from now gives time = 90,061,000.
        time = Long.parseLong(data.getClue().getEnded_at()) * 1000 - System.currentTimeMillis();
        // Cancelling first keeps a refresh from leaving two timers writing to the same views.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // If the end has already passed, no timer is made, so onFinish never runs and the button
        // keeps whatever setData gave it.
        if (time > 0) {
            ll_daojishi.setVisibility(View.VISIBLE);
            // Ticks every 1000 ms, so the display changes once per second.
            mTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Shezhishijian(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // When time runs out the status label is hidden and the button is disabled as
                    // timed out, until a later render changes it.
                    tv_status.setVisibility(View.GONE);
                    bt_submit.setText("已超时");
                    bt_submit.setEnabled(false);

                }
            };
            mTimer.start();
        }

    }

    private void Shezhishijian(long ms) {
        // Unit sizes in milliseconds; a day is 86,400,000, which still fits in an int.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Each unit is taken from what the larger units leave, and long division drops the
        // remainder. For example, 90,061,000 ms gives 1 day, then 3,661,000 gives 1 hour, then
        // 61,000 gives 1 minute, then 1,000 gives 1 second, shown as 01 01 01 01.
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        // Values below 10 get a leading zero. A day count of 100 or more prints in full.
        String strDay = day < 10 ? "0" + day : "" + day;

        mDay.setText(strDay);

        String strHour = hour < 10 ? "0" + hour : "" + hour;

        mHour.setText(strHour);

        String strMinute = minute < 10 ? "0" + minute : "" + minute;

        mbranch.setText(strMinute);
        String strSecond = second < 10 ? "0" + second : "" + second;

        tv_ceshimiao.setText(strSecond);
    }

    //竞价提交
    public void submit() {
        // Bids are validated for emptiness, number format and against the commission bound.
        final String money = et_money.getText().toString();
        if (StringUtils.isEmpty(money)) {
            BaseTools.showToast("请输入金额");
        } else if (!RegexUtil.isNumeric(money)) {
            BaseTools.showToast("请输入正确格式的竞价");
        } else {
            if (data.getType() == 0) {
                // For a transfer order the bid must be at least the minimum commission. For
                // example, with a minimum of 500, an entry of 499.5 is refused and 500 is
                // accepted. An order without a minimum takes any amount.
                if (!StringUtils.isEmpty(data.getClue().getMin_money()) && Double.parseDouble(money) < Double.parseDouble(data.getClue().getMin_money())) {
                    BaseTools.showToast("输入的金额不能低于" + data.getClue().getMin_money() + "元");
                    return;
                }
            } else if (data.getType() == 1) {
                // For a request order the bid may not exceed the maximum commission. With a
                // maximum of 800, an entry of 800 passes and 800.01 is refused. An order without a
                // maximum takes any amount.
                if (!StringUtils.isEmpty(data.getClue().getMax_money()) && Double.parseDouble(money) > Double.parseDouble(data.getClue().getMax_money())) {
                    BaseTools.showToast("输入的金额不能高于" + data.getClue().getMax_money() + "元");
                    return;
                }
            }
            // Disabled while the request is in flight so a second tap cannot send a duplicate bid;
            // every callback re-enables it.
            bt_submit.setEnabled(false);
            BaseRequest request = new BaseRequest();
            request.setOid(oid);
            request.setMoney(money);
            // Posts the order id and the entered amount as text, exactly as typed.
            HttpSender.getInstance(getActivity()).post("order/tender", ApiBase.class, request, new CMJsonCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    bt_submit.setEnabled(true);
                    BaseTools.showToast("竞价成功");

                    // On success the order is patched locally instead of fetched again: has_tender
                    // becomes 1, the count rises by one and the amount is stored. setData then
                    // renders whichever tender_status the order already had, which for 0 is the
                    // "N人劫镖" view.
                    data.setHas_tender(1);
                    data.setTender_count(data.getTender_count() + 1);
                    data.setTender_money(money);
                    setData();
                }

                @Override
                public void onError(int code, String message) {
                    BaseTools.showToast(message);
                    bt_submit.setEnabled(true);
                }

                @Override
                public void onFail(int code, String message) {
                    BaseTools.showToast(message);
                    bt_submit.setEnabled(true);
                }
            });
        }
    }

    /**
     * Called with 3 to mark the trade a success and -2 to mark it a failure; the status goes to
     * the server as a string with the order's own oid.
     */
    public void setOrderStatus(final int status) {
        BaseRequest request = new BaseRequest();
        request.setOid(data.getOid());
        request.setStatus("" + status);
        HttpSender.getInstance(getActivity()).get("order/status/update", ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // Any status other than 3 gets the failure toast.
                if (status == 3) {
                    BaseTools.showToast("交易完成");
                } else {
                    BaseTools.showToast("交易失败");
                }
                // After a status change the whole order is fetched again, so the screen shows the
                // server's new state rather than a local patch.
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }

            @Override
            public void onFail(int code, String message) {
                // On failure or error only a toast appears; data and the screen stay unchanged.
                BaseTools.showToast(message);
            }

            @Override
            public void onError(int code, String message) {
                BaseTools.showToast(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks do not write to views after the fragment is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void update(Object obj, String tag) {
        if (tag.equals("pay_success")) {
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        } else if (tag.equals("user_logout")) {
            getActivity().finish();
        } else if (tag.equals("order/delay/apply")) {
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }

    //     1、如果没有竞价  则有两种，还在竞价，和失败
    //  2、如果有竞价 则有3中情况 竞价人数，未支付，已支付
    public void submitClick() {
        // Mirrors the branches of setData. Only an order with no bid and status 0 or 1 submits a
        // bid, and only a won order with tender_status 1 opens payment; tender_status 0 and 2 do
        // nothing.
        if (data.getHas_tender() == 0) {
            if (data.getStatus() == 0 || data.getStatus() == 1) {
                //竞价
                submit();

            }
        } else {
            if (data.getTender_status() == 0) {
                //已竞价

            } else if (data.getTender_status() == 1) {
                //已中标  去支付
                Bundle bundle = new Bundle();
                // The whole order is passed to the payment screen under the key "data", which
                // requires OrderInfo to be Serializable.
                bundle.putSerializable("data", data);
                SharedFragmentActivity.startFragmentActivity(getActivity(), PayFragment.class, bundle);
            } else if (data.getTender_status() == 2) {
                //已支付 查看手机号

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            getActivity().finish();
        } else if (id == R.id.bt_submit) {
            // The logged-in user's status must be 3 before any button action runs; otherwise the
            // authentication dialog is shown instead.
            if (AppInfo.getInstance().getUser().getStatus() == 3) {
                submitClick();
            } else {
                ShowDialog.getInstance().showToAuthenticationDialog(getActivity());
            }

        } else if (id == R.id.bt_chenggong) {
            // Both outcome buttons ask for confirmation first; only the positive button sends a
            // status, and the negative one just closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle("请您确认交易成功？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setOrderStatus(3);
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else if (id == R.id.bt_shibai) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("请您确认交易失败？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setOrderStatus(-2);
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

        } else if (id == R.id.bt_yanshi) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("oid", data);
            SharedFragmentActivity.startFragmentActivity(getActivity(), ApplyTimeFragment.class, bundle);

        } else if (id == R.id.iv_mine) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineFragment.class, null);

        } else if (id == R.id.bt_tel) {
            // permission() returns true when the call permission is missing and a request has been
            // started, so no call is placed on that tap and the user has to tap again after
            // granting it.
            if (!permission()) {
                Intent CallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getUser_phone()));
                startActivity(CallIntent);
            }
        } else if (id == R.id.bt_phone) {
            if (!permission()) {
                // Dials the broker phone, for the button labelled 发镖者 in setData.
                Intent CallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getBroker_phone()));
                startActivity(CallIntent);
            }
        } else if (id == R.id.tv_tishi) {
        } else if (id == R.id.ll_xiangqing) {
            // Toggles the details section and switches the arrow icon to match; visibilities other
            // than GONE and VISIBLE are left unchanged.
            if (xinagqing.getVisibility() == View.GONE) {
                xinagqing.setVisibility(View.VISIBLE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_shangjian);
            } else if (xinagqing.getVisibility() == View.VISIBLE) {
                xinagqing.setVisibility(View.GONE);
                xiangqingtu.setBackgroundResource(R.drawable.icon_xiajian);
            }
        }
    }

    /**
     * 运行时权限
     */
    public boolean permission() {
        // Returns true only when the CALL_PHONE permission is not yet granted. In that case it
        // shows a toast and asks the system for the permission with request code 100.
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            BaseTools.showToast("尚未开启存储权限，请先开启拨打电话权限");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRefresh() {
        // Repeats the same fetch as initView; showData or showError then stops the spinner.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
    }
}
