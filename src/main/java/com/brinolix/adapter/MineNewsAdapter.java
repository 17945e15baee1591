/*
 * Binds message records to rows showing title, content and time. The caller owns the list and
 * swaps it in through addAll, then notifies the view itself. The time comes from TimeUtil applied
 * to the created_at string.
 */
package com.brinolix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.MessageInfo;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;

import java.util.List;

/**
 * 我的消息列表：标题、内容和时间。
 */
public class MineNewsAdapter extends RecyclerView.Adapter<MineNewsAdapter.ViewHolder> {
    /**
     * Must be non-null once attached, since getItemCount calls size on it.
     */
    public List<MessageInfo> datas = null;

    public MineNewsAdapter(List<MessageInfo> datas) {
        this.datas = datas;
    }

    /**
     * Replaces the list rather than appending to it; the caller passes the accumulated list.
     */
    public void addAll(List<MessageInfo> datas) {
        // Only the reference changes; without a following notifyDataSetChanged the view keeps
        // showing the old count and rows.
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_minenews_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageInfo info = datas.get(position);
        holder.tv_title.setText(info.getTitle());
        holder.tv_content.setText(info.getContent());
        // Blank when created_at is empty; a non-numeric value makes Long.valueOf throw
        // NumberFormatException while the row binds.
        holder.tv_time.setText(StringUtils.isEmpty(info.getCreated_at()) ? "" : TimeUtil.getDateTime(Long.valueOf(info.getCreated_at())));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
