/*
 * Binds appeal records to rows that show the order number, the appeal text, a formatted creation
 * time and a handled or pending status. The list is held by reference and replaced whole through
 * addAll, which does not notify the view, so the caller refreshes it afterwards. A click on any
 * row opens the same appeal screen.
 */
package com.brinolix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.fragment.AppealFragment;
import com.brinolix.model.OderReportInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;

import java.util.List;

/**
 * 我的申诉列表。每行显示订单号、申诉内容、时间和状态，点击打开申诉进度。
 */
public class AppealAdapter extends RecyclerView.Adapter<AppealAdapter.ViewHolder> {
    /**
     * Shared with the caller and read directly by getItemCount, so it must be non-null once the
     * adapter is attached.
     */
    public List<OderReportInfo> datas = null;

    public AppealAdapter(List<OderReportInfo> datas) {
        this.datas = datas;
    }

    /**
     * Replaces the list rather than appending to it; the caller passes the accumulated list.
     */
    public void addAll(List<OderReportInfo> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_appeal_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OderReportInfo info = datas.get(position);
        holder.tv_oid.setText("订单号：" + info.getOid());
        holder.tv_des.setText(info.getMem());
        // An empty created_at shows a blank time; otherwise the text must parse as a long, or
        // Long.valueOf throws NumberFormatException during binding.
        holder.tv_time.setText(StringUtils.isEmpty(info.getCreated_at()) ? "" : TimeUtil.getDateTime(Long.valueOf(info.getCreated_at())));
        // Only status 1 reads as handled; 0 and every other value show as in progress.
        holder.tv_status.setText(info.getStatus() == 1 ? "已处理" : "处理中");
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the appeal screen with null arguments, so the tapped record is not handed
                // to it.
                SharedFragmentActivity.startFragmentActivity(v.getContext(), AppealFragment.class, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_root;
        TextView tv_oid;
        TextView tv_des;
        TextView tv_time;
        TextView tv_status;

        public ViewHolder(View view) {
            super(view);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            tv_oid = (TextView) view.findViewById(R.id.tv_oid);
            tv_des = (TextView) view.findViewById(R.id.tv_des);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
