/*
 * Shows the invitation-code screen. The code text is the stored user's phone number, a copy button
 * puts that text on the system clipboard, and a RecyclerView lists a fixed set of Trace entries
 * built in initData. The copy branch of onClick reads both the code view and the clipboard
 * service, so it depends on initView having bound them.
 */
package com.brinolix.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.TraceListAdapter;
import com.brinolix.common.AppInfo;
import com.brinolix.model.Trace;
import com.brinolix.util.StringUtils;
import com.brinolix.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MineInvitationCodeFragment extends BaseFragment {
    private TextView mback;
    private TextView mtitle;
    private TextView mInvitationcode;
    private RecyclerView recyclerView;
    private List<Trace> traceList = new ArrayList<>(10);//存储轨迹的数据集合
    private TraceListAdapter adapter;
    private Button mCopy;
    private ClipboardManager copy;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_invitationcode;
    }

    @Override
    protected void initView(View view) {
        mtitle = (TextView) view.findViewById(R.id.tv_title);
        mtitle.setText("我的邀请码");
        mback = (TextView) view.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        mCopy = (Button) view.findViewById(R.id.bt_copy);
        mCopy.setOnClickListener(this);
        // The clipboard service is looked up once here and reused on every copy click.
        copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        mInvitationcode = (TextView) view.findViewById(R.id.tv_invitation_code);
        // 邀请码即用户手机号，同"我的"页面所示
        mInvitationcode.setText(AppInfo.getInstance().getUser().getPhone());
        recyclerView = ((RecyclerView) view.findViewById(R.id.rclv_Trace));


        // Must run after recyclerView is bound above, because initData sets its layout manager and
        // adapter.
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.bt_copy) {
            // The text is trimmed first, so a code made only of spaces counts as empty and shows
            // the failure toast.
            String userInvitation = mInvitationcode.getText().toString().trim();
            if (!StringUtils.isEmpty(userInvitation)) {
                // "copycode" is only the clip's label; the copied text is the trimmed code.
                ClipData mclipData = ClipData.newPlainText("copycode", userInvitation);
                copy.setPrimaryClip(mclipData);
                Tools.showToast("复制成功");
            } else {
                Tools.showToast("复制失败");
            }
        }

    }

    /**
     * 填充轨迹列表的数据
     */
    private void initData() {
        //模拟数据
        traceList.add(new Trace("2017-11-16  邀请", "张三加入暗标平台并认证通过，获得3次免手续费特权"));
        traceList.add(new Trace("创建服务现场 2015-09-01", " "));
        traceList.add(new Trace("初步排除网络异常 2015-09-01", "w dsakflsjdflkdsjlfjdslkfjlkdsjlfkjlskdjflkdsjfljdsalfjlasdjlfjdslakjfklsdjalkfjldskjflsdjalkfjlkasjldk "));
        // The adapter wraps traceList after all three entries are added; 10 in the list
        // constructor is only an initial capacity.
        adapter = new TraceListAdapter(getActivity(), traceList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }


}
