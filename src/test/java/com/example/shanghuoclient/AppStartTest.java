package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import com.example.shanghuoclient.activity.LoadingActivity;
import com.example.shanghuoclient.activity.MyOrderActivity;

/**
 * The app's start: launcher, then the tab shell with the home tab filled from the server.
 * Also the README's start command: it prints what the home tab shows.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherOpensShellWithHomeFromServer() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.3);
		shadowOf(lm).simulateLocation(fix);

		LoadingActivity splash = start(LoadingActivity.class);
		Intent[] next = new Intent[1];
		waitFor("the shell", () -> (next[0] = started(splash)) != null);
		assertEquals(MyOrderActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("30.5", app().getSharedPreferences("shdingwei", Context.MODE_PRIVATE).getString("weidu", ""));

		MyOrderActivity shell = start(MyOrderActivity.class, next[0]);
		GridView xianshi = shell.findViewById(R.id.xianshi_gridView);
		GridView cuxiao = shell.findViewById(R.id.cuxiao_gridView);
		waitFor("the home grids", () -> xianshi.getAdapter().getCount() == 8 && cuxiao.getAdapter().getCount() == 8);
		View home = shell.findViewById(R.id.pager);
		home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		home.layout(0, 0, 480, 4000);
		View tab = xianshi;
		while (tab.getParent() != home) tab = (View) tab.getParent();
		String shown = String.join("\n", texts(tab));
		assertTrue(shown, shown.contains("限时乐事薯片") && shown.contains("促销上好佳"));
		System.out.println("=== 首页 (home tab) ===\n" + shown);
	}
}
