/*
 * Robolectric tests that drive the app's home shell, category tab, snack and daily-goods screens,
 * time-limited list, search, product detail, picture viewer, comments and messages against the
 * base class's server. For each screen they check what it shows and which intent each tap starts.
 * Helpers read server rows, build adapter rows without a laid-out list, and compare a started
 * intent with the seven extras the product screen reads. Each test first edits server tables or
 * routes, then starts a screen, and waits for the asynchronous answers with waitFor or settle
 * before reading views, because adapters are still empty until the replies arrive.
 */
package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;


import com.example.shanghuoclient.activity.ActivityProductPicScan;
import com.example.shanghuoclient.activity.ActivityProductSearchResult;
import com.example.shanghuoclient.activity.ChiHuoActivity;
import com.example.shanghuoclient.activity.ChouJiangActivity;
import com.example.shanghuoclient.activity.EvaluateDetailsActivity;
import com.example.shanghuoclient.activity.FengLeiActivity;
import com.example.shanghuoclient.activity.MainActivity;
import com.example.shanghuoclient.activity.MyOrderActivity;
import com.example.shanghuoclient.activity.News_Activity;
import com.example.shanghuoclient.activity.ProductDetailActivity;
import com.example.shanghuoclient.activity.RiHuaActivity;
import com.example.shanghuoclient.activity.TimeLimitActivity;
import com.example.shanghuoclient.widget.HospitalDetailFocusView;

/** Home, categories, 吃货/日化, goods lists, search, product detail, comments and messages (issue 6). */
public class HomeProductTest extends AppTestBase {

	/**
	 * Text colour of the selected left-hand category row; tests expect the tapped row to have it
	 * and the other rows not to.
	 */
	private static final int ORANGE = Color.parseColor("#FF7800");

	/**
	 * Static fields outlive a single test in the same JVM, so these two flags are put back to
	 * known values before every test.
	 */
	@Before
	public void resetStatics() {
		FengLeiActivity.isRun = true;
		MainActivity.isForeground = false;
	}

	// ------------------------------------------------------------ helpers

	private Map<String, Object> goods(String id) {
		// Returns the server's own row map, so a put on it changes what later requests answer;
		// tests rename goods this way before starting a screen or refreshing a list.
		return server.find("goods", "id", id);
	}

	/** The names of the server's goods in the rows, in order. */
	private List<String> goodsNames(List<Map<String, Object>> rows) {
		// Keeps the row order so whole lists can be compared; String.valueOf turns a missing name
		// into "null" instead of throwing.
		List<String> out = new ArrayList<>();
		for (Map<String, Object> g : rows) out.add(String.valueOf(g.get("goodsName")));
		return out;
	}

	/** The product screen's 7 extras and the goods fields they carry. */
	private static final String[][] EXTRAS = {{"shangpingid", "id"}, {"shangpingname", "goodsName"},
			{"shangpingxq", "goodsSalesName"}, {"shangpingxl", "salesAmount"}, {"shangpingjiage", "goodsSalesPrice"},
			{"shangpingyuanjiage", "goodsPrice"}, {"shangpingkucun", "stockAmount"}};

	/** The intent opens ProductDetailActivity with the goods' 7 extras. */
	private void assertOpens(Intent i, String id) {
		// The class name is checked first; each extra is then compared as text, and the extra's
		// key is passed as the assertion message so a failure names the wrong extra.
		assertEquals(ProductDetailActivity.class.getName(), className(i));
		for (String[] e : EXTRAS) assertEquals(e[0], String.valueOf(goods(id).get(e[1])), i.getStringExtra(e[0]));
	}

	/**
	 * Builds the same seven string extras a list tap sends, so the product screen can be started
	 * directly for any goods id.
	 */
	private Intent detailIntent(String id) {
		Intent i = new Intent(app(), ProductDetailActivity.class);
		for (String[] e : EXTRAS) i.putExtra(e[0], String.valueOf(goods(id).get(e[1])));
		return i;
	}

	/**
	 * A null convertView makes the adapter build a fresh, bound row each call, so rows can be read
	 * and their buttons clicked even when the list has no children on screen.
	 */
	private static View row(AdapterView<?> lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static void tapItem(AdapterView<?> lv, int pos) {
		// The adapter's item id is passed so listeners that read the id get what a real tap gives;
		// idle then runs the posted work before the caller checks intents or toasts.
		lv.performItemClick(row(lv, pos), pos, lv.getAdapter().getItemId(pos));
		idle();
	}

	/** The text of the view with the id in each row from..to-1. */
	private static List<String> column(AdapterView<?> lv, int id, int from, int to) {
		// The range is half-open: from 1 to 11 skips a header at 0 and reads ten goods rows.
		List<String> out = new ArrayList<>();
		for (int i = from; i < to; i++) out.add(text(row(lv, i), id));
		return out;
	}

	private static String str(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if it is
		// missing.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String className(Intent i) {
		// Only for explicit intents; the banner's ACTION_VIEW intents have no component and are
		// read by action and data instead.
		return i.getComponent().getClassName();
	}

	/** Lets answers still on their way (e.g. a second load a screen starts) arrive. */
	private static void settle() {
		// Always waits the full 300 ms, idling the main looper about every 20 ms, so replies
		// finishing on other threads during that window get delivered.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so callers need not declare InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	private static View tab(MyOrderActivity shell, Class<?> c) {
		// Returns the root view of the first fragment of the class; a fragment whose view is not
		// created yet gives null.
		for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) return f.getView();
		}
		throw new AssertionError("no tab " + c);
	}

	private static void layout(View v) {
		// A fixed exact size of 480 by 4000 forces a measure and layout pass; the ViewPager adds
		// its page views during that pass, and the tests need them as children to click.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	// ------------------------------------------------------------ 1-5 home

	@Test
	public void homeGridsShowServerGoodsAndOpenTheTappedOne() {
		// Renaming goods 2 proves the grid shows server data rather than built-in names.
		goods("2").put("goodsName", "限时新口味薯片");
		// The end time is expected to appear in the label followed by a suffix.
		goods("1").put("limitedTimeEnd", "2026-12-24 20:00");
		MyOrderActivity shell = start(MyOrderActivity.class);
		AdapterView<?> xianshi = shell.findViewById(R.id.xianshi_gridView);
		AdapterView<?> cuxiao = shell.findViewById(R.id.cuxiao_gridView);
		// Both grids must reach eight items; waiting on both ensures both requests have been
		// answered.
		waitFor("the grids", () -> xianshi.getAdapter().getCount() == 8 && cuxiao.getAdapter().getCount() == 8);
		// The grids show the first eight goods of kinds "2" and "1" in server order and share one
		// row layout, hence the same name id.
		assertEquals(goodsNames(server.where("goods", "goodsKinds", "2").subList(0, 8)), column(xianshi, R.id.xianshi_name, 0, 8));
		assertEquals(goodsNames(server.where("goods", "goodsKinds", "1").subList(0, 8)), column(cuxiao, R.id.xianshi_name, 0, 8));
		assertEquals("2026-12-24 20:00结束", str(shell, R.id.stop_xianshitime));

		// Position 1 of the kind-2 grid opens goods 2, and position 0 of the kind-1 grid opens
		// goods 13, the first goods of kind 1.
		tapItem(xianshi, 1);
		assertOpens(started(shell), "2");
		tapItem(cuxiao, 0);
		assertOpens(started(shell), "13");
	}

	@Test
	public void adBannerShowsServerAdsAdvancesAndOpensTheAdUrl() {
		// Changing ad 2's url makes the later set check prove the banner takes its urls from the
		// server.
		server.find("ads", "id", "2").put("adurl", "http://www.example.com/sale");
		MyOrderActivity shell = start(MyOrderActivity.class);
		LinearLayout dian = shell.findViewById(R.id.dian_layt);
		// The banner is added as the only child of this layout once the ads are in; it has one dot
		// per ad.
		waitFor("the banner", () -> dian.getChildCount() == 1);
		HospitalDetailFocusView banner = (HospitalDetailFocusView) dian.getChildAt(0);
		ViewPager pager = banner.findViewById(R.id.autoScrollViewPager);
		LinearLayout dots = banner.findViewById(R.id.focusIndicator);
		assertEquals(3, dots.getChildCount());
		int first = pager.getCurrentItem();

		// Advancing the clock 2000 ms moves the pager one page; only dot (first+1)%3 is enabled,
		// so with first at 2 the page becomes 3 and dot 0 lights.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(first + 1, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) assertEquals(i == (first + 1) % 3, dots.getChildAt(i).isEnabled());

		layout(banner);
		Set<String> opened = new HashSet<>();
		// A set is used because page order and page repeats in the pager do not matter; each tap
		// must be an ACTION_VIEW.
		for (int i = 0; i < pager.getChildCount(); i++) {
			click(pager.getChildAt(i));
			Intent view = started(shell);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			opened.add(view.getDataString());
		}
		assertEquals(new HashSet<>(Arrays.asList("http://www.example.com/ad1", "http://www.example.com/sale", "http://www.example.com/ad3")), opened);

		// an ad without a url: tapping its picture opens nothing
		server.find("ads", "id", "2").put("adurl", null);
		// A fresh shell is started so the banner is built from the ad that now has no url.
		MyOrderActivity again = start(MyOrderActivity.class);
		LinearLayout dian2 = again.findViewById(R.id.dian_layt);
		waitFor("the banner again", () -> dian2.getChildCount() == 1);
		layout(dian2.getChildAt(0));
		ViewPager pager2 = dian2.getChildAt(0).findViewById(R.id.autoScrollViewPager);
		Set<String> opened2 = new HashSet<>();
		for (int i = 0; i < pager2.getChildCount(); i++) {
			click(pager2.getChildAt(i));
			Intent view = started(again);
			opened2.add(view == null ? null : view.getDataString());
		}
		// At least one picture opened nothing, and every other tap opened one of the two remaining
		// urls.
		assertTrue(opened2.contains(null));
		assertTrue(Arrays.asList("http://www.example.com/ad1", null, "http://www.example.com/ad3").containsAll(opened2));
	}

	@Test
	public void campusPickerSetsTheTappedSchoolEveryTime() {
		MyOrderActivity shell = start(MyOrderActivity.class);
		Button campus = shell.findViewById(R.id.btn_product_search);
		String before = campus.getText().toString();
		click(campus);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.hotalk_menu_listview);
		// The picker always lists thirteen schools, whatever the server holds.
		assertEquals(13, list.getCount());
		// Row 0 is refused: a toast is shown, the button keeps its text and the popup closes.
		tapItem(list, 0);
		assertEquals("快递小哥的轱辘坏了，送不到那么远哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(before, campus.getText().toString());
		assertFalse(popup.isShowing());

		// the second and third openings: the text set is the row tapped
		click(campus);
		// The test keeps the first popup's list, so it relies on the button showing that same list
		// each time.
		tapItem(list, 2);
		assertEquals(text(row(list, 2), R.id.groupItem), campus.getText().toString());
		click(campus);
		tapItem(list, 1);
		assertEquals("盐城工学院希望大道校区", text(row(list, 1), R.id.groupItem));
		assertEquals("盐城工学院希望大道校区", campus.getText().toString());
	}

	@Test
	public void homeTilesOpenTheirScreensAndLotteryNeedsLogin() throws Exception {
		MyOrderActivity shell = start(MyOrderActivity.class);
		click(shell.findViewById(R.id.rt_xianshi));
		Intent i = started(shell);
		assertEquals(TimeLimitActivity.class.getName(), className(i));
		// Both list tiles open the same screen; type_id "2" and "1" are the goodsKinds values the
		// home grids use.
		assertEquals("2", i.getStringExtra("type_id"));
		click(shell.findViewById(R.id.rty_cuxiao));
		assertEquals("1", started(shell).getStringExtra("type_id"));
		// The two arrays are read by the same index and must keep the same length and order.
		int[] tiles = {R.id.imagebutton_saoyisao, R.id.imagebutton_xiaoxi, R.id.chihuo_image, R.id.rihua_image};
		Class<?>[] screens = {ActivityProductSearchResult.class, News_Activity.class, ChiHuoActivity.class, RiHuaActivity.class};
		for (int k = 0; k < tiles.length; k++) {
			click(shell.findViewById(tiles[k]));
			assertEquals(screens[k].getName(), className(started(shell)));
		}
		// Without login the lottery tile only toasts and starts no screen.
		click(shell.findViewById(R.id.choujiang));
		assertEquals("您还没有登录，请先登录~", ShadowToast.getTextOfLatestToast());
		assertNull(started(shell));

		login("1");
		// A new shell is started after login before the lottery tile is tried again.
		MyOrderActivity again = start(MyOrderActivity.class);
		click(again.findViewById(R.id.choujiang));
		// The lottery screen is started from the intent the tile produced, so it receives the
		// tile's extras.
		ChouJiangActivity lottery = start(ChouJiangActivity.class, started(again));
		assertEquals("抽奖活动", str(lottery, R.id.tv_header_title));
		String url = shadowOf((WebView) lottery.findViewById(R.id.choujiang_webview)).getLastLoadedUrl();
		// The web view must load the server's lottery page, and that page is then fetched over
		// HTTP to check it really serves the titled document.
		assertEquals(server.base() + "/lottery.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>抽奖活动</title>"));
		}
	}

	@Test
	public void pushMessageToastsOnlyWhileHomeIsInFront() {
		// The controller is kept so the same activity can be paused later.
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		idle();
		// The expected toast puts the message and its JSON extras on separate labelled lines.
		JPushInterface.deliverMessage(app(), "今晚八点限时上新", "{\"type\":\"1\"}");
		waitToast("message : 今晚八点限时上新\nextras : {\"type\":\"1\"}\n");

		// Once paused, a delivered message must not toast; settle gives it time to arrive before
		// the check, which compares only the latest toast text.
		c.pause();
		JPushInterface.deliverMessage(app(), "第二条", "");
		settle();
		assertNotEquals("message : 第二条\n", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ 6-7 categories

	@Test
	public void categoriesTabLoadsEachTopCategoryAndItsRows() {
		MyOrderActivity shell = start(MyOrderActivity.class);
		View tab = tab(shell, FengLeiActivity.class);
		ListView left = tab.findViewById(R.id.left_listview);
		ListView goods = tab.findViewById(R.id.pinned_istView);
		// The first top button is selected when the tab opens, so only k above 0 clicks a button.
		int[] buttons = {R.id.fenlei_lingshi, R.id.fenlei_yinliao, R.id.fenlei_shuiguo, R.id.fenlei_rihua};
		for (int k = 0; k < 4; k++) {
			if (k > 0) click(tab.findViewById(buttons[k]));
			// Top category k+1 has the parent id (k+1)+"0000", so k=0 gives "10000" and k=3 gives
			// "40000"; the goods list shows the goods of its first subcategory.
			List<Map<String, Object>> subs = server.where("goodsTypes", "goodPid", (k + 1) + "0000");
			List<String> want = goodsNames(server.where("goods", "goodsTypeId", subs.get(0).get("id")));
			// Both the count and the first left row are waited for, since the previous category's
			// list can hold the same count.
			waitFor("category " + (k + 1), () -> goods.getCount() == want.size()
					&& text(row(left, 0), R.id.left_item_text).equals(subs.get(0).get("goodName")));
			// A second load started by the screen can still be on its way, so it is let in before
			// the full lists are compared.
			settle();
			// Each top category is expected to have exactly two subcategories.
			assertEquals(Arrays.asList(subs.get(0).get("goodName"), subs.get(1).get("goodName")), column(left, R.id.left_item_text, 0, left.getCount()));
			assertEquals(want, column(goods, R.id.chanping_name, 0, goods.getCount()));
		}
		// 洗发水 shows 舒肤佳香皂 (stock 0) as sold out
		View soldOut = row(goods, 2);
		assertEquals("舒肤佳香皂", text(soldOut, R.id.chanping_name));
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.maiwan_text).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.add_gouwuche_image).getVisibility());
		// An in-stock row keeps its add-to-cart image.
		assertEquals(View.VISIBLE, row(goods, 0).findViewById(R.id.add_gouwuche_image).getVisibility());

		// Tapping the second subcategory reloads the goods; the wait is on the first name
		// changing, not on the count.
		tapItem(left, 1);
		waitFor("纸巾", () -> text(row(goods, 0), R.id.chanping_name).equals("限时清风纸巾"));
		assertEquals(goodsNames(server.where("goods", "goodsTypeId", "40002")), column(goods, R.id.chanping_name, 0, goods.getCount()));
		assertEquals(ORANGE, ((TextView) row(left, 1).findViewById(R.id.left_item_text)).getCurrentTextColor());
		assertNotEquals(ORANGE, ((TextView) row(left, 0).findViewById(R.id.left_item_text)).getCurrentTextColor());
		// Row 1 of subcategory 40002 is goods 20.
		tapItem(goods, 1);
		assertOpens(started(shell), "20");

		// showing another tab and this one again reloads the first category, its button highlighted
		click(shell.findViewById(R.id.tab_rb_2));
		click(shell.findViewById(R.id.tab_rb_1));
		// Returning to the tab must reload the first top category and set its button back to the
		// pressed drawable, the others to the raised one.
		Object firstSub = server.where("goodsTypes", "goodPid", "10000").get(0).get("goodName");
		waitFor("category 1 again", () -> text(row(left, 0), R.id.left_item_text).equals(firstSub));
		assertEquals(R.drawable.fenlei_da_down, shadowOf(tab.findViewById(R.id.fenlei_lingshi).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.fenlei_da_up, shadowOf(tab.findViewById(R.id.fenlei_rihua).getBackground()).getCreatedFromResId());
	}

	@Test
	public void chiHuoAndRiHuaShowTheirCategoriesAndLeaveTheTabItsOwnGoods() {
		// Login is needed for the add-to-cart tap at the end.
		login("1");
		MyOrderActivity shell = start(MyOrderActivity.class);
		View tab = tab(shell, FengLeiActivity.class);
		ListView left = tab.findViewById(R.id.left_listview);
		ListView goods = tab.findViewById(R.id.pinned_istView);
		// The tab first loads two snack subcategories and six goods of the first one.
		waitFor("snacks", () -> left.getCount() == 2 && goods.getCount() == 6);
		settle();
		tapItem(left, 1);
		List<String> biscuits = goodsNames(server.where("goods", "goodsTypeId", "10002"));
		waitFor("饼干", () -> goods.getCount() == biscuits.size());

		// The daily-goods screen uses its own list id for goods; its first subcategory's goods are
		// shown and that row is orange.
		RiHuaActivity rihua = start(RiHuaActivity.class);
		ListView rl = rihua.findViewById(R.id.left_listview);
		ListView rg = rihua.findViewById(R.id.chihuo_pinned_istView);
		List<String> shampoo = goodsNames(server.where("goods", "goodsTypeId", "40001"));
		waitFor("日化", () -> rl.getCount() == 2 && rg.getCount() == shampoo.size());
		assertEquals(shampoo, column(rg, R.id.chanping_name, 0, rg.getCount()));
		assertEquals("日化", str(rihua, R.id.tv_header_title));
		assertEquals(Arrays.asList("洗发水", "纸巾"), column(rl, R.id.left_item_text, 0, 2));
		assertEquals(ORANGE, ((TextView) row(rl, 0).findViewById(R.id.left_item_text)).getCurrentTextColor());
		// Row 1 of subcategory 40001 is goods 19.
		tapItem(rg, 1);
		assertOpens(started(rihua), "19");

		ChiHuoActivity chihuo = start(ChiHuoActivity.class);
		ListView cl = chihuo.findViewById(R.id.left_listview);
		ListView cg = chihuo.findViewById(R.id.chihuo_pinned_istView);
		// The snack screen loads the same two subcategories and six goods as the tab did at first.
		waitFor("吃货", () -> cl.getCount() == 2 && cg.getCount() == 6);
		assertEquals("吃货", str(chihuo, R.id.tv_header_title));
		assertEquals(Arrays.asList("薯片", "饼干"), column(cl, R.id.left_item_text, 0, 2));
		assertEquals(ORANGE, ((TextView) row(cl, 0).findViewById(R.id.left_item_text)).getCurrentTextColor());

		// back on the categories tab: its own 饼干 rows, which open and add themselves
		assertEquals(biscuits, column(goods, R.id.chanping_name, 0, goods.getCount()));
		// The tab must still hold its biscuit rows after the other two screens loaded theirs; row
		// 0 is goods 3.
		tapItem(goods, 0);
		assertOpens(started(shell), "3");
		click(row(goods, 0).findViewById(R.id.add_gouwuche_image));
		waitToast("已加入到购物车");
		// Reads the first cart row of user 1, so this user must start with an empty cart.
		assertEquals("3", server.where("carts", "userId", "1").get(0).get("goodsId"));
	}

	// ------------------------------------------------------------ 8-9 lists


	@Test
	public void timeLimitListPagesRefreshesAndOpensGoods() {
		// Type "2" selects the time-limited kind and the title that goes with it.
		TimeLimitActivity a = start(TimeLimitActivity.class, new Intent(app(), TimeLimitActivity.class).putExtra("type_id", "2"));
		ListView lv = a.findViewById(R.id.time_listview);
		List<String> kind2 = goodsNames(server.where("goods", "goodsKinds", "2"));
		assertEquals("限时尚货", str(a, R.id.gw_tv_header_title));
		// header row + goods + footer row
		waitFor("page 1", () -> lv.getCount() == 12);
		assertEquals(kind2.subList(0, 10), column(lv, R.id.tv_timelimit_name, 1, 11));
		// The footer row view is built once and clicked for each page; page 2 brings the count to
		// 14, so kind "2" has twelve goods.
		View footer = row(lv, lv.getCount() - 1);
		click(footer);
		waitFor("page 2", () -> lv.getCount() == 14);
		assertEquals(kind2, column(lv, R.id.tv_timelimit_name, 1, 13));
		// With all twelve loaded, another footer click only toasts that the end was reached.
		click(footer);
		waitToast("已加载到底部");

		goods("1").put("goodsName", "限时乐事薯片大包");
		// Pulling down reloads page 1, so the count falls back to 12 and the renamed goods shows
		// at row 1.
		pullDown(lv);
		waitFor("refresh", () -> lv.getCount() == 12 && "限时乐事薯片大包".equals(text(row(lv, 1), R.id.tv_timelimit_name)));
		settle();
		// Paging restarts after the refresh: the footer again takes the count from 12 to 14.
		click(footer);
		waitFor("page 2 after the refresh", () -> lv.getCount() == 14);
		// Row 1 is goods 1; the picture of row 2 opens goods 2, while its buy button, without
		// login, toasts and adds no cart row.
		tapItem(lv, 1);
		assertOpens(started(a), "1");
		click(row(lv, 2).findViewById(R.id.iv_img_timelimit));
		assertOpens(started(a), "2");
		click(row(lv, 2).findViewById(R.id.tv_imelimit_btn));
		assertEquals("请您先登录之后在进行购物！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("carts").isEmpty());

		// The header button opens the shell on page index 3 and finishes this screen.
		click(a.findViewById(R.id.gw_btn_header_right));
		assertEquals(MyOrderActivity.class.getName(), className(started(a)));
		assertEquals(3, MyOrderActivity.PAGE_INDEX);
		assertTrue(a.isFinishing());

		// a failure reply (no totalProperty) closes the dialog and the screen with a message
		server.on("goods/getGoodsListByPage", p -> Backend.fail("系统繁忙"));
		// The loading dialog, the latest dialog, is expected closed and the screen finishing after
		// the error toast.
		TimeLimitActivity failed = start(TimeLimitActivity.class, new Intent(app(), TimeLimitActivity.class).putExtra("type_id", "2"));
		waitToast("查询失败，请检查网络！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(failed.isFinishing());
	}

	@Test
	public void searchListsGoodsWhoseNameHasTheKeyword() {
		ActivityProductSearchResult a = start(ActivityProductSearchResult.class);
		AdapterView<?> grid = a.findViewById(R.id.lv_foods);
		View none = a.findViewById(R.id.iv_product_list_null);
		// An empty search box only toasts.
		click(a.findViewById(R.id.btn_header_right));
		assertEquals("请输入搜索信息！", ShadowToast.getTextOfLatestToast());

		// The keyword typed with spaces on both sides still finds the two goods whose names
		// contain it.
		type(a.getWindow().getDecorView(), R.id.tv_header_search_content, " 薯片 ");
		click(a.findViewById(R.id.btn_header_right));
		waitFor("results", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("限时乐事薯片", "限时可比克薯片"), column(grid, R.id.xianshi_name, 0, 2));
		assertEquals(View.GONE, none.getVisibility());
		// Row 1 of the results is goods 2.
		tapItem(grid, 1);
		assertOpens(started(a), "2");

		// A keyword with no matches hides the grid and shows the empty-result image.
		type(a.getWindow().getDecorView(), R.id.tv_header_search_content, "火锅");
		click(a.findViewById(R.id.btn_header_right));
		waitFor("no results", () -> none.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);
	}

	// ------------------------------------------------------------ 10-12 product, comments, messages

	@Test
	public void productDetailShowsGoodsPicturesAndAddsToCart() {
		ProductDetailActivity d = start(ProductDetailActivity.class, detailIntent("1"));
		// The name, sales text and both prices come from the extras, the prices with labels and
		// two decimals.
		assertEquals("限时乐事薯片", str(d, R.id.produt_name));
		assertEquals("原味脆爽", str(d, R.id.produt_tuixiao_text));
		assertEquals("原价：8.00元", str(d, R.id.produt_yuanjia_text));
		assertEquals("现价：5.50元", str(d, R.id.produt_jiage_text));
		// The sold-out label stays hidden for goods in stock.
		assertEquals(View.GONE, d.findViewById(R.id.text_noothe_btn).getVisibility());
		click(d.findViewById(R.id.add_gouwu_btn));
		assertEquals("请您先登录之后在进行购物！", ShadowToast.getTextOfLatestToast());

		// The one-element array lets the lambda keep the started intent; the click is retried
		// because it starts nothing until the pictures have loaded.
		Intent[] scan = new Intent[1];
		waitFor("the pictures", () -> {
			click(d.findViewById(R.id.rl_scan_pic));
			return (scan[0] = started(d)) != null;
		});
		assertEquals(ActivityProductPicScan.class.getName(), className(scan[0]));
		// The picture list holds relative paths, the main picture first and then the detail
		// pictures.
		assertEquals(Arrays.asList("upload/goods/1_b.png", "upload/goods/1_d1.png", "upload/goods/1_d2.png"),
				scan[0].getStringArrayListExtra("picList"));
		click(d.findViewById(R.id.produt_chakanpinlun_text));
		Intent comments = started(d);
		assertEquals(EvaluateDetailsActivity.class.getName(), className(comments));
		assertEquals("1", comments.getStringExtra("productId"));
		click(d.findViewById(R.id.gw_btn_header_right));
		assertEquals(MyOrderActivity.class.getName(), className(started(d)));
		assertEquals(3, MyOrderActivity.PAGE_INDEX);

		// The viewer is started from the captured intent so it gets the same picture list.
		ActivityProductPicScan pics = start(ActivityProductPicScan.class, scan[0]);
		ViewPager pager = pics.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Selecting the middle page keeps the pages on both sides, so all three are children after
		// layout.
		pager.setCurrentItem(1);
		layout(pager);
		Set<String> pages = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			pages.add(text(page, R.id.page_text));
			assertEquals("限时乐事薯片", text(page, R.id.tv_product_name));
			assertEquals("原味脆爽", text(page, R.id.tv_product_info));
		}
		assertEquals(new HashSet<>(Arrays.asList("1/3", "2/3", "3/3")), pages);
		// Tapping a picture closes the viewer.
		click(pager.getChildAt(0).findViewById(R.id.activity_home_link_picture_item_image));
		assertTrue(pics.isFinishing());

		login("1");
		// Logged in, adding goods 1 creates one cart row with amount "1" and a toast pointing to
		// the cart for quantity changes.
		ProductDetailActivity in = start(ProductDetailActivity.class, detailIntent("1"));
		click(in.findViewById(R.id.add_gouwu_btn));
		waitToast("请在购物车中调整数量吧");
		Map<String, Object> cart = server.where("carts", "userId", "1").get(0);
		assertEquals("1", cart.get("goodsId"));
		assertEquals("1", cart.get("amount"));

		// Goods 26 has no stock: the sold-out label shows and the add button is hidden.
		ProductDetailActivity soldOut = start(ProductDetailActivity.class, detailIntent("26"));
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.text_noothe_btn).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.add_gouwu_btn).getVisibility());
	}

	@Test
	public void productPicturesThatDoNotComeCloseTheLoadingDialogWithAMessage() {
		// An empty body and a failure reply must both close the loading dialog and show exactly
		// one error toast.
		Object[] replies = {"", Backend.fail("没有图片")};
		for (Object reply : replies) {
			// Each loop pass installs its own reply, captured by the lambda.
			server.on("goods/getGoodsImageListByGoodsId", p -> reply);
			// The count before the start lets the test check that only one new toast appeared.
			int toasts = ShadowToast.shownToastCount();
			start(ProductDetailActivity.class, detailIntent("1"));
			waitLoaded("the dialog closes");
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("请求失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void answersAfterTheShellIsGoneCrashNothing() {
		// home and categories requests fail only after the shell and its tabs are destroyed
		CountDownLatch gone = new CountDownLatch(1);
		// Counts how many requests reached the failing handler.
		AtomicInteger asked = new AtomicInteger();
		// Each request blocks for up to five seconds on the latch, so its failure is answered only
		// after the shell is destroyed.
		Backend.Action down = p -> {
			asked.incrementAndGet();
			gone.await(5, TimeUnit.SECONDS);
			throw new IllegalStateException("down");
		};
		server.on("goods/getGoodsListByPage", down);
		server.on("goods/getGoodsTypeList", down);
		// The shell goes through its whole lifecycle to destroyed before the latch is released.
		Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();
		gone.countDown();
		// Three requests must have reached the handler; the two settles then deliver the failures,
		// and the test passes if nothing throws.
		waitFor("the home and categories requests", () -> asked.get() >= 3);
		settle();
		settle();
	}

	@Test
	public void commentsOfAGoodsListEveryonesCommentsOrClose() {
		// An extra rating-3 comment by user 2 on goods 1, dated later than the others, so it is
		// listed first.
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", "9");
		c.put("userId", "2");
		c.put("goodsId", "1");
		c.put("orderId", "");
		c.put("commentLevel", "3");
		c.put("content", "第二次买了");
		c.put("createTime", "2016-06-01 08:00:00");
		server.table("comments").add(c);
		login("1");
		EvaluateDetailsActivity e = start(EvaluateDetailsActivity.class,
				new Intent(app(), EvaluateDetailsActivity.class).putExtra("productId", "1"));
		ListView lv = e.findViewById(R.id.evaluate_listview);
		waitFor("comments", () -> lv.getAdapter().getCount() == 4); // 3 + footer
		// Rows are newest first, with the nickname of each commenting user.
		assertEquals(Arrays.asList("小红", "小明", "小红"), column(lv, R.id.evaluate_nickname_item, 0, 3));
		assertEquals(Arrays.asList("第二次买了", "送得很快。", "很脆，很好吃！"), column(lv, R.id.evaluate_content_item, 0, 3));
		assertEquals("2016-06-01 08:00:00", text(row(lv, 0), R.id.evaluate_time_item));
		// The stars equal commentLevel, compared with delta 0 since the values are exact.
		assertEquals(3f, ((RatingBar) row(lv, 0).findViewById(R.id.room_ratingbar_item)).getRating(), 0);
		assertEquals(4f, ((RatingBar) row(lv, 1).findViewById(R.id.room_ratingbar_item)).getRating(), 0);

		// Goods 2 has no comments, so the screen toasts and finishes.
		EvaluateDetailsActivity none = start(EvaluateDetailsActivity.class,
				new Intent(app(), EvaluateDetailsActivity.class).putExtra("productId", "2"));
		waitToast("还没有评论的人，快去评论吧！");
		assertTrue(none.isFinishing());
	}

	@Test
	public void messagesNeedLoginAndListTheUsersMessages() {
		// Without login the messages screen toasts and finishes.
		News_Activity out = start(News_Activity.class);
		assertEquals("请先登录！再次查看！", ShadowToast.getTextOfLatestToast());
		assertTrue(out.isFinishing());

		// An added message for user 1, expected first among user 1's four messages.
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", "5");
		m.put("userId", "1");
		m.put("title", "发货通知");
		m.put("content", "您的订单已发货。");
		m.put("createTime", "2016-05-20 09:00:00");
		server.table("messages").add(m);
		login("1");
		News_Activity in = start(News_Activity.class);
		ListView lv = in.findViewById(R.id.news_listView);
		waitFor("messages", () -> lv.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("发货通知", "订单提醒", "限时尚货开抢", "欢迎来到尚货"), column(lv, R.id.news_nickname_item, 0, 4));
		// The first row shows the added message's time and content.
		assertEquals(Arrays.asList("2016-05-20 09:00:00", "您的订单已发货。"),
				Arrays.asList(text(row(lv, 0), R.id.news_time_item), text(row(lv, 0), R.id.news_content_item)));
	}
}
