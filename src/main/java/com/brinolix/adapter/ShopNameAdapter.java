/*
 * Lists dealer full names and sends the tapped dealer object through AppManager with the tag
 * "util/dealers", so a listening fragment gets the whole record, not just the name shown. The list
 * is replaced by reference through addAll.
 */
package com.brinolix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.model.ShopNameInfo;

import java.util.List;

/**
 * 4S店名称列表。点击一行把该店以 "util/dealers" 发出，Shop4SListFragment 收到后关闭。
 */
public class ShopNameAdapter extends RecyclerView.Adapter<ShopNameAdapter.ViewHolder> {
    /**
     * Inflation uses this context instead of the parent view's, so rows take its theme.
     */
    private Context context;
    public List<ShopNameInfo> datas = null;

    public ShopNameAdapter(List<ShopNameInfo> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Replaces the list rather than appending to it.
     */
    public void addAll(List<ShopNameInfo> datas) {
        // Does not notify the view; the caller must call notifyDataSetChanged after swapping the
        // list, or counts and rows stay stale.
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_shopname_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows show only getDealer_full_name, but the object broadcast on click still carries
        // every other field of the record.
        holder.tv_name.setText(datas.get(position).getDealer_full_name());
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().update(datas.get(position), "util/dealers");
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_root;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
