package backend;

import static backend.Backend.arg;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): delivery addresses (table "addresses"), the bound
 * Alipay account (table "alipays", and the customer's isAlipay flag) and withdrawals (table
 * "drawcash", taken from the customer's balance).
 */
class AddressWalletActions {

	static void register(Backend b) {
		// ------------------------------------------------------------ addresses
		b.on("customer/getAddressListByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : b.where("addresses", "userId", user.get("id"))) out.add(address(b, a));
			return Backend.ok("AddressList", out);
		});
		b.on("customer/getDefaultAddressByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			for (Map<String, Object> a : b.where("addresses", "userId", user.get("id"))) {
				if ("1".equals(a.get("isDefaultAddress"))) return Backend.ok("Address", address(b, a));
			}
			return Backend.fail("您还没有默认地址");
		});
		b.on("customer/addAddressByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			if (arg(p, "name").isEmpty() || arg(p, "mobile").isEmpty() || arg(p, "address").isEmpty()) {
				return Backend.fail("请填写完整的收货信息");
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", b.newId());
			a.put("userId", String.valueOf(user.get("id")));
			a.put("name", arg(p, "name"));
			a.put("mobile", arg(p, "mobile"));
			a.put("address", arg(p, "address"));
			a.put("zipCode", arg(p, "zipCode"));
			a.put("status", "1");
			a.put("createTime", Backend.now());
			a.put("isDefaultAddress", "0");
			// the first address of a user is its default whatever the request says
			boolean first = b.where("addresses", "userId", user.get("id")).isEmpty();
			b.table("addresses").add(a);
			if (first || !"0".equals(arg(p, "isDefaultAddress"))) makeDefault(b, a);
			return Backend.ok("Address", address(b, a));
		});
		b.on("customer/updateAddressById", p -> {
			Map<String, Object> a = b.find("addresses", "id", arg(p, "addressId"));
			if (a == null) return Backend.fail("地址不存在");
			for (String k : new String[] {"name", "mobile", "address", "zipCode"}) {
				if (!arg(p, k).isEmpty()) a.put(k, arg(p, k));
			}
			if ("1".equals(arg(p, "isDefaultAddress"))) makeDefault(b, a);
			else if ("0".equals(arg(p, "isDefaultAddress"))) a.put("isDefaultAddress", "0");
			return Backend.ok("Address", address(b, a));
		});
		b.on("customer/setDefaultAddressById", p -> {
			Map<String, Object> a = b.find("addresses", "id", arg(p, "addressId"));
			if (a == null) return Backend.fail("地址不存在");
			if ("0".equals(arg(p, "isDefaultAddress"))) a.put("isDefaultAddress", "0");
			else makeDefault(b, a);
			return Backend.ok("Address", address(b, a));
		});
		b.on("customer/deleteAddressById", p -> {
			Map<String, Object> a = b.find("addresses", "id", arg(p, "addressId"));
			if (a == null) return Backend.fail("地址不存在");
			b.table("addresses").remove(a);
			return Backend.ok();
		});

		// ------------------------------------------------------------ Alipay account
		b.on("alipay/saveOrUpdateAlipayInfo", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			if (arg(p, "alipayAccount").isEmpty()) return Backend.fail("请输入支付宝账号");
			if (arg(p, "alipayName").isEmpty()) return Backend.fail("请输入支付宝用户名");
			Map<String, Object> ali = b.find("alipays", "userId", user.get("id"));
			if (ali == null) {
				ali = new LinkedHashMap<>();
				ali.put("id", b.newId());
				ali.put("userId", String.valueOf(user.get("id")));
				ali.put("createTime", Backend.now());
				b.table("alipays").add(ali);
			}
			ali.put("alipayAccount", arg(p, "alipayAccount"));
			ali.put("alipayName", arg(p, "alipayName"));
			user.put("isAlipay", "true");
			return Backend.ok("Alipay", new LinkedHashMap<>(ali));
		});
		b.on("alipay/getAlipayInfo", p -> {
			Map<String, Object> ali = b.find("alipays", "userId", arg(p, "userId"));
			if (arg(p, "userId").isEmpty() || ali == null) return Backend.fail("您还没有绑定支付宝账号");
			return Backend.ok("Alipay", new LinkedHashMap<>(ali));
		});
		b.on("alipay/deleteAlipayInfoById", p -> {
			Map<String, Object> ali = b.find("alipays", "id", arg(p, "id"));
			if (arg(p, "id").isEmpty() || ali == null) return Backend.fail("未找到绑定的支付宝账号");
			b.table("alipays").remove(ali);
			Map<String, Object> user = b.find("customers", "id", ali.get("userId"));
			if (user != null) user.put("isAlipay", "false");
			return Backend.ok();
		});

		// ------------------------------------------------------------ withdrawals
		b.on("drawcash/applyDrawCash", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			Map<String, Object> ali = b.find("alipays", "userId", user.get("id"));
			if (ali == null) return Backend.fail("请先绑定支付宝账号");
			BigDecimal money;
			try {
				money = new BigDecimal(arg(p, "money"));
			} catch (Exception e) {
				return Backend.fail("请输入正确金额");
			}
			if (money.signum() <= 0 || money.scale() > 2) return Backend.fail("请输入正确金额");
			BigDecimal balance = BigDecimal.valueOf(Backend.dbl(user.get("balance"))).setScale(2, RoundingMode.HALF_UP);
			if (money.compareTo(balance) > 0) return Backend.fail("您的账户余额不足，不可提现");
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("id", b.newId());
			d.put("userId", String.valueOf(user.get("id")));
			d.put("money", money.setScale(2).toPlainString());
			d.put("alipayAccount", ali.get("alipayAccount"));
			d.put("alipayName", ali.get("alipayName"));
			d.put("status", "0");
			d.put("createTime", Backend.now());
			b.table("drawcash").add(d);
			user.put("balance", balance.subtract(money).setScale(2).toPlainString());
			return Backend.ok("DrawCash", new LinkedHashMap<>(d), "balance", user.get("balance"));
		});
	}

	/** Marks the address as its user's only default. */
	private static void makeDefault(Backend b, Map<String, Object> a) {
		for (Map<String, Object> o : b.where("addresses", "userId", a.get("userId"))) o.put("isDefaultAddress", "0");
		a.put("isDefaultAddress", "1");
	}

	/** An address as the screens read it: every field a string, userName the owner's mobile. */
	private static Map<String, Object> address(Backend b, Map<String, Object> a) {
		Map<String, Object> out = new LinkedHashMap<>();
		Map<String, Object> user = b.find("customers", "id", a.get("userId"));
		for (String k : new String[] {"id", "userId", "name", "mobile", "address", "zipCode", "status", "createTime", "isDefaultAddress"}) {
			out.put(k, a.get(k) == null ? "" : String.valueOf(a.get(k)));
		}
		out.put("userName", user == null ? "" : String.valueOf(user.get("mobile")));
		return out;
	}
}
