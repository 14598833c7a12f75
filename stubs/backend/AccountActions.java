package backend;

import static backend.Backend.str;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in (see Backend): customers, log-in and the SMS gateway. A code "sent"
 * to a mobile is kept in table verifyCodes (mobile, code) until it is used.
 */
class AccountActions {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		b.on("sendVerifyCode", p -> {
			String mobile = p.getOrDefault("mobile", "").trim();
			if (!mobile.matches("1\\d{10}")) return Backend.fail("手机号码格式不正确");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			Map<String, Object> row = b.find("verifyCodes", "mobile", mobile);
			if (row == null) {
				row = new LinkedHashMap<>();
				row.put("mobile", mobile);
				b.table("verifyCodes").add(row);
			}
			row.put("code", code);
			row.put("createTime", Backend.now());
			if (b.verbose) System.out.println("[sms] " + mobile + " " + code);
			return Backend.ok("mobile", mobile);
		});
		b.on("register", p -> {
			String mobile = p.getOrDefault("mobile", "").trim();
			String pwd = p.getOrDefault("userPwd", "");
			if (!mobile.matches("1\\d{10}")) return Backend.fail("手机号码格式不正确");
			if (pwd.isEmpty()) return Backend.fail("密码不能为空");
			if (b.find("customers", "mobile", mobile) != null) return Backend.fail("该手机号已注册");
			if (!useCode(b, mobile, p.get("verifyCode"))) return Backend.fail("验证码错误");
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", b.newId());
			c.put("mobile", mobile);
			c.put("userPwd", pwd);
			c.put("payPwd", "");
			c.put("nickName", mobile);
			c.put("photo", "");
			c.put("balance", "0");
			c.put("isAlipay", "false");
			c.put("jpushId", "");
			c.put("createTime", Backend.now());
			b.table("customers").add(c);
			return Backend.ok("customer", view(c));
		});
		// the screen reads the customer under "cutomer"
		b.on("login", p -> {
			Map<String, Object> c = b.find("customers", "mobile", p.getOrDefault("userName", "").trim());
			if (c == null || !str(c.get("userPwd")).equals(p.get("userPwd"))) return Backend.fail("用户名或密码错误");
			return Backend.ok("cutomer", view(c));
		});
		b.on("loginByMobileVerifyCode", p -> {
			String mobile = p.getOrDefault("mobile", "").trim();
			Map<String, Object> c = b.find("customers", "mobile", mobile);
			if (c == null) return Backend.fail("该手机号还没有注册");
			if (!useCode(b, mobile, p.get("verifyCode"))) return Backend.fail("验证码错误");
			return Backend.ok("customer", view(c));
		});
		// counts of the user's orders waiting for payment (status 1) and for receipt (status 3)
		b.on("customer/getAccountInfo", p -> {
			Map<String, Object> c = b.find("customers", "id", p.getOrDefault("userId", ""));
			if (c == null) return Backend.fail("用户不存在");
			int waitPay = 0, waitReceive = 0;
			for (Map<String, Object> o : b.where("tradeOrders", "userId", c.get("id"))) {
				if ("1".equals(str(o.get("status")))) waitPay++;
				if ("3".equals(str(o.get("status")))) waitReceive++;
			}
			Map<String, Object> amount = new LinkedHashMap<>();
			amount.put("waitPayAmount", String.valueOf(waitPay));
			amount.put("waitReceiveAmount", String.valueOf(waitReceive));
			amount.put("balance", str(c.get("balance")));
			return Backend.ok("TradeOrderAmount", amount, "customer", view(c));
		});
		b.on("customer/updateCustomer", p -> {
			Map<String, Object> c = b.find("customers", "id", p.getOrDefault("userId", ""));
			if (c == null) return Backend.fail("用户不存在");
			String nick = p.getOrDefault("nickName", "").trim();
			if (nick.isEmpty()) return Backend.fail("昵称不能为空");
			c.put("nickName", nick);
			return Backend.ok("customer", view(c));
		});
		b.on("customer/updateCustomerLoginPwd", p -> changePwd(b, p, "userPwd"));
		// the new pay password comes as userPwd too
		b.on("customer/updateCustomerPayPwd", p -> changePwd(b, p, "payPwd"));
		b.on("customer/updateJpushRegistrationId", p -> {
			Map<String, Object> c = b.find("customers", "id", p.getOrDefault("userId", ""));
			if (c == null) return Backend.fail("用户不存在");
			c.put("jpushId", p.getOrDefault("jpushId", ""));
			return Backend.ok();
		});
	}

	/** userId (or, without one, mobile) + mobile + verifyCode + userPwd: stores the new password in field. */
	private static Object changePwd(Backend b, Map<String, String> p, String field) {
		String mobile = p.getOrDefault("mobile", "").trim();
		String userId = p.getOrDefault("userId", "");
		Map<String, Object> c = userId.isEmpty() ? b.find("customers", "mobile", mobile) : b.find("customers", "id", userId);
		if (c == null) return Backend.fail("用户不存在");
		if (!mobile.equals(str(c.get("mobile")))) return Backend.fail("手机号与账号不符");
		String pwd = p.getOrDefault("userPwd", "");
		if (pwd.isEmpty()) return Backend.fail("密码不能为空");
		if (!useCode(b, mobile, p.get("verifyCode"))) return Backend.fail("验证码错误");
		c.put(field, pwd);
		return Backend.ok();
	}

	/** True when the code is the one last sent to the mobile; it is then used up. */
	private static boolean useCode(Backend b, String mobile, String code) {
		Map<String, Object> row = b.find("verifyCodes", "mobile", mobile);
		if (row == null || code == null || !code.trim().equals(str(row.get("code")))) return false;
		b.table("verifyCodes").remove(row);
		return true;
	}

	/** The customer as the screens read it: every field but the passwords, "" where unset. */
	static Map<String, Object> view(Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] {"id", "mobile", "nickName", "photo", "balance", "isAlipay"}) m.put(k, str(c.get(k)));
		for (Map.Entry<String, Object> e : c.entrySet()) {
			if (!e.getKey().endsWith("Pwd") && !m.containsKey(e.getKey())) m.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		return m;
	}
}
