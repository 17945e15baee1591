/*
 * Builds a failed deal through API calls, then drives the app's screens to file an appeal on it
 * with a photo, and checks the stored report through order/report/list. failedDeal does the setup:
 * two certified users, a bid, the owner's selection, payment recorded by the server and a failure
 * report, each step as whichever user logged in last. The second test files the appeal by API and
 * checks how the appeals list under the profile shows it.
 */
package com.brinolix.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.MyZhuanbiaodetailsFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.PageRequest;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.brinolix.jobs.ManageTest.info;
import static com.brinolix.jobs.ManageTest.row;
import static com.brinolix.jobs.ManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File an appeal with a photo on a failed deal; my appeals and an appeal's progress. */
public class AppealTest extends BaseJobTest {

    @Test
    public void fileAnAppealWithAPhoto() throws IOException {
        String[] deal = failedDeal();
        // failedDeal leaves the winner logged in, but the appeal here is filed by the order's
        // owner.
        login(deal[1]);
        Bundle args = new Bundle();
        args.putString("oid", deal[0]);
        FragmentActivity detail = open(MyZhuanbiaodetailsFragment.class, args);
        // The button reads 申诉 once the failed order has loaded, so this waits out the order/info
        // answer.
        await("the failed deal", () -> "申诉".equals(text(detail, R.id.bt_submit)));
        assertEquals("交易失败", text(detail, R.id.tv_status));
        click(detail, R.id.bt_submit);
        FragmentActivity appeal = nextScreen();
        // Submitting with no description only raises a toast. The add-image tap is refused the
        // same way until the storage permission is granted below.
        click(appeal, R.id.bt_submit);
        assertEquals("输入内容", toast());
        click(appeal, R.id.iv_add);
        assertEquals("尚未开启存储权限，请先开启存储权限", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(appeal, R.id.iv_add);
        FragmentActivity picker = nextScreen();
        click(picker, R.id.bt_album);
        File photo = File.createTempFile("appeal", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Answers the picker's pending for-result intent with the temporary file, as an album
        // would, and this starts the upload.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        await("the upload", () -> appeal.findViewById(R.id.ll_img).getVisibility() == View.VISIBLE);
        type(appeal, R.id.et_des, "对方未按约定成交");
        click(appeal, R.id.bt_submit);
        await("the appeal", () -> "申诉成功".equals(toast()));

        // The first entry of the owner's report list is taken to be the report just filed.
        Map<?, ?> saved = (Map<?, ?>) ((List<?>) ((Map<?, ?>) send("order/report/list", new PageRequest())).get("list")).get(0);
        assertEquals("对方未按约定成交", saved.get("mem"));
        assertTrue(((String) saved.get("files")).matches("http://img\\.cdn\\.example/upload/\\d+\\.jpg"));
        // assertEquals compares objects here, so the flag must come back as the Double 1.0.
        assertEquals(1.0, info(deal[0]).get("has_report"));
    }

    @Test
    public void myAppealsAndTheirProgress() {
        String oid = failedDeal()[0];
        BaseRequest report = new BaseRequest();
        report.setOid(oid);
        report.setMem("客户已在别处成交");
        // Filed as the winner, who is still logged in after failedDeal; the profile's appeals list
        // then shows it as 处理中.
        send("order/report", report);
        MainActivity main = startApp();
        click(main, R.id.tv_user);
        click(nextScreen(), R.id.rl_user_Appeal);
        FragmentActivity appeals = nextScreen();
        View row = row(appeals, R.id.recyclerview_minenews, R.id.rl_root);
        assertEquals("订单号：" + oid, text(row, R.id.tv_oid));
        assertEquals("客户已在别处成交", text(row, R.id.tv_des));
        assertEquals("处理中", text(row, R.id.tv_status));
        row.performClick();
        assertEquals("申诉", text(nextScreen(), R.id.tv_title));
    }

    /** A transfer order whose winner paid and then reported the deal failed; returns {oid, owner}, logged in as the winner. */
    private String[] failedDeal() {
        // Returns with the winner, not the owner, logged in.
        String owner = certified(0);
        String oid = publishTransfer("500");
        String bidder = certified(0);
        BaseRequest request = new BaseRequest();
        request.setOid(oid);
        request.setMoney("600");
        // The same request object is reused: its oid and money carry into tender/select and
        // status/update, and otid is added below.
        send("order/tender", request);
        login(owner);
        // The owner reads the first tender, which is the only bid placed.
        String otid = (String) ((Map<?, ?>) ((List<?>) info(oid).get("tenders")).get(0)).get("otid");
        request.setOtid(otid);
        send("order/tender/select", request);
        server.confirmPayment(otid);
        login(bidder);
        // The winner sends status -2; the tests then expect the order to show 交易失败.
        request.setStatus("-2");
        send("order/status/update", request);
        return new String[]{oid, owner};
    }
}
