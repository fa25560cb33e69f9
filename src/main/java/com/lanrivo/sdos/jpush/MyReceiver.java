/*
 * Reacts to push-service broadcasts by their action string. A custom message is relayed inside the
 * app while ModuleSelectActivity reports the app in the foreground. An opened notification starts
 * PushArtitleListActivity with the push's extras. The registration, notification-received and
 * connection actions only read a value. Every exception raised in onReceive is caught and ignored.
 */
package com.lanrivo.sdos.jpush;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.StringUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.lorranor.activity.PushArtitleListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

    @Override
	public void onReceive(Context context, Intent intent) {
        // Any exception, including one from a null extras bundle, lands in the empty catch below,
        // so the receiver never throws back to the system.
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                forwardMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

                // The list activity is opened only while push is not stopped for this app.
                boolean ispop = JPushInterface.isPushStopped(context);
                if (!ispop) {
                    //打开自定义的Activity
                    Intent i = new Intent(context, PushArtitleListActivity.class);
                    i.putExtras(bundle);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    // CLEAR_TOP reuses a running instance by clearing the activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        } catch (Exception e){

        }

	}
	
	/**
	 * A message that arrives while the static foreground flag is false is dropped, not queued.
	 */
	private void forwardMessage(Context context,Bundle bundle) {
		//检测app是否在前台
        boolean isForeground = ModuleSelectActivity.isForeground;
		if(isForeground){  // 前台

            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", msg);
            // Extras are attached only if they parse as a non-empty JSON object. "{}" has length 0
            // and invalid text throws JSONException, so in both cases the message is sent alone.
            if (!StringUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (null != extraJson && extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {
                }
            }
            // The local broadcast is delivered only inside this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);

		}
	}

}
