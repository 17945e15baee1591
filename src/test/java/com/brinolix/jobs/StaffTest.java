/*
 * Runs a staff application through a company admin's review: phones come from BaseJobTest helpers,
 * the application goes out as a user/commit request, and the admin then approves and rejects it on
 * screen. staffRow reopens the staff list from the main screen for every read, so each status
 * check reads a freshly opened list.
 */
package com.brinolix.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.CompanyAdvisorFragment;
import com.brinolix.fragment.MineFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dealer's admin approves or rejects the staff who applied to the company. */
public class StaffTest extends BaseJobTest {

    @Test
    public void adminApprovesAndRejectsAStaffMember() {
        String admin = certified(1);
        loggedOut();
        String staff = newPhone();
        login(staff);
        BaseRequest apply = new BaseRequest();
        apply.setType("1");
        apply.setIs_admin("0");
        apply.setName("小李");
        apply.setCity_id("110100");
        apply.setBrand_ids("1");
        apply.setCompany_name("公司" + admin);
        apply.setAlipay(staff);
        apply.setWeixin("wx" + staff);
        send("user/commit", apply);
        login(admin);

        MainActivity main = startApp();
        View row = staffRow(main);
        assertEquals("姓名 : 小李 电话 : " + staff, text(row, R.id.tv_advisor_name) + " " + text(row, R.id.tv_advisor_phone));
        assertTrue(text(row, R.id.tv_credit_create).endsWith("已提交"));
        tap(row, R.id.bt_pass, "审核通过");
        // A second approval is refused: Backend approves only from status 1 or -1, and after the
        // first tap the status is 2, so its error text is the toast expected here.
        tap(row, R.id.bt_pass, "该员工已审核通过");
        row = staffRow(main);
        assertTrue(text(row, R.id.tv_credit_create).endsWith("审核中"));
        tap(row, R.id.bt_delete, "驳回成功");
        assertTrue(text(staffRow(main), R.id.tv_credit_create).endsWith("未通过"));
    }

    /** 我的 -> 经销商管理员: the first row of the company's staff. */
    private View staffRow(MainActivity main) {
        click(main, R.id.tv_user);
        FragmentActivity mine = next(MineFragment.class);
        await("the staff entry", () -> mine.findViewById(R.id.rl_adviser).getVisibility() == View.VISIBLE);
        click(mine, R.id.rl_adviser);
        ViewGroup rows = (ViewGroup) next(CompanyAdvisorFragment.class).findViewById(R.id.recyclerview_advisor);
        await("the staff list", () -> {
            // Measuring and laying the list out by hand on every poll lets a list that creates its
            // child views during layout, as RecyclerView does, show rows loaded since the previous
            // poll; without it getChildCount can stay 0.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            return rows.getChildCount() > 0;
        });
        return rows.getChildAt(0);
    }

    private static void tap(View row, int button, String answer) {
        row.findViewById(button).performClick();
        await(answer, () -> answer.equals(toast()));
    }

    /** Waits for the app to open the screen and brings it up. */
    private FragmentActivity next(Class<?> screen) {
        await(screen.getSimpleName(), () -> {
            // peekNextStartedActivity leaves the intent queued, so polling it on every await has
            // no side effect on the queue.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && screen.getName().equals(intent.getStringExtra("fragment"));
        });
        return nextScreen();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
