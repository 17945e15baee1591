/*
 * Renders brand logos and names in a display-only list, with each logo loaded by Fresco's
 * SimpleDraweeView from a URI string. The subclass for the certification page inherits this
 * binding unchanged.
 */
package com.brinolix.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.BrandInfo;
import com.brinolix.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的页面的品牌车标横向列表，只展示，不响应点击。
 */
public class MineCarlogAdapter extends RecyclerView.Adapter<MineCarlogAdapter.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null once attached.
     */
    public List<BrandInfo> datas = null;

    public MineCarlogAdapter(List<BrandInfo> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_carlog_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BrandInfo brand = datas.get(position);
        // An empty logo string leaves the image view untouched instead of parsing it into a URI.
        if (!StringUtils.isEmpty(brand.getLogo())) {
            holder.iv_logo.setImageURI(Uri.parse(brand.getLogo()));
        }
        holder.tv_name.setText(brand.getName());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_logo;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            iv_logo = (SimpleDraweeView) view.findViewById(R.id.iv_logo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
