/*
 * Starts the app to its main screen, waits briefly for the list to get an adapter, and lays the
 * list out. It then prints the configured base URL, the header texts, the bottom tabs and one line
 * per visible row. Nothing is asserted, so it reports what the screen shows instead of failing on
 * it.
 */
package com.brinolix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolix.ui.MainActivity;

import org.junit.Test;

/**
 * The start command (README): MainActivity under Robolectric (the host), pointed at the stand-in
 * API server (the shared one, or the one brinolix.base_url names), through the guide to the main
 * screen, printing what that screen shows.
 */
public class StartApp extends BaseJobTest {

    @Test
    public void start() {
        MainActivity main = startApp();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        long end = System.currentTimeMillis() + 5000;
        // Unlike await, this poll does not fail when its 5 s run out; it just goes on, and a list
        // still without an adapter prints no rows below.
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            idle();
        }
        // RecyclerView adds row views only once it is measured and laid out. The 4000 px height
        // lets many rows bind, and only rows that fit become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder out = new StringBuilder("\n== " + Constancts.BASE_URL + " ==\n");
        out.append(text(main, R.id.tv_city)).append(" | ").append(text(main, R.id.tv_maintitle))
                .append(" | ").append(text(main, R.id.tv_user)).append('\n');
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_bottom);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // The checked tab prints in brackets, as "[text] "; the others are padded with spaces
            // to line up.
            out.append(tab.isChecked() ? "[" + tab.getText() + "] " : " " + tab.getText() + "  ");
        }
        out.append('\n');
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append("- ").append(text(row, R.id.tv_brand)).append(" | ").append(text(row, R.id.tv_price))
                    .append(" | ").append(text(row, R.id.tv_min_commission)).append(" | ")
                    .append(text(row, R.id.tv_ended_at)).append('\n');
        }
        if (list.getChildCount() == 0) {
            out.append("(no transfer orders)\n");
        }
        System.out.println(out);
    }

    private static String text(Object parent, int id) {
        // Accepts a row View or the MainActivity. A missing id or a view that is not a TextView
        // yields "" instead of an exception.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
