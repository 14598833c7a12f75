package backend;

import static backend.Backend.arg;
import static backend.Backend.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): errand orders (发单/抢单), table "errandOrders".
 * Status: 0 未发布, 1 已发布, 2 已抢单, 3 服务中, 4 已完成, 5 已退款. Every field is a string;
 * creator/recipient hold the phone numbers, creatorId/recipientId the customer ids.
 */
class ErrandActions {

	static final String[] FIELDS = {"id", "orderNo", "title", "content", "money", "tradeMoney", "amount", "status",
			"lng", "lat", "addressId", "address", "creatorId", "creator", "creatorNickName", "createTime", "issueTime",
			"effectiveTime", "receiveTime", "recipientId", "recipient", "recipientNickName"};

	/** Nearby claimable orders lie within this many km unless the request sends "range". */
	static final double DEFAULT_RANGE_KM = 10;

	static void register(Backend b) {
		b.on("c_order/addOrderUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请登录");
			if (arg(p, "title").isEmpty()) return Backend.fail("一句话描述为空");
			if (arg(p, "content").isEmpty()) return Backend.fail("详细内容为空");
			if (!isNumber(arg(p, "money")) || Backend.dbl(arg(p, "money")) <= 0) return Backend.fail("支付酬金至少为1元");
			String tradeMoney = arg(p, "tradeMoney").isEmpty() ? "0" : arg(p, "tradeMoney");
			if (!isNumber(tradeMoney) || Backend.dbl(tradeMoney) < 0) return Backend.fail("消费金额不正确");
			Map<String, Object> addr = b.find("addresses", "id", arg(p, "addressId"));
			if (arg(p, "addressId").isEmpty() || addr == null) return Backend.fail("请点击选择地址");
			if (!isNumber(arg(p, "lng")) || !isNumber(arg(p, "lat"))) return Backend.fail("尚未定位成功~");
			Map<String, Object> o = new LinkedHashMap<>();
			for (String k : FIELDS) o.put(k, "");
			String id = b.newId();
			o.put("id", id);
			o.put("orderNo", "FD" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id);
			o.put("title", arg(p, "title"));
			o.put("content", arg(p, "content"));
			o.put("money", arg(p, "money"));
			o.put("tradeMoney", tradeMoney);
			o.put("amount", String.format(java.util.Locale.ROOT, "%.2f", Backend.dbl(arg(p, "money")) + Backend.dbl(tradeMoney)));
			o.put("status", "0");
			o.put("lng", arg(p, "lng"));
			o.put("lat", arg(p, "lat"));
			o.put("addressId", String.valueOf(addr.get("id")));
			o.put("address", String.valueOf(addr.get("address")));
			o.put("creatorId", String.valueOf(user.get("id")));
			o.put("creator", String.valueOf(user.get("mobile")));
			o.put("creatorNickName", str(user.get("nickName")));
			o.put("createTime", Backend.now());
			o.put("effectiveTime", arg(p, "effectiveTime"));
			b.table("errandOrders").add(o);
			return Backend.ok("order", out(o, null));
		});
		b.on("c_order/getOrderListByPage", p -> {
			if (arg(p, "userId").isEmpty()) return emptyPage("请先登录");
			return Backend.page(sorted(b.where("errandOrders", "creatorId", arg(p, "userId")), "createTime"), p);
		});
		b.on("c_order/getRecipientOrderListByPage", p -> {
			String uid = arg(p, "recipientId").isEmpty() ? arg(p, "userId") : arg(p, "recipientId");
			if (uid.isEmpty()) return emptyPage("请先登录");
			return Backend.page(sorted(b.where("errandOrders", "recipientId", uid), "receiveTime"), p);
		});
		b.on("c_order/getNoOrderListByPage", p -> {
			if (!isNumber(arg(p, "lng")) || !isNumber(arg(p, "lat"))) return emptyPage("尚未定位成功~");
			double lng = Backend.dbl(arg(p, "lng")), lat = Backend.dbl(arg(p, "lat"));
			double range = isNumber(arg(p, "range")) ? Backend.dbl(arg(p, "range")) : DEFAULT_RANGE_KM;
			List<Map<String, Object>> near = new ArrayList<>();
			for (Map<String, Object> o : b.where("errandOrders", "status", "1")) {
				if (!arg(p, "userId").isEmpty() && arg(p, "userId").equals(o.get("creatorId"))) continue;
				if (!isNumber(str(o.get("lng"))) || !isNumber(str(o.get("lat")))) continue;
				double d = distanceKm(lat, lng, Backend.dbl(o.get("lat")), Backend.dbl(o.get("lng")));
				if (d <= range) near.add(out(o, d));
			}
			near.sort(Comparator.comparingDouble(o -> Backend.dbl(o.get("distance"))));
			return Backend.page(near, p);
		});
		b.on("c_order/addOrderByRecipientId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请登录");
			Map<String, Object> o = b.find("errandOrders", "id", arg(p, "orderId"));
			if (arg(p, "orderId").isEmpty() || o == null) return Backend.fail("订单不存在");
			if (String.valueOf(user.get("id")).equals(o.get("creatorId"))) return Backend.fail("不能抢自己发布的订单");
			if (!"1".equals(o.get("status"))) return Backend.fail("该订单已被抢或尚未发布");
			o.put("status", "2");
			o.put("recipientId", String.valueOf(user.get("id")));
			o.put("recipient", String.valueOf(user.get("mobile")));
			o.put("recipientNickName", str(user.get("nickName")));
			o.put("receiveTime", Backend.now());
			return Backend.ok("order", out(o, null));
		});
		b.on("c_order/issueOrderById", p -> {
			// the payment screen sends orderNo (its orderId is a type code), the detail screen orderId
			Map<String, Object> o = arg(p, "orderNo").isEmpty() ? null : b.find("errandOrders", "orderNo", arg(p, "orderNo"));
			if (o == null && !arg(p, "orderId").isEmpty()) o = b.find("errandOrders", "id", arg(p, "orderId"));
			if (o == null) return Backend.fail("订单不存在");
			if (!arg(p, "userId").isEmpty() && !arg(p, "userId").equals(o.get("creatorId"))) {
				return Backend.fail("只能操作自己发布的订单");
			}
			String status = arg(p, "status"), now = str(o.get("status"));
			if (!status.matches("[0-5]")) return Backend.fail("订单状态不正确");
			if (status.equals("1") && !now.equals("0")) return Backend.fail("该订单已经发布");
			if (status.equals("4") && !now.equals("2") && !now.equals("3")) return Backend.fail("该订单还不能确认完成");
			o.put("status", status);
			if (status.equals("1")) o.put("issueTime", Backend.now());
			return Backend.ok("order", out(o, null));
		});
		b.on("c_order/deleteOrderById", p -> {
			String ids = arg(p, "orderId").isEmpty() ? arg(p, "id") : arg(p, "orderId");
			int n = 0;
			for (String id : ids.split(",")) {
				Map<String, Object> o = b.find("errandOrders", "id", id.trim());
				if (!id.trim().isEmpty() && o != null) {
					b.table("errandOrders").remove(o);
					n++;
				}
			}
			if (n == 0) return Backend.fail("订单不存在");
			return Backend.ok();
		});
	}

	/** Great-circle distance in km between two points given in degrees. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return !s.isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/** A failure that still carries the paging keys, which the list screens read before success. */
	static Map<String, Object> emptyPage(String error) {
		Map<String, Object> m = Backend.fail(error);
		m.put("totalProperty", 0);
		m.put("root", new ArrayList<>());
		return m;
	}

	/** A copy of the order with every field a string, plus "distance" (km, 2 decimals) when given. */
	private static Map<String, Object> out(Map<String, Object> o, Double distance) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : FIELDS) m.put(k, str(o.get(k)));
		if (distance != null) m.put("distance", String.format(java.util.Locale.ROOT, "%.2f", distance));
		return m;
	}

	/** Copies of the orders, newest first by the given time field. */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String timeField) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : rows) out.add(out(o, null));
		out.sort(Backend.newestFirst(timeField));
		return out;
	}
}
