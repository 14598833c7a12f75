/*
 * Starts the app the way a user does and checks its first screens against the backend. The splash
 * screen records a simulated GPS fix and opens the tab shell, whose home tab fills two grids from
 * the server. Other tests cover the update prompt when the server reports a newer client version,
 * and switching tabs by button and by swipe. The home test prints the visible text of the home tab
 * to standard output.
 */
package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.shanghuoclient.activity.FengLeiActivity;
import com.example.shanghuoclient.activity.LoadingActivity;
import com.example.shanghuoclient.activity.MainActivity;
import com.example.shanghuoclient.activity.MyOrderActivity;

/**
 * The app's start: launcher, then the tab shell with the home tab filled from the server.
 * Also the README's start command: it prints what the home tab shows.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherOpensShellWithHomeFromServer() {
		// The fix is injected before the splash starts, so its location request gets an answer.
		// The latitude 30.5 later appears as the string "30.5" under weidu in the shdingwei
		// preferences.
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.3);
		shadowOf(lm).simulateLocation(fix);

		LoadingActivity splash = start(LoadingActivity.class);
		// The one-element array lets the lambda keep the intent it found.
		Intent[] next = new Intent[1];
		waitFor("the shell", () -> (next[0] = started(splash)) != null);
		assertEquals(MyOrderActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("30.5", app().getSharedPreferences("shdingwei", Context.MODE_PRIVATE).getString("weidu", ""));

		MyOrderActivity shell = start(MyOrderActivity.class, next[0]);
		GridView xianshi = shell.findViewById(R.id.xianshi_gridView);
		GridView cuxiao = shell.findViewById(R.id.cuxiao_gridView);
		// The grids' adapters come from the server, so the wait is for eight items in each.
		waitFor("the home grids", () -> xianshi.getAdapter().getCount() == 8 && cuxiao.getAdapter().getCount() == 8);
		View home = shell.findViewById(R.id.pager);
		// Laying out the pager gives the tab pages real children. The loop then climbs from the
		// grid to the pager's direct child, so only the home page's text is collected.
		home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		home.layout(0, 0, 480, 4000);
		View tab = xianshi;
		while (tab.getParent() != home) tab = (View) tab.getParent();
		String shown = String.join("\n", texts(tab));
		assertTrue(shown, shown.contains("限时乐事薯片") && shown.contains("促销上好佳"));
		System.out.println("=== 首页 (home tab) ===\n" + shown);
	}

	@Test
	public void newerServerVersionShowsUpdateDialogAndDownloadsIt() {
		// Raising the version for appType 1 makes the shell show the update dialog.
		server.find("clientVersion", "appType", "1").put("version", "1.1");
		MyOrderActivity shell = start(MyOrderActivity.class);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor("the installer", () -> (install[0] = started(shell)) != null);
		// The positive button leads to an ACTION_VIEW intent with the Android package-archive MIME
		// type.
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void tabButtonsAndSwipesSwitchTabs() {
		MyOrderActivity shell = start(MyOrderActivity.class);
		ViewPager pager = shell.findViewById(R.id.pager);
		// Buttons are numbered from 1 and pages from 0, so tab_rb_3 shows page 2. Going the other
		// way, setting page 4 checks tab_rb_5.
		click(shell.findViewById(R.id.tab_rb_3));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(4);
		idle();
		assertTrue(((RadioButton) shell.findViewById(R.id.tab_rb_5)).isChecked());
		// Across the fragment manager's fragments, the MainActivity and FengLeiActivity instances
		// count two together.
		assertEquals(2, shell.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MainActivity || f instanceof FengLeiActivity).count());
		// A single back press does not leave the app; it shows the press-again toast.
		shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出尚货", ShadowToast.getTextOfLatestToast());
	}
}
