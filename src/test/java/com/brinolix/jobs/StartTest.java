/*
 * Starts MainActivity under Robolectric and checks the launch guide and the main tabs: one test
 * advances the clock through the guide's countdown, switches tabs and presses back twice, and the
 * other taps the skip label.
 */
package com.brinolix.jobs;

import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.GuideFragment;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The guide counts down (or is skipped) to the main screen with three tabs; back twice exits. */
public class StartTest extends BaseJobTest {

    @Test
    public void guideCountsDownToMainScreenAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About one second in, the skip label must already show a single digit followed by 秒跳过.
        waitFor(Duration.ofMillis(1100));
        TextView skip = (TextView) main.findViewById(R.id.tv_skip);
        assertTrue(skip.getText().toString().matches("\\d秒跳过"));

        // Another four seconds, 5.1 seconds after start in all, must be past the countdown, so the
        // guide fragment is gone from fl_guide.
        waitFor(Duration.ofSeconds(4));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_guide));
        assertEquals("转镖列表", ((TextView) main.findViewById(R.id.tv_maintitle)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_zhuanbiao)).isChecked());
        main.findViewById(R.id.rb_qiubiao).performClick();
        assertEquals("求镖列表", ((TextView) main.findViewById(R.id.tv_maintitle)).getText().toString());

        // The two presses come with no clock advance between them, so they fall within any
        // double-press window the activity keeps; the first one only shows a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次，退出程序", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void skipLeavesTheGuideAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup, before any clock advance, the guide fragment already fills fl_guide;
        // the skip test starts from this state.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_guide) instanceof GuideFragment);
        main.findViewById(R.id.tv_skip).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_guide));
    }
}
