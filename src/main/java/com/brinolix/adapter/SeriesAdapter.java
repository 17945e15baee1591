/*
 * Shows a list of car series as ListView rows with a name and a logo. Rows are recycled through
 * convertView, which carries its ViewHolder as the view tag. Tapping a row opens CarTypeFragment
 * with that series' id under the key "id".
 */
package com.brinolix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.fragment.CarTypeFragment;
import com.brinolix.model.SeriesInfo;
import com.brinolix.ui.SharedFragmentActivity;

import java.util.List;

@SuppressLint("all")
public class SeriesAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;
    private List<SeriesInfo> list = null;

    public SeriesAdapter(final Context context, final List<SeriesInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stored as the row's tag, so a recycled convertView hands back its already looked-up views.
     */
    private class ViewHolder {
        private RelativeLayout rl_root;
        public TextView tv_name;
        public ImageView imagecarlogo;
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
        // The id is just the position, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final SeriesInfo mContent = list.get(pos);
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its views looked up. Inflating with a null parent
        // means the layout params declared on the item's root are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_series_item_item, null);
            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imagecarlogo = (ImageView) convertView.findViewById(R.id.iv_carlog);
            convertView.setTag(holder);
        }
        // Reads the holder back from the tag for both new and recycled rows.
        holder = (ViewHolder) convertView.getTag();
        holder.tv_name.setText(list.get(pos).getName());
        // An empty image URL leaves the logo a recycled row last showed.
        if (!TextUtils.isEmpty(list.get(pos).getImg())) {
            Uri uri = Uri.parse(list.get(pos).getImg());
            holder.imagecarlogo.setImageURI(uri);
        }

        // The listener captures mContent, so a tap opens the series bound at that time even if the
        // row is later recycled.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mContent.getSeries_id());
                SharedFragmentActivity.startFragmentActivity(v.getContext(), CarTypeFragment.class, bundle);
            }
        });
        return convertView;
    }
}
