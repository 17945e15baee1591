/*
 * Lists car models by name and broadcasts the tapped model object through AppManager with the tag
 * "car/list". Every registered fragment receives the broadcast synchronously inside the click, and
 * those handling that tag react before the handler returns.
 */
package com.brinolix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.model.CarTypeInfo;

import java.util.List;

/**
 * 车型列表（车系下的一个分组）。点击一行把车型以 "car/list" 发出，品牌、车系、车型选择页收到后
 * 一起关闭，表单页读取 car_id 和名称。
 */
public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.ViewHolder> {
    /**
     * Read directly by getItemCount, so it must be non-null while the adapter is attached.
     */
    public List<CarTypeInfo> datas = null;

    public CarTypeAdapter(List<CarTypeInfo> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_cartype_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_name.setText(datas.get(position).getName());
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, so the object sent is whatever the list holds at
                // this bound index when the row is tapped.
                AppManager.getInstance().update(datas.get(position), "car/list");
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
