package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stands in for the JPush push SDK (cn.jpush.android.api.JPushInterface).
 * Only the members the app calls; the push service itself is deliverMessage().
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush_stub";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Starts the push service (called from the Application). */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** An id made once per install and kept. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString("registration_id", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	/** Acts as the push service delivering a custom message to the app. */
	public static void deliverMessage(Context context, String message, String extras) {
		if (prefs(context).getBoolean("stopped", false)) {
			return;
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
