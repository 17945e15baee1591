/*
 * Shows a list of orders as RecyclerView rows from fragment_qiubiao_item, with car image, name,
 * price, maximum commission and two dates taken from the clue. Each row also shows the poster's
 * credit score and a bidder-count tag. A tap opens QiubiaodetailsFragment with the order's oid, or
 * the login screen when no user is signed in.
 */
package com.brinolix.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.fragment.LoginFragment;
import com.brinolix.fragment.QiubiaodetailsFragment;
import com.brinolix.model.ClueInfo;
import com.brinolix.model.OrderInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QiubiaoAdapter extends RecyclerView.Adapter<QiubiaoAdapter.ViewHolder> {

    /**
     * Read by every bind and by getItemCount, so it must be non-null before the RecyclerView asks
     * for rows.
     */
    public List<OrderInfo> datas = null;

    public QiubiaoAdapter(List<OrderInfo> datas) {
        this.datas = datas;
    }

    /**
     * Swaps the reference instead of appending and does not notify, so the caller must call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void addAll(List<OrderInfo> datas) {
        this.datas = datas;

    }

    /**
     * Caches the row's child views once per inflated row. The car image view is looked up under
     * the id R.id.iv_user.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout rl_root;
        SimpleDraweeView iv_carlogo;
        TextView tv_brand;
        TextView mCommission;
        TextView mCarprice;
        TextView mEndedtime;
        TextView mTime;
        TextView mTag;
        ProgressBar creditProgress;
        TextView creditText;

        public ViewHolder(View view) {
            super(view);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            iv_carlogo = (SimpleDraweeView) view.findViewById(R.id.iv_user);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            mCarprice = (TextView) view.findViewById(R.id.tv_car_price);
            mCommission = (TextView) view.findViewById(R.id.tv_commission);
            mEndedtime = (TextView) view.findViewById(R.id.tv_jiebiao_endtime);
            mTime = (TextView) view.findViewById(R.id.tv_hope_deal_time);
            mTag = (TextView) view.findViewById(R.id.tv_tag_jiebiao);
            creditProgress = (ProgressBar) view.findViewById(R.id.credit_parogress);
            creditText = (TextView) view.findViewById(R.id.credit_text);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // The parent is passed only for layout params; attachToRoot false leaves adding the row to
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_qiubiao_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QiubiaoAdapter.ViewHolder viewHolder, final int position) {
        if (viewHolder != null) {
            // The clue texts a recycled holder last displayed are cleared first, so a null clue or
            // an empty value shows blank.
            viewHolder.tv_brand.setText("");
            viewHolder.mCarprice.setText("");
            viewHolder.mCommission.setText("");
            viewHolder.mEndedtime.setText("");
            viewHolder.mTime.setText("");
            // The image is not among the cleared views, so a row whose clue is null or whose image
            // URL is empty keeps the image of the order it last showed.
            ClueInfo clueInfo = datas.get(position).getClue();
            if (clueInfo != null) {
                if ((clueInfo.getCar() != null) && (clueInfo.getCar().getSeries() != null)) {
                    if (!StringUtils.isEmpty(clueInfo.getCar().getSeries().getImg())) {
                        Uri uri = Uri.parse(clueInfo.getCar().getSeries().getImg());
                        viewHolder.iv_carlogo.setImageURI(uri);
                    }
                    if (!StringUtils.isEmpty(clueInfo.getCar().getName())) {
                        viewHolder.tv_brand.setText(clueInfo.getCar().getName());
                    }
                }
                if (!StringUtils.isEmpty(clueInfo.getPrice())) {
                    viewHolder.mCarprice.setText(clueInfo.getPrice() + "万元");
                }
                // This row shows only the maximum commission, whatever the order type.
                if (!StringUtils.isEmpty(clueInfo.getMax_money())) {
                    viewHolder.mCommission.setText(clueInfo.getMax_money() + "元");
                }
                if (!StringUtils.isEmpty(clueInfo.getEnded_at())) {
                    // The dates are strings parsed by Long.valueOf, so a non-numeric value throws
                    // NumberFormatException during the bind.
                    viewHolder.mEndedtime.setText("劫镖截止时间： " + TimeUtil.getDateTime(Long.valueOf(clueInfo.getEnded_at())));
                }
                if (!StringUtils.isEmpty(clueInfo.getTime())) {
                    viewHolder.mTime.setText("期望成交时间： " + TimeUtil.getDateTime(Long.valueOf(clueInfo.getTime())));

                }
            }
            // The score is rounded onto a 0–10 bar, so 7.6 fills 8 steps while the text reads
            // "7.6分". A null user leaves the recycled row's values in place.
            if (datas.get(position).getUser() != null) {
                viewHolder.creditProgress.setMax(10);
                viewHolder.creditProgress.setProgress(Math.round(datas.get(position).getUser().getScore()));
                viewHolder.creditText.setText(String.valueOf(datas.get(position).getUser().getScore()) + "分");
            }
            // Set even when the clue is null, so a count of 3 always shows "3人劫镖".
            viewHolder.mTag.setText(datas.get(position).getTender_count() + "人劫镖");

            viewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed-out users go to LoginFragment with no arguments instead of the detail
                    // screen. The oid is read at the bound position only when the tap happens.
                    if (!AppInfo.getInstance().isLogin()) {
                        SharedFragmentActivity.startFragmentActivity(v.getContext(), LoginFragment.class, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("oid", datas.get(position).getOid());
                        SharedFragmentActivity.startFragmentActivity(v.getContext(), QiubiaodetailsFragment.class, bundle);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per order, with no header or footer rows.
        return datas.size();
    }
}
