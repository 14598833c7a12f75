/*
 * Drives the address book screens and the Alipay bind, unbind and withdraw screens against the
 * backend that AppTestBase starts for each test. Each test checks what the screens show and what
 * the backend tables hold afterwards. Most tests log a seeded customer in through preferences,
 * start a screen, tap through its form, then wait on the main looper for a toast or an HTTP-driven
 * change before reading rows back with server.find. The address-list tests share three helpers:
 * openList waits for the first adapter, back forces a reload and waits for a new adapter, and rows
 * lays the list out so its children exist.
 */
package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.example.shanghuoclient.activity.AddZhifubaoActivity;
import com.example.shanghuoclient.activity.AddrAddActivity;
import com.example.shanghuoclient.activity.AddrEditActivity;
import com.example.shanghuoclient.activity.AddrManagerActivity;
import com.example.shanghuoclient.activity.DinDan_CommitActivity;
import com.example.shanghuoclient.activity.FaDanActivity;
import com.example.shanghuoclient.activity.GetMoneryActivity;
import com.example.shanghuoclient.activity.RelieveZhifubaoActivity;
import com.example.shanghuoclient.activity.WoDeActivity;

/** Issue 9: the address book (list, add, edit, default, delete, pick) and the Alipay wallet (bind, unbind, withdraw). */
public class AddressWalletTest extends AppTestBase {

	/**
	 * WoDeActivity.isBundelZhifubao is static, so it outlives a test in the same JVM. Two tests
	 * set it to true, so it is put back to false before every test.
	 */
	@Before
	public void resetWallet() {
		WoDeActivity.isBundelZhifubao = false;
	}

	/** Opens the address list (logged in) and waits for its rows. */
	private ActivityController<AddrManagerActivity> openList() {
		// setup() runs create, start and resume, but the adapter only appears once the HTTP answer
		// reaches the main looper, hence the wait below.
		ActivityController<AddrManagerActivity> c = Robolectric.buildActivity(AddrManagerActivity.class).setup();
		ListView l = c.get().findViewById(R.id.addr_main_li);
		waitFor("the addresses", () -> l.getAdapter() != null);
		return c;
	}

	/** Back on the list from a screen on top of it: it reloads. */
	private static void back(ActivityController<AddrManagerActivity> c) {
		ListView l = c.get().findViewById(R.id.addr_main_li);
		// The old adapter is kept by identity, so the wait ends only when a different adapter
		// object is installed and stale rows are never read.
		Object old = l.getAdapter();
		// Pausing and resuming stands in for coming back from the add or edit screen that was
		// started on top of the list.
		c.pause().resume();
		waitFor("the reloaded addresses", () -> l.getAdapter() != old);
	}

	/** The rows as laid out on the screen. */
	private static List<View> rows(Activity a) {
		ListView l = a.findViewById(R.id.addr_main_li);
		// ListView makes its child views only during layout. A 480 by 3000 pixel box gives room
		// for every row these tests create, so getChildCount equals the row count.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 3000);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) out.add(l.getChildAt(i));
		return out;
	}

	/**
	 * The default marker of a row is the checkbox tv_addr_ismoren, the same view
	 * tickingARowMakesItTheOnlyDefault taps to change the default.
	 */
	private static boolean ticked(View row) {
		return ((CheckBox) row.findViewById(R.id.tv_addr_ismoren)).isChecked();
	}

	/**
	 * Reads the latest toast at once, without idling for HTTP answers. It suits validation
	 * messages the screen shows before it sends any request.
	 */
	private static void submitExpecting(Activity a, int button, String toast) {
		click(a.findViewById(button));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Seeds a bound account directly: one alipays row for the user and the customer's isAlipay set
	 * to the string "true". Call it before login, because login copies isAlipay from the customer
	 * row into preferences at that moment.
	 */
	private void bindAlipayOnServer(String userId) {
		Map<String, Object> ali = new LinkedHashMap<>();
		ali.put("id", "801");
		ali.put("userId", userId);
		ali.put("alipayAccount", "xm@example.com");
		ali.put("alipayName", "小明");
		server.table("alipays").add(ali);
		server.find("customers", "id", userId).put("isAlipay", "true");
	}

	@Test
	public void listShowsMaskedAddressesWithDefaultTickedAndHidesWhenLoggedOut() {
		// Started before any login, the list view is expected to stay GONE.
		AddrManagerActivity out = start(AddrManagerActivity.class);
		assertEquals(View.GONE, out.findViewById(R.id.addr_main_li).getVisibility());

		login("1");
		List<View> rows = rows(openList().get());
		assertEquals(2, rows.size());
		// The first row's visible texts, in order: name, mobile, address, default label, edit
		// button and delete button. The 11-digit mobile keeps its first 3 and last 4 digits around
		// four stars: 13800000001 becomes 138****0001.
		assertEquals(List.of("小明", "138****0001", "湖北省武汉市洪山区珞喻路1号", "默认地址", "编辑", "删除"), texts(rows.get(0)));
		assertEquals("湖北省武汉市武昌区八一路2号", text(rows.get(1), R.id.tv_addr_addr));
		assertTrue(ticked(rows.get(0)));
		assertFalse(ticked(rows.get(1)));
	}

	@Test
	public void addChecksFieldsInOrderAndStoresTheNewDefault() {
		login("1");
		ActivityController<AddrManagerActivity> list = openList();
		// The tap only records an intent, because Robolectric does not run the started activity.
		// started pulls that intent and start launches the add screen with it.
		click(list.get().findViewById(R.id.addr_add_addr));
		AddrAddActivity add = start(AddrAddActivity.class, started(list.get()));
		View f = add.getWindow().getDecorView();
		// Repeated submits show the fields are checked in a fixed order: name, phone, region, then
		// detail. The first missing field wins and has its own toast.
		submitExpecting(add, R.id.addr_new_submit, "请填写姓名");
		type(f, R.id.addr_get_name, "老王");
		submitExpecting(add, R.id.addr_new_submit, "请填写手机号码");
		type(f, R.id.addr_get_phone, "13912345678");
		submitExpecting(add, R.id.addr_new_submit, "请填写地区");
		type(f, R.id.addr_get_addr01, "湖北省武汉市江夏区");
		submitExpecting(add, R.id.addr_new_submit, "请填写详细地址");
		type(f, R.id.addr_get_addr02, "光谷一路9号");
		// On success the toast comes after the server answers, and the screen finishes itself.
		click(add.findViewById(R.id.addr_new_submit));
		waitToast("添加成功");
		assertTrue(add.isFinishing());

		// The stored address is the region joined straight to the detail, with no separator. The
		// new address becomes the default ("1"), and the former default 301 drops to "0".
		Map<String, Object> a = server.find("addresses", "address", "湖北省武汉市江夏区光谷一路9号");
		assertEquals("老王", a.get("name"));
		assertEquals("1", a.get("isDefaultAddress"));
		assertEquals("0", server.find("addresses", "id", "301").get("isDefaultAddress"));

		// After the reload the new address is the third row, its mobile 13912345678 masked as
		// 139****5678, and the tick has moved to it from the first row.
		back(list);
		List<View> rows = rows(list.get());
		assertEquals(3, rows.size());
		assertEquals("139****5678", text(rows.get(2), R.id.tv_addr_mobile));
		assertTrue(ticked(rows.get(2)));
		assertFalse(ticked(rows.get(0)));
	}

	@Test
	public void editIsPrefilledSavesAndTheListShowsIt() {
		login("1");
		ActivityController<AddrManagerActivity> list = openList();
		// Row 1 is address 302. Its edit button starts the edit screen, which is launched here
		// from the recorded intent.
		click(rows(list.get()).get(1).findViewById(R.id.tv_addr_edit));
		AddrEditActivity edit = start(AddrEditActivity.class, started(list.get()));
		View f = edit.getWindow().getDecorView();
		assertEquals("小明", text(f, R.id.addr_add_name_ed));
		assertEquals("13800000001", text(f, R.id.addr_add_mobile_ed));
		assertEquals("湖北省武汉市武昌区八一路2号", text(f, R.id.addr_add_addr_ed));
		// A lone space is rejected with the same toast as an empty detail field.
		type(f, R.id.addr_add_addr_ed, " ");
		submitExpecting(edit, R.id.addr_add_addr_submit, "请填写详细地址");
		type(f, R.id.addr_add_addr_ed, "湖北省武汉市武昌区中南路8号");
		click(edit.findViewById(R.id.addr_add_addr_submit));
		waitToast("修改成功");
		assertTrue(edit.isFinishing());

		// Editing changes only the address text. The default flags stay as they were: 302 at "0"
		// and 301 at "1".
		Map<String, Object> a = server.find("addresses", "id", "302");
		assertEquals("湖北省武汉市武昌区中南路8号", a.get("address"));
		assertEquals("0", a.get("isDefaultAddress"));
		assertEquals("1", server.find("addresses", "id", "301").get("isDefaultAddress"));

		back(list);
		assertEquals("湖北省武汉市武昌区中南路8号", text(rows(list.get()).get(1), R.id.tv_addr_addr));
	}

	@Test
	public void tickingARowMakesItTheOnlyDefault() {
		login("1");
		AddrManagerActivity list = openList().get();
		// Tapping the second row's checkbox sends the change straight from the list, with no other
		// screen opening.
		click(rows(list).get(1).findViewById(R.id.tv_addr_ismoren));
		waitToast("修改成功");

		assertEquals("1", server.find("addresses", "id", "302").get("isDefaultAddress"));
		assertEquals("0", server.find("addresses", "id", "301").get("isDefaultAddress"));
		// Address 303 is not one of customer 1's two rows, and it keeps "1". So resetting the old
		// default touches only this user's addresses.
		assertEquals("1", server.find("addresses", "id", "303").get("isDefaultAddress"));
		// The list is read again from the same activity without back(), so the ticks must change
		// in place.
		List<View> rows = rows(list);
		assertFalse(ticked(rows.get(0)));
		assertTrue(ticked(rows.get(1)));
	}

	@Test
	public void deleteRemovesTheRow() {
		login("1");
		AddrManagerActivity list = openList().get();
		// Deleting row 0 (address 301) removes it from the server, and the list keeps only 302.
		click(rows(list).get(0).findViewById(R.id.tv_addr_delete));
		waitToast("删除成功");

		assertNull(server.find("addresses", "id", "301"));
		List<View> rows = rows(list);
		assertEquals(1, rows.size());
		assertEquals("湖北省武汉市武昌区八一路2号", text(rows.get(0), R.id.tv_addr_addr));
	}

	/** Opens the list the way the caller does, taps the second row, hands the result back. */
	private void pick(Activity caller, int opener) {
		// The opener's tap is expected to start the list. That one recorded intent is used both to
		// launch the list and as the request when the result is handed back.
		click(caller.findViewById(opener));
		Intent open = started(caller);
		AddrManagerActivity list = start(AddrManagerActivity.class, open);
		// Waiting on rows() rather than on the adapter also lays the list out, so the tap below
		// finds a real child view.
		waitFor("the addresses", () -> rows(list).size() == 2);
		click(rows(list).get(1).findViewById(R.id.addr_click));
		assertTrue(list.isFinishing());
		// Tapping a row's addr_click finishes the list with result code 110.
		assertEquals(110, shadowOf(list).getResultCode());
		// receiveResult feeds the list's code and data into the caller's onActivityResult, and
		// idle lets the caller update its views.
		shadowOf(caller).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();
	}

	@Test
	public void pickingARowFillsTheConfirmOrderAndErrandForms() {
		login("1");
		// The confirm-order screen is started with a price of 10.0 and an empty goods list as
		// extras.
		Intent i = new Intent(app(), DinDan_CommitActivity.class);
		i.putExtra("jiage", 10.0);
		i.putExtra("goodlist", new ArrayList<>());
		DinDan_CommitActivity order = start(DinDan_CommitActivity.class, i);
		// Waiting for the default address first keeps the initial load from overwriting the picked
		// one afterwards.
		waitFor("the default address", () -> text(order.getWindow().getDecorView(), R.id.tv_city).contains("珞喻路1号"));
		pick(order, R.id.diangdan_ll);
		// The confirm screen puts a label before the picked address, while the errand screen shows
		// it bare.
		assertEquals("收货地址:湖北省武汉市武昌区八一路2号", text(order.getWindow().getDecorView(), R.id.tv_city));

		FaDanActivity errand = start(FaDanActivity.class);
		pick(errand, R.id.fadan_addr_ll);
		assertEquals("湖北省武汉市武昌区八一路2号", text(errand.getWindow().getDecorView(), R.id.textView_address));
	}

	@Test
	public void bindAlipayStoresTheAccount() {
		login("1");
		AddZhifubaoActivity bind = start(AddZhifubaoActivity.class);
		View f = bind.getWindow().getDecorView();
		// Binding checks the account first, then the name, each with its own toast.
		submitExpecting(bind, R.id.zhifubao_add, "请输入支付宝账号");
		type(f, R.id.zhifubao_zhanghao, "xm@example.com");
		submitExpecting(bind, R.id.zhifubao_add, "请输入支付宝用户名");
		type(f, R.id.zhifubao_pwd, "小明");
		click(bind.findViewById(R.id.zhifubao_add));
		waitToast("绑定成功");
		assertTrue(bind.isFinishing());
		Map<String, Object> ali = server.find("alipays", "userId", "1");
		assertEquals("xm@example.com", ali.get("alipayAccount"));
		assertEquals("小明", ali.get("alipayName"));
		// A bind writes three things: an alipays row, the server's isAlipay set to "true", and the
		// isAlipay flag in the shlogin preferences.
		assertEquals("true", server.find("customers", "id", "1").get("isAlipay"));
		assertTrue(app().getSharedPreferences("shlogin", Context.MODE_PRIVATE).getBoolean("isAlipay", false));
	}

	@Test
	public void unbindShowsTheAccountAndClearsIt() {
		bindAlipayOnServer("1");
		login("1");
		// The static flag is set by hand to match the account seeded above, and resetWallet clears
		// it before the next test.
		WoDeActivity.isBundelZhifubao = true;
		RelieveZhifubaoActivity a = start(RelieveZhifubaoActivity.class);
		View f = a.getWindow().getDecorView();
		// The bound account is fetched from the server, so the wait ends once the account text
		// matches.
		waitFor("the bound account", () -> text(f, R.id.relive_zhanghao).equals("xm@example.com"));
		assertEquals("支付宝姓名：小明", text(f, R.id.relive_name));
		click(a.findViewById(R.id.relive_submit));
		waitToast("解绑成功");
		assertTrue(a.isFinishing());

		// Unbinding undoes all four places: the alipays row, the server's isAlipay, the preference
		// flag and the static flag.
		assertNull(server.find("alipays", "userId", "1"));
		assertEquals("false", server.find("customers", "id", "1").get("isAlipay"));
		assertFalse(app().getSharedPreferences("shlogin", Context.MODE_PRIVATE).getBoolean("isAlipay", true));
		assertFalse(WoDeActivity.isBundelZhifubao);
	}

	@Test
	public void withdrawChecksTheAmountThenTakesItFromTheBalance() {
		bindAlipayOnServer("1");
		login("1");
		WoDeActivity.isBundelZhifubao = true;
		// The balance reaches the screen as the allMonery extra, 50.0 here.
		GetMoneryActivity a = start(GetMoneryActivity.class, new Intent(app(), GetMoneryActivity.class).putExtra("allMonery", 50.0));
		View f = a.getWindow().getDecorView();
		waitFor("the bound account", () -> text(f, R.id.get_zhifubao_number).equals("支付宝账号：xm@example.com"));
		assertEquals("支付宝姓名：小明", text(f, R.id.get_zhifubao_name));
		// Checks run in this order: empty field, then more than the balance (50.01 > 50.0), then
		// format. "5." and "1.2.3" get the malformed toast, and "1.234" is refused for having
		// three decimals.
		submitExpecting(a, R.id.get_zhifubao_submit, "请输入提现金额");
		type(f, R.id.get_monery_number, "50.01");
		submitExpecting(a, R.id.get_zhifubao_submit, "金额不可大于账户总额");
		type(f, R.id.get_monery_number, "5.");
		submitExpecting(a, R.id.get_zhifubao_submit, "请输入正确金额");
		type(f, R.id.get_monery_number, "1.2.3");
		submitExpecting(a, R.id.get_zhifubao_submit, "请输入正确金额");
		type(f, R.id.get_monery_number, "1.234");
		submitExpecting(a, R.id.get_zhifubao_submit, "请输入正确金额，小数点后最多输入两位");
		// No rejected amount reached the server, so the drawcash table is still empty.
		assertTrue(server.table("drawcash").isEmpty());
		type(f, R.id.get_monery_number, "12.5");
		click(a.findViewById(R.id.get_zhifubao_submit));
		waitToast("已经提交申请");
		assertTrue(a.isFinishing());
		// The amount 12.5 is stored with two decimals as "12.50", and the expected balance 37.50
		// equals 50.00 minus 12.50.
		assertEquals("12.50", server.find("drawcash", "userId", "1").get("money"));
		assertEquals("37.50", server.find("customers", "id", "1").get("balance"));

		// With a balance of 0.0, an amount of 1 gets the insufficient-balance toast, not the
		// more-than-balance one.
		GetMoneryActivity poor = start(GetMoneryActivity.class, new Intent(app(), GetMoneryActivity.class).putExtra("allMonery", 0.0));
		type(poor.getWindow().getDecorView(), R.id.get_monery_number, "1");
		submitExpecting(poor, R.id.get_zhifubao_submit, "您的账户余额不足，不可提现");
	}
}
