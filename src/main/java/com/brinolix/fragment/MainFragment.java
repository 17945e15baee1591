/*
 * Hosts three child list fragments behind a bottom radio group, with a header holding a city
 * picker, a user button and two add buttons. initView wires the listeners, applies the user's type
 * through updateUser and opens tab 0. Tab changes go from the radio group into showFragment, which
 * keeps mCurrentPos in step with the visible child and the checked button. Login, logout, city and
 * profile events arrive through update, which refreshes the header or falls back to the first tab.
 * Actions that need an account send a missing user to the login screen first.
 */
package com.brinolix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.model.CityInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.ShowDialog;

public class MainFragment extends BaseFragment {
    private RadioGroup rg_bottom;
    private RadioButton rbzhuanbiao;
    private RadioButton rbqiubiao;
    private RadioButton rbmine;
    private TextView mTitle;
    private ImageView iv_qiubiao;
    private ImageView iv_zhuanbiao;
    private TextView tv_city;
    private TextView tv_user;
    /**
     * Created once with this fragment and reused, since showFragment only hides and shows these
     * same instances; each index must match the order of the radio group's children and of titles.
     */
    private Fragment[] fragments = {new ZhuanbiaoListFragment(), new QiubiaoListFragment(),
            new MineBiaoListFragment()};
    private String[] titles = {"转镖列表", "求镖列表", "我的镖车"};
    /**
     * -1 means no child has been shown yet; otherwise it is the index into fragments of the
     * visible child.
     */
    private int mCurrentPos = -1;

    @Override protected int getContentResId() {
        return R.layout.fragment_main;
    }

    @Override protected void initView(View v) {
        mTitle = (TextView) v.findViewById(R.id.tv_maintitle);
        iv_qiubiao = (ImageView) v.findViewById(R.id.iv_qiubiao);
        iv_zhuanbiao = (ImageView) v.findViewById(R.id.iv_zhuanbiao);
        rbzhuanbiao = (RadioButton) v.findViewById(R.id.rb_zhuanbiao);
        rbqiubiao = (RadioButton) v.findViewById(R.id.rb_qiubiao);
        rbmine = (RadioButton) v.findViewById(R.id.rb_mine);
        iv_qiubiao.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no user this opens login, status 3 may open the add screen, and any other
                // status gets the authentication dialog; the zhuanbiao button below applies the
                // same three cases.
                if (AppInfo.getInstance().getUser() == null) {
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            LoginFragment.class, null);
                }else if (AppInfo.getInstance().getUser().getStatus()==3){
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            QiubiaoAddFragment.class, null);
                }else {
                    ShowDialog.getInstance().showToAuthenticationDialog(getActivity());
                }
            }
        });
        iv_zhuanbiao.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (AppInfo.getInstance().getUser() == null) {
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            LoginFragment.class, null);
                }else if (AppInfo.getInstance().getUser().getStatus()==3){
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            ZhuanbiaoAddFragment.class, null);
                }else {
                    ShowDialog.getInstance().showToAuthenticationDialog(getActivity());
                }
            }
        });
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SharedFragmentActivity.startFragmentActivity(getActivity(), CityFragment.class,
                        null);
            }
        });
        tv_user=(TextView) v.findViewById(R.id.tv_user);
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (AppInfo.getInstance().getUser() == null) {
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            LoginFragment.class, null);
                } else {
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            MineFragment.class, null);
                }
            }
        });
        rg_bottom = (RadioGroup) v.findViewById(R.id.rg_bottom);
        rg_bottom.setOnCheckedChangeListener(new MyCheckChangeListener());
        // Runs only after every view is found, because updateUser and showFragment touch the
        // buttons, the radio group and the title.
        updateUser();
        showFragment(0);
    }

    public void updateUser() {
        // With no user, or with a type other than 0, 1 or -1, both buttons keep whatever
        // visibility they already had; type 1 hides only the zhuanbiao button.
        if (AppInfo.getInstance().getUser() != null) {
            if (AppInfo.getInstance().getUser().getType() == 0) {
                iv_zhuanbiao.setVisibility(View.VISIBLE);
                iv_qiubiao.setVisibility(View.VISIBLE);
            } else if (AppInfo.getInstance().getUser().getType() == 1) {
                iv_zhuanbiao.setVisibility(View.GONE);
                iv_qiubiao.setVisibility(View.VISIBLE);
            }else if (AppInfo.getInstance().getUser().getType() == -1) {
                iv_zhuanbiao.setVisibility(View.VISIBLE);
                iv_qiubiao.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showFragment(int i) {
        // Does nothing when tab i is already showing, which also ends the loop started by
        // setChecked below: that call fires onCheckedChanged, which calls back here with the same
        // index and returns at once.
        if (mCurrentPos == -1 || fragments[i] != fragments[mCurrentPos]) {
            final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (mCurrentPos != -1)
                ft.hide(fragments[mCurrentPos]);
            if (!fragments[i].isAdded()) {
                // A child is added to the container on first use and only shown after that, so its
                // view and state survive tab switches; e.g. going from 0 to 1 the first time hides
                // child 0 and adds child 1, and going back hides 1 and shows 0.
                ft.add(R.id.fl_container, fragments[i]).commitAllowingStateLoss();
            } else {
                ft.show(fragments[i]).commitAllowingStateLoss();
            }
            // Runs the commit now instead of later, so the child is attached before the title and
            // the button are updated.
            getChildFragmentManager().executePendingTransactions();
            mCurrentPos = i;
            ((RadioButton) rg_bottom.getChildAt(mCurrentPos)).setChecked(true);
            mTitle.setText(titles[i]);
        }
    }

    @Override public void update(Object obj, String tag) {
        if (tag.equals("user/login")) { //用户登陆
            updateUser();
        } else if (tag.equals("util/citys")) { //选择城市
            // obj must be a CityInfo for this tag, or the cast throws.
            CityInfo cityInfo = (CityInfo) obj;
            tv_city.setText(cityInfo.getName());
        } else if (tag.equals("user_logout")) { //用户退出
            // Checking the first button goes through MyCheckChangeListener, which switches the
            // visible child back to index 0.
            rbzhuanbiao.setChecked(true);
        }
        else if (tag.equals("user/info")) { //用户信息修改
            updateUser();
        }
    }

    @Override public void onClick(View v) {
    }

    class MyCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_zhuanbiao) {
                showFragment(0);
            } else if (checkedId == R.id.rb_qiubiao) {
                showFragment(1);
            } else if (checkedId == R.id.rb_mine) {
                // The mine tab needs a user; without one, the button of the previous tab is
                // checked again and the login screen opens. If mCurrentPos is already 2, neither
                // branch below runs and only login starts.
                if (AppInfo.getInstance().getUser() != null) {
                    showFragment(2);
                } else {
                    if (mCurrentPos == -1 || mCurrentPos == 0) {
                        rbzhuanbiao.setChecked(true);
                        showFragment(0);
                        rbqiubiao.setChecked(false);
                        rbmine.setChecked(false);
                    } else if (mCurrentPos == 1) {
                        rbqiubiao.setChecked(true);
                        showFragment(1);
                        rbzhuanbiao.setChecked(false);
                        rbmine.setChecked(false);
                    }
                    SharedFragmentActivity.startFragmentActivity(getActivity(),
                            LoginFragment.class, null);
                }
            }
        }
    }
}
