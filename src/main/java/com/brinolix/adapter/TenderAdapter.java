/*
 * Shows a list of tenders as ListView rows with the amount, the bidder's nickname or company
 * address, a 0–10 credit bar and a checkbox. It allows a single pick. A tap sets that tender's
 * status to 1 and the previous pick's status to 0, and records the index that getSelect returns.
 * Every visible row is then redrawn so its checkbox follows the status. Built with isSelected
 * true, every row's checkbox is disabled.
 */
package com.brinolix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.Tender;

import java.util.List;

@SuppressLint("all")
public class TenderAdapter extends BaseAdapter {
    private Context context;
    private List<Tender> list = null;
    /**
     * When a tender is already selected the checkboxes are disabled, so the selection cannot
     * change.
     */
    private boolean isSelected;

    public TenderAdapter(Context context, List<Tender> list, boolean isSelected) {
        this.isSelected = isSelected;
        this.context = context;
        this.list = list;
    }

    /**
     * -1 means no tap yet. It is not derived from the list, so a tender that already has status 1
     * or 2 leaves this at -1 and is not cleared by the first tap.
     */
    private int selectPosition = -1;

    /**
     * Returns the index of the last tapped tender, or -1.
     */
    public int getSelect() {
        return selectPosition;
    }

    private class ViewHolder {
        private RelativeLayout rl_root;
        public TextView tv_money;
        public TextView tv_name;
        public TextView tv_city;
        public TextView tv_credit;
        public CheckBox cb_check;
        public ProgressBar credit;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Tender data = list.get(pos);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only a fresh row is inflated and looked up; a recycled row reuses the holder stored
            // in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_zhuanbaodetails_my_item, null);
            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_credit = (TextView) convertView.findViewById(R.id.credit_text);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.credit = (ProgressBar) convertView.findViewById(R.id.credit_parogress);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.tv_money.setText(data.getMoney() + "元");
        // User type 0 shows the nickname and any other type shows the company address. getUser and
        // getCompany are called without null checks.
        if (data.getUser().getType() == 0){
            holder.tv_name.setText("昵称:" + data.getUser().getNick());
        } else {
            holder.tv_name.setText("公司:" + data.getUser().getCompany().getCompany_address());
        }
        // The score is rounded onto a 0–10 bar, so 7.6 fills 8 steps while the text reads "7.6分".
        holder.credit.setMax(10);
        holder.credit.setProgress(Math.round(data.getUser().getScore()));
        holder.tv_credit.setText(String.valueOf(data.getUser().getScore()) + "分");

        // single selection: clear the previous pick and mark this one
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the earlier pick first so at most one tender holds status 1 from taps.
                // Tapping the same row again just sets it back to 1.
                if (selectPosition >= 0) {
                    list.get(selectPosition).setStatus(0);
                }
                list.get(pos).setStatus(1);
                selectPosition = pos;
                // Rebinding every visible row lets each checkbox reread its tender's status;
                // without it the previously picked checkbox would stay checked.
                notifyDataSetChanged();
            }
        });
        // isSelected is fixed at construction, so the checkbox is never re-enabled once disabled.
        if (isSelected) {
            holder.cb_check.setEnabled(false);
        }

        // Status 1 or 2 counts as checked. Because this runs on every bind, it overrides the
        // click's own toggle, so tapping a checked box leaves it checked.
        if (data.getStatus() == 1 || data.getStatus() == 2) {
            holder.cb_check.setChecked(true);
        } else {
            holder.cb_check.setChecked(false);
        }
        return convertView;
    }
}
