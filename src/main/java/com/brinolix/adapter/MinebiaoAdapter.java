/*
 * Shows a list of orders as RecyclerView rows inflated from fragment_minebiao_item, one row per
 * OrderInfo. Each bind clears the row's texts and fills car, price and date details from the
 * order's clue. It then picks the competing panel or the result panel from the tender status, and
 * lets the order status rewrite the badge. It also shows the poster's credit score out of 10. A
 * tap opens one of four detail screens, chosen by order type and by whether the order's uid is the
 * signed-in user's. The order's oid is passed under the key "oid", and users whose status is not 3
 * get an authentication dialog instead.
 */
package com.brinolix.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.fragment.MyQiubiaodetailsFragment;
import com.brinolix.fragment.MyZhuanbiaodetailsFragment;
import com.brinolix.fragment.QiubiaodetailsFragment;
import com.brinolix.fragment.ZhuanbiaodetailsFragment;
import com.brinolix.model.ClueInfo;
import com.brinolix.model.OrderInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.ShowDialog;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MinebiaoAdapter extends RecyclerView.Adapter<MinebiaoAdapter.ViewHolder> {

    /**
     * Every bind and getItemCount read this list directly, so it must be non-null before the
     * RecyclerView asks for rows.
     */
    public List<OrderInfo> datas = null;

    public MinebiaoAdapter(List<OrderInfo> datas) {
        this.datas = datas;
    }

    /**
     * Replaces the list reference instead of appending to it, and does not notify the adapter, so
     * the caller must call notifyDataSetChanged afterwards for the rows to redraw.
     */
    public void addAll(List<OrderInfo> datas) {
        this.datas = datas;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no view
     * lookups. ll_jing and ll_zhong are the two panels that bind toggles between.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_root;
        SimpleDraweeView iv_user;
        TextView tv_status;
        TextView tv_brand;
        TextView tv_startPrice;
        TextView commissionText;
        TextView tv_endPrice;
        TextView tv_startTime;
        TextView tv_endTime;
        TextView tv_num;
        LinearLayout ll_jing;
        LinearLayout ll_zhong;
        ProgressBar creditProgress;
        TextView creditText;
        TextView tv_zhongwancheng;

        public ViewHolder(View view) {
            super(view);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            iv_user = (SimpleDraweeView) view.findViewById(R.id.iv_user);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            tv_startPrice = (TextView) view.findViewById(R.id.tv_startPrice);
            commissionText = (TextView) view.findViewById(R.id.tv_zhuanqiucommission);
            tv_endPrice = (TextView) view.findViewById(R.id.tv_endPrice);
            tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
            tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            ll_jing = (LinearLayout) view.findViewById(R.id.ll_jing);
            ll_zhong = (LinearLayout) view.findViewById(R.id.ll_zhong);
            creditProgress = (ProgressBar) view.findViewById(R.id.credit_parogress);
            creditText = (TextView) view.findViewById(R.id.credit_text);
            tv_zhongwancheng = (TextView) view.findViewById(R.id.tv_zhong_wancheng);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies the root's layout params while
        // leaving the RecyclerView to add the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_minebiao_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if (viewHolder != null) {
            // The clue may be null. The texts and the badge that a recycled holder last showed are
            // cleared first, so a missing value shows blank; the panel visibility is kept.
            viewHolder.tv_brand.setText("");
            viewHolder.tv_startPrice.setText("");
            viewHolder.tv_endTime.setText("");
            viewHolder.tv_startTime.setText("");
            viewHolder.tv_zhongwancheng.setBackgroundResource(R.drawable.item_minebiao_select);
            viewHolder.tv_zhongwancheng.setText("");
            // The clue carries the car, price, commission and dates; the order itself carries the
            // statuses, type, uid and user.
            ClueInfo clueInfo = datas.get(position).getClue();
            if (clueInfo != null) {
                // Image and name are only read when both car and series exist. Each field is set
                // only when non-empty, so an empty image URL leaves the image of an earlier row.
                if ((clueInfo.getCar() != null) && (clueInfo.getCar().getSeries() != null)) {
                    if (!StringUtils.isEmpty(clueInfo.getCar().getSeries().getImg())) {
                        Uri uri = Uri.parse(clueInfo.getCar().getSeries().getImg());
                        viewHolder.iv_user.setImageURI(uri);
                    }
                    if (!StringUtils.isEmpty(clueInfo.getCar().getName())) {
                        viewHolder.tv_brand.setText(clueInfo.getCar().getName());
                    }
                }
                if (!StringUtils.isEmpty(clueInfo.getPrice())) {
                    viewHolder.tv_startPrice.setText(clueInfo.getPrice() + "万元");
                }
                if (!StringUtils.isEmpty(clueInfo.getEnded_at())) {
                    // Both dates are stored as strings and parsed with Long.valueOf, so a
                    // non-numeric value throws NumberFormatException during the bind.
                    viewHolder.tv_endTime.setText("劫镖截止时间： " + TimeUtil.getDateTime(Long.valueOf(clueInfo.getEnded_at())));
                }
                if (!StringUtils.isEmpty(clueInfo.getTime())) {
                    viewHolder.tv_startTime.setText("期望成交时间： " + TimeUtil.getDateTime(Long.valueOf(clueInfo.getTime())));
                }

                // Tender status picks which panel is visible. 1 and 2 show the result panel (its
                // badge blank unless the order status below names it), 0 shows the competing panel
                // with the bidder count, and -2 shows the result panel with a lost badge. Any other
                // value leaves the visibility of a recycled row.
                if (datas.get(position).getTender_status() == 1
                        || datas.get(position).getTender_status() == 2) {
                    viewHolder.ll_zhong.setVisibility(View.VISIBLE);
                    viewHolder.ll_jing.setVisibility(View.GONE);
                } else if (datas.get(position).getTender_status() == 0) {
                    viewHolder.ll_zhong.setVisibility(View.GONE);
                    viewHolder.ll_jing.setVisibility(View.VISIBLE);
                    viewHolder.tv_num.setText(datas.get(position).getTender_count() + "人");
                } else if (datas.get(position).getTender_status() == -2) {
                    viewHolder.ll_zhong.setVisibility(View.VISIBLE);
                    viewHolder.ll_jing.setVisibility(View.GONE);
                    viewHolder.tv_zhongwancheng.setBackgroundResource(R.drawable.item_minebiaofail_select);
                    viewHolder.tv_zhongwancheng.setText("丢镖");
                }

                // Order status 2 rewrites the badge only for tender status 1 or 2: tender 1 shows
                // "待付" (awaiting payment) and tender 2 shows "已付" (paid). For example, tender
                // status 2 with order status 2 ends on the result panel reading "已付".
                if (datas.get(position).getStatus() == 2) {
                    if (datas.get(position).getTender_status() == 1) {
                        viewHolder.ll_zhong.setVisibility(View.VISIBLE);
                        viewHolder.ll_jing.setVisibility(View.GONE);
                        viewHolder.tv_zhongwancheng.setBackgroundResource(R.drawable.item_minebiao_select);
                        viewHolder.tv_zhongwancheng.setText("待付");
                    } else if (datas.get(position).getTender_status() == 2) {
                        viewHolder.ll_zhong.setVisibility(View.VISIBLE);
                        viewHolder.ll_jing.setVisibility(View.GONE);
                        viewHolder.tv_zhongwancheng.setBackgroundResource(R.drawable.item_minebiao_select);
                        viewHolder.tv_zhongwancheng.setText("已付");
                    }
                }
                // These branches run after the tender-status ones and change only the badge, so
                // the last write wins. For example, tender status -2 with order status -2 ends on
                // "失败" rather than "丢镖". Tender status 0 with order status 3 keeps the competing
                // panel visible while writing "完成" to the badge.
                if (datas.get(position).getStatus() == 3) {
                    viewHolder.tv_zhongwancheng.setBackgroundResource(R.drawable.item_minebiao_select);
                    viewHolder.tv_zhongwancheng.setText("完成");
                } else if (datas.get(position).getStatus() == -2) {
                    viewHolder.tv_zhongwancheng.setBackgroundResource(R.drawable.item_minebiaofail_select);
                    viewHolder.tv_zhongwancheng.setText("失败");
                }
            }
            // The score is drawn on a 0–10 bar after Math.round, so 7.6 fills 8 steps while the
            // text reads "7.6分". With no user, the bar and text keep whatever a recycled row last
            // showed.
            if (datas.get(position).getUser() != null) {
                viewHolder.creditProgress.setMax(10);
                viewHolder.creditProgress.setProgress(Math.round(datas.get(position).getUser().getScore()));
                viewHolder.creditText.setText(String.valueOf(datas.get(position).getUser().getScore()) + "分");
            }

            // A new listener is set on every bind. It reads the order at the position captured
            // when the row was bound, looking it up again at tap time.
            viewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a signed-in user whose status is 3 may open a detail screen. The uid
                    // comparisons below call equals on the order's uid, so a null order uid throws
                    // on tap.
                    if (AppInfo.getInstance().getUser().getStatus() == 3) {
                        // Type 0 opens ZhuanbiaodetailsFragment for someone else's order and
                        // MyZhuanbiaodetailsFragment for one's own. Type 1 opens
                        // QiubiaodetailsFragment or MyQiubiaodetailsFragment the same way. Any
                        // other type does nothing on tap.
                        if (datas.get(position).getType() == 0 && !datas.get(position).getUid().equals(AppInfo.getInstance().getUser().getUid())) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("oid", datas.get(position).getOid());
                            SharedFragmentActivity.startFragmentActivity(v.getContext(), ZhuanbiaodetailsFragment.class, bundle1);
                        } else if (datas.get(position).getType() == 0 && datas.get(position).getUid().equals(AppInfo.getInstance().getUser().getUid())) {
                            Bundle mybundle = new Bundle();
                            mybundle.putString("oid", datas.get(position).getOid());
                            SharedFragmentActivity.startFragmentActivity(v.getContext(), MyZhuanbiaodetailsFragment.class, mybundle);
                        } else if (datas.get(position).getType() == 1 && !datas.get(position).getUid().equals(AppInfo.getInstance().getUser().getUid())) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("oid", datas.get(position).getOid());
                            SharedFragmentActivity.startFragmentActivity(v.getContext(), QiubiaodetailsFragment.class, bundle2);
                        } else if (datas.get(position).getType() == 1 && datas.get(position).getUid().equals(AppInfo.getInstance().getUser().getUid())) {
                            Bundle myqiubiaobundle2 = new Bundle();
                            myqiubiaobundle2.putString("oid", datas.get(position).getOid());
                            SharedFragmentActivity.startFragmentActivity(v.getContext(), MyQiubiaodetailsFragment.class, myqiubiaobundle2);
                        }
                    } else {
                        ShowDialog.getInstance().showToAuthenticationDialog(v.getContext());
                    }
                }
            });
            // This runs even when clueInfo is null; a row with no clue shows no commission. Type 0
            // shows the minimum commission and every other type shows the maximum.
            if (datas.get(position).getType() == 0) {
                viewHolder.tv_status.setText("转镖");
                viewHolder.tv_status.setBackgroundResource(R.drawable.item_zhuanbiao_select);
                viewHolder.commissionText.setText("最低佣金：");
                viewHolder.tv_endPrice.setText(clueInfo == null ? "" : clueInfo.getMin_money() + "元");
            } else {
                viewHolder.tv_status.setText("求镖");
                viewHolder.tv_status.setBackgroundResource(R.drawable.item_qiubiao_select);
                viewHolder.commissionText.setText("最高佣金：");
                viewHolder.tv_endPrice.setText(clueInfo == null ? "" : clueInfo.getMax_money() + "元");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per order, with no header or footer rows.
        return datas.size();
    }
}
