/*
 * Shows the submission-complete screen and closes its host activity when the back text is tapped,
 * or on its own two seconds after the view is built. initView starts a CountDownTimer and
 * onDestroy cancels it, so the timer lasts only as long as the fragment.
 */
package com.brinolix.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.brinolix.R;

/**
 * 资料提交后通过计时器倒计时
 * 自动关闭当前界面
 */

public class RZsubmitSuccessFragment extends BaseFragment {

    private CountDownTimer mTimer;
    /**
     * Total countdown in milliseconds. With the 1000 ms interval, onFinish runs about 2 s after
     * start, and the onTick calls in between do nothing.
     */
    private int DEFAULTTIME = 2000;
    private TextView mtitle;
    private TextView mback;

    @Override
    protected int getContentResId() {
        return R.layout.a_submit_a;
    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("资料提交");
        mback = (TextView)v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        mTimer = new CountDownTimer(DEFAULTTIME, 1000) {//总时长，间隔时间
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //倒计时完毕操作，自动返回活动页面
                getActivity().finish();
            }
        };
        mTimer.start();
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_back){
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending onFinish from calling getActivity().finish() after the
        // fragment is destroyed, when getActivity() may return null. Nulling the field makes a
        // second call skip this block.
        if (mTimer!=null) {
            mTimer.cancel();
            mTimer=null;
        }
    }
}
