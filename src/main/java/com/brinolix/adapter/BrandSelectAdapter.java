/*
 * ListView adapter for an alphabetically grouped brand picker with checkboxes and a pinned letter
 * header. Items are grouped by the upper-cased first character of first_letter, and a row shows
 * its letter label only when it is the first row of its group. Checked brands go into selectList,
 * which is shared with the caller and capped at num entries. As the list's scroll listener, the
 * adapter drives PinnedHeaderListView.configureHeaderView, which calls back into
 * getPinnedHeaderState and configurePinnedHeader.
 */
package com.brinolix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.BrandInfo;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.brinolix.view.PinnedHeaderListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 字母表顺序的adapter
 *
 */
@SuppressLint("all")
public class BrandSelectAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {
	private Context context;
	private List<BrandInfo> list = null;
	/**
	 * The caller's list, kept by reference. Checking and unchecking rows change it directly, and
	 * getSelectList returns this same object.
	 */
	private List<BrandInfo> selectList;
	/**
	 * Upper limit on the size of selectList, enforced when a box is checked.
	 */
	private int num;

	public BrandSelectAdapter(Context context, List<BrandInfo> list, List<BrandInfo> selectlist, int num) {
		super();
		this.num = num;
		this.selectList = selectlist;
		this.list = list;
		this.context = context;
	}

	public List<BrandInfo> getSelectList() {
		return selectList;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final BrandInfo mContent = list.get(pos);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.fragment_brand_select_item, null);
			viewHolder.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			viewHolder.tv_classify = (TextView) view.findViewById(R.id.tv_classify);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.cb_select = (CheckBox) view.findViewById(R.id.cb_select);
			viewHolder.iv_logo = (SimpleDraweeView) view.findViewById(R.id.iv_logo);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ViewHolder holder = viewHolder;
		int section = getSectionForPosition(pos);
		// Example: letters A, A, B give sections 65, 65, 66. Since getPositionForSection(65) is 0,
		// row 0 shows "A", row 1 hides its label, and row 2 shows "B".
		if (pos == getPositionForSection(section)) {
			viewHolder.tv_classify.setVisibility(View.VISIBLE);
			viewHolder.tv_classify.setText(mContent.getFirst_letter());
		} else {
			viewHolder.tv_classify.setVisibility(View.GONE);
		}

		viewHolder.tv_name.setText(this.list.get(pos).getName());
		viewHolder.iv_logo.setImageURI(Uri.parse(mContent.getLogo()));
		// Cleared first because views are recycled. The loop below checks the box again when a
		// selected brand has the same name.
		viewHolder.cb_select.setChecked(false);
		if (selectList.size() > 0) {

			for (BrandInfo info : selectList) {
				if (info.getName().equals(mContent.getName())) {
					viewHolder.cb_select.setChecked(true);
				}
			}
		}

		viewHolder.cb_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isCheck = holder.cb_select.isChecked();
				if (isCheck) {
					// The box is already checked when onClick runs, so at the limit it is
					// unchecked again and the brand is not added. For example, with num 3 and
					// three brands selected, a fourth tap is refused with a toast.
					if (BrandSelectAdapter.this.selectList.size() >= num) {
						BaseTools.showToast("选择品牌不能大于" + num + "个");
						holder.cb_select.setChecked(false);
					} else {
						BrandSelectAdapter.this.selectList.add(mContent);
					}
				} else {
					// Removal uses List.remove(Object), so it matches by BrandInfo.equals, while
					// binding matches by name.
					BrandSelectAdapter.this.selectList.remove(mContent);
				}

			}
		});
		return view;
	}

	private class ViewHolder {
		public RelativeLayout rl_root;
		public TextView tv_classify;
		public TextView tv_name;
		public CheckBox cb_select;
		public SimpleDraweeView iv_logo;
	}

	@Override
	public int getSectionForPosition(int position) {
		String sortStr = list.get(position).getFirst_letter();
		// The section id is the char code of the upper-cased first letter, e.g. "b" gives 66. An
		// empty letter gives -1.
		return StringUtils.isEmpty(sortStr) ? -1 : sortStr.toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row of a section. The scan returns -1 as soon as it meets a
		// row with an empty letter, so rows after that one are never reached.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirst_letter();
			if (StringUtils.isEmpty(sortStr)) {
				return -1;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: header hidden, 1: header visible, 2: header pushed up by the next section
		if (position < 0) {
			return 0;
		}
		int section = getSectionForPosition(position);
		// The next section is taken as the next char code, so after "A" only a "B" group counts.
		// With groups A then C, nextSectionPosition is -1 and the state stays 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView header_letter = (TextView) header.findViewById(R.id.tv_classify);
		header_letter.setText(list.get(position).getFirst_letter());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the first visible row to the list so it can update its pinned header.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

}
