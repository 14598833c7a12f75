package backend;

import static backend.Backend.arg;
import static backend.Backend.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): shopping carts (table carts: id, userId, goodsId,
 * amount, createTime) and trade orders (tradeOrders, with their goods in tradeOrderGoods).
 * Order status: 1 待付款, 2 待发货, 3 待收货, 4 已收货, 6 已完成, 7 已失效; payType 1 货到付款, 2 支付宝.
 */
class CartOrderActions {

	static void register(Backend b) {
		b.on("c_shoppingCart/getShoppingCartListByUserId", p -> {
			String userId = p.getOrDefault("userId", "");
			if (userId.isEmpty()) return Backend.fail("请先登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : b.where("carts", "userId", userId)) out.add(cartView(b, c));
			return Backend.ok("ShoppingCartList", out);
		});
		// adds amount (one unit from the screens) of the goods; the same goods again grows the row
		b.on("c_shoppingCart/addShoppingCartByUserId", p -> {
			Map<String, Object> u = b.find("customers", "id", p.getOrDefault("userId", ""));
			if (u == null) return Backend.fail("请先登录");
			Map<String, Object> g = b.find("goods", "id", p.getOrDefault("goodsId", ""));
			if (g == null) return Backend.fail("商品不存在");
			int add = Backend.num(p.get("amount"), 1);
			if (add < 1) return Backend.fail("商品数量不可以少于1");
			Map<String, Object> cart = null;
			for (Map<String, Object> c : b.where("carts", "userId", u.get("id"))) {
				if (str(c.get("goodsId")).equals(str(g.get("id")))) cart = c;
			}
			int amount = (cart == null ? 0 : Backend.num(str(cart.get("amount")), 0)) + add;
			if (amount > Backend.num(str(g.get("stockAmount")), 0)) return Backend.fail("亲~库存不够了");
			if (cart == null) {
				cart = new LinkedHashMap<>();
				cart.put("id", b.newId());
				cart.put("userId", str(u.get("id")));
				cart.put("goodsId", str(g.get("id")));
				cart.put("createTime", Backend.now());
				b.table("carts").add(cart);
			}
			cart.put("amount", String.valueOf(amount));
			return Backend.ok("shoppingCart", cartView(b, cart));
		});
		// amount is a change (+1 / -1); the result stays within 1 .. the goods' stock
		b.on("c_shoppingCart/modifyShoppingCartAmountById", p -> {
			Map<String, Object> cart = b.find("carts", "id", p.getOrDefault("id", ""));
			if (cart == null) return Backend.fail("购物车商品不存在");
			int amount = Backend.num(str(cart.get("amount")), 0) + Backend.num(p.get("amount"), 0);
			if (amount < 1) return Backend.fail("商品数量不可以少于1");
			Map<String, Object> g = b.find("goods", "id", cart.get("goodsId"));
			if (g == null || amount > Backend.num(str(g.get("stockAmount")), 0)) return Backend.fail("亲~库存不够了");
			cart.put("amount", String.valueOf(amount));
			return Backend.ok("shoppingCart", cartView(b, cart));
		});
		// id: cart row ids joined by commas
		b.on("c_shoppingCart/deleteShoppingCartById", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (String id : ids(p.get("id"))) {
				Map<String, Object> c = b.find("carts", "id", id);
				if (c == null) return Backend.fail("购物车商品不存在");
				rows.add(c);
			}
			if (rows.isEmpty()) return Backend.fail("请选择需要删除的商品");
			b.table("carts").removeAll(rows);
			return Backend.ok();
		});
		// the user's cart rows shoppingCartIds become the order's goods and leave the cart; the
		// money is computed here; the address is addressId's or else the user's default one
		b.on("c_tradeOrder/addTradeOrderByUserId", p -> {
			Map<String, Object> u = b.find("customers", "id", p.getOrDefault("userId", ""));
			if (u == null) return Backend.fail("请先登录");
			String userId = str(u.get("id"));
			List<Map<String, Object>> carts = new ArrayList<>();
			for (String id : ids(p.get("shoppingCartIds"))) {
				Map<String, Object> c = b.find("carts", "id", id);
				if (c == null || !userId.equals(str(c.get("userId")))) return Backend.fail("购物车商品不存在");
				carts.add(c);
			}
			if (carts.isEmpty()) return Backend.fail("请选择要购买的商品");
			Map<String, Object> addr = b.find("addresses", "id", p.getOrDefault("addressId", ""));
			if (addr == null || !userId.equals(str(addr.get("userId")))) {
				addr = null;
				for (Map<String, Object> a : b.where("addresses", "userId", userId)) {
					if ("1".equals(str(a.get("isDefaultAddress")))) addr = a;
				}
			}
			if (addr == null) return Backend.fail("请选择收货地址");
			String id = b.newId();
			BigDecimal money = BigDecimal.ZERO, originalMoney = BigDecimal.ZERO;
			for (Map<String, Object> c : carts) {
				Map<String, Object> v = cartView(b, c);
				BigDecimal amount = new BigDecimal(str(c.get("amount")));
				money = money.add(price(v.get("currentPrice")).multiply(amount));
				originalMoney = originalMoney.add(price(v.get("originalPrice")).multiply(amount));
				Map<String, Object> og = new LinkedHashMap<>();
				og.put("id", b.newId());
				og.put("tradeOrderId", id);
				for (String k : new String[] {"goodsId", "goodsName", "goodsPicB", "amount", "currentPrice", "originalPrice"}) og.put(k, v.get(k));
				b.table("tradeOrderGoods").add(og);
			}
			b.table("carts").removeAll(carts);
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("id", id);
			String no = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id;
			o.put("orderNo", no);
			o.put("orderUniqueNo", no);
			o.put("userId", userId);
			o.put("status", "1");
			o.put("payType", "");
			o.put("money", money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
			o.put("originalMoney", originalMoney.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
			o.put("addressId", str(addr.get("id")));
			o.put("name", str(addr.get("name")));
			o.put("mobile", str(addr.get("mobile")));
			o.put("address", str(addr.get("address")));
			o.put("createTime", Backend.now());
			b.table("tradeOrders").add(o);
			return Backend.ok("tradeOrder", orderView(b, o));
		});
		// the user's orders, newest first; status (optional) filters
		b.on("c_tradeOrder/getTradeOrderPageByUserId", p -> {
			String userId = p.getOrDefault("userId", "");
			if (userId.isEmpty()) {
				Map<String, Object> m = Backend.fail("请先登录");
				m.put("totalProperty", 0);
				return m;
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> o : b.where("tradeOrders", "userId", userId)) {
				if (!arg(p, "status").isEmpty() && !p.get("status").trim().equals(str(o.get("status")))) continue;
				out.add(orderView(b, o));
			}
			out.sort(Backend.newestFirst("createTime"));
			return Backend.page(out, p);
		});
		b.on("c_tradeOrder/getTradeOrderById", p -> {
			Map<String, Object> o = b.find("tradeOrders", "id", p.getOrDefault("id", ""));
			if (o == null) return Backend.fail("订单不存在");
			return Backend.ok("TradeOrder", orderView(b, o), "TradeOrderGoodsList", b.where("tradeOrderGoods", "tradeOrderId", o.get("id")));
		});
		// sets the order's status (payStatus, or status) and payType when given
		b.on("c_tradeOrder/payTradeOrderById", p -> {
			String orderId = !arg(p, "orderId").isEmpty() ? p.get("orderId") : p.getOrDefault("id", "");
			Map<String, Object> o = b.find("tradeOrders", "id", orderId);
			if (o == null) return Backend.fail("订单不存在");
			if (!arg(p, "userId").isEmpty() && !p.get("userId").equals(str(o.get("userId")))) return Backend.fail("订单不存在");
			String status = !arg(p, "payStatus").isEmpty() ? p.get("payStatus") : p.getOrDefault("status", "");
			if (!Arrays.asList("1", "2", "3", "4", "6", "7").contains(status.trim())) return Backend.fail("订单状态不正确");
			o.put("status", status.trim());
			if (!arg(p, "payType").isEmpty()) o.put("payType", p.get("payType").trim());
			return Backend.ok("tradeOrder", orderView(b, o));
		});
		b.on("c_tradeOrder/deleteTradeOrderById", p -> {
			Map<String, Object> o = b.find("tradeOrders", "id", p.getOrDefault("id", ""));
			if (o == null) return Backend.fail("订单不存在");
			b.table("tradeOrders").remove(o);
			b.table("tradeOrderGoods").removeAll(b.where("tradeOrderGoods", "tradeOrderId", o.get("id")));
			return Backend.ok();
		});
	}

	/** A cart row with the 14 keys the cart screen reads, taken from the row and its goods. */
	static Map<String, Object> cartView(Backend b, Map<String, Object> c) {
		Map<String, Object> g = b.find("goods", "id", c.get("goodsId"));
		if (g == null) g = new LinkedHashMap<>();
		Map<String, Object> u = b.find("customers", "id", c.get("userId"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", str(c.get("id")));
		m.put("userId", str(c.get("userId")));
		m.put("merUserId", str(g.get("merchantId")));
		m.put("merUserName", "");
		m.put("goodsId", str(c.get("goodsId")));
		m.put("goodsName", str(g.get("goodsName")));
		m.put("amount", str(c.get("amount")));
		m.put("originalPrice", str(g.get("goodsPrice")));
		m.put("currentPrice", str(g.get("goodsSalesPrice")));
		m.put("creatorId", str(c.get("userId")));
		m.put("creator", u == null ? "" : str(u.get("nickName")));
		m.put("createTime", str(c.get("createTime")));
		m.put("goodsPicB", str(g.get("goodsPicB")));
		m.put("stockAmount", str(g.get("stockAmount")));
		return m;
	}

	/** The order row plus tradeOrderGoodsPicList: [{goodsPicB}] of its goods. */
	static Map<String, Object> orderView(Backend b, Map<String, Object> o) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : o.entrySet()) m.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		List<Map<String, Object>> pics = new ArrayList<>();
		for (Map<String, Object> og : b.where("tradeOrderGoods", "tradeOrderId", o.get("id"))) {
			Map<String, Object> pic = new LinkedHashMap<>();
			pic.put("goodsPicB", str(og.get("goodsPicB")));
			pics.add(pic);
		}
		m.put("tradeOrderGoodsPicList", pics);
		return m;
	}

	private static List<String> ids(String joined) {
		List<String> out = new ArrayList<>();
		if (joined == null) return out;
		for (String s : joined.split(",")) {
			if (!s.trim().isEmpty()) out.add(s.trim());
		}
		return out;
	}

	private static BigDecimal price(Object o) {
		try {
			return new BigDecimal(String.valueOf(o).trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}
}
