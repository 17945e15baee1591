/*
 * Drives the certification screens as a user would: 4S staff, a second-level dealer's admin who
 * registers a company, staff who join that company by the admin's phone, the image step with two
 * overlapping uploads, and the static review page. Each screen is reached by waiting for the app
 * to start an activity whose "fragment" extra names the expected fragment class, then bringing it
 * up. Pickers are handled by tapping the first row the server lists, and photos arrive as an album
 * result fed to the picker screen. The profile is reopened from one main screen per test to read
 * the certification status.
 */
package com.brinolix.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.AuditprocessFragment;
import com.brinolix.fragment.Brand4SFragment;
import com.brinolix.fragment.BrandSelectFragment;
import com.brinolix.fragment.CityFragment;
import com.brinolix.fragment.ErjiManagerRZImageFragment;
import com.brinolix.fragment.ErjiManagerRZSubmitFragment;
import com.brinolix.fragment.MineFragment;
import com.brinolix.fragment.Person4sRZSubmitFragment;
import com.brinolix.fragment.PersonerjiRZRegistrarFragment;
import com.brinolix.fragment.PersonerjiRZSubmitFragment;
import com.brinolix.fragment.PersonerjiRZifRegisterFragment;
import com.brinolix.fragment.PersonerjiRZnotRegisterFragment;
import com.brinolix.fragment.PersonerjiRZqueryFragment;
import com.brinolix.fragment.RZsubmitSuccessFragment;
import com.brinolix.fragment.RenZhengSelectFragment;
import com.brinolix.fragment.RenZhengStatusFragment;
import com.brinolix.fragment.SelectPhotoFragment;
import com.brinolix.fragment.Shop4SListFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification as 4S staff, as a second-level dealer's admin or staff, and the review page. */
public class CertifyTest extends BaseJobTest {
    /**
     * Started on the first mine() call and reused after that. JUnit makes a new instance for each
     * test method, so each test starts its own.
     */
    private MainActivity main;

    @Test
    public void staff4sSubmitsAndThePlatformCertifies() {
        // A fresh phone, so the account starts with no certification.
        String phone = newPhone();
        login(phone);
        FragmentActivity mine = mine();
        assertEquals("未认证(待选择)", text(mine, R.id.tv_mine_authentica));
        click(mine, R.id.rl_mine_authentication);
        click(next(RenZhengSelectFragment.class), R.id.tv_pass_4s);
        FragmentActivity form = next(Person4sRZSubmitFragment.class);
        type(form, R.id.et_realName, "张三");
        // The shop row is refused until a city is chosen.
        click(form, R.id.rl_shop);
        assertEquals("请先选择城市", toast());
        pick(form, R.id.rl_city, CityFragment.class, R.id.recyclerview, R.id.rl_root);
        pick(form, R.id.rl_brand, Brand4SFragment.class, R.id.recyclerview, R.id.tv_name);
        pick(form, R.id.rl_shop, Shop4SListFragment.class, R.id.recyclerview_minenews, R.id.rl_root);
        // These are the first city, brand and shop in the server's lists, with the picked texts
        // joined by spaces.
        assertEquals("北京 安驰 北京安驰京城4S店", text(form, R.id.tv_city) + " " + text(form, R.id.tv_brand) + " " + text(form, R.id.tv_shop));
        click(form, R.id.bt_submit);
        // Submitting without an Alipay account fails with a toast; WeChat is filled too before
        // resubmitting.
        assertEquals("请输入支付宝号", toast());
        type(form, R.id.et_alipay, phone);
        type(form, R.id.et_wechat, "wx" + phone);
        click(form, R.id.bt_submit);
        next(RZsubmitSuccessFragment.class);
        assertEquals("认证成功", toast());
        // Each mine() call reopens the profile from the same main screen and waits for fresh data.
        assertEquals("已提交(4S)", text(mine(), R.id.tv_mine_authentica));

        // The platform's approval is made on the server side, and reopening the profile then shows
        // the certified status.
        server.certify(phone, true);
        mine = mine();
        assertEquals("已认证(4S)", text(mine, R.id.tv_mine_authentica));
        click(mine, R.id.rl_mine_authentication);
        ImageView status = (ImageView) next(RenZhengStatusFragment.class).findViewById(R.id.iv_status);
        // The shadow reports the resource the drawable was created from, so the status icon is
        // checked by resource id.
        assertEquals(R.drawable.icon_status_three, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dealerAdminRegistersTheCompanyAndStaffJoinsIt() throws IOException {
        String admin = newPhone();
        login(admin);
        FragmentActivity mine = mine();
        click(mine, R.id.rl_mine_authentication);
        click(next(RenZhengSelectFragment.class), R.id.tv_pass_second_level);
        FragmentActivity query = next(PersonerjiRZqueryFragment.class);
        click(query, R.id.bt_query);
        // An empty company name is refused. An unknown company leads to the not-registered screen,
        // which offers admin registration.
        assertEquals("请输入公司名称", toast());
        type(query, R.id.et_company, "车行" + admin);
        click(query, R.id.bt_query);
        click(next(PersonerjiRZnotRegisterFragment.class), R.id.bt_registerAdministrators);
        FragmentActivity company = next(PersonerjiRZRegistrarFragment.class);
        type(company, R.id.et_company, "车行" + admin);
        type(company, R.id.et_address, "北京朝阳路2号");
        type(company, R.id.et_tel, "010-87654321");
        pick(company, R.id.rl_city, CityFragment.class, R.id.recyclerview, R.id.rl_root);
        click(company, R.id.ll_brand);
        FragmentActivity brands = next(BrandSelectFragment.class);
        // Brands are chosen from a checkbox list: the first brand is ticked, then submitted back
        // to the form.
        tapFirst(brands, R.id.listView, R.id.cb_select);
        click(brands, R.id.tv_submit);
        click(company, R.id.bt_next);
        FragmentActivity images = next(ErjiManagerRZImageFragment.class);
        click(images, R.id.bt_Imagnext);
        // Next is refused until the licence is uploaded. The permission lets the image rows open
        // the picker.
        assertEquals("请上传营业执照", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // photo waits for each upload to finish before the next row is picked.
        photo(images, R.id.rl_yinye, R.id.pb_yinye);
        photo(images, R.id.rl_card, R.id.pb_card);
        click(images, R.id.bt_Imagnext);
        FragmentActivity manager = next(ErjiManagerRZSubmitFragment.class);
        type(manager, R.id.et_name, "赵总");
        type(manager, R.id.et_aplipay, admin);
        type(manager, R.id.et_wechat, "wx" + admin);
        click(manager, R.id.bt_submit);
        next(RZsubmitSuccessFragment.class);
        // The admin's submission shows as submitted, with type 综合店.
        assertEquals("已提交(综合店)", text(mine(), R.id.tv_mine_authentica));

        // Clears the admin's user before the staff member logs in on the same main screen.
        loggedOut();
        String staff = newPhone();
        login(staff);
        click(mine(), R.id.rl_mine_authentication);
        click(next(RenZhengSelectFragment.class), R.id.tv_pass_second_level);
        query = next(PersonerjiRZqueryFragment.class);
        // Switches the query from company name to the admin's phone number.
        click(query, R.id.cb_phone);
        type(query, R.id.et_phone, admin);
        click(query, R.id.bt_query);
        FragmentActivity found = next(PersonerjiRZifRegisterFragment.class);
        // The found company is the one the admin registered, listed with the admin's phone.
        assertEquals("车行" + admin + " " + admin, text(found, R.id.tv_company) + " " + text(found, R.id.tv_phone));
        click(found, R.id.bt_yes);
        FragmentActivity join = next(PersonerjiRZSubmitFragment.class);
        type(join, R.id.et_name, "小李");
        type(join, R.id.et_aplipay, staff);
        type(join, R.id.et_wechat, "wx" + staff);
        click(join, R.id.bt_submit);
        next(RZsubmitSuccessFragment.class);
        assertEquals("认证成功", toast());
        // The staff member who joins ends in the same submitted state as the admin.
        assertEquals("已提交(综合店)", text(mine(), R.id.tv_mine_authentica));
    }

    /** The ID card is picked while the licence still uploads: each upload fills its own image. */
    @Test
    public void cardPickedWhileTheLicenceUploads() throws IOException {
        Bundle args = new Bundle();
        // Opens the image step directly with an empty request as its data, skipping the earlier
        // form.
        args.putSerializable("data", new BaseRequest());
        FragmentActivity images = open(ErjiManagerRZImageFragment.class, args);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(images, R.id.rl_yinye, "licence.jpg");
        // The card is chosen without waiting for the licence upload, so both uploads run at once.
        choose(images, R.id.rl_card, "card.png");
        await("both uploads", () -> images.findViewById(R.id.pb_yinye).getVisibility() == View.GONE
                && images.findViewById(R.id.pb_card).getVisibility() == View.GONE);
        click(images, R.id.bt_Imagnext);
        // The next screen's intent is only inspected here; its "args" bundle carries the request
        // with identity_images.
        BaseRequest data = (BaseRequest) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getBundleExtra("args").getSerializable("data");
        // The licence's .jpg must come before the card's .png, separated by a single comma.
        assertTrue(data.getIdentity_images().matches("\\S+\\.jpg,\\S+\\.png"));
    }

    @Test
    public void reviewPageShowsTheProgress() {
        FragmentActivity page = open(AuditprocessFragment.class, null);
        // The review page shows its title and the process section, with the not-passed section
        // hidden.
        assertEquals("资料提交", text(page, R.id.tv_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_authentca_process).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_authentca_notthrough).getVisibility());
        click(page, R.id.tv_back);
        // The back view finishes the activity.
        assertTrue(page.isFinishing());
    }

    /** 我的: the profile screen from the main screen's user icon, once the server's answer is shown. */
    private FragmentActivity mine() {
        // The first call starts the app and waits out the guide; later calls reuse that main
        // screen.
        if (main == null) {
            main = startApp();
        }
        click(main, R.id.tv_user);
        FragmentActivity mine = next(MineFragment.class);
        // tv_tel is filled once the profile answer arrives, so an empty value means it is still
        // loading.
        await("my profile", () -> text(mine, R.id.tv_tel).length() > 0);
        return mine;
    }

    /** Waits for the app to open the screen and brings it up. */
    private FragmentActivity next(Class<?> screen) {
        // peek leaves the intent queued, so nextScreen below still gets it. The head intent's
        // "fragment" extra must name the expected class, or await fails after 10 s.
        await(screen.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && screen.getName().equals(intent.getStringExtra("fragment"));
        });
        return nextScreen();
    }

    /** Opens the picker from the form's row and taps the first entry the server listed. */
    private void pick(FragmentActivity form, int row, Class<?> picker, int list, int tap) {
        click(form, row);
        // picker is the fragment class expected on the opened screen, while list and tap are view
        // ids on it.
        tapFirst(next(picker), list, tap);
    }

    /** Taps the view tap in the first row of the list, once the server's rows are in. */
    private static void tapFirst(Activity screen, int list, int tap) {
        ViewGroup rows = (ViewGroup) screen.findViewById(list);
        // Measures and lays out on each poll, because list views create child rows only when laid
        // out and the rows arrive from the server.
        await("the rows", () -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            return rows.getChildCount() > 0;
        });
        // Only the tap view in the first row is clicked.
        rows.getChildAt(0).findViewById(tap).performClick();
        idle();
    }

    /** Picks a photo for the image step's row through the album and waits for its upload. */
    private void photo(FragmentActivity step, int row, int progress) throws IOException {
        // The progress view going to GONE marks the upload as finished. The file name includes the
        // row's id, so each row gets its own file.
        choose(step, row, "photo" + row + ".jpg");
        await("the upload", () -> step.findViewById(progress).getVisibility() == View.GONE);
    }

    /** Picks the file name for the image step's row through the album; its upload starts. */
    private void choose(FragmentActivity step, int row, String name) throws IOException {
        // A four-byte file in the step's cache directory serves as the chosen photo.
        File file = new File(step.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        click(step, row);
        FragmentActivity picker = next(SelectPhotoFragment.class);
        click(picker, R.id.bt_album);
        // Taking the album intent off the queue keeps it from being read as the next screen. The
        // picker then gets the file back as the album's result, and no wait for the upload
        // follows.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String text(Activity screen, int id) {
        // Strict, as in BidTest: a missing view or one that is not a TextView throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
