/*
 * Handles only JPush custom-message broadcasts. When the main screen is in the foreground, it
 * re-sends the message text, plus any non-blank extras, as a MainActivity broadcast; otherwise the
 * message is dropped.
 */
package com.example.shanghuoclient.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.example.shanghuoclient.activity.MainActivity;

/**
 * 接收推送的自定义消息，首页在前台时转给首页
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null || !MainActivity.isForeground) {
			return;
		}
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
		msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
		// Extras that are null or only whitespace are not attached at all.
		if (!ExampleUtil.isEmpty(extras)) {
			msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
		}
		context.sendBroadcast(msgIntent);
	}
}
