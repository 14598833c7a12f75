package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.example.shanghuoclient.activity.FaDanActivity;
import com.example.shanghuoclient.activity.FaDanDetilsActivity;
import com.example.shanghuoclient.activity.FaDanListActivity;
import com.example.shanghuoclient.activity.MyOrderActivity;
import com.example.shanghuoclient.activity.PayZhiFuBaoActivity;
import com.example.shanghuoclient.activity.QiangDanActivity;
import com.example.shanghuoclient.activity.QiangDanConfirmActivity;
import com.example.shanghuoclient.activity.QiangDanMyActivity;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.widget.XListView;

/** Issue 10: errand orders, 发单 (publish) and 抢单 (claim), from the discover tab. */
public class ErrandTest extends AppTestBase {

	@Test
	public void publishedListNeedsLoginPagesRefreshesAndOpensRows() {
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		MyOrderActivity shell = c.get();
		click(shell.findViewById(R.id.tab_rb_3));
		click(shell.findViewById(R.id.yeba_fadan));
		assertEquals("您还没有登录，请先登录~", ShadowToast.getTextOfLatestToast());
		for (Intent i; (i = started(shell)) != null;) assertNotEquals(FaDanListActivity.class.getName(), i.getComponent().getClassName());

		login("1");
		addOrders(10, "1", "1", "");
		c.pause().resume(); // back from logging in on another screen
		click(shell.findViewById(R.id.yeba_fadan));
		FaDanListActivity a = start(FaDanListActivity.class, next(shell, FaDanListActivity.class));
		XListView list = a.findViewById(R.id.fadan_listview);
		waitFor("first page", () -> rows(list) == 10);
		assertEquals("[代还图书, 发布时间：2016-06-02 11:00:00, 发布地址：湖北省武汉市洪山区珞喻路1号, 酬劳：2元, 消费金额：0元, 订单状态:未发布]",
				texts(row(list, 0)).toString());
		loadMore(list);
		waitFor("second page", () -> rows(list) == 12);
		loadMore(list);
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());

		server.table("errandOrders").remove(server.find("errandOrders", "id", "506"));
		pullDown(list);
		waitFor("the refreshed first page", () -> rows(list) == 10 && texts(row(list, 0)).contains("代取外卖"));
		loadMore(list);
		waitFor("the second page again", () -> rows(list) == 11);
		clickRow(list, 1);
		assertEquals("请耐心等待,您的订单尚未被抢！", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		clickRow(list, 0);
		Intent in = next(a, FaDanDetilsActivity.class);
		assertEquals("505", in.getStringExtra("id"));
		assertEquals("3", in.getStringExtra("status"));
	}

	@Test
	public void publishedListShowsNewOrdersAfterAllWereDeleted() {
		login("1");
		ActivityController<FaDanListActivity> c = Robolectric.buildActivity(FaDanListActivity.class).setup();
		FaDanListActivity a = c.get();
		XListView list = a.findViewById(R.id.fadan_listview);
		waitFor("my orders", () -> rows(list) == 2);
		click(a.findViewById(R.id.order_title_right));
		click(a.findViewById(R.id.notice_checkbox_all));
		click(a.findViewById(R.id.notice_bt_delete));
		waitToast("删除成功");
		addOrders(1, "1", "1", "");
		c.pause().resume();
		waitFor("the new order", () -> rows(list) == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void publishValidatesPicksAddressAndTimeThenPaysToPublish() {
		login("1");
		FaDanActivity f = start(FaDanActivity.class);
		click(f.findViewById(R.id.fabu_btn));
		assertEquals("发单ID为空", ShadowToast.getTextOfLatestToast());

		click(f.findViewById(R.id.fadan_addr_ll));
		AddrListBean addr = new AddrListBean();
		addr.setId("302");
		addr.setMobile("13800000001");
		shadowOf(f).receiveResult(started(f), 110, new Intent().putExtra("result_bean", addr));

		Object[][] steps = {{0, "", "一句话描述为空"}, {R.id.xuqiu_EditText, "帮我取快递", "详细内容为空"},
				{R.id.neirong_EditText, "顺丰快递一件", "酬金为空"}, {R.id.choulao_EditText, "0", "支付酬金至少为1元"},
				{R.id.choulao_EditText, "8", "消费金额为空,可填0元哦"}, {R.id.xiaofei_EditText, "2", "尚未定位成功~"}};
		for (Object[] s : steps) {
			if ((int) s[0] != 0) type(f.getWindow().getDecorView(), (int) s[0], (String) s[1]);
			click(f.findViewById(R.id.fabu_btn));
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		locate("30.5", "114.3");
		click(f.findViewById(R.id.fabu_btn));
		assertEquals("你还没有选择终止时间哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.where("errandOrders", "title", "帮我取快递").isEmpty());

		click(f.findViewById(R.id.time_fabu));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		String end = text(f.getWindow().getDecorView(), R.id.time_fabu);
		assertTrue(end, end.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:12"));
		click(f.findViewById(R.id.fabu_btn));
		Intent[] pay = new Intent[1];
		waitFor("the payment screen", () -> (pay[0] = started(f)) != null);
		Map<String, Object> o = server.where("errandOrders", "title", "帮我取快递").get(0);
		assertEquals("[0, 1, 302, 10.00, " + end + "]",
				List.of(o.get("status"), o.get("creatorId"), o.get("addressId"), o.get("amount"), o.get("effectiveTime")).toString());
		assertEquals(PayZhiFuBaoActivity.class.getName(), pay[0].getComponent().getClassName());
		assertEquals(o.get("orderNo"), pay[0].getStringExtra("orderNo"));
		assertTrue(f.isFinishing());

		PayZhiFuBaoActivity p = start(PayZhiFuBaoActivity.class, pay[0]);
		List<String> shown = texts(p.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("(发单)帮我取快递") && shown.contains("10.0元"));
		click(p.findViewById(R.id.pay_btn));
		waitToast("支付失败");
		assertEquals("0", o.get("status"));
		String unpaid = PayTask.RESULT;
		PayTask.RESULT = "resultStatus={9000};memo={};result={}";
		try {
			click(p.findViewById(R.id.pay_btn));
			waitToast("支付成功，订单已发布");
		} finally {
			PayTask.RESULT = unpaid;
		}
		assertEquals("1", o.get("status"));
		assertTrue(p.isFinishing());
	}

	@Test
	public void detailShowsOrderDialsRecipientAndConfirmsCompletion() {
		login("1");
		FaDanListActivity a = start(FaDanListActivity.class);
		XListView list = a.findViewById(R.id.fadan_listview);
		waitFor("my orders", () -> rows(list) == 2);
		clickRow(list, 1);
		FaDanDetilsActivity d = start(FaDanDetilsActivity.class, next(a, FaDanDetilsActivity.class));
		View v = d.getWindow().getDecorView();
		assertEquals("[代取外卖, ¥6, 服务中, 小红, 13800000002]", List.of(text(v, R.id.xuqiu_text), text(v, R.id.h_money),
				text(v, R.id.status_tv), text(v, R.id.nickname), text(v, R.id.iop)).toString());
		click(d.findViewById(R.id.bohao_imageView));
		Intent call = started(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		assertEquals(View.VISIBLE, d.findViewById(R.id.zhifucq_btn).getVisibility());
		click(d.findViewById(R.id.zhifucq_btn));
		waitToast("感谢你的发单,已完成支付~");
		assertEquals("4", server.find("errandOrders", "id", "505").get("status"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void nearbyListShowsOthersPublishedOrdersByDistanceAndPages() {
		login("1");
		locate("30.5", "114.3");
		addOrders(10, "2", "1", "");
		server.find("errandOrders", "id", "506").put("status", "1");
		MyOrderActivity shell = discover();
		click(shell.findViewById(R.id.yeba_qiangdan));
		QiangDanActivity q = start(QiangDanActivity.class, next(shell, QiangDanActivity.class));
		XListView list = q.findViewById(R.id.qiangdan_listview);
		waitFor("first page", () -> rows(list) == 10);
		assertEquals("帮取快递", texts(row(list, 0)).get(0));
		assertEquals("代买早餐", texts(row(list, 1)).get(0));
		loadMore(list);
		waitFor("second page", () -> rows(list) == 13);
		loadMore(list);
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyListEndsPullsOnRefusedOrEmptyRepliesAndPagesAgainOnReturn() {
		login("1");
		ActivityController<QiangDanActivity> c = Robolectric.buildActivity(QiangDanActivity.class).setup();
		XListView list = c.get().findViewById(R.id.qiangdan_listview);
		waitToast("查询失败");
		ShadowToast.reset();
		pullDown(list);
		waitToast("查询失败");
		assertEquals("下拉刷新", pullHint(list));
		locate("0", "0");
		pullDown(list);
		waitToast("您的附近暂无发单信息");
		assertEquals("下拉刷新", pullHint(list));

		locate("30.5", "114.3");
		pullDown(list);
		waitFor("nearby orders", () -> rows(list) == 3);
		loadMore(list);
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());
		addOrders(10, "2", "1", "");
		c.pause().resume();
		waitFor("first page", () -> rows(list) == 10);
		loadMore(list);
		waitFor("second page", () -> rows(list) == 13);
	}

	@Test
	public void claimShowsOrderDialsPublisherAndMovesItToMyClaims() {
		login("1");
		locate("30.5", "114.3");
		QiangDanActivity q = start(QiangDanActivity.class);
		XListView list = q.findViewById(R.id.qiangdan_listview);
		waitFor("nearby orders", () -> rows(list) == 3);
		clickRow(list, 0);
		Intent in = next(q, QiangDanConfirmActivity.class);
		QiangDanConfirmActivity c = start(QiangDanConfirmActivity.class, in);
		View v = c.getWindow().getDecorView();
		assertEquals("[确认抢单, 帮取快递, 5, 0, 小红, 13800000002]", List.of(text(v, R.id.tv_header_title), text(v, R.id.xuqiu_EditText),
				text(v, R.id.choulao_EditText), text(v, R.id.yongjing_tv), text(v, R.id.tv_address), text(v, R.id.tv_phone)).toString());
		click(c.findViewById(R.id.iv_phone));
		assertEquals("tel:13800000002", started(c).getDataString());
		click(c.findViewById(R.id.fabu_btn));
		waitToast("抢单成功");
		assertTrue(c.isFinishing());
		Map<String, Object> o = server.find("errandOrders", "id", "501");
		assertEquals("[2, 1, 13800000001]", List.of(o.get("status"), o.get("recipientId"), o.get("recipient")).toString());

		QiangDanConfirmActivity again = start(QiangDanConfirmActivity.class, in);
		click(again.findViewById(R.id.fabu_btn));
		waitToast("该订单已被抢或尚未发布");

		XListView near = start(QiangDanActivity.class).findViewById(R.id.qiangdan_listview);
		waitFor("the claimable orders", () -> rows(near) == 2);
		assertEquals("代买早餐", texts(row(near, 0)).get(0));
		XListView mine = start(QiangDanMyActivity.class).findViewById(R.id.qiangdan_listview);
		waitFor("my claims", () -> mine.getAdapter() != null && rows(mine) == 1);
		assertEquals("帮取快递", texts(row(mine, 0)).get(0));
	}

	@Test
	public void myClaimsPageWithoutSkippingOpenReadOnlyAndDelete() {
		login("1");
		addOrders(12, "2", "2", "1");
		QiangDanMyActivity my = start(QiangDanMyActivity.class);
		XListView list = my.findViewById(R.id.qiangdan_listview);
		waitFor("first page", () -> list.getAdapter() != null && rows(list) == 10);
		loadMore(list);
		waitFor("second page", () -> rows(list) == 12);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < 12; i++) titles.add(texts(row(list, i)).get(0));
		assertEquals("[单0, 单1, 单2, 单3, 单4, 单5, 单6, 单7, 单8, 单9, 单10, 单11]", titles.toString());
		loadMore(list);
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		QiangDanConfirmActivity c = start(QiangDanConfirmActivity.class, next(my, QiangDanConfirmActivity.class));
		assertEquals("详情", text(c.getWindow().getDecorView(), R.id.tv_header_title));
		assertEquals(View.INVISIBLE, c.findViewById(R.id.fabu_btn).getVisibility());

		click(my.findViewById(R.id.order_title_right));
		click(my.findViewById(R.id.notice_checkbox_all));
		click(my.findViewById(R.id.notice_bt_delete));
		waitToast("删除成功");
		assertEquals(0, rows(list));
		assertTrue(server.where("errandOrders", "recipientId", "1").isEmpty());
	}

	@Test
	public void claimRowsLabelRewardAndSpending() {
		login("1");
		locate("30.5", "114.3");
		XListView list = start(QiangDanActivity.class).findViewById(R.id.qiangdan_listview);
		waitFor("nearby orders", () -> rows(list) == 3);
		View r = row(list, 1);
		assertEquals("代买早餐", text(r, R.id.tv_shangpu_name));
		assertEquals("佣金:3元", text(r, R.id.tv_wage));
		assertEquals("消费金额:6元", text(r, R.id.tv_xiaofeije));
	}

	// ---------------------------------------------------------------- helpers

	private MyOrderActivity discover() {
		MyOrderActivity shell = start(MyOrderActivity.class);
		click(shell.findViewById(R.id.tab_rb_3));
		return shell;
	}

	private static Intent next(android.app.Activity a, Class<?> expected) {
		Intent in = started(a);
		assertEquals(expected.getName(), in.getComponent().getClassName());
		return in;
	}

	private void locate(String lat, String lng) {
		app().getSharedPreferences("shdingwei", Context.MODE_PRIVATE).edit().putString("weidu", lat).putString("jindu", lng).commit();
	}

	/** n copies of order 501 ("单0".."单n-1", newest first), by the creator, in the status, claimed by the recipient. */
	private void addOrders(int n, String creatorId, String status, String recipientId) {
		for (int i = 0; i < n; i++) {
			Map<String, Object> o = new LinkedHashMap<>(server.find("errandOrders", "id", "501"));
			String time = String.format("2016-05-01 10:%02d:00", 59 - i);
			o.put("id", String.valueOf(600 + i));
			o.put("orderNo", "FD" + (600 + i));
			o.put("title", "单" + i);
			o.put("lat", "30.55");
			o.put("lng", "114.35");
			o.put("status", status);
			o.put("createTime", time);
			o.put("creatorId", creatorId);
			o.put("creator", server.find("customers", "id", creatorId).get("mobile"));
			o.put("recipientId", recipientId);
			o.put("receiveTime", recipientId.isEmpty() ? "" : time);
			server.table("errandOrders").add(o);
		}
	}

	/** Data rows shown (the list has a pull header and a load-more footer). */
	private static int rows(XListView l) {
		return l.getAdapter().getCount() - 2;
	}

	private static View row(XListView l, int i) {
		return l.getAdapter().getView(i + 1, null, l);
	}

	private static void clickRow(XListView l, int i) {
		l.performItemClick(row(l, i), i + 1, i + 1);
		idle();
	}
}
