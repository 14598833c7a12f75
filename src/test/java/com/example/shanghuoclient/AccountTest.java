/*
 * Robolectric tests for account flows: registration, password and SMS login, the Me tab, the
 * profile screen, and nickname and password changes. Helpers inherited from AppTestBase drive each
 * screen by typing and clicking, and give access to a local server's tables. Each test checks the
 * toasts, the server rows, the "shlogin" SharedPreferences and the intents each screen starts.
 */
package com.example.shanghuoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.example.shanghuoclient.activity.*;

/** Issue 7: register, log in (password / SMS), Me tab, profile, nickname and passwords. */
public class AccountTest extends AppTestBase {

	/**
	 * isBundelZhifubao is static and outlives a single test in the same JVM, so it is reset before
	 * each test.
	 */
	@Before
	public void resetStatics() {
		WoDeActivity.isBundelZhifubao = false;
	}

	private SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The code the SMS gateway stand-in "sent" to the mobile. */
	private String code(String mobile) {
		return String.valueOf(server.find("verifyCodes", "mobile", mobile).get("code"));
	}

	/** Taps the send-code button and waits for the code and the countdown. */
	private String sendCode(Button btn, String mobile) {
		click(btn);
		// Waits until the button is disabled and shows the "重新获取(" countdown text before reading
		// the code from verifyCodes.
		waitFor("the countdown", () -> !btn.isEnabled() && btn.getText().toString().startsWith("重新获取("));
		return code(mobile);
	}

	private static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	/** Forgets the screens started so far (the offscreen cart tab sends a logged-out user to log in). */
	private static void drain(Activity a) {
		while (started(a) != null) {
		}
	}

	private static String wrong(String code) {
		// Returns a six-digit code that differs from the real one. Example: "000000" gives
		// "111111", and any other code gives "000000".
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Job 1. */
	@Test
	public void registerWithSmsCodeOpensShell() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login.findViewById(R.id.btn_header_right));
		RegisterActivity a = start(RegisterActivity.class, started(login));
		View r = a.getWindow().getDecorView();
		Button get = a.findViewById(R.id.verificationcode_btn);
		click(get);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.userName_register, "12345678901");
		click(get);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(r, R.id.userName_register, "13900000009");
		String code = sendCode(get, "13900000009");
		// Advances 61 s of main-looper time, which is enough for the countdown to finish and the
		// button to be enabled again.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(get.isEnabled());

		type(r, R.id.password_register, "12345");
		click(a.findViewById(R.id.btn_register));
		// A 5-character password is rejected before the empty code is, so the password check runs
		// first.
		assertEquals("密码格式不正确，请正确填写", ShadowToast.getTextOfLatestToast());
		type(r, R.id.password_register, "secret1");
		click(a.findViewById(R.id.btn_register));
		assertEquals("验证码格式不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.verificationcode_register, wrong(code));
		click(a.findViewById(R.id.btn_register));
		waitToast("注册失败，稍后再试！");
		// A wrong code must not create a customer row.
		assertNull(server.find("customers", "mobile", "13900000009"));

		type(r, R.id.verificationcode_register, code);
		click(a.findViewById(R.id.btn_register));
		waitToast("注册成功");
		Map<String, Object> c = server.find("customers", "mobile", "13900000009");
		assertEquals("secret1", c.get("userPwd"));
		SharedPreferences sp = prefs("shlogin");
		assertEquals(c.get("id"), sp.getString("id", ""));
		assertEquals("13900000009", sp.getString("mobile", ""));
		// A new account's nickname defaults to its mobile number, and the password is never
		// written to prefs.
		assertEquals("13900000009", sp.getString("nickName", ""));
		assertFalse(sp.contains("user_pwd"));
		assertEquals(MyOrderActivity.class.getName(), cls(started(a)));

		click(a.findViewById(R.id.register_xieyi));
		ActivityWebView web = start(ActivityWebView.class, started(a));
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.base() + "/agreement.html", url);
		// Fetches the loaded URL over HTTP to check that the agreement page itself is served.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
	}

	/** Job 2. */
	@Test
	public void passwordLoginStoresCustomer() {
		// Setting isAlipay on the server row shows that login copies it into prefs as a boolean.
		server.find("customers", "id", "1").put("isAlipay", "true");
		LoginActivity a = start(LoginActivity.class);
		View r = a.getWindow().getDecorView();
		View go = a.findViewById(R.id.login_btn);
		click(go);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the mobile format check.
		type(r, R.id.userName_EditText, "1380000000");
		click(go);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(r, R.id.userName_EditText, "13800000001");
		type(r, R.id.password_EditText, "123");
		click(go);
		assertEquals("密码格式不正确,请正确填写", ShadowToast.getTextOfLatestToast());
		type(r, R.id.password_EditText, "654321");
		click(go);
		waitToast("登录失败，请检查网络和用户名密码！");
		// A failed login must leave no stored id.
		assertEquals("", prefs("shlogin").getString("id", ""));

		type(r, R.id.password_EditText, "123456");
		click(go);
		waitFor("the shell", a::isFinishing);
		assertEquals(MyOrderActivity.class.getName(), cls(started(a)));
		SharedPreferences sp = prefs("shlogin");
		assertEquals("1", sp.getString("id", ""));
		assertEquals("13800000001", sp.getString("mobile", ""));
		assertEquals("upload/photo/1.png", sp.getString("photo", ""));
		assertFalse(sp.contains("user_pwd"));
		assertEquals("50.00", sp.getString("balance", ""));
		assertEquals("小明", sp.getString("nickName", ""));
		assertTrue(sp.getBoolean("isAlipay", false));

		click(a.findViewById(R.id.no_btn));
		// no_btn on the login screen leads to the SMS login screen.
		assertEquals(Shortcut_LoginActivity.class.getName(), cls(started(a)));
	}

	/** Job 3. */
	@Test
	public void smsLoginWithSentCode() {
		Shortcut_LoginActivity a = start(Shortcut_LoginActivity.class);
		View r = a.getWindow().getDecorView();
		type(r, R.id.mobile_EditText, "13800000002");
		String code = sendCode(a.findViewById(R.id.verificationSt_btn), "13800000002");
		type(r, R.id.verificationSt_EditText, wrong(code));
		click(a.findViewById(R.id.shortcut_login_btn));
		waitToast("登录失败，稍后再试！");
		assertEquals("", prefs("shlogin").getString("id", ""));

		type(r, R.id.verificationSt_EditText, code);
		click(a.findViewById(R.id.shortcut_login_btn));
		waitToast("登录成功！");
		assertEquals(MyOrderActivity.class.getName(), cls(started(a)));
		assertEquals("2", prefs("shlogin").getString("id", ""));
		assertEquals("小红", prefs("shlogin").getString("nickName", ""));
	}

	private void order(String userId, String status) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", server.newId());
		o.put("userId", userId);
		o.put("status", status);
		server.table("tradeOrders").add(o);
	}

	/** The badge BadgeView put beside the view. */
	private static TextView badge(View target) {
		return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	/** Job 4. */
	@Test
	public void meTabShowsAccountAndRoutesTaps() {
		// PAGE_INDEX is static and selects the Me tab; it must be set before the activity is
		// built.
		MyOrderActivity.PAGE_INDEX = 4;
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		MyOrderActivity s = c.get();
		idle();
		// An unchecked started() would make later assertions read a stale intent.
		assertNull(started(s));
		TextView name = s.findViewById(R.id.wode_username);
		assertEquals("暂未登录", name.getText().toString());
		click(s.findViewById(R.id.user_touxiang));
		assertEquals(LoginActivity.class.getName(), cls(started(s)));
		click(s.findViewById(R.id.wode_city));
		assertEquals(LoginActivity.class.getName(), cls(started(s)));

		login("1");
		order("1", "1");
		order("1", "1");
		order("1", "3");
		// pause/resume makes the tab reload for the user who is now logged in.
		c.pause().resume();
		TextView yue = s.findViewById(R.id.qianbao_yue_text);
		waitFor("the account summary", () -> yue.getText().toString().equals("账户余额:50.00元"));
		assertEquals("小明", name.getText().toString());
		TextView pay = badge(s.findViewById(R.id.daifukuang_image)), receive = badge(s.findViewById(R.id.daishouhuo_image));
		// The two status "1" orders give a badge of 2, and the one status "3" order gives 1.
		assertEquals("2", pay.getText().toString());
		assertEquals(View.VISIBLE, pay.getVisibility());
		assertEquals("1", receive.getText().toString());
		assertEquals(View.VISIBLE, receive.getVisibility());

		int[] ids = {R.id.rtye, R.id.daifukuang_image, R.id.daishouhuo_image};
		// Each tapped row passes its order type as the "type" extra, in the same order as ids.
		String[] types = {"10", "1", "3"};
		for (int i = 0; i < ids.length; i++) {
			click(s.findViewById(ids[i]));
			Intent t = started(s);
			assertEquals(ZhiFu_TypeActivity.class.getName(), cls(t));
			assertEquals(types[i], t.getStringExtra("type"));
		}
		click(s.findViewById(R.id.tuihuan_image));
		TuiHuanActivity tuihuan = start(TuiHuanActivity.class, started(s));
		click(s.findViewById(R.id.bohao_imageView));
		Intent call = started(s);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000-123-456", call.getDataString());
		click(tuihuan.findViewById(R.id.bohao_btn));
		assertEquals("tel:4000-123-456", started(tuihuan).getDataString());

		View tixian = s.findViewById(R.id.qianbao_zhifubao);
		click(tixian);
		assertEquals(AddZhifubaoActivity.class.getName(), cls(started(s)));
		// With isAlipay now true, the withdraw row opens the withdrawal screen and passes the
		// stored balance of 50.00 as a double.
		prefs("shlogin").edit().putBoolean("isAlipay", true).commit();
		c.pause().resume();
		click(s.findViewById(R.id.qianbao_zhifubao));
		Intent get = started(s);
		assertEquals(GetMoneryActivity.class.getName(), cls(get));
		assertEquals(50.0, get.getDoubleExtra("allMonery", 0), 0.001);

		// as after registering: no balance stored; tapped before the summary arrives
		server.find("customers", "id", "1").put("balance", "0");
		prefs("shlogin").edit().remove("balance").commit();
		c.pause().resume();
		click(s.findViewById(R.id.qianbao_zhifubao));
		assertEquals("您的账户余额不足，不可提现", ShadowToast.getTextOfLatestToast());
		// No screen may start when the balance is empty or zero.
		assertNull(started(s));
	}

	/** Job 5. */
	@Test
	public void profilePushAvatarRowsAndLogout() throws Exception {
		login("1");
		ActivityController<About_UsActivity> c = Robolectric.buildActivity(About_UsActivity.class).setup();
		About_UsActivity a = c.get();
		ShadowActivity sa = shadowOf(a);
		assertEquals("小明", text(a.getWindow().getDecorView(), R.id.gushi_price_titTV));
		View push = a.findViewById(R.id.checkbox);
		click(push);
		// Turning push off stores "false" in jpushtype and sets stopped in jpush_stub; turning it
		// back on reverses both.
		assertEquals("false", prefs("jpushtype").getString("type", ""));
		assertTrue(prefs("jpush_stub").getBoolean("stopped", false));
		About_UsActivity again = start(About_UsActivity.class);
		// A fresh instance reads the stored setting, so its checkbox starts unchecked.
		assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.checkbox)).isChecked());
		click(push);
		assertEquals("true", prefs("jpushtype").getString("type", ""));
		assertFalse(prefs("jpush_stub").getBoolean("stopped", true));

		click(a.findViewById(R.id.touxiangimage_rty));
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(SelectPicActivity.class.getName(), cls(pick.intent));
		// The picker is opened for a result with request code 3.
		assertEquals(3, pick.requestCode);
		File f = new File(app().getFilesDir(), "me.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", f);
		c.pause();
		// The result is delivered while paused, then resumed, the same order a real activity sees.
		sa.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(SelectPicActivity.KEY_PHOTO_PATH, f.getPath()).setData(Uri.fromFile(f)));
		c.resume();
		ImageView avatar = a.findViewById(R.id.yeba_image);
		waitFor("the picked avatar", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);
		// After a further wait, checking the width again shows that no later load replaced the
		// picked 30×20 image.
		Thread.sleep(300);
		idle();
		assertEquals(30, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		// Clears earlier intents so each started() below returns the intent for the row just
		// tapped.
		drain(a);
		int[] rows = {R.id.user_rty, R.id.addr_manager, R.id.zhanghu_rty, R.id.rt_zhifubao};
		Class<?>[] to = {Updata_NikeNameActivity.class, AddrManagerActivity.class, Updata_Login_PwdActivity.class, AddZhifubaoActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(a.findViewById(rows[i]));
			assertEquals(to[i].getName(), cls(started(a)));
		}
		WoDeActivity.isBundelZhifubao = true; // as the Me tab sets it for a bound account
		click(a.findViewById(R.id.rt_zhifubao));
		assertEquals(RelieveZhifubaoActivity.class.getName(), cls(started(a)));

		click(a.findViewById(R.id.rt_zhuxiao));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销登录吗?", shadowOf(d).getMessage().toString());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent out = started(a);
		assertEquals(LoginActivity.class.getName(), cls(out));
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The "x" default proves the id key is still present but set to an empty string.
		assertEquals("", prefs("shlogin").getString("id", "x"));
	}

	/** Job 6. */
	@Test
	public void changeNicknameShowsOnMeTab() {
		login("1");
		Updata_NikeNameActivity a = start(Updata_NikeNameActivity.class);
		View r = a.getWindow().getDecorView();
		assertEquals("小明", text(r, R.id.nickname_EditText));
		click(a.findViewById(R.id.btn_header_right));
		// Saving an unchanged nickname is rejected before any request is sent.
		assertEquals("提示：当前修改昵称与之前相同！", ShadowToast.getTextOfLatestToast());
		type(r, R.id.nickname_EditText, "大明");
		click(a.findViewById(R.id.btn_header_right));
		waitToast("修改昵称成功！");
		assertEquals("大明", server.find("customers", "id", "1").get("nickName"));
		assertEquals("大明", prefs("shlogin").getString("nickName", ""));
		assertTrue(a.isFinishing());

		MyOrderActivity.PAGE_INDEX = 4;
		MyOrderActivity s = start(MyOrderActivity.class);
		assertEquals("大明", text(s.getWindow().getDecorView(), R.id.wode_username));

		// an empty reply, or one without success, closes the loading dialog and says so
		Updata_NikeNameActivity b = start(Updata_NikeNameActivity.class);
		type(b.getWindow().getDecorView(), R.id.nickname_EditText, "二明");
		for (String reply : new String[] {"", "{}"}) {
			server.on("customer/updateCustomer", p -> reply);
			// The toast count is taken first so the wait needs a new toast, not the one from the
			// previous pass.
			int toasts = ShadowToast.shownToastCount();
			click(b.findViewById(R.id.btn_header_right));
			waitFor("the closed dialog and a toast", () -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.shownToastCount() > toasts);
			assertEquals("错误提示：当前网络异常", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Job 7. */
	@Test
	public void changeLoginPasswordLogsOut() {
		login("1");
		Updata_Login_PwdActivity a = start(Updata_Login_PwdActivity.class);
		View r = a.getWindow().getDecorView();
		type(r, R.id.userName_register, "13800000001");
		String code = sendCode(a.findViewById(R.id.verificationcode_btn), "13800000001");
		type(r, R.id.password_register, "newpass1");
		type(r, R.id.verificationcode_register, code);
		click(a.findViewById(R.id.btn_register));
		waitToast("修改登录密码成功");
		// The new password is stored on the server, and the local login is cleared.
		assertEquals("newpass1", server.find("customers", "id", "1").get("userPwd"));
		assertEquals("", prefs("shlogin").getString("id", "x"));
		Intent next = started(a);
		assertEquals(LoginActivity.class.getName(), cls(next));

		LoginActivity l = start(LoginActivity.class, next);
		View lr = l.getWindow().getDecorView();
		type(lr, R.id.userName_EditText, "13800000001");
		type(lr, R.id.password_EditText, "123456");
		click(l.findViewById(R.id.login_btn));
		// The old password no longer works and the new one does.
		waitToast("登录失败，请检查网络和用户名密码！");
		type(lr, R.id.password_EditText, "newpass1");
		click(l.findViewById(R.id.login_btn));
		waitFor("the login", () -> "1".equals(prefs("shlogin").getString("id", "")));
		assertEquals(MyOrderActivity.class.getName(), cls(started(l)));
	}

	/** Job 8. */
	@Test
	public void changePayPassword() {
		login("1");
		Updata_ZhiFu_PwdActivity a = start(Updata_ZhiFu_PwdActivity.class);
		View r = a.getWindow().getDecorView();
		type(r, R.id.userName_register, "13800000001");
		String code = sendCode(a.findViewById(R.id.verificationcode_btn), "13800000001");
		type(r, R.id.password_register, "888888");
		type(r, R.id.verificationcode_register, code);
		click(a.findViewById(R.id.btn_register));
		waitToast("修改支付密码成功");
		assertEquals("888888", server.find("customers", "id", "1").get("payPwd"));
		// Changing the pay password must leave the login password untouched.
		assertEquals("123456", server.find("customers", "id", "1").get("userPwd"));
		assertTrue(a.isFinishing());

		// '&' and '+' reach the server as typed
		Updata_ZhiFu_PwdActivity b = start(Updata_ZhiFu_PwdActivity.class);
		View rb = b.getWindow().getDecorView();
		type(rb, R.id.userName_register, "13800000001");
		type(rb, R.id.verificationcode_register, sendCode(b.findViewById(R.id.verificationcode_btn), "13800000001"));
		type(rb, R.id.password_register, "88&8+88");
		click(b.findViewById(R.id.btn_register));
		waitFor("the change", b::isFinishing);
		assertEquals("88&8+88", server.find("customers", "id", "1").get("payPwd"));
	}

	/** Job 9: the screen only checks its fields; it asks the server nothing. */
	@Test
	public void findPasswordChecksPhoneAndCode() {
		RetrievePasswordActivity a = start(RetrievePasswordActivity.class);
		View r = a.getWindow().getDecorView();
		View send = a.findViewById(R.id.rtp_verification_btn), next = a.findViewById(R.id.rtp_nextbtn);
		click(send);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.rtp_phoneText, "12345678901");
		click(send);
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(r, R.id.rtp_phoneText, "13800000001");
		click(next);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.rtp_verification_Text, "123");
		click(next);
		assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		type(r, R.id.rtp_verification_Text, "123456");
		click(next);
		click(send);
		// After valid input, neither next nor send produces a toast, and no code row is created
		// for the number.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(server.find("verifyCodes", "mobile", "13800000001"));
	}
}
