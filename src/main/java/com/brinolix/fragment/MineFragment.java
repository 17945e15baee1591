/*
 * Builds the account ("我的") screen. initView binds the header, the menu rows and a horizontal
 * brand-logo list, then asks a DataBasePresenter to fetch "user/info" as ApiUserInfo. When the
 * presenter returns a UserInfo through showData, it is stored in the AppInfo singleton, an
 * AppManager update keyed "user/info" is raised, and setData fills the views from AppInfo rather
 * than from the returned object. onClick sends each row to a fragment hosted by
 * SharedFragmentActivity. The logout button asks for confirmation in a dialog before clearing the
 * stored user. setData writes to views assigned in initView, so it can only run after initView.
 */
package com.brinolix.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brinolix.R;
import com.brinolix.adapter.MineCarlogAdapter;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.model.ApiUserInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.UserInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The fragment is its own ShowDataContract, so the presenter delivers results straight to showData
 * here. setPresenter and showError have empty bodies, so nothing in this class reacts to an error
 * message.
 */
public class MineFragment extends BaseNetFragment implements ShowDataContract<UserInfo> {

    private TextView tv_back;
    private TextView tv_title;
    private TextView mTextAdvisor;
    private TextView mTextOrder;
    private TextView mTextCredit;
    private TextView mTextcode;
    private TextView mNews;
    private ImageView mMessge;
    private TextView mAppeal;
    private SimpleDraweeView iv_user;
    private TextView mTextAuthetict;
    private TextView tv_name;
    private TextView tv_city;
    private TextView tv_tel;
    /**
     * Kept as a field, unlike most rows, because setData later reveals it for admin users after
     * the data arrives.
     */
    private RelativeLayout rladviser;
    private MineCarlogAdapter mAdapter;
    private RecyclerView recy_carlogo;

    /**
     * Created in initView with this fragment as the contract, so its result comes back through
     * showData.
     */
    protected DataBasePresenter<UserInfo> groupPresenter;

    /**
     * Replaced by a fresh, empty BaseRequest each time getRequest runs, so no parameters carry
     * over between fetches.
     */
    protected BaseRequest request = null;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("我的");
        tv_back = (TextView) view.findViewById(R.id.tv_back);

        tv_back.setText("返回");
        tv_back.setOnClickListener(this);
        Button logpout = (Button) view.findViewById(R.id.bt_loginout);
        logpout.setOnClickListener(this);

        RelativeLayout rladvisor = (RelativeLayout) view.findViewById(R.id.rl_adviser);
        rladvisor.setOnClickListener(this);
        mTextAdvisor = (TextView) view.findViewById(R.id.tv_advisor_number);


        RelativeLayout rlorder = (RelativeLayout) view.findViewById(R.id.rl_historical_order);
        rlorder.setOnClickListener(this);
        mTextOrder = (TextView) view.findViewById(R.id.tv_order_number);


        RelativeLayout rlcredit = (RelativeLayout) view.findViewById(R.id.rl_mine_credit);
        rlcredit.setOnClickListener(this);
        mTextCredit = (TextView) view.findViewById(R.id.tv_mine_credit);


        RelativeLayout rlcode = (RelativeLayout) view.findViewById(R.id.rl_invitation_code);
        rlcode.setOnClickListener(this);
        mTextcode = (TextView) view.findViewById(R.id.tv_invitation_code);


        RelativeLayout rlnews = (RelativeLayout) view.findViewById(R.id.rl_mine_news);
        rlnews.setOnClickListener(this);
        mNews = (TextView) view.findViewById(R.id.tv_mine_news);


        RelativeLayout rlmessage = (RelativeLayout) view.findViewById(R.id.rl_system_message);
        rlmessage.setOnClickListener(this);
        mMessge = (ImageView) view.findViewById(R.id.iv_system_messgae);


        RelativeLayout rlappeal = (RelativeLayout) view.findViewById(R.id.rl_user_Appeal);
        rlappeal.setOnClickListener(this);
        mAppeal = (TextView) view.findViewById(R.id.tv_appeal_number);

        RelativeLayout rlplatform = (RelativeLayout) view.findViewById(R.id.rl_platform);
        rlplatform.setOnClickListener(this);

        RelativeLayout rlabout = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        rlabout.setOnClickListener(this);

        iv_user = (SimpleDraweeView) view.findViewById(R.id.iv_user);
        // Rounding as a circle takes over from the 5-unit corner radius; the 1.0-wide border uses
        // the red colour resource and is drawn around the circle.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(getResources().getColor(R.color.red), 1.0f);
        roundingParams.setRoundAsCircle(true);
        iv_user.getHierarchy().setRoundingParams(roundingParams);

        rladviser = (RelativeLayout) view.findViewById(R.id.rl_adviser);
        rladviser.setOnClickListener(this);
        // Hidden by default; setData shows it only when getIs_admin() equals "1", so non-admin
        // users never see this row.
        rladviser.setVisibility(View.GONE);


        RelativeLayout rlMineauthetica = (RelativeLayout) view.findViewById(R.id.rl_mine_authentication);
        rlMineauthetica.setOnClickListener(this);
        mTextAuthetict = (TextView) view.findViewById(R.id.tv_mine_authentica);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        recy_carlogo = (RecyclerView) view.findViewById(R.id.reyview_mine_carlog);
        // The logos scroll horizontally; no adapter is attached here, because setData attaches one
        // once the brand list is known.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_carlogo.setLayoutManager(layoutManager);
        groupPresenter = new DataBasePresenter<UserInfo>(getActivity(), getStateView(), this) {
        };
        // Sent last, so every view the response fills is already bound before showData can call
        // setData.
        groupPresenter.getData(getRequest(), getUrl(), getApi());
    }

    public void setData() {
        // The avatar URI is set only when the string is non-empty; otherwise the drawee keeps
        // whatever it currently shows.
        if (!TextUtils.isEmpty(AppInfo.getInstance().getUser().getAvatar())) {
            iv_user.setImageURI(Uri.parse(AppInfo.getInstance().getUser().getAvatar()));
        }
        // A null or empty brand list hides the logo row instead of attaching an adapter.
        if (AppInfo.getInstance().getUser().getBrands() != null && AppInfo.getInstance().getUser().getBrands().size() > 0) {
            mAdapter = new MineCarlogAdapter(AppInfo.getInstance().getUser().getBrands());
            recy_carlogo.setAdapter(mAdapter);
        } else {
            recy_carlogo.setVisibility(View.GONE);
        }
        tv_name.setText(AppInfo.getInstance().getUser().getNick());
        tv_tel.setText(AppInfo.getInstance().getUser().getPhone());
        // Only the city is null-checked here; name and phone are passed to setText as they come.
        if (AppInfo.getInstance().getUser().getCity() != null)
            tv_city.setText(AppInfo.getInstance().getUser().getCity().getName());

        // Type -1 appends "(待选择)", 0 appends "(4S)", 1 appends "(综合店)"; any other type leaves the
        // label as it was. For example, status name "已认证" with type 0 shows "已认证(4S)".
        if (AppInfo.getInstance().getUser().getType() == -1) {
            mTextAuthetict.setText(AppInfo.getInstance().getUser().getStatusName() + "(待选择)");
        } else if (AppInfo.getInstance().getUser().getType() == 0) {
            mTextAuthetict.setText(AppInfo.getInstance().getUser().getStatusName() + "(4S)");
        } else if (AppInfo.getInstance().getUser().getType() == 1) {

            mTextAuthetict.setText(AppInfo.getInstance().getUser().getStatusName() + "(综合店)");
        }
        // equals is called on the returned value itself, so getIs_admin() must not return null
        // here.
        if (AppInfo.getInstance().getUser().getIs_admin().equals("1")) {
            rladviser.setVisibility(View.VISIBLE);
        }

        // Outgoing and incoming orders are summed, e.g. 3 out and 2 in shows "5条".
        int ordercount = AppInfo.getInstance().getUser().getOrder_out_count() + AppInfo.getInstance().getUser().getOrder_in_count();
        mTextOrder.setText(ordercount + "条");
        // The invitation-code row shows the phone number, matching what MineInvitationCodeFragment
        // displays as the code.
        mTextcode.setText(AppInfo.getInstance().getUser().getPhone());
        mTextCredit.setText(AppInfo.getInstance().getUser().getScore() + "分");
    }

    /**
     * Called once from initView; each call overwrites the request field.
     */
    private BaseRequest getRequest() {
        request = new BaseRequest();
        return request;
    }

    /**
     * The response class the presenter parses "user/info" into.
     */
    private Class getApi() {
        return ApiUserInfo.class;
    }

    private String getUrl() {
        return "user/info";
    }

    /**
     * Left empty because the presenter receives this contract through its constructor in initView.
     */
    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showData(UserInfo data) {
        // The user is saved before "user/info" goes out, so listeners that read AppInfo get it.
        AppInfo.getInstance().saveUser(data);
        AppManager.getInstance().update(null, "user/info");

        // setData reads AppInfo, not data, so it must come after saveUser or it would show the
        // previously stored user.
        setData();
    }

    @Override
    public void onClick(View view) {
        // Back closes the whole host activity, not just this fragment.
        if (view.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.rl_mine_authentication) {

            // Type -1 opens the selection screen. Every other type, including ones setData has no
            // label for, opens the status screen.
            if (AppInfo.getInstance().getUser().getType() == -1) {
                SharedFragmentActivity.startFragmentActivity(getActivity(), RenZhengSelectFragment.class,
                        null);
            } else {
                SharedFragmentActivity.startFragmentActivity(getActivity(), RenZhengStatusFragment
                        .class, null);
            }
        } else if (view.getId() == R.id.rl_adviser) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), CompanyAdvisorFragment.class,
                    null);
        } else if (view.getId() == R.id.rl_historical_order) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), HistonricalOrderFragment.class,
                    null);
        } else if (view.getId() == R.id.rl_mine_credit) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineCreditFragment.class, null);
        } else if (view.getId() == R.id.rl_invitation_code) {
            BaseTools.showToast("待开发");
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineInvitationCodeFragment.class,
                    null);
        } else if (view.getId() == R.id.rl_mine_news) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineNewsFragment.class,
                    null);
        } else if (view.getId() == R.id.rl_system_message) {
            BaseTools.showToast("待开发");
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineSystemMessageFragment
                    .class, null);
        } else if (view.getId() == R.id.rl_user_Appeal) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), MineappealFragment.class,
                    null);

        } else if (view.getId() == R.id.bt_loginout) {

            // The negative button's empty listener still dismisses the dialog, because AlertDialog
            // buttons close it by default.
            new AlertDialog.Builder(getActivity())
                    .setTitle("确认退出吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The push alias is set to an empty string with sequence 0 while the
                            // activity is still available, before the user is cleared.
                            JPushInterface.setAlias(getActivity(), 0, "");
                            AppInfo.getInstance().clearUser();
                            // After finishing, two AppManager updates are raised, "user/login" and
                            // "user_logout", so that other registered listeners can react to the
                            // logout.
                            getActivity().finish();
                            AppManager.getInstance().update(null, "user/login");
                            AppManager.getInstance().update(null,"user_logout");
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else if (view.getId() == R.id.rl_platform) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), PlatformFragment.class,
                    null);
        } else if (view.getId() == R.id.rl_about_us) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), AboutusFragment.class,
                    null);
        }
    }
}
