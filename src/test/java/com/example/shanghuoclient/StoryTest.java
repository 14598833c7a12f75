package com.example.shanghuoclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.example.shanghuoclient.activity.GuShiActivity;
import com.example.shanghuoclient.activity.MyOrderActivity;
import com.example.shanghuoclient.activity.StoryDetailesActivity;
import com.example.shanghuoclient.activity.StoryMainActivity;
import com.example.shanghuoclient.activity.StoryMainPinglunActivity;
import com.example.shanghuoclient.activity.StoryMyActivity;
import com.example.shanghuoclient.activity.StoryReleaseActivity;
import com.example.shanghuoclient.activity.YueBaActivity;
import com.example.shanghuoclient.widget.ShareDialog;
import com.example.shanghuoclient.widget.XListView;

/** Issue 11 jobs 1-8 and 14: the discover tab and the stories. */
public class StoryTest extends AppTestBase {

	@Before
	public void resetStories() {
		StoryMainActivity.storyList.clear();
	}

	/** Adds n stories by the user, older than the seeded ones. */
	private void addStories(String userId, int n) {
		for (int i = 0; i < n; i++) {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("id", String.valueOf(700 + i));
			s.put("content", "旧故事" + i);
			s.put("likesPic", "");
			s.put("creatorId", userId);
			s.put("createTime", "2016-05-01 10:" + (10 + i) + ":00");
			s.put("status", "1");
			server.table("stories").add(s);
		}
	}

	/** Rows of an XListView (header and footer left out). */
	private static int rows(XListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	/** The row view the list's adapter makes for row i (0 = first story). */
	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i + 1, null, l);
	}

	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static List<Map<String, Object>> likes(Backend b, String storyId, String userId, String type) {
		List<Map<String, Object>> out = b.where("likesShares", "likesId", storyId);
		out.removeIf(sh -> !userId.equals(sh.get("userId")) || !type.equals(sh.get("likesShareType")));
		return out;
	}

	private StoryMainActivity storyMain() {
		StoryMainActivity a = start(StoryMainActivity.class);
		XListView l = a.findViewById(R.id.story_main_list);
		waitFor("stories", () -> rows(l) > 0);
		return a;
	}

	/** The screens the activity started since the last look, by class. */
	private static List<String> opened(Activity a) {
		List<String> out = new ArrayList<>();
		for (Intent i; (i = started(a)) != null; ) out.add(i.getComponent().getClassName());
		return out;
	}

	@Test
	public void discoverTabOpensItsScreens() {
		MyOrderActivity.PAGE_INDEX = 2;
		MyOrderActivity shell = start(MyOrderActivity.class);
		// logged out, the hub shows without a login screen
		assertEquals(List.of(), opened(shell));
		click(shell.findViewById(R.id.faxian_yeba));
		assertTrue(opened(shell).contains(YueBaActivity.class.getName()));
		click(shell.findViewById(R.id.yeba_gushi));
		assertTrue(opened(shell).contains(StoryMainActivity.class.getName()));
		click(shell.findViewById(R.id.yeba_kebiao));
		assertEquals("工程师逃课了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allStoriesPageRefreshAndOpen() {
		StoryMainActivity out = start(StoryMainActivity.class);
		assertTrue(ShadowToast.showedToast("请您先登录"));
		assertTrue(out.isFinishing());

		login("1");
		addStories("1", 10);
		StoryMainActivity a = storyMain();
		XListView l = a.findViewById(R.id.story_main_list);
		assertEquals(10, rows(l));
		View first = row(l, 0), second = row(l, 1);
		assertTrue(texts(first).toString(), texts(first).containsAll(List.of("小红", "图书馆的樱花开了", "2016-06-04 09:00:00")));
		assertEquals(R.drawable.praise, bg(first.findViewById(R.id.iv_zan)));
		// user 1 liked and commented on 601 in the seed
		assertEquals("1", text(second, R.id.sy_main_like));
		assertEquals("1", text(second, R.id.sy_main_text));
		assertEquals(R.drawable.praise_is, bg(second.findViewById(R.id.iv_zan)));

		a.onLoadMore();
		waitFor("page 2", () -> rows(l) == 12);
		assertEquals("旧故事0", text(row(l, 11), R.id.sy_main_content));
		a.onLoadMore();
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());
		a.onRefresh();
		waitFor("refresh", () -> rows(l) == 10);
		// after a refresh the footer loads the next page again
		loadMore(l);
		waitFor("page 2 again", () -> rows(l) == 12);

		l.performItemClick(second, 2, 2);
		Intent i = started(a);
		assertEquals(StoryDetailesActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("index", -1));
	}

	@Test
	public void likeAndUnlikeRows() {
		login("1");
		XListView l = storyMain().findViewById(R.id.story_main_list);
		View r = row(l, 0);
		click(r.findViewById(R.id.ll_zan));
		waitFor("liked", () -> text(r, R.id.sy_main_like).equals("1"));
		assertEquals(R.drawable.praise_is, bg(r.findViewById(R.id.iv_zan)));
		assertEquals(1, likes(server, "602", "1", "0").size());
		click(r.findViewById(R.id.ll_zan));
		waitFor("unliked", () -> text(r, R.id.sy_main_like).equals("0"));
		assertEquals(R.drawable.praise, bg(r.findViewById(R.id.iv_zan)));
		assertEquals(0, likes(server, "602", "1", "0").size());

		// my stories: the count goes into its own row, whatever StoryMainActivity.storyList holds
		login("2");
		StoryMainActivity.storyList.clear();
		StoryMyActivity my = start(StoryMyActivity.class);
		XListView ml = my.findViewById(R.id.story_list_list);
		waitFor("my stories", () -> rows(ml) == 2);
		View m = row(ml, 1);
		assertEquals(R.drawable.praise, bg(m.findViewById(R.id.iv_zan)));
		click(m.findViewById(R.id.ll_zan));
		waitFor("liked", () -> text(m, R.id.sy_main_like).equals("2"));
		assertEquals(1, likes(server, "601", "2", "0").size());
		click(m.findViewById(R.id.ll_zan));
		waitFor("unliked", () -> text(m, R.id.sy_main_like).equals("1"));
		assertEquals(0, likes(server, "601", "2", "0").size());
	}

	@Test
	public void commentFromRow() {
		login("1");
		ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup();
		XListView l = c.get().findViewById(R.id.story_main_list);
		waitFor("stories", () -> rows(l) == 2);
		click(row(l, 0).findViewById(R.id.ll_pinglun));
		Intent i = started(c.get());
		assertEquals("602", i.getStringExtra("likesId"));

		StoryMainPinglunActivity p = start(StoryMainPinglunActivity.class, i);
		click(p.findViewById(R.id.fabu_yueba_btn));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(p.getWindow().getDecorView(), R.id.yueba_edittext, "真好看");
		click(p.findViewById(R.id.fabu_yueba_btn));
		waitToast("评论成功");
		assertTrue(p.isFinishing());
		assertEquals("真好看", likes(server, "602", "1", "1").get(0).get("content"));

		c.pause().resume();
		waitFor("count", () -> rows(l) == 2 && text(row(l, 0), R.id.sy_main_text).equals("1"));
	}

	@Test
	public void storyDetailShowsLikesAndLikes() {
		login("1");
		StoryMainActivity a = storyMain();
		XListView l = a.findViewById(R.id.story_main_list);
		l.performItemClick(row(l, 1), 2, 2);
		StoryDetailesActivity d = start(StoryDetailesActivity.class, started(a));
		ListView list = d.findViewById(R.id.story_info_list);
		waitFor("likes of 601", () -> list.getAdapter().getCount() == 2);
		ViewGroup avatars = d.findViewById(R.id.linearLayout);
		assertEquals(2, avatars.getChildCount());
		List<String> shown = texts(list.getAdapter().getView(0, null, list));
		shown.addAll(texts(list.getAdapter().getView(1, null, list)));
		assertTrue(shown.toString(), shown.containsAll(List.of("小明", "好美啊", "赞了")));
		assertEquals(View.GONE, d.findViewById(R.id.huifu_list_null).getVisibility());
		// the liker strip keeps the list it is given
		assertEquals(7, ((android.widget.AdapterView<?>) d.findViewById(R.id.user_zan_list)).getAdapter().getCount());

		l.performItemClick(row(l, 0), 1, 1);
		StoryDetailesActivity e = start(StoryDetailesActivity.class, started(a));
		waitFor("no likes", () -> e.findViewById(R.id.huifu_list_null).getVisibility() == View.VISIBLE);
		click(e.findViewById(R.id.rl_praise));
		waitFor("liked", () -> text(e.getWindow().getDecorView(), R.id.tv_praise).equals("1"));
		assertEquals(R.drawable.praise_is, bg(e.findViewById(R.id.view_praise)));
		assertEquals("1", StoryMainActivity.storyList.get(0).getPraiseCount());
		assertEquals(1, likes(server, "602", "1", "0").size());
		click(e.findViewById(R.id.rl_praise));
		waitFor("unliked", () -> text(e.getWindow().getDecorView(), R.id.tv_praise).equals("0"));
		assertEquals(R.drawable.praise, bg(e.findViewById(R.id.view_praise)));
		assertEquals(0, likes(server, "602", "1", "0").size());
	}

	@Test
	public void shareDialogOpensAndCloses() {
		login("1");
		StoryMainActivity a = storyMain();
		XListView l = a.findViewById(R.id.story_main_list);
		click(row(l, 0).findViewById(R.id.ll_sher));
		Dialog s = ShadowDialog.getLatestDialog();
		assertTrue(s instanceof ShareDialog && s.isShowing());
		click(s.findViewById(R.id.share_weixin));
		assertEquals("暂不支持分享", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isShowing());

		l.performItemClick(row(l, 0), 1, 1);
		StoryDetailesActivity d = start(StoryDetailesActivity.class, started(a));
		click(d.findViewById(R.id.story_fenxiang));
		Dialog t = ShadowDialog.getLatestDialog();
		assertTrue(t instanceof ShareDialog && t.isShowing());
		click(t.findViewById(R.id.share_cancel));
		assertFalse(t.isShowing());
	}

	@Test
	public void myStoriesOncePagedAndNewStory() {
		login("2");
		addStories("2", 10);
		StoryMyActivity my = start(StoryMyActivity.class);
		XListView l = my.findViewById(R.id.story_list_list);
		waitFor("page 1", () -> rows(l) == 10);
		assertEquals("图书馆的樱花开了", text(row(l, 0), R.id.sy_main_content));
		my.onLoadMore();
		// each story once: 12 rows, not the first page twice
		waitFor("page 2", () -> rows(l) == 12);
		assertEquals("旧故事0", text(row(l, 11), R.id.sy_main_content));
		my.onLoadMore();
		assertEquals("已加载到底部", ShadowToast.getTextOfLatestToast());
		// after a pull from the top the footer loads the next page again
		pullDown(l);
		waitFor("refresh", () -> rows(l) == 10);
		loadMore(l);
		waitFor("page 2 again", () -> rows(l) == 12);
		// with no stories left the pull ends as well
		server.table("stories").clear();
		pullDown(l);
		waitFor("pull ends", () -> pullHint(l).equals("下拉刷新"));
		click(my.findViewById(R.id.story_list_new));
		assertEquals(StoryReleaseActivity.class.getName(), started(my).getComponent().getClassName());
	}

	/** The media store with one picture, id 7: the row the picker's document URI names. */
	public static class MediaRows extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection) && "7".equals(args[0])) {
				c.addRow(new Object[] {path});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void publishStoryWithPicture() throws Exception {
		login("1");
		StoryReleaseActivity r = start(StoryReleaseActivity.class);
		click(r.findViewById(R.id.fabu_btn));
		assertEquals("请输入故事内容", ShadowToast.getTextOfLatestToast());
		type(r.getWindow().getDecorView(), R.id.neirong_EditText, "操场上的晚霞");
		click(r.findViewById(R.id.fabu_btn));
		assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());

		click(r.findViewById(R.id.story_addpic));
		Intent pick = started(r);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File f = File.createTempFile("story", ".png");
		byte[] png;
		try (InputStream in = new URL(server.base() + "/upload/any.png").openStream()) {
			png = in.readAllBytes();
		}
		Files.write(f.toPath(), png);
		MediaRows.path = f.getPath();
		Robolectric.setupContentProvider(MediaRows.class, "media");
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("换一张", text(r.getWindow().getDecorView(), R.id.story_addpic));
		click(r.findViewById(R.id.fabu_btn));
		waitToast("发布成功");
		assertTrue(r.isFinishing());
		Map<String, Object> s = server.find("stories", "content", "操场上的晚霞");
		assertEquals("1", s.get("creatorId"));
		String pic = (String) s.get("likesPic");
		try (InputStream in = new URL(server.base() + "/" + pic).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}

		StoryMyActivity my = start(StoryMyActivity.class);
		XListView ml = my.findViewById(R.id.story_list_list);
		waitFor("my stories", () -> rows(ml) == 1);
		assertEquals("操场上的晚霞", text(row(ml, 0), R.id.sy_main_content));
		XListView al = storyMain().findViewById(R.id.story_main_list);
		assertEquals(3, rows(al));
		assertEquals("操场上的晚霞", text(row(al, 0), R.id.sy_main_content));
		assertEquals(pic, StoryMainActivity.storyList.get(0).getLikesPic());
	}

	@Test
	public void headersShowTheColourTheyName() {
		TextView pinglun = start(StoryMainPinglunActivity.class).findViewById(R.id.tv_header_title);
		assertEquals(0xFFF0F0F0, pinglun.getCurrentTextColor());
		TextView release = start(StoryReleaseActivity.class).findViewById(R.id.tv_header_title);
		assertEquals(0xFF333333, release.getCurrentTextColor());
	}

	@Test
	public void friendsScreenOpensAndBackCloses() {
		GuShiActivity g = start(GuShiActivity.class);
		assertEquals("朋友圈", text(g.getWindow().getDecorView(), R.id.tv_header_title));
		click(g.findViewById(R.id.btn_header_left));
		assertTrue(g.isFinishing());
	}
}
