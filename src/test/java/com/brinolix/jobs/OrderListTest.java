package com.brinolix.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: the transfer-order list shows the orders the server has. */
public class OrderListTest extends BaseJobTest {

    @Test
    public void transferListShowsPublishedOrder() {
        certified(0);
        publishTransfer("500");
        MainActivity main = startApp();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_brand)).getText().toString().contains("2018款"));
    }
}
