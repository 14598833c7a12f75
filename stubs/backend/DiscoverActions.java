package backend;

import static backend.Backend.arg;
import static backend.Backend.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): the discover tab. Stories ("stories") with their
 * likes, comments and shares ("likesShares", likesShareType 0 like, 1 comment, 2 share), night
 * shops ("merchants"; their goods come from the seed key "merchantGoods" into "goods"),
 * meet-ups ("invitations", replies in "invitationJoins") and the course timetable (school
 * accounts "students", bindings "customerCourses", timetable cells "courses").
 */
class DiscoverActions {

	static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
	static final String[] PERIODS = {"First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh", "Eighth", "Ninth", "Tenth"};
	static final String[] MERCHANT_FIELDS = {"id", "name", "merchantName", "address", "shopHours", "photo", "mobile", "status",
			"createTime", "creator", "creatorId", "password", "leaf", "userName", "userType", "lng", "lat", "balance", "money",
			"idCard", "sex", "birthday", "email"};

	static void register(Backend b) {
		// the shops' goods are goods like any other
		b.table("goods").addAll(b.table("merchantGoods"));
		b.db.remove("merchantGoods");

		// ------------------------------------------------------------ stories
		b.on("c_likes/getLikesPage", p -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : newestFirst(b.where("stories", "status", "1"))) out.add(story(b, s, arg(p, "userId")));
			return Backend.page(out, p);
		});
		b.on("c_likes/getLikesPageByUserId", p -> {
			if (arg(p, "userId").isEmpty()) return ErrandActions.emptyPage("请先登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : newestFirst(b.where("stories", "creatorId", arg(p, "userId")))) out.add(story(b, s, arg(p, "userId")));
			return Backend.page(out, p);
		});
		b.on("c_likes/addLikesByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			if (arg(p, "content").isEmpty()) return Backend.fail("请输入故事内容");
			Map<String, Object> s = new LinkedHashMap<>();
			String id = b.newId();
			s.put("id", id);
			s.put("title", arg(p, "title"));
			s.put("content", arg(p, "content"));
			byte[] pic = b.uploads.get() == null ? null : b.uploads.get().get("likesImage");
			String path = "";
			if (pic != null && pic.length > 0) {
				path = "upload/likes/" + id + ".jpg";
				b.files.put(path, pic);
			}
			s.put("likesPic", path);
			s.put("creatorId", String.valueOf(user.get("id")));
			s.put("createTime", Backend.now());
			s.put("issueTime", Backend.now());
			s.put("status", "1");
			b.table("stories").add(s);
			return Backend.ok("Likes", story(b, s, arg(p, "userId")));
		});
		b.on("c_likes/addLikesShareByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			Map<String, Object> s = b.find("stories", "id", arg(p, "likesId"));
			if (arg(p, "likesId").isEmpty() || s == null) return Backend.fail("该故事不存在");
			String type = arg(p, "likesShareType");
			if (!type.matches("[012]")) return Backend.fail("操作类型不正确");
			if (type.equals("0") && myLike(b, s, arg(p, "userId")) != null) return Backend.fail("您已经赞过了");
			if (type.equals("1") && arg(p, "content").isEmpty()) return Backend.fail("内容不能为空");
			Map<String, Object> sh = new LinkedHashMap<>();
			sh.put("id", b.newId());
			sh.put("likesId", String.valueOf(s.get("id")));
			sh.put("userId", String.valueOf(user.get("id")));
			sh.put("likesShareType", type);
			// a like carries no text of its own (the detail screen sends the story's text)
			sh.put("content", type.equals("1") ? arg(p, "content") : "");
			sh.put("createTime", Backend.now());
			b.table("likesShares").add(sh);
			return Backend.ok("LikesShare", share(b, sh), "Likes", story(b, s, arg(p, "userId")));
		});
		b.on("c_likes/cancelLikesShareById", p -> {
			Map<String, Object> s = b.find("stories", "id", arg(p, "likesId"));
			if (arg(p, "likesId").isEmpty() || s == null) return Backend.fail("该故事不存在");
			Map<String, Object> like = myLike(b, s, arg(p, "userId"));
			if (arg(p, "userId").isEmpty() || like == null) return Backend.fail("您还没有赞过");
			b.table("likesShares").remove(like);
			return Backend.ok("Likes", story(b, s, arg(p, "userId")));
		});
		b.on("c_likes/getLikesShareListByLikesId", p -> {
			Map<String, Object> s = b.find("stories", "id", arg(p, "likesId"));
			if (arg(p, "likesId").isEmpty() || s == null) return Backend.fail("该故事不存在");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> sh : newestFirst(b.where("likesShares", "likesId", s.get("id")))) out.add(share(b, sh));
			return Backend.ok("LikesShareList", out);
		});

		// ------------------------------------------------------------ night shops
		b.on("merchant/getMerchantListByNearby", p -> {
			List<Map<String, Object>> near = new ArrayList<>();
			if (ErrandActions.isNumber(arg(p, "lng")) && ErrandActions.isNumber(arg(p, "lat"))) {
				double lng = Backend.dbl(arg(p, "lng")), lat = Backend.dbl(arg(p, "lat"));
				double range = ErrandActions.isNumber(arg(p, "range")) ? Backend.dbl(arg(p, "range")) : 5;
				for (Map<String, Object> m : b.where("merchants", "status", "1")) {
					double d = ErrandActions.distanceKm(lat, lng, Backend.dbl(m.get("lat")), Backend.dbl(m.get("lng")));
					if (d > range) continue;
					Map<String, Object> o = new LinkedHashMap<>();
					for (String k : MERCHANT_FIELDS) o.put(k, str(m.get(k)));
					o.put("distance", String.format(java.util.Locale.ROOT, "%.2f", d));
					near.add(o);
				}
			}
			near.sort(Comparator.comparingDouble(o -> Backend.dbl(o.get("distance"))));
			Map<String, Object> page = Backend.page(near, p);
			return Backend.ok("totalProperty", page.get("totalProperty"), "MerchantList", page.get("root"));
		});

		// ------------------------------------------------------------ meet-ups
		b.on("invitation/getInvitationPageByUserId", p -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> i : newestFirst(b.table("invitations"))) {
				if (arg(p, "invitationType").isEmpty() || arg(p, "invitationType").equals(str(i.get("invitationType")))) {
					out.add(invitation(b, i));
				}
			}
			return Backend.page(out, p);
		});
		b.on("invitation/addInvitationByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			if (!arg(p, "invitationType").matches("[123]")) return Backend.fail("请选择约吧类型");
			if (arg(p, "title").isEmpty()) return Backend.fail("请输入标题");
			if (arg(p, "content").isEmpty()) return Backend.fail("请输入内容");
			Map<String, Object> i = new LinkedHashMap<>();
			String id = b.newId();
			i.put("id", id);
			i.put("userId", String.valueOf(user.get("id")));
			i.put("invitationType", arg(p, "invitationType"));
			i.put("title", arg(p, "title"));
			i.put("content", arg(p, "content"));
			i.put("invitationTime", arg(p, "invitationTime"));
			// a picture, if one is sent, whatever its part name
			String path = "";
			if (b.uploads.get() != null) {
				for (byte[] pic : b.uploads.get().values()) {
					if (pic.length > 0 && path.isEmpty()) {
						path = "upload/invitation/" + id + ".jpg";
						b.files.put(path, pic);
					}
				}
			}
			i.put("invitationPic", path);
			i.put("status", "1");
			i.put("createTime", Backend.now());
			b.table("invitations").add(i);
			return Backend.ok("Invitation", invitation(b, i));
		});
		b.on("invitation/getInvitationJoinListById", p -> {
			Map<String, Object> i = b.find("invitations", "id", arg(p, "invitationId"));
			if (arg(p, "invitationId").isEmpty() || i == null) return Backend.fail("该约吧不存在");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> j : b.where("invitationJoins", "invitationId", i.get("id"))) {
				Map<String, Object> o = withUser(b, j, j.get("userId"));
				out.add(o);
			}
			return Backend.ok("InvitationJoinList", out);
		});
		b.on("invitation/addInvitationJoinByUserId", p -> {
			Map<String, Object> user = b.find("customers", "id", arg(p, "userId"));
			if (user == null) return Backend.fail("请先登录");
			Map<String, Object> i = b.find("invitations", "id", arg(p, "invitationId"));
			if (arg(p, "invitationId").isEmpty() || i == null) return Backend.fail("该约吧不存在");
			if (arg(p, "content").isEmpty()) return Backend.fail("请添加回复内容~");
			Map<String, Object> j = new LinkedHashMap<>();
			j.put("id", b.newId());
			j.put("invitationId", String.valueOf(i.get("id")));
			j.put("userId", String.valueOf(user.get("id")));
			j.put("content", arg(p, "content"));
			j.put("createTime", Backend.now());
			b.table("invitationJoins").add(j);
			return Backend.ok("InvitationJoin", withUser(b, j, j.get("userId")));
		});

		// ------------------------------------------------------------ course timetable
		b.on("course/getCustomerCourseList", p -> {
			if (b.find("customers", "id", arg(p, "userId")) == null) return Backend.fail("请先登录您的尚货账号");
			Map<String, Object> c = b.find("customerCourses", "userId", arg(p, "userId"));
			if (c == null) {
				// not bound: no status "1" anywhere in the answer
				Map<String, Object> none = new LinkedHashMap<>();
				none.put("id", "");
				none.put("userId", arg(p, "userId"));
				none.put("stuNo", "");
				none.put("status", "0");
				none.put("createTime", "");
				return Backend.ok("CustomerCourseList", none);
			}
			return Backend.ok("CustomerCourseList", binding(c));
		});
		b.on("course/addCustomerCourseListByUserId", p -> {
			if (b.find("customers", "id", arg(p, "userId")) == null) return Backend.fail("请先登录");
			if (arg(p, "stuNo").isEmpty() || arg(p, "stuPwd").isEmpty()) return Backend.fail("请输入学号和查询密码");
			Map<String, Object> st = b.find("students", "stuNo", arg(p, "stuNo"));
			if (st == null || !arg(p, "stuPwd").equals(str(st.get("stuPwd")))) return Backend.fail("学号或查询密码错误");
			Map<String, Object> c = b.find("customerCourses", "userId", arg(p, "userId"));
			if (c == null) {
				c = new LinkedHashMap<>();
				c.put("id", b.newId());
				c.put("userId", arg(p, "userId"));
				b.table("customerCourses").add(c);
			}
			c.put("stuNo", arg(p, "stuNo"));
			c.put("status", "1");
			c.put("createTime", Backend.now());
			return Backend.ok("CustomerCourseList", binding(c));
		});
		b.on("course/deleteCustomerCourseListById", p -> {
			Map<String, Object> c = b.find("customerCourses", "id", arg(p, "id"));
			if (arg(p, "id").isEmpty() || c == null) return Backend.fail("没有绑定的学号");
			b.table("customerCourses").remove(c);
			return Backend.ok();
		});
		b.on("courseList/getCourseList", p -> {
			Map<String, Object> c = b.find("customerCourses", "userId", arg(p, "userId"));
			if (arg(p, "userId").isEmpty() || c == null) return Backend.fail("请先绑定学号");
			int week = Backend.num(arg(p, "week"), 0);
			if (week < 1) return Backend.fail("周数不正确");
			Map<String, Object> cells = new LinkedHashMap<>();
			for (String per : PERIODS) {
				for (String day : DAYS) cells.put(day + per + "Course", "");
			}
			for (Map<String, Object> row : b.where("courses", "stuNo", c.get("stuNo"))) {
				String weeks = str(row.get("weeks"));
				boolean on = weeks.isEmpty() || weeks.equals("odd") && week % 2 == 1 || weeks.equals("even") && week % 2 == 0;
				if (on && cells.containsKey(str(row.get("cell")))) cells.put(str(row.get("cell")), str(row.get("name")));
			}
			cells.put("year", arg(p, "year"));
			cells.put("week", String.valueOf(week));
			cells.put("stuNo", str(c.get("stuNo")));
			return Backend.ok("CourseList", cells);
		});
	}

	/** Copies of the rows, newest first by createTime (then by id). */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		out.sort(Backend.newestFirst("createTime"));
		return out;
	}

	/** The user's like on the story, or null. */
	private static Map<String, Object> myLike(Backend b, Map<String, Object> story, String userId) {
		for (Map<String, Object> sh : b.where("likesShares", "likesId", story.get("id"))) {
			if ("0".equals(str(sh.get("likesShareType"))) && userId.equals(str(sh.get("userId")))) return sh;
		}
		return null;
	}

	/** A copy of the row, every field a string, with the customer's nickName, photo and mobile. */
	private static Map<String, Object> withUser(Backend b, Map<String, Object> row, Object userId) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : row.entrySet()) o.put(e.getKey(), str(e.getValue()));
		Map<String, Object> u = b.find("customers", "id", userId);
		o.put("nickName", u == null ? "" : str(u.get("nickName")));
		o.put("photo", u == null ? "" : str(u.get("photo")));
		o.put("mobile", u == null ? "" : str(u.get("mobile")));
		return o;
	}

	/** A story as the lists read it: counts computed from its shares, isPraise for the asking user. */
	private static Map<String, Object> story(Backend b, Map<String, Object> s, String askingUserId) {
		Map<String, Object> o = withUser(b, s, s.get("creatorId"));
		for (String k : new String[] {"id", "title", "content", "likesPic", "creatorId", "createTime", "issueTime", "status"}) {
			o.putIfAbsent(k, "");
		}
		o.put("creator", o.get("mobile"));
		int[] counts = new int[3];
		for (Map<String, Object> sh : b.where("likesShares", "likesId", s.get("id"))) {
			int t = Backend.num(str(sh.get("likesShareType")), -1);
			if (t >= 0 && t < 3) counts[t]++;
		}
		o.put("praiseCount", String.valueOf(counts[0]));
		o.put("commentCount", String.valueOf(counts[1]));
		o.put("shareCount", String.valueOf(counts[2]));
		o.put("isPraise", myLike(b, s, askingUserId) != null ? "1" : "0");
		return o;
	}

	private static Map<String, Object> share(Backend b, Map<String, Object> sh) {
		Map<String, Object> o = withUser(b, sh, sh.get("userId"));
		for (String k : new String[] {"id", "likesId", "userId", "likesShareType", "content", "createTime"}) o.putIfAbsent(k, "");
		return o;
	}

	/** A meet-up with its publisher's nickName, photo and mobile. */
	private static Map<String, Object> invitation(Backend b, Map<String, Object> i) {
		Map<String, Object> o = withUser(b, i, i.get("userId"));
		for (String k : new String[] {"id", "userId", "invitationType", "title", "content", "invitationTime", "invitationPic", "status", "createTime"}) {
			o.putIfAbsent(k, "");
		}
		return o;
	}

	private static Map<String, Object> binding(Map<String, Object> c) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : new String[] {"id", "userId", "stuNo", "status", "createTime"}) o.put(k, str(c.get(k)));
		return o;
	}
}
