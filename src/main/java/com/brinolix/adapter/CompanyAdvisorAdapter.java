/*
 * RecyclerView adapter for a company's advisor list. Each row shows the advisor's name, phone,
 * inbound and outbound order counts and a verification line, plus buttons that send a status
 * change for that advisor. Both buttons post to user_status_update through HttpSender with
 * target_uid set: reject sends status "-1" and pass sends "2". Results are shown only as toasts,
 * since neither request changes datas or notifies the adapter.
 */
package com.brinolix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinolix.App;
import com.brinolix.Constancts;
import com.brinolix.R;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.UserInfo;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.brinolix.util.TimeUtil;

import java.util.List;

public class CompanyAdvisorAdapter extends RecyclerView.Adapter<CompanyAdvisorAdapter.ViewHolder> {

	public List<UserInfo> datas = null;

	public CompanyAdvisorAdapter(List<UserInfo> result) {
		datas = result;
	}
	/**
	 * Replaces the list reference instead of appending, and does not notify, so the caller has to
	 * trigger the refresh.
	 */
	public void addAll(List<UserInfo> mlist){
		datas=mlist;
	}
	/**
	 * Rejects the advisor at this position by sending status -1. On success it only shows a toast,
	 * so the row stays until the list is reloaded.
	 */
	public void removeData(final int position){
		BaseRequest request = new BaseRequest();
		request.setTarget_uid(datas.get(position).getUid());
		request.setStatus("-1");
		HttpSender.getInstance(App.getInstance()).get(Constancts.user_status_update, ApiBase.class, request,
				new CMJsonCallback<Object>(){
					@Override
					public void onError(int code, String message) {
						BaseTools.showToast(message);
					}

					@Override
					public void onSuccess(Object t) {
						BaseTools.showToast("驳回成功");
					}

					@Override
					public void onFail(int code, String message) {
						BaseTools.showToast(message);
					}
				});
	}

	/**
	 * Approves the advisor at this position by sending status 2. The error and fail callbacks both
	 * show the server's message.
	 */
	public void passData(final int position){
		BaseRequest request = new BaseRequest();
		request.setTarget_uid(datas.get(position).getUid());
		request.setStatus("2");
		HttpSender.getInstance(App.getInstance()).get(Constancts.user_status_update, ApiBase.class, request,
				new CMJsonCallback<Object>(){
					@Override
					public void onError(int code, String message) {
						BaseTools.showToast(message);
					}

					@Override
					public void onSuccess(Object t) {
						BaseTools.showToast("审核通过");
					}

					@Override
					public void onFail(int code, String message) {
						BaseTools.showToast(message);
					}
				});
	}
	/**
	 * Row views. The "qiubiao" counts come from the order_in fields and the "zhuanbiao" counts
	 * from the order_out fields, each as released, success and fail.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView qiubiaoRelease;
		TextView qiubiaoSeccess ;
		TextView complaint;
		TextView mAdvisorName;
		TextView mAdvisorphone;
		Button bt_delete;
		Button bt_pass;
		TextView tv_credit;
		TextView qiubiaoFail;
		TextView zhuanbiaoSeccess;
		TextView zhuanbiaoFail;
		TextView zhuanbiaoRelease;
		public ViewHolder(View v) {
			super(v);
			mAdvisorName=(TextView) v.findViewById(R.id.tv_advisor_name);
			mAdvisorphone=(TextView) v.findViewById(R.id.tv_advisor_phone);
			bt_delete=(Button) v.findViewById(R.id.bt_delete);
			bt_pass=(Button) v.findViewById(R.id.bt_pass);
			tv_credit= (TextView) v.findViewById(R.id.tv_credit_create);
			qiubiaoRelease=(TextView)v.findViewById(R.id.tv_qiubiaofabu);
			qiubiaoSeccess=(TextView)v.findViewById(R.id.tv_qiubiaoseccess);
			qiubiaoFail=(TextView)v.findViewById(R.id.tv_qiubiaofail);
			zhuanbiaoSeccess=(TextView)v.findViewById(R.id.tv_zhuanbiaoseccess);
			zhuanbiaoFail=(TextView)v.findViewById(R.id.tv_zhuanbiaofail);
			complaint=(TextView)v.findViewById(R.id.tv_tuoshu);
			zhuanbiaoRelease=(TextView)v.findViewById(R.id.tv_zhuanbiao);
		}


	}

	@Override
	public CompanyAdvisorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragmen_advisor_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(CompanyAdvisorAdapter.ViewHolder holder, final int position) {
		if (null==holder)
			return;
		final UserInfo userInfo = datas.get(position);
		if (userInfo!=null){
			if (!StringUtils.isEmpty(userInfo.getName())){
			holder.mAdvisorName.setText("姓名 : "+userInfo.getName());
			}
			if (!StringUtils.isEmpty(userInfo.getPhone())){
			holder.mAdvisorphone.setText("电话 : "+userInfo.getPhone());
			}
			// Each count is concatenated with "" so that setText receives a String; an int would
			// be read as a string resource id.
			holder.qiubiaoRelease.setText(userInfo.getOrder_in_count()+"");
			holder.qiubiaoSeccess.setText(userInfo.getOrder_in_success_count()+"");
			holder.qiubiaoFail.setText(userInfo.getOrder_in_fail_count()+"");

			holder.zhuanbiaoRelease.setText(userInfo.getOrder_out_count()+"");
			holder.zhuanbiaoSeccess.setText(userInfo.getOrder_out_success_count()+"");
			holder.zhuanbiaoFail.setText(userInfo.getOrder_out_fail_count()+"");
		}
		// The verification date formatted by TimeUtil, followed directly by the status name with
		// no separator.
		holder.tv_credit.setText(TimeUtil.getDateTime(userInfo.getVerifyed_at())+userInfo.getStatusName());

		// Status 3 hides the pass button. Any other status shows it, which also resets recycled
		// rows.
		if (userInfo.getStatus()==3){
			holder.bt_pass.setVisibility(View.GONE);
		}else {
			holder.bt_pass.setVisibility(View.VISIBLE);
		}
		// Both listeners capture the position at bind time and look up the advisor in datas when
		// clicked.
		holder.bt_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passData(position);
			}
		});
		holder.bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeData(position);
			}
		});
		}

	@Override
	public int getItemCount() {
		return datas.size();
	}

}
