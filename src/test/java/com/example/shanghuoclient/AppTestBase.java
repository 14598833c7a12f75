package com.example.shanghuoclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import com.example.shanghuoclient.activity.MyOrderActivity;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.MyBitmapUtils;

/**
 * Runs each test against a fresh backend replacement on 127.0.0.1. The port is chosen once per
 * JVM (the app reads the address once, in Constants), and each test starts a new server on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.KeepHandlers.class, instrumentedPackages = "com.loopj.android.http")
public abstract class AppTestBase {

	/**
	 * android-async-http 1.4.4 reaches a response handler only through a WeakReference until the
	 * main looper runs its message: a GC in between loses the answer. This keeps every handler.
	 */
	@Implements(AsyncHttpResponseHandler.class)
	public static class KeepHandlers {
		static final List<Object> ALL = Collections.synchronizedList(new ArrayList<>());
		@RealObject
		AsyncHttpResponseHandler real;

		@Implementation
		protected void __constructor__() {
			ALL.add(real);
			Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		}
	}

	protected Backend server;

	@Before
	public void startServer() throws Exception {
		String base = System.getProperty("shanghuo.server");
		int port = base == null ? 0 : Integer.parseInt(base.replaceAll(".*:(\\d+)/.*", "$1"));
		server = new Backend().start(port);
		KeepHandlers.ALL.clear();
		MyOrderActivity.PAGE_INDEX = -1;
		Constants.itemp = 0;
		MyBitmapUtils.number = 0;
		MyBitmapUtils.badge = null;
		if (!ImageLoader.getInstance().isInited()) {
			// pictures come from the backend replacement alone: no other host is reached in tests
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app()).imageDownloader(new BaseImageDownloader(app()) {
				@Override
				protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
					if (!uri.startsWith("http://127.0.0.1:")) throw new IOException("not fetched in tests: " + uri);
					return super.getStreamFromNetwork(uri, extra);
				}
			}).build());
		}
	}

	@After
	public void stopServer() {
		// requests still under way get their answers in this test, not in the next one
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		server.stop();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded customer in the way the login screen stores it. */
	protected void login(String id) {
		Map<String, Object> c = server.find("customers", "id", id);
		SharedPreferences.Editor e = app().getSharedPreferences("shlogin", Context.MODE_PRIVATE).edit();
		e.putString("id", id);
		e.putString("mobile", String.valueOf(c.get("mobile")));
		e.putString("nickName", String.valueOf(c.get("nickName")));
		e.putString("photo", String.valueOf(c.get("photo")));
		e.putString("balance", String.valueOf(c.get("balance")));
		e.putBoolean("isAlipay", "true".equals(String.valueOf(c.get("isAlipay"))));
		e.commit();
	}

	protected <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(app(), c));
	}

	protected <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Idles the main looper until the condition holds (the HTTP answers arrive there), at most 20 s. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				if (cond.getAsBoolean()) return;
			} catch (RuntimeException ignored) {
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** Taps the list's load-more footer. */
	protected static void loadMore(ListView l) {
		click(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l));
	}

	/** Pulls the list down far enough to refresh. */
	protected static void pullDown(View l) {
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 500, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 500, 0));
		idle();
	}

	/** The hint of the list's pull-to-refresh header. */
	protected static String pullHint(ListView l) {
		return text(l.getAdapter().getView(0, null, l), R.id.xlistview_header_hint_textview);
	}

	/** Waits until the screen's full-screen loading dialog is gone. */
	protected static void waitLoaded(String what) {
		waitFor(what, () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	/** The activity the app started last (and takes it off the list), or null. */
	protected Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The texts of the visible TextViews under the view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			if (!s.isEmpty()) out.add(s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
