package backend;

import static backend.Backend.arg;
import static backend.Backend.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in (see Backend): goods, categories, ads, client version, comments, messages. */
class GoodsActions {

	static void register(Backend b) {
		// paged goods; filters: goodsKind (row goodsKinds), goodsName (contains), merchantId
		b.on("goods/getGoodsListByPage", p -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : b.table("goods")) {
				if (!arg(p, "goodsKind").isEmpty() && !p.get("goodsKind").equals(str(g.get("goodsKinds")))) continue;
				if (!arg(p, "goodsName").isEmpty() && !str(g.get("goodsName")).contains(p.get("goodsName").trim())) continue;
				if (!arg(p, "merchantId").isEmpty() && !p.get("merchantId").equals(str(g.get("merchantId")))) continue;
				out.add(g);
			}
			return Backend.page(out, p);
		});
		b.on("ad/getAdList", p -> Backend.ok("AdList", b.table("ads")));
		// success only when the sent version is older than the server's
		b.on("app/getClientVersion", p -> {
			Map<String, Object> v = b.find("clientVersion", "appType", String.valueOf(p.getOrDefault("appType", "1")));
			if (v == null) return Backend.fail("没有该类型的客户端");
			if (compareVersions(String.valueOf(p.get("version")), str(v.get("version"))) >= 0) {
				Map<String, Object> m = Backend.fail("已是最新版本");
				m.put("version", str(v.get("version")));
				return m;
			}
			return Backend.ok("version", str(v.get("version")), "url", str(v.get("url")), "appType", str(v.get("appType")));
		});
		b.on("goods/getGoodsTypeList", p -> Backend.ok("goodsTypeList", b.where("goodsTypes", "goodPid", p.getOrDefault("goodPid", ""))));
		b.on("goods/getGoodsListByGoodsTypeId", p -> Backend.ok("GoodsList", b.where("goods", "goodsTypeId", p.getOrDefault("goodsTypeId", ""))));
		// three pictures per goods: its big picture and two more beside it
		b.on("goods/getGoodsImageListByGoodsId", p -> {
			Map<String, Object> g = b.find("goods", "id", p.getOrDefault("goodsId", ""));
			if (g == null) return Backend.fail("商品不存在");
			String id = str(g.get("id"));
			List<Map<String, Object>> root = new ArrayList<>();
			String[] paths = {str(g.get("goodsPicB")), "upload/goods/" + id + "_d1.png", "upload/goods/" + id + "_d2.png"};
			for (int i = 0; i < paths.length; i++) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", id + "_" + (i + 1));
				m.put("goodsId", id);
				m.put("goodsImagePath", paths[i]);
				root.add(m);
			}
			return Backend.ok("totalProperty", root.size(), "root", root);
		});
		// the comments on a goods (whoever posted them) when goodsId is given, else the user's
		b.on("comment/getCommentPageByUserId", p -> {
			List<Map<String, Object>> rows = !arg(p, "goodsId").isEmpty() ? b.where("comments", "goodsId", p.get("goodsId"))
					: b.where("comments", "userId", p.getOrDefault("userId", ""));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : rows) {
				Map<String, Object> m = new LinkedHashMap<>(c);
				Map<String, Object> u = b.find("customers", "id", str(c.get("userId")));
				m.put("nickName", u == null ? "" : str(u.get("nickName")));
				m.put("photoPath", u == null ? "" : str(u.get("photo")));
				out.add(m);
			}
			out.sort(Backend.newestFirst("createTime"));
			if (out.isEmpty()) {
				Map<String, Object> m = Backend.fail("还没有评论");
				m.put("totalProperty", 0);
				m.put("root", out);
				return m;
			}
			return Backend.page(out, p);
		});
		b.on("comment/addCommentGoodsByUserId", p -> {
			Map<String, Object> u = b.find("customers", "id", p.getOrDefault("userId", ""));
			if (u == null) return Backend.fail("请先登录");
			if (b.find("goods", "id", p.getOrDefault("goodsId", "")) == null) return Backend.fail("商品不存在");
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) return Backend.fail("评论内容不能为空");
			int level = Backend.num(p.get("commentLevel"), 0);
			if (level <= 0) level = 5;
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", b.newId());
			c.put("userId", str(u.get("id")));
			c.put("goodsId", p.get("goodsId"));
			c.put("orderId", p.getOrDefault("orderId", ""));
			c.put("commentLevel", String.valueOf(Math.min(level, 5)));
			c.put("content", content);
			c.put("createTime", Backend.now());
			b.table("comments").add(c);
			return Backend.ok("comment", c);
		});
		// the user's messages and those for everyone (userId ""), newest first
		b.on("message/getMessageReleaseList", p -> {
			String userId = p.getOrDefault("userId", "");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : b.table("messages")) {
				String to = str(m.get("userId"));
				if (to.isEmpty() || (!userId.isEmpty() && to.equals(userId))) out.add(m);
			}
			out.sort(Backend.newestFirst("createTime"));
			return Backend.ok("MessageReleaseList", out);
		});
	}

	/** Compares dotted version numbers ("1.0" < "1.0.1" < "1.2"); non-digits are ignored. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) return d;
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		if (i >= parts.length) return 0;
		return Backend.num(parts[i].replaceAll("[^0-9]", ""), 0);
	}
}
