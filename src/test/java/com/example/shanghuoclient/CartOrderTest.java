/*
 * Exercises the shopping flow against the backend, end to end. It covers adding goods to the cart
 * with the count badges, ticking rows, totals, quantity changes and deletion in the cart tab, and
 * checkout into an order. It also covers the payment screen, the order lists by status with paging
 * and refresh, the order-detail actions, and posting a review. Tests seed rows with cart and
 * order, open the shell on a chosen tab through the static PAGE_INDEX, and act on list rows that
 * row lays out on demand. Robolectric does not run activities the app starts, so next and started
 * pull the recorded intent and start launches it.
 */
package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.shanghuoclient.activity.DinDan_CommitActivity;
import com.example.shanghuoclient.activity.DinDan_DetailsActivity;
import com.example.shanghuoclient.activity.EvaluateAnnounceActivity;
import com.example.shanghuoclient.activity.EvaluateDetailsActivity;
import com.example.shanghuoclient.activity.LoginActivity;
import com.example.shanghuoclient.activity.MyOrderActivity;
import com.example.shanghuoclient.activity.PayIndentActivity;
import com.example.shanghuoclient.activity.ProductDetailActivity;
import com.example.shanghuoclient.activity.TimeLimitActivity;
import com.example.shanghuoclient.activity.ZhiFu_TypeActivity;
import com.example.shanghuoclient.utils.MyBitmapUtils;

/** Cart, checkout, payment, my orders, order detail and reviews against the backend replacement. */
public class CartOrderTest extends AppTestBase {

	/** Lays the activity's window out on a tall screen, so lists make (and redraw) their rows. */
	private static void draw(Activity a) {
		// ListView makes and refreshes its child rows only in layout. A 480 by 3000 window is tall
		// enough for every row these tests create.
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 3000);
	}

	/** The row of the list at the adapter position (header rows counted), laid out afresh. */
	private static View row(Activity a, ListView lv, int pos) {
		draw(a);
		// Children are indexed from the first visible position, so the adapter position is shifted
		// by it. The two are equal while the list is at its top.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private Map<String, Object> cart(String id, String userId, String goodsId, String amount) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", id);
		c.put("userId", userId);
		c.put("goodsId", goodsId);
		c.put("amount", amount);
		// The create time ends in the id's last digit, so 9001 and 9002 are one second apart.
		c.put("createTime", "2016-06-01 10:00:0" + id.charAt(id.length() - 1));
		server.table("carts").add(c);
		return c;
	}

	private Map<String, Object> order(String id, String userId, String status) {
		// Copies seeded order 501 and its goods row 511, so the new order has every field, then
		// overrides identity, owner, status and pay type. The minute is the id's last two digits,
		// so 9110 gets minute 10 and 9121 gets minute 21.
		Map<String, Object> o = new LinkedHashMap<>(server.find("tradeOrders", "id", "501"));
		o.put("id", id);
		o.put("orderNo", "NO" + id);
		o.put("orderUniqueNo", "NO" + id);
		o.put("userId", userId);
		o.put("status", status);
		o.put("payType", "");
		o.put("createTime", "2016-06-01 10:" + id.substring(id.length() - 2) + ":00");
		server.table("tradeOrders").add(o);
		Map<String, Object> g = new LinkedHashMap<>(server.find("tradeOrderGoods", "id", "511"));
		// The goods row's id is "g" plus the order id, and it points at the new order.
		g.put("id", "g" + id);
		g.put("tradeOrderId", id);
		server.table("tradeOrderGoods").add(g);
		return o;
	}

	/** The first screen of that class the activity started since the last look (others skipped). */
	private static Intent next(Activity a, Class<?> c) {
		Intent i;
		// Drains the started-intent queue until an intent targets c, dropping those before it. The
		// loop body is empty because the condition does all the work.
		while ((i = started(a)) != null && !c.getName().equals(i.getComponent().getClassName())) {
		}
		// Fails, naming the class, when the queue runs out first.
		assertTrue("no " + c.getSimpleName() + " started", i != null);
		return i;
	}

	private static TextView badge(MyOrderActivity shell) {
		// The shell's cart badge is the second child of the frame that holds main_icon_number.
		ViewGroup box = (ViewGroup) shell.findViewById(R.id.main_icon_number).getParent();
		return (TextView) box.getChildAt(1);
	}

	/** The count badge the app put on the view (it wraps the view and the badge in one frame), or null. */
	private static View badgeOn(View v) {
		ViewGroup box = (ViewGroup) v.getParent();
		// The frame is recognized by its simple class name, and the badge is its second child.
		return box.getClass().getSimpleName().equals("BadgeContainer") ? box.getChildAt(1) : null;
	}

	private MyOrderActivity cartTab() {
		// PAGE_INDEX is static and read when the shell starts, so 3 opens the cart tab.
		// AppTestBase resets it to -1 before each test.
		MyOrderActivity.PAGE_INDEX = 3;
		return start(MyOrderActivity.class);
	}

	@Test
	public void addToCartFromARowGrowsTheRowAndTheBadge() {
		login("1");
		MyOrderActivity shell = start(MyOrderActivity.class);
		Intent i = new Intent(app(), TimeLimitActivity.class).putExtra("type_id", "2");
		TimeLimitActivity list = start(TimeLimitActivity.class, i);
		ListView lv = list.findViewById(R.id.time_listview);
		waitFor("the goods", () -> lv.getAdapter().getCount() > 3);
		for (int n = 1; n <= 2; n++) {
			// Clearing the toast before each tap makes waitToast wait for a new toast, not the one
			// from the round before.
			ShadowToast.reset();
			click(row(list, lv, 1).findViewById(R.id.tv_imelimit_btn));
			waitToast("已加入到购物车");
			// The second tap on the same product raises the existing cart row, going from amount 1
			// to 2, instead of adding a row.
			List<Map<String, Object>> carts = server.where("carts", "userId", "1");
			assertEquals(1, carts.size());
			assertEquals("1", carts.get(0).get("goodsId"));
			assertEquals(String.valueOf(n), carts.get(0).get("amount"));
		}
		// The shell's badge counts cart rows, not pieces: after two taps on one product it reads
		// 1, and so does the shared MyBitmapUtils.number.
		waitFor("the shell's badge", () -> "1".equals(badge(shell).getText().toString()) && badge(shell).isShown()
				&& MyBitmapUtils.number == 1);

		ShadowToast.reset();
		click(row(list, lv, 2).findViewById(R.id.tv_imelimit_btn));
		waitToast("已加入到购物车");
		// After a second product, the header button's badge shows 2, while the row buttons carry
		// no badge.
		TextView header = (TextView) badgeOn(list.findViewById(R.id.gw_btn_header_right));
		assertEquals("2", header.getText().toString());
		assertTrue(header.isShown());
		assertNull(badgeOn(row(list, lv, 1).findViewById(R.id.tv_imelimit_btn)));
		assertNull(badgeOn(row(list, lv, 2).findViewById(R.id.tv_imelimit_btn)));
	}

	@Test
	public void cartTabListsTicksChangesAndDeletes() {
		// Before login, the cart tab toasts and starts the login screen.
		MyOrderActivity out = cartTab();
		waitToast("请您先登录");
		next(out, LoginActivity.class);

		login("1");
		// Product 1 is added with amount 2, and product 13 with amount 15.
		cart("9001", "1", "1", "2");
		cart("9002", "1", "13", "15");
		MyOrderActivity shell = cartTab();
		ListView lv = shell.findViewById(R.id.lv_gouwu_main);
		waitFor("the cart rows", () -> lv.getAdapter().getCount() == 2);
		TextView heji = shell.findViewById(R.id.gouwu_main_heji);
		assertTrue(texts(row(shell, lv, 0)).containsAll(List.of("限时乐事薯片", "￥5.50", "￥8.00", "2")));

		// Checkout with no row ticked is refused.
		click(shell.findViewById(R.id.gouwu_main_jiesuan));
		assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
		// Ticking row 0 gives 2 × 5.50 = 11.0. Ticking all with tv_gw_click_01 adds 52.5 for the
		// 15 pieces of product 13, giving 63.5. Totals are shown with one decimal.
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_click));
		draw(shell);
		assertEquals("合计：￥11.0", heji.getText().toString());
		click(shell.findViewById(R.id.tv_gw_click_01));
		draw(shell);
		assertEquals("合计：￥63.5", heji.getText().toString());

		// The minus sends the new amount to the server, and the total follows the answer: 63.5 −
		// 5.50 = 58.0.
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_jian));
		waitFor("-1 on the server", () -> "1".equals(server.find("carts", "id", "9001").get("amount")));
		waitFor("the new total", () -> {
			draw(shell);
			return "合计：￥58.0".equals(heji.getText().toString());
		});
		// At amount 1 the minus is refused locally. At 15 the plus is refused for lack of stock,
		// and the server keeps 15. Product 13's stock is 15, as productOpensFromTheCart shows.
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_jian));
		assertEquals("商品数量不可以少于1", ShadowToast.getTextOfLatestToast());
		click(row(shell, lv, 1).findViewById(R.id.tv_gw_jia));
		assertEquals("亲~库存不够了、", ShadowToast.getTextOfLatestToast());
		assertEquals("15", server.find("carts", "id", "9002").get("amount"));
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_jia));
		waitFor("+1 on the server", () -> "2".equals(server.find("carts", "id", "9001").get("amount")));
		// Dialogs already shown are skipped, so the last wait checks only dialogs opened by the
		// two taps below.
		int shown = ShadowDialog.getShownDialogs().size();
		View second = row(shell, lv, 1);
		// Two taps with no idling in between both reach the server, so 15 becomes 13.
		second.findViewById(R.id.tv_gw_jian).performClick();
		second.findViewById(R.id.tv_gw_jian).performClick();
		waitFor("-2 on the server", () -> "13".equals(server.find("carts", "id", "9002").get("amount")));
		waitFor("no loading dialog left", () -> ShadowDialog.getShownDialogs().stream().skip(shown).noneMatch(Dialog::isShowing));

		TextView edit = shell.findViewById(R.id.tv_header_edit);
		// In edit mode the header reads 完成. Two minus taps take row 0 from 2 to 1 and are then
		// refused.
		click(edit);
		assertEquals("完成", edit.getText().toString());
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_jian));
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_jian));
		assertEquals("商品数量不可以少于1", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(shell, lv, 0), R.id.tv_gw_number));
		// Edit mode keeps its own selection: delete is refused even though both rows were ticked
		// for buying, until row 1 is ticked here.
		click(shell.findViewById(R.id.gouwuche_main_delete));
		assertEquals("请选择需要删除的商品", ShadowToast.getTextOfLatestToast());
		click(row(shell, lv, 1).findViewById(R.id.tv_gw_click));
		click(shell.findViewById(R.id.gouwuche_main_delete));
		waitToast("删除成功");
		// After 9002 is deleted, one row is left on the server, in the adapter and in the shell's
		// badge.
		assertNull(server.find("carts", "id", "9002"));
		assertEquals(1, server.where("carts", "userId", "1").size());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1", badge(shell).getText().toString());
	}

	@Test
	public void productOpensFromTheCart() {
		login("1");
		cart("9001", "1", "13", "1");
		MyOrderActivity shell = cartTab();
		ListView lv = shell.findViewById(R.id.lv_gouwu_main);
		waitFor("the cart row", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(row(shell, lv, 0), 0, 0);
		Intent next = next(shell, ProductDetailActivity.class);
		// The stock extra for product 13 reads "15".
		assertEquals("15", next.getStringExtra("shangpingkucun"));
		ProductDetailActivity detail = start(ProductDetailActivity.class, next);
		assertEquals("促销上好佳", text(detail.getWindow().getDecorView(), R.id.produt_name));
	}

	@Test
	public void checkoutMakesTheOrderFromTheTickedRows() {
		login("1");
		cart("9001", "1", "1", "2");
		cart("9002", "1", "13", "1");
		MyOrderActivity shell = cartTab();
		ListView lv = shell.findViewById(R.id.lv_gouwu_main);
		waitFor("the cart rows", () -> lv.getAdapter().getCount() == 2);
		// Only row 0 is ticked, so the confirm screen lists one product at 11.0.
		click(row(shell, lv, 0).findViewById(R.id.tv_gw_click));
		draw(shell);
		click(shell.findViewById(R.id.gouwu_main_jiesuan));
		Intent next = next(shell, DinDan_CommitActivity.class);
		DinDan_CommitActivity confirm = start(DinDan_CommitActivity.class, next);
		View root = confirm.getWindow().getDecorView();
		waitFor("the default address", () -> text(root, R.id.tv_city).equals("收货地址:湖北省武汉市洪山区珞喻路1号"));
		assertEquals("实付款:￥11.0元", text(root, R.id.tv_dingdan_jiage));
		ListView goods = confirm.findViewById(R.id.dingdan_foods);
		assertEquals(1, goods.getAdapter().getCount());
		assertTrue(texts(row(confirm, goods, 0)).contains("限时乐事薯片"));

		click(confirm.findViewById(R.id.dingdan_commit_btn));
		Intent[] pay = new Intent[1];
		waitFor("the payment screen", () -> (pay[0] = started(confirm)) != null);
		assertEquals(PayIndentActivity.class.getName(), pay[0].getComponent().getClassName());
		List<Map<String, Object>> orders = server.where("tradeOrders", "userId", "1");
		assertEquals(1, orders.size());
		Map<String, Object> o = orders.get(0);
		// The order is stored with status "1", money "11.00" with two decimals, and the default
		// address 301. The payment intent carries the same id and order number, but account keeps
		// the one-decimal "11.0".
		assertEquals(List.of("1", "11.00", "301"), List.of(o.get("status"), o.get("money"), o.get("addressId")));
		assertEquals(o.get("id"), pay[0].getStringExtra("id"));
		assertEquals(o.get("orderNo"), pay[0].getStringExtra("orderNo"));
		assertEquals("11.0", pay[0].getStringExtra("account"));
		assertEquals("1", server.where("tradeOrderGoods", "tradeOrderId", o.get("id")).get(0).get("goodsId"));
		// Checkout removes only the bought cart row 9001; the unticked 9002 stays.
		assertNull(server.find("carts", "id", "9001"));
		assertTrue(server.find("carts", "id", "9002") != null);
	}

	@Test
	public void paymentScreenCashOnDeliveryOrUnpaidAlipay() {
		login("1");
		// Both orders start unpaid, with status 1.
		order("9101", "1", "1");
		order("9102", "1", "1");
		Intent i = new Intent(app(), PayIndentActivity.class).putExtra("orderNo", "NO9101").putExtra("account", "7.00").putExtra("id", "9101");
		PayIndentActivity pay = start(PayIndentActivity.class, i);
		View root = pay.getWindow().getDecorView();
		assertEquals("订单编号:NO9101", text(root, R.id.pay_order_no));
		assertEquals("实付款:￥7.00元", text(root, R.id.pay_account));
		// The default pay type succeeds: the order moves to status 2 with payType "1", and the
		// screen closes.
		click(pay.findViewById(R.id.pay_commit_btn));
		waitToast("下单成功");
		assertEquals("2", server.find("tradeOrders", "id", "9101").get("status"));
		assertEquals("1", server.find("tradeOrders", "id", "9101").get("payType"));
		assertTrue(pay.isFinishing());

		i = new Intent(app(), PayIndentActivity.class).putExtra("orderNo", "NO9102").putExtra("account", "7.00").putExtra("id", "9102");
		PayIndentActivity alipay = start(PayIndentActivity.class, i);
		click(alipay.findViewById(R.id.pay_type_zhifubao));
		// With the Alipay option the expected result is a failure toast, with status left at 1 and
		// the screen kept open.
		click(alipay.findViewById(R.id.pay_commit_btn));
		waitToast("支付失败");
		assertEquals("1", server.find("tradeOrders", "id", "9102").get("status"));
		assertFalse(alipay.isFinishing());
	}

	@Test
	public void myOrdersByStatusWithPagingAndRefresh() {
		login("2");
		// Order 502 of customer 2 is moved to status 3 so that it appears in the to-receive list.
		// PAGE_INDEX 4 opens the shell on the tab holding daishouhuo_image.
		server.find("tradeOrders", "id", "502").put("status", "3");
		MyOrderActivity.PAGE_INDEX = 4;
		MyOrderActivity me = start(MyOrderActivity.class);
		click(me.findViewById(R.id.daishouhuo_image));
		Intent next = next(me, ZhiFu_TypeActivity.class);
		ZhiFu_TypeActivity due = start(ZhiFu_TypeActivity.class, next);
		ListView lv = due.findViewById(R.id.zhifu_type_foods);
		// The adapter count includes a header and a footer row, so 4 means two orders and the
		// first order sits at position 1.
		waitFor("the orders to receive", () -> lv.getAdapter().getCount() == 4);
		assertEquals("待收货", text(due.getWindow().getDecorView(), R.id.tv_header_title));
		View first = row(due, lv, 1);
		assertTrue(texts(first).containsAll(List.of("2016-05-20 10:00:00", "待收货", "实付款:￥7.00元", "订单编号:20160520100000501")));
		assertEquals(1, ((android.widget.GridView) first.findViewById(R.id.zhifu_gridview)).getAdapter().getCount());

		login("1");
		// Customer 1 has no unpaid order yet, so the empty image shows and the list is GONE.
		ZhiFu_TypeActivity none = start(ZhiFu_TypeActivity.class, new Intent(app(), ZhiFu_TypeActivity.class).putExtra("type", "1"));
		waitFor("the empty image", () -> none.findViewById(R.id.iv_product_list_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.zhifu_type_foods).getVisibility());

		// Twelve unpaid orders, 9110 to 9121, are seeded. Type 10 lists them ten per page: 10 +
		// header + footer = 12, and the footer then loads the last two for 14.
		for (int n = 10; n < 22; n++) order("91" + n, "1", "1");
		ZhiFu_TypeActivity all = start(ZhiFu_TypeActivity.class, new Intent(app(), ZhiFu_TypeActivity.class).putExtra("type", "10"));
		ListView list = all.findViewById(R.id.zhifu_type_foods);
		waitFor("the first page", () -> list.getAdapter().getCount() == 12);
		assertEquals("全部订单", text(all.getWindow().getDecorView(), R.id.tv_header_title));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		click(footer);
		waitFor("the second page", () -> list.getAdapter().getCount() == 14);
		// A further tap finds nothing left to load: it toasts and hides the footer content.
		click(footer);
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, header.findViewById(R.id.xlistview_header_content).getVisibility());
		// Refresh loads from page one again, so the count falls back to 12.
		all.onRefresh();
		waitFor("the refreshed first page", () -> list.getAdapter().getCount() == 12);

		// Making the endpoint throw stands in for a server failure: the screen toasts the network
		// error and closes its loading dialog.
		server.on("c_tradeOrder/getTradeOrderPageByUserId", p -> {
			throw new IllegalStateException("down");
		});
		start(ZhiFu_TypeActivity.class, new Intent(app(), ZhiFu_TypeActivity.class).putExtra("type", "1"));
		waitToast("网络异常！稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderDetailPaysConfirmsAndDeletes() {
		login("1");
		order("9201", "1", "1");
		// With statuType 1 the detail is that of an unpaid order. Its main button starts the
		// payment screen with the order number, amount and id.
		Intent i = new Intent(app(), DinDan_DetailsActivity.class).putExtra("statuType", "1").putExtra("id", "9201");
		DinDan_DetailsActivity unpaid = start(DinDan_DetailsActivity.class, i);
		View root = unpaid.getWindow().getDecorView();
		waitFor("the order", () -> text(root, R.id.d_bianhao_city).equals("订单编号:NO9201"));
		assertEquals("待付款", text(root, R.id.tv_d_zhuangtai));
		assertEquals("实付款:￥7.00元", text(root, R.id.d_dingdan_jiage));
		assertEquals("收货人:小红", text(root, R.id.d_city_name));
		ListView goods = unpaid.findViewById(R.id.dingdan_d_foods);
		assertTrue(texts(row(unpaid, goods, 0)).contains("促销上好佳"));
		click(unpaid.findViewById(R.id.dingdan_commit_btn_d));
		Intent pay = started(unpaid);
		assertEquals(PayIndentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(List.of("NO9201", "7.00", "9201"), List.of(pay.getStringExtra("orderNo"), pay.getStringExtra("account"), pay.getStringExtra("id")));

		// A status 3 order shows 确认完成 on the main button and hides the delete button. Confirming
		// sets the status to 4.
		order("9202", "1", "3");
		i = new Intent(app(), DinDan_DetailsActivity.class).putExtra("statuType", "3").putExtra("id", "9202");
		DinDan_DetailsActivity due = start(DinDan_DetailsActivity.class, i);
		waitFor("the order", () -> text(due.getWindow().getDecorView(), R.id.d_bianhao_city).equals("订单编号:NO9202"));
		assertEquals("确认完成", text(due.getWindow().getDecorView(), R.id.dingdan_commit_btn_d));
		assertFalse(due.findViewById(R.id.otitle_right).isShown());
		click(due.findViewById(R.id.dingdan_commit_btn_d));
		waitToast("已收货，感谢支持！");
		assertEquals("4", server.find("tradeOrders", "id", "9202").get("status"));

		// Opened again with statuType 4, the header's right button deletes the order and all its
		// goods rows.
		i = new Intent(app(), DinDan_DetailsActivity.class).putExtra("statuType", "4").putExtra("id", "9202");
		DinDan_DetailsActivity done = start(DinDan_DetailsActivity.class, i);
		click(done.findViewById(R.id.otitle_right));
		waitToast("删除成功！");
		assertNull(server.find("tradeOrders", "id", "9202"));
		assertTrue(server.where("tradeOrderGoods", "tradeOrderId", "9202").isEmpty());
	}

	@Test
	public void reviewABoughtProduct() {
		login("2");
		// statuType 6 is used to open order 502 of customer 2, and each goods row gets a review
		// button.
		Intent i = new Intent(app(), DinDan_DetailsActivity.class).putExtra("statuType", "6").putExtra("id", "502");
		DinDan_DetailsActivity detail = start(DinDan_DetailsActivity.class, i);
		ListView goods = detail.findViewById(R.id.dingdan_d_foods);
		waitFor("the order's goods", () -> goods.getAdapter().getCount() == 1);
		click(row(detail, goods, 0).findViewById(R.id.pinglun_btn));
		Intent next = started(detail);
		assertEquals(EvaluateAnnounceActivity.class.getName(), next.getComponent().getClassName());

		EvaluateAnnounceActivity review = start(EvaluateAnnounceActivity.class, next);
		click(review.findViewById(R.id.btn_header_right));
		// An empty review is refused before any request is sent.
		assertEquals("您还没有输入您的评论哦！", ShadowToast.getTextOfLatestToast());
		int before = server.table("comments").size();
		type(review.getWindow().getDecorView(), R.id.evaluate_announce_edittext, "薯片很新鲜");
		click(review.findViewById(R.id.btn_header_right));
		waitToast("评论成功！");
		// Posting adds one comment row holding user 2, product 1, order 502 and level 5.
		assertEquals(before + 1, server.table("comments").size());
		Map<String, Object> c = server.find("comments", "content", "薯片很新鲜");
		assertEquals(List.of("2", "1", "502", "5"), List.of(c.get("userId"), c.get("goodsId"), c.get("orderId"), c.get("commentLevel")));

		EvaluateDetailsActivity comments = start(EvaluateDetailsActivity.class, new Intent(app(), EvaluateDetailsActivity.class).putExtra("productId", "1"));
		ListView lv = comments.findViewById(R.id.evaluate_listview);
		// The comment list of product 1 is expected to hold more than three entries, with the new
		// comment in its first row.
		waitFor("the comments", () -> lv.getAdapter().getCount() > 3);
		assertTrue(texts(row(comments, lv, 0)).contains("薯片很新鲜"));
	}
}
