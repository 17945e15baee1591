/*
 * Builds shared AlertDialogs through a lazily created single instance. One dialog prompts
 * unverified users and routes them by user type. The other returns an unshown notice before a
 * call.
 */
package com.brinolix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brinolix.common.AppInfo;
import com.brinolix.fragment.RenZhengSelectFragment;
import com.brinolix.fragment.RenZhengStatusFragment;
import com.brinolix.ui.SharedFragmentActivity;

/**
 * 公用对话框
 */
public class ShowDialog {
    private static ShowDialog instance;

    /**
     * The instance keeps no dialog, so each call builds a fresh dialog on the context it is given.
     */
    public static ShowDialog getInstance() {
        if (instance == null) {
            instance = new ShowDialog();
        }
        return instance;
    }

    /**
     * 未认证用户提示去认证：未选择类型的进入类型选择，其他进入认证状态（同"我的"页面）
     */
    public void showToAuthenticationDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还未通过认证，认证通过后才能使用此功能")
                .setNegativeButton("取消", null)
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user's type is read when the button is pressed, not when the dialog
                        // is built. Both screens open through the shared host with null arguments,
                        // so they receive an empty Bundle.
                        if (AppInfo.getInstance().getUser().getType() == -1) {
                            SharedFragmentActivity.startFragmentActivity(context, RenZhengSelectFragment.class, null);
                        } else {
                            SharedFragmentActivity.startFragmentActivity(context, RenZhengStatusFragment.class, null);
                        }
                    }
                })
                .show();
    }

    /**
     * 拨打电话前的提示，由调用方 show()
     */
    public AlertDialog getCallNoticeDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("请通过平台留下的电话联系对方，沟通中请勿泄露个人账户信息，交易请在平台内完成。")
                .setPositiveButton("我知道了", null)
                .create();
    }
}
