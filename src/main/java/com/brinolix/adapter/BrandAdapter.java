/*
 * RecyclerView adapter that shows one brand per row, with its name and a logo that Fresco loads
 * from the logo URL. Taps on the name are reported to an onItemClick callback with the row
 * position.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

	/**
	 * Kept by reference, not copied, so changes the caller makes to the list appear after a notify
	 * call.
	 */
	public List<BrandInfo> datas = null;
	private onItemClick onItemClick;

	public BrandAdapter(List<BrandInfo> result, onItemClick onItemClick) {
		datas = result;
		this.onItemClick = onItemClick;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;
		SimpleDraweeView brandlogo;
		public ViewHolder(View v) {
			super(v);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			brandlogo = (SimpleDraweeView) v.findViewById(R.id.iv_logo);
		}
	}

	@Override
	public BrandAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_brand_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(BrandAdapter.ViewHolder holder, final int position) {
		if (null == holder)
			return;
		holder.tv_name.setText(datas.get(position).getName());
		holder.brandlogo.setImageURI(Uri.parse(datas.get(position).getLogo()));
		// Only the name text is clickable. The position passed on is the one captured when the row
		// was bound.
		holder.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick.onItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Callback supplied by the host. It receives the adapter position of the tapped row.
	 */
	public interface onItemClick {
		void onItemClick(int position);
	}
}
