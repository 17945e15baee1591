/*
 * Handles JPush broadcasts by parsing the push's custom JSON extra into a string map. When the
 * broadcast reports that the user tapped a notification, it opens MainActivity and passes along
 * the pushed oid.
 */
package com.brinolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinolix.ui.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		System.out.println("extra=====" + extra);

		/**
		 * 需要接收的自定义键值对
		 */
		Gson gson = new Gson();
		Map<String, String> map = gson.fromJson(extra, new TypeToken<Map<String, String>>() {
		}.getType());

		/**
		 * 点击推送得到  
		 */
		if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			try {
				Intent i = new Intent(context, MainActivity.class);
				i.putExtra("oid", map.get("oid"));
				// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
				// reuses an existing MainActivity by closing the activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
