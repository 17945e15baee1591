/*
 * Draws a vertical timeline from Trace items, one row each with the title and the detail. Position
 * 0 is marked by hiding the connector above it and colouring its dot red; every other row gets a
 * visible connector and a grey dot.
 */
package com.brinolix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.Trace;

import java.util.List;

/**
 * 轨迹时间轴：每行一个圆点、标题和详情，第一行的圆点高亮且上方没有连线。
 */
public class TraceListAdapter extends RecyclerView.Adapter<TraceListAdapter.ViewHolder> {
    /**
     * Used only to inflate rows.
     */
    private Context context;
    public List<Trace> datas = null;

    public TraceListAdapter(Context context, List<Trace> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_trace_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean first = position == 0;
        // INVISIBLE rather than GONE keeps the line's space, so the first dot stays aligned with
        // the dots in later rows.
        holder.tv_top_line.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        // Both colours are set on every bind because a recycled first row must lose its red dot
        // when bound to a later item.
        holder.tv_dot.setBackgroundColor(first ? 0xFFE53935 : 0xFFBBBBBB);
        holder.tv_accept_time.setText(datas.get(position).getTitle());
        holder.tv_accept_station.setText(datas.get(position).getDetail());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_accept_time;         //标题（含日期）
        TextView tv_accept_station;     //详情
        View tv_top_line;              //上方连线
        View tv_dot;                  //圆点

        public ViewHolder(View view) {
            super(view);
            tv_accept_time = (TextView) view.findViewById(R.id.tv_accept_time);
            tv_accept_station = (TextView) view.findViewById(R.id.tv_accept_station);
            tv_top_line = view.findViewById(R.id.tv_top_line);
            tv_dot = view.findViewById(R.id.tv_dot);
        }
    }
}
