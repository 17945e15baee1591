/*
 * Shows a splash image and a skip label that counts down for four seconds. Tapping the label and
 * the end of the timer both call gotoMainActivity, which removes this fragment from its fragment
 * manager. The timer is cancelled in onDestroy so it cannot fire after the fragment is gone.
 */
package com.brinolix.fragment;

import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GuideFragment extends BaseFragment {

    /**
     * Holds this fragment so the anonymous listener and timer can name it in the remove call.
     */
    private GuideFragment fragment;

    private SimpleDraweeView iv_logo;
    private TextView tv_skip;

    private CountDownTimer mTimer;
    /**
     * Length of the countdown in milliseconds.
     */
    private int DEFAULTTIME = 4000;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(View v) {
        fragment = this;
        iv_logo = (SimpleDraweeView) v.findViewById(R.id.iv_logo);
        iv_logo.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.guide_logo));

        tv_skip = (TextView) v.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMainActivity();
            }
        });

        // Ticks every 1000 ms, and integer division truncates the label, so 3999 ms remaining
        // shows 3.
        mTimer = new CountDownTimer(DEFAULTTIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_skip.setText(millisUntilFinished / 1000 + "秒跳过");
            }

            @Override
            public void onFinish() {
                gotoMainActivity();
            }
        };
        mTimer.start();
    }

    @Override
    public void onClick(View view) {

    }

    public void gotoMainActivity() {
        try {
            // commitAllowingStateLoss lets the removal go through even after state is saved, for
            // example when the timer ends in the background; other exceptions are caught and
            // printed.
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.remove(fragment);
            t.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, onFinish could still run and try to remove a fragment that is already
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
