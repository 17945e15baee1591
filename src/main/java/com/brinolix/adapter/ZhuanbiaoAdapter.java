/*
 * Binds a list of OrderInfo rows into RecyclerView cards. onCreateViewHolder inflates one card,
 * and its ViewHolder caches the child views. onBindViewHolder fills them from the order's clue
 * (car logo and name, expected price, minimum commission, deadline and expected deal time), from
 * its user's credit score and from its tender count. The datas list is shared with the caller by
 * reference and read on every bind and count, so it must be non-null and be the list the
 * RecyclerView was last told about. Tapping a card opens the login screen when no user is signed
 * in, otherwise the detail screen for that order's oid.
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
import com.brinolix.fragment.ZhuanbiaodetailsFragment;
import com.brinolix.model.ClueInfo;
import com.brinolix.model.OrderInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ZhuanbiaoAdapter extends RecyclerView.Adapter<ZhuanbiaoAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly, so a null list
     * throws on the first count.
     */
    public List<OrderInfo> datas = null;

    public ZhuanbiaoAdapter(List<OrderInfo> datas) {
        this.datas = datas;
    }

    /**
     * Despite its name it replaces the list reference rather than appending. Nothing here notifies
     * the RecyclerView, so the rows shown change only when the caller triggers a refresh.
     */
    public void addAll(List<OrderInfo> datas) {
        this.datas = datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the card layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_zhuanbiao_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder != null) {

            // Every field below is set only when its value is present, so the texts a recycled
            // holder showed for a previous row are cleared first.
            holder.tv_brand.setText("");
            holder.mCarprice.setText("");
            holder.mCommission.setText("");
            holder.mEndedtime.setText("");
            holder.mTime.setText("");
            ClueInfo clue = datas.get(position).getClue();
            if (clue != null) {

                //设置品牌名称
                if ((clue.getCar() != null) && (clue.getCar().getSeries() != null)) {
                    // Logo and name are read only after both car and series are non-null, so a
                    // clue without a car leaves the brand text empty.
                    if (!StringUtils.isEmpty(clue.getCar().getSeries().getImg())) {
                        Uri uri = Uri.parse(clue.getCar().getSeries().getImg());
                        holder.iv_carlogo.setImageURI(uri);
                    }
                    if (!StringUtils.isEmpty(clue.getCar().getName())) {
                        holder.tv_brand.setText(clue.getCar().getName());
                    }

                }
                //设置期望价格
                if (!StringUtils.isEmpty(clue.getPrice())) {
                    // The price string is shown as is with the 万元 unit appended, e.g. "12.5"
                    // becomes "12.5万元".
                    holder.mCarprice.setText(clue.getPrice() + "万元");
                }

                // The minimum commission is shown with 元 appended, e.g. "500" becomes "500元".
                if (!StringUtils.isEmpty(clue.getMin_money())) {
                    String min_money = clue.getMin_money();
                    holder.mCommission.setText(min_money + "元");
                }

                //设置截止时间
                if (!StringUtils.isEmpty(clue.getEnded_at())) {
                    // ended_at must be a numeric string; Long.valueOf throws NumberFormatException
                    // for anything else, and nothing here catches it, so the bind stops.
                    String endTime = TimeUtil.getDateTime(Long.valueOf(clue.getEnded_at()));
                    holder.mEndedtime.setText("劫镖截止时间： " + endTime);
                }

                if (!StringUtils.isEmpty(clue.getTime())) {
                    String time = TimeUtil.getDateTime(Long.valueOf(clue.getTime()));
                    holder.mTime.setText("期望成交时间： " + time);
                }
            }

            if (datas.get(position).getUser() != null) {
                //设置信誉值
                holder.creditProgress.setMax(10);
                // The bar spans 0 to 10 and takes the score rounded to the nearest whole number,
                // so a score of 7.6 fills 8 steps while the text beside it still reads 7.6分.
                holder.creditProgress.setProgress(Math.round(datas.get(position).getUser().getScore()));
                holder.creditText.setText(datas.get(position).getUser().getScore() + "分");
            }

            //设置标签
            holder.mTag.setText(datas.get(position).getTender_count() + "人劫镖");

            //单条的点击事件
            holder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signed-in check and the read of datas both run at click time, using the
                    // position captured at bind time; signing in after the list is drawn takes
                    // effect without rebinding.
                    if (AppInfo.getInstance().getUser() == null) {
                        SharedFragmentActivity.startFragmentActivity(v.getContext(), LoginFragment.class, null);
                    } else {
                        Bundle bundle = new Bundle();
                        // The detail screen receives only the order id, under the key oid.
                        bundle.putString("oid", datas.get(position).getOid());
                        SharedFragmentActivity.startFragmentActivity(v.getContext(), ZhuanbiaodetailsFragment.class, bundle);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks each child view up once when the card is inflated, so binding reuses these references
     * instead of searching the view tree each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_root;                    //该条目的根布局

        SimpleDraweeView iv_carlogo;             //车辆品牌
        TextView tv_brand;                      //品牌名称
        TextView mCarprice;                    //车辆期望价格
        TextView mCommission;                 //车辆期望佣金
        TextView mEndedtime;                 //截止时间
        TextView mTime;                     //期望成交时间
        TextView mTag;                     //标签
        ProgressBar creditProgress;       //信誉度
        TextView creditText;             //信誉值text

        public ViewHolder(View view) {
            super(view);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            iv_carlogo = (SimpleDraweeView) view.findViewById(R.id.iv_user);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            mCarprice = (TextView) view.findViewById(R.id.tv_price);
            mCommission = (TextView) view.findViewById(R.id.tv_min_commission);
            mEndedtime = (TextView) view.findViewById(R.id.tv_ended_at);
            mTime = (TextView) view.findViewById(R.id.tv_time);
            mTag = (TextView) view.findViewById(R.id.tv_tag_jiebiao);
            creditProgress = (ProgressBar) view.findViewById(R.id.credit_parogress);
            creditText = (TextView) view.findViewById(R.id.credit_text);
        }
    }

}
