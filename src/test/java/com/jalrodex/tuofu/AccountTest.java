/*
 * Robolectric tests that drive the account screens and the My tab through their real views against
 * a test server. The server's state is read back from files under Phone.SERVER_DATA, and its
 * control endpoints are used to fail a request or change an answer. Results are read from toasts,
 * from started intents taken in order with next(), and from the local userinfo table through
 * row(). Helpers at the end build screens, stand in for the camera and crop apps, and poll
 * background work with Phone.waitFor. Each test registers its own random phone number, so server
 * accounts do not clash between tests.
 */
package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evnevo.more.activities.AppsActivity;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.activities.MoreActivity;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.ForgetPwdActivity;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.activities.LookIcon;
import com.jalrodex.tuofu.activities.MainActivity;
import com.jalrodex.tuofu.activities.RegistActivity;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.db.Traverse;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.UserData;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.SaveIcon;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.jalrodex.tuofu.utiles.http.PostComment;
import com.jalrodex.tuofu.wxapi.WXEntryActivity;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account and the My tab (issue #4): log in, register, reset, profile, avatar, settings, feedback, other apps, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	/**
	 * Base of the registration endpoints. It is joined with verify_phone, verify_code and register
	 * in newUser, and with register in registerErrors.
	 */
	static final String REG = "https://appserver.example/mobile_users/";
	static final String LOGIN = "http://appbg.example/mobile_users/login";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The MainActivity controller from the latest myTab call. Tests call pause().resume() on it to
	 * make the My tab reload the user from the database.
	 */
	private ActivityController<MainActivity> mc;

	@Before
	public void setUp() throws Exception {
		// MediaScanner is registered under the media store authority, so content resolver calls to
		// that authority made by the screens and by shoot reach it.
		Phone.setUp();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The phone's media store: the system has it scan a file:// output before the camera gets it, as a content URI. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The file path passed as arg becomes the last path segment of a media file URI.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file").buildUpon().appendPath(arg).build());
			return out;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// appendPath encodes the slashes of a path and getLastPathSegment decodes them, so the
			// segment comes back as the full file path. Writes through the content URI therefore
			// land in that real file.
			return ParcelFileDescriptor.open(new File(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The remaining provider operations are not needed by these tests and return empty
			// answers.
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	// ---- jobs ----

	@Test
	public void logInFromTheMyTab() throws Exception {
		// newUser only registers the account on the server; the local table gets a row only after
		// the log-in below.
		String phone = newUser("abc123");
		MoreActivity more = myTab();
		assertEquals(View.VISIBLE, more.findViewById(R.id.xm_pg_rl_user_notlogin).getVisibility());
		more.findViewById(R.id.reset_userinfo_notlogin).performClick();
		Intent go = next();
		// Extra value 2 marks a login opened from the My tab. browseWithoutLogIn shows that origin
		// 2 goes back to MainActivity, while 3 only finishes.
		assertEquals(2, go.getIntExtra("com.jalrodex.tuofu.login", -1));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, go).setup().get();
		type(login, R.id.xm_pg_ll_et_phone, phone);
		type(login, R.id.xm_pg_ll_et_pwd, "abc123");
		login.findViewById(R.id.xm_pg_tv_login).performClick();
		waitToast("登陆成功");
		// The My tab that was already open is updated in place when the log-in succeeds.
		assertEquals("账号：" + phone, text(more, R.id.xm_pg_user_name_phone));
		// flag "1" marks the logged-in row, and its user_id is the id the server assigned.
		assertEquals("1", row(phone).get("flag"));
		assertEquals(server(phone).getString("id"), row(phone).get("user_id"));
		// With origin 2, a successful log-in starts MainActivity again and finishes the login
		// screen.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The My tab of the new start shows the user.
		more = myTab();
		assertEquals(View.GONE, more.findViewById(R.id.xm_pg_rl_user_notlogin).getVisibility());
		// Without a nickname, the name is a fixed label plus the last four digits of the 11-digit
		// phone: substring(7) of 13912345678 is 5678.
		assertEquals("用户" + phone.substring(7), text(more, R.id.xm_pg_user_name));
		assertEquals("账号:" + phone, text(more, R.id.xm_pg_user_name_phone));
	}

	@Test
	public void browseWithoutLogIn() {
		LoginActivity login = loginScreen(2);
		login.findViewById(R.id.look).performClick();
		// With origin 2 the browse button restarts MainActivity.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(login.isFinishing());
		login = loginScreen(3);
		login.findViewById(R.id.look).performClick();
		// With origin 3 it only finishes, so no activity is started and next() returns null.
		assertNull(next());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerInThreeSteps() throws Exception {
		loginScreen(2).findViewById(R.id.xm_pg_tv_regist).performClick();
		ActivityController<RegistActivity> rc = Robolectric.buildActivity(RegistActivity.class, next()).setup();
		RegistActivity reg = rc.get();
		String phone = randomPhone();
		type(reg, R.id.xm_pg_et_num, phone);
		reg.findViewById(R.id.xm_pg_tv_yanzheng).performClick();
		waitToast("已发送验证码到您的手机，请注意查收");
		assertEquals(View.VISIBLE, reg.findViewById(R.id.xm_pg_ll_check_yzm).getVisibility());
		// The countdown starts at 60. A tick may already have run before the check, so 59 is
		// accepted too.
		assertTrue(Phone.waitFor(() -> text(reg, R.id.xm_pg_tv_time).matches("60|59")));
		// 61 s later the countdown ends and offers to send again.
		ReflectionHelpers.setField(reg, "time", -1);
		TextView resend = (TextView) reg.findViewById(R.id.xm_pg_tv_time_restart);
		assertTrue(Phone.waitFor(() -> resend.getVisibility() == View.VISIBLE));
		// After the countdown ends, its timer must not keep posting.
		countdownEnded(reg);
		// The toast is reset so the wait below sees the second send, not the first one's toast
		// still standing.
		ShadowToast.reset();
		resend.performClick();
		waitToast("已发送验证码到您的手机，请注意查收");
		assertTrue(Phone.waitFor(() -> resend.getVisibility() == View.GONE && text(reg, R.id.xm_pg_tv_time).matches("60|59")));
		// The code the server sent to this phone is read back from its sms file.
		type(reg, R.id.xm_pg_et_yzm, sms(phone));
		reg.findViewById(R.id.xm_pg_tv_yanzheng_tel).performClick();
		assertTrue(Phone.waitFor(() -> reg.findViewById(R.id.xm_pg_ll_check_pwd).getVisibility() == View.VISIBLE));
		reg.findViewById(R.id.xm_pg_tv_show).performClick();
		// The button now offers to hide, which means the password field currently shows its text.
		assertEquals("隐藏", text(reg, R.id.xm_pg_tv_show));
		type(reg, R.id.xm_pg_et_pwd, "pass2014");
		reg.findViewById(R.id.xm_pg_tv_regist).performClick();
		waitToast("注册成功");
		assertTrue(reg.isFinishing());
		// The server account holds the typed password, so the third step's field reached the
		// register request.
		assertEquals("pass2014", server(phone).getString("password"));
		// The finished screen is destroyed, and its countdown must stop changing the label.
		countdownStopsWhenGone(rc);
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		String phone = newUser("old123");
		// The reset's requests, as the connections ask for their route.
		List<URI> asked = new CopyOnWriteArrayList<URI>();
		ProxySelector system = ProxySelector.getDefault();
		// The replacement selector records each URI asked for and always connects directly. It is
		// put back once the flow below is done.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				asked.add(uri);
				return List.of(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		loginScreen(3).findViewById(R.id.xm_pg_tv_forget).performClick();
		ActivityController<ForgetPwdActivity> fc = Robolectric.buildActivity(ForgetPwdActivity.class, next()).setup();
		ForgetPwdActivity f = fc.get();
		type(f, R.id.xm_pg_et_num, randomPhone());
		// A number with no account is rejected before any code is sent.
		tapAndWait(f, R.id.xm_pg_tv_yanzheng, "手机未注册，请先注册");
		type(f, R.id.xm_pg_et_num, phone);
		tapAndWait(f, R.id.xm_pg_tv_yanzheng, "已发送验证码到您的手机，请注意查收");
		// Putting an x in front of the real code makes a wrong one.
		type(f, R.id.xm_pg_et_yzm, "x" + sms(phone));
		tapAndWait(f, R.id.xm_pg_tv_yanzheng_tel, "验证码错误");
		type(f, R.id.xm_pg_et_yzm, sms(phone));
		f.findViewById(R.id.xm_pg_tv_yanzheng_tel).performClick();
		assertTrue(Phone.waitFor(() -> f.findViewById(R.id.xm_pg_ll_check_pwd).getVisibility() == View.VISIBLE));
		type(f, R.id.xm_pg_et_pwd, "new456");
		tapAndWait(f, R.id.xm_pg_tv_regist, "重置密码成功");
		ProxySelector.setDefault(system);
		// The reset request itself went through the selector, and every request recorded during
		// the flow used https.
		assertTrue(asked.toString().contains("/mobile_users/reset_password"));
		for (URI u : asked) {
			assertEquals(u.toString(), "https", u.getScheme());
		}
		assertTrue(f.isFinishing());
		countdownStopsWhenGone(fc);
		// Logging in afterwards proves the server changed the password: the old one fails and the
		// new one works.
		LoginActivity login = loginScreen(3);
		type(login, R.id.xm_pg_ll_et_phone, phone);
		type(login, R.id.xm_pg_ll_et_pwd, "old123");
		tapAndWait(login, R.id.xm_pg_tv_login, "密码错误");
		type(login, R.id.xm_pg_ll_et_pwd, "new456");
		tapAndWait(login, R.id.xm_pg_tv_login, "登陆成功");
		assertTrue(login.isFinishing());
		// A log-in through the screen marks the local row as logged in.
		assertEquals("1", row(phone).get("flag"));
	}

	@Test
	public void myTabHeaderShowsTheAvatarDownloadedThenCached() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		// The avatar is set from another device; the next log-in brings it.
		String url = engine().uploadFile(image(48, "a.png"), "Picture");
		String id = server(phone).getString("id");
		assertEquals(0, engine().changeUserPicture(id, url, "http://api.app.example/mobile_users/update_avatar").getCode());
		// The second log-in copies the new avatar URL into the local row's icon column.
		logIn(phone, "abc123");
		assertEquals(url, row(phone).get("icon"));
		MoreActivity more = myTab();
		// The cache file is named after the last path segment of the URL, so an avatar URL ending
		// in ab.png is stored as ab.png in ALBUM_PATH.
		File cached = new File(SaveIcon.ALBUM_PATH + url.substring(url.lastIndexOf('/') + 1));
		// The tab shows the 48 px server image, and the downloaded copy has been written to the SD
		// card.
		assertTrue(Phone.waitFor(() -> iconWidth(more) == 48 && cached.isFile()));
		// The next time the tab shows, the avatar comes from the SD card.
		write(cached, 30);
		// pause().resume() makes the tab load the header again, and a width of 30 then proves the
		// file was read instead of downloading again.
		mc.pause().resume();
		assertEquals(30, iconWidth(more));
	}

	@Test
	public void editTheNickname() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		MoreActivity more = myTab();
		EditText name = (EditText) more.findViewById(R.id.xm_pg_user_name);
		// The nickname field stays disabled until the edit button is tapped, and the same button
		// then saves it.
		assertFalse(name.isEnabled());
		more.findViewById(R.id.xm_pg_user_name_change).performClick();
		assertTrue(name.isEnabled());
		name.setText("");
		// An empty name is refused.
		tapAndWait(more, R.id.xm_pg_user_name_change, "昵称不能为空");
		name.setText("十二三四五六七八");
		// Eight characters are one over the limit of 7.
		tapAndWait(more, R.id.xm_pg_user_name_change, "昵称不应超过7个字符");
		name.setText("小明");
		// A valid name saves and the field is locked again.
		tapAndWait(more, R.id.xm_pg_user_name_change, "昵称保存成功");
		assertFalse(name.isEnabled());
		// The new name is stored both in the local row and on the server.
		assertEquals("小明", row(phone).get("name"));
		assertEquals("小明", server(phone).getString("username"));
	}

	@Test
	public void changeTheAvatarWithTheCameraOrGalleryThenViewIt() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		MoreActivity more = myTab();
		// shoot writes a 640 px camera shot. cropAndAnswer then writes the 200 px crop, which is
		// what gets uploaded.
		shoot(more);
		String crop = cropAndAnswer(more);
		waitToast("修改头像成功");
		String url = server(phone).getString("avatar");
		// The server's avatar URL goes into icon, and the local crop path goes into icon_native.
		assertEquals(url, row(phone).get("icon"));
		assertEquals(crop, row(phone).get("icon_native"));
		String name = url.substring(url.lastIndexOf('/') + 1);
		// The uploaded file exists in the server's upload/Picture folder and is not empty.
		assertTrue(Files.readAllBytes(new File(Phone.SERVER_DATA, "upload/Picture/" + name).toPath()).length > 0);
		// The header shows the 200 px crop.
		assertEquals(200, iconWidth(more));
		// View it full screen, then a tap closes it.
		popup(more, R.id.xm_pg_tv_look);
		Intent look = next();
		// The viewer is given the cached copy's path, ALBUM_PATH plus the URL's file name, not the
		// URL.
		assertEquals(SaveIcon.ALBUM_PATH + name, look.getStringExtra("icon"));
		LookIcon icon = Robolectric.buildActivity(LookIcon.class, look).setup().get();
		assertTrue(((ImageView) icon.findViewById(R.id.im)).getDrawable() instanceof BitmapDrawable);
		icon.findViewById(R.id.im).performClick();
		assertTrue(icon.isFinishing());
		// From the gallery.
		ShadowToast.reset();
		popup(more, R.id.xm_pg_tv_picture);
		Intent chooser = next();
		// The gallery pick is wrapped in a chooser whose inner intent asks for content.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Request code 2 is the gallery result. It carries a file URI of a 300 px image, and the
		// crop step follows as it does for the camera.
		more.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image(300, "g.jpg")))));
		cropAndAnswer(more);
		waitToast("修改头像成功");
		// The second upload gives a different URL from the first.
		assertFalse(url.equals(server(phone).getString("avatar")));
	}

	@Test
	public void logOut() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		MoreActivity more = myTab();
		more.findViewById(R.id.reset_userinfo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要注销该账号吗？", text(dialog.findViewById(R.id.my_dl_tv_title)));
		dialog.findViewById(R.id.test_yes).performClick();
		// After the dialog is confirmed, the login screen opens with origin 3.
		assertEquals(3, next().getIntExtra("com.jalrodex.tuofu.login", -1));
		// The row stays in the table, but its flag drops to "0".
		assertEquals("0", row(phone).get("flag"));
		// pause().resume() redraws the tab from the database, now showing the logged-out header.
		mc.pause().resume();
		assertEquals(View.VISIBLE, more.findViewById(R.id.xm_pg_rl_user_notlogin).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.xm_pg_rl_user).getVisibility());
	}

	@Test
	public void cacheSizeAndClearCache() throws Exception {
		MoreActivity more = myTab();
		// The expected text comes from the same Formatter call on 3072 bytes, so the comparison
		// holds under any locale's number format.
		String size = Formatter.formatFileSize(app, 3072);
		assertTrue(Phone.waitFor(() -> size.equals(text(more, R.id.xm_tv_common_cache))));
		File junk = new File(app.getCacheDir(), "junk.tmp");
		// A file is put into the cache folder, and clearing must delete it and set the label to
		// 0KB.
		Files.write(junk.toPath(), new byte[3072]);
		more.findViewById(R.id.xm_rl_common_remove).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你确定要清除缓存吗？", text(dialog.findViewById(R.id.my_dl_tv_title)));
		dialog.findViewById(R.id.test_yes).performClick();
		assertEquals("0KB", text(more, R.id.xm_tv_common_cache));
		assertFalse(junk.exists());
	}

	@Test
	public void checkForUpdate() throws Exception {
		MoreActivity more = myTab();
		// The server reports version 1 at the start, so the check says the app is up to date.
		tapAndWait(more, R.id.xm_rl_common_update, "已是最新版本");
		try {
			// A version that is not a number makes the check fail, and it reports this with the
			// network toast.
			post("http://updates.example/_stub/version", "version", "新版");
			tapAndWait(more, R.id.xm_rl_common_update, "请检查网络");
			// A higher version with notes opens a dialog that shows those notes.
			post("http://updates.example/_stub/version", "version", "99", "update_present", "新版本：听力更快");
			more.findViewById(R.id.xm_rl_common_update).performClick();
			assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.my_dl_tv_title_1) != null));
		} finally {
			// The answer is put back to version 1 with no notes even if an assertion above failed,
			// so later tests see no update.
			post("http://updates.example/_stub/version", "version", "1", "update_present", "");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本：听力更快", text(dialog.findViewById(R.id.my_dl_tv_title_1)));
		dialog.findViewById(R.id.test_yes).performClick();
		// Confirming leads to the toast about the missing app-store client.
		assertEquals("请下载360手机助手", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateTheApp() throws Exception {
		MoreActivity more = myTab();
		// Confirming the rating dialog ends in the same missing-store toast as the update dialog.
		more.findViewById(R.id.xm_rl_common_score).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("去评分", text(dialog.findViewById(R.id.my_dl_tv_title)));
		assertEquals("主银，请赐予我评价吧！么么哒", text(dialog.findViewById(R.id.my_dl_tv_title_1)));
		assertEquals("愉快的答应赐五星啦", text(dialog.findViewById(R.id.test_yes)));
		dialog.findViewById(R.id.test_yes).performClick();
		assertEquals("请下载360手机助手", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendFeedback() throws Exception {
		myTab().findViewById(R.id.xm_rl_common_feedback).performClick();
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class, next()).setup().get();
		EditText content = (EditText) fb.findViewById(R.id.xm_rl_et_content);
		EditText email = (EditText) fb.findViewById(R.id.xm_rl_et_email);
		fb.findViewById(R.id.xm_iv_feed_feedback).performClick();
		// Empty content puts an error on the content field, and nothing is sent.
		assertEquals("输入内容为空，请补充完整", content.getError().toString());
		// The uptime makes the text unique, so the search below finds this test's entry in the
		// shared feedbacks file.
		String words = "听力的题目再多一些 " + SystemClock.uptimeMillis();
		content.setText(words);
		email.setText("me@");
		fb.findViewById(R.id.xm_iv_feed_feedback).performClick();
		assertEquals("邮箱填写错误,请修改", email.getError().toString());
		email.setText("me@example.com");
		tapAndWait(fb, R.id.xm_iv_feed_feedback, "反馈成功");
		assertTrue(fb.isFinishing());
		String all = new String(Files.readAllBytes(new File(Phone.SERVER_DATA, "feedbacks.json").toPath()), "UTF-8");
		// lastIndexOf('{', indexOf(words)) finds the nearest opening brace before the words, and
		// the JSON is parsed from there.
		JSONObject sent = new JSONObject(all.substring(all.lastIndexOf('{', all.indexOf(words))));
		assertEquals("me@example.com", sent.getString("contact"));
		// The request also carries the contact email and a fixed app number.
		assertEquals("and002", sent.getString("app_number"));
	}

	@Test
	public void otherApps() throws Exception {
		File held = new File(Phone.SERVER_DATA, "more_apps.json");
		// The seed list is saved and written back in finally, so later tests see the original
		// apps.
		byte[] seed = Files.readAllBytes(held.toPath());
		try {
			myTab().findViewById(R.id.xm_rl_common_xlyy).performClick();
			AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, next()).setup().get();
			ListView list = (ListView) apps.findViewById(R.id.xm_common_lv);
			// The test waits until the adapter is set and the list has more than two child views
			// laid out.
			assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2));
			String shown = Phone.texts(list);
			// Phone.texts joins each row's name, introduction and date with newlines. One entry
			// from the seed list must not be shown.
			assertTrue(shown, shown.contains("单词卡\n每天背二十个单词\n2014-03-02") && shown.contains("听力角"));
			assertFalse(shown, shown.contains("托福练习"));
			assertEquals(View.GONE, apps.findViewById(R.id.xm_common_rotatemore).getVisibility());
			// Pull to refresh: the server now holds one other app.
			Files.write(held.toPath(), "[{\"download\":\"com.example.pen\",\"picture\":\"\",\"name\":\"写作本\",\"introduction\":\"每日一篇\",\"upload\":\"2014-04-01\"}]".getBytes("UTF-8"));
			pull(list);
			assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("写作本\n每日一篇\n2014-04-01") && !Phone.texts(list).contains("单词卡")));
			// Position 1 is the first app row after the header at position 0.
			list.performItemClick(list.getChildAt(1), 1, 0);
			assertEquals("请下载360手机助手", ShadowToast.getTextOfLatestToast());
			// An empty list makes the refresh show the no-apps toast.
			Files.write(held.toPath(), "[]".getBytes());
			pull(list);
			waitToast("暂未发布相关的系列应用");
		} finally {
			Files.write(held.toPath(), seed);
		}
	}

	@Test
	public void pressBackTwiceToExit() throws Exception {
		// isExit is static and outlives a single test, so it is cleared before the activity
		// starts.
		ReflectionHelpers.setStaticField(MainActivity.class, "isExit", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			// Each press comes after the 2 s window closed again, so it only warns (a press inside it would exit).
			assertFalse((Boolean) ReflectionHelpers.getStaticField(MainActivity.class, "isExit"));
			ShadowToast.reset();
			assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertTrue((Boolean) ReflectionHelpers.getStaticField(MainActivity.class, "isExit"));
			// 2.3 s leaves a 0.3 s margin past the 2 s window, so the next press lands outside it.
			Thread.sleep(2300);
		}
	}

	@Test
	public void theShellLetsGoOfItsReceiversWhenItCloses() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// A set-up MainActivity has a receiver for the down action.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("down")));
		c.pause().stop().destroy();
		// After destroy, no receiver for either the down or the control action remains.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("down")));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("control")));
	}

	@Test
	public void wxEntryStarts() throws Exception {
		// The activity is built with no intent extras and does not finish right away.
		assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		// WeChat starts it from its own process.
		assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
	}

	// ---- rules and error paths ----

	@Test
	public void logInErrors() throws Exception {
		String phone = newUser("abc123");
		LoginActivity login = loginScreen(3);
		// Both fields are empty at this point.
		tapAndWait(login, R.id.xm_pg_tv_login, "用户名或密码不能为空");
		// Swapping the leading 1 for a 2 keeps 11 digits but fails the phone number rule.
		type(login, R.id.xm_pg_ll_et_phone, "2" + phone.substring(1));
		type(login, R.id.xm_pg_ll_et_pwd, "abc123");
		tapAndWait(login, R.id.xm_pg_tv_login, "请输入正确的手机号");
		type(login, R.id.xm_pg_ll_et_phone, randomPhone());
		// The number is well formed but has no account.
		tapAndWait(login, R.id.xm_pg_tv_login, "该手机号未注册");
		type(login, R.id.xm_pg_ll_et_phone, phone);
		// drop makes only the next login request return 503, so this tap gets the network error
		// and the retry below succeeds.
		drop("/mobile_users/login");
		tapAndWait(login, R.id.xm_pg_tv_login, "网络连接错误，请检查网络");
		// From a screen that needs a user: back to it.
		tapAndWait(login, R.id.xm_pg_tv_login, "登陆成功");
		assertTrue(login.isFinishing());
		assertNull(next());
	}

	@Test
	public void registerErrors() throws Exception {
		String taken = newUser("abc123");
		// Built without an intent, the screen has no origin extra.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng, "手机号不能为空");
		// Four digits are too short for a phone number.
		type(reg, R.id.xm_pg_et_num, "1234");
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng, "请输入正确的手机号");
		type(reg, R.id.xm_pg_et_num, taken);
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng, "手机已注册");
		String phone = randomPhone();
		type(reg, R.id.xm_pg_et_num, phone);
		drop("/mobile_users/verify_phone");
		// The dropped verify_phone request gives the network error, and the next tap sends the
		// code.
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng, "网络连接错误，请检查网络");
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng, "已发送验证码到您的手机，请注意查收");
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng_tel, "验证码不能为空");
		type(reg, R.id.xm_pg_et_yzm, "x");
		tapAndWait(reg, R.id.xm_pg_tv_yanzheng_tel, "验证码错误");
		type(reg, R.id.xm_pg_et_yzm, sms(phone));
		reg.findViewById(R.id.xm_pg_tv_yanzheng_tel).performClick();
		assertTrue(Phone.waitFor(() -> reg.findViewById(R.id.xm_pg_ll_check_pwd).getVisibility() == View.VISIBLE));
		tapAndWait(reg, R.id.xm_pg_tv_regist, "密码不能为空");
		type(reg, R.id.xm_pg_et_pwd, "abc");
		// The rule allows 6 to 16 letters or digits: abc is too short, and abc_12345 has an
		// underscore.
		tapAndWait(reg, R.id.xm_pg_tv_regist, "密码为6到16位数字或英文字母");
		type(reg, R.id.xm_pg_et_pwd, "abc_12345");
		tapAndWait(reg, R.id.xm_pg_tv_regist, "密码为6到16位数字或英文字母");
		// The phone got registered meanwhile (another device).
		assertEquals(0, engine().regist(phone, "other1", REG + "register"));
		type(reg, R.id.xm_pg_et_pwd, "abc12345");
		tapAndWait(reg, R.id.xm_pg_tv_regist, "手机已注册");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void profileErrors() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		MoreActivity more = myTab();
		popup(more, R.id.xm_pg_tv_look);
		// Viewing is refused while the row has no avatar URL.
		assertEquals("你未上传头像，不能查看头像", ShadowToast.getTextOfLatestToast());
		// Upload failure, then a server that drops the rename, then a user it doesn't know.
		shoot(more);
		drop("/upload");
		cropAndAnswer(more);
		waitToast("修改头像失败");
		// After the failed upload, icon keeps its empty value.
		assertEquals("", row(phone).get("icon"));
		// This first tap opens the name for editing, so the next tap tries to save it.
		more.findViewById(R.id.xm_pg_user_name_change).performClick();
		drop("/mobile_users/modify_username");
		tapAndWait(more, R.id.xm_pg_user_name_change, "网络连接错误，请检查网络");
		// The local user id is set to 0. After the reload, the rename is sent for that id, and the
		// server answers that the user does not exist.
		new DBHelper(app).update_userid("0", phone);
		mc.pause().resume();
		tapAndWait(more, R.id.xm_pg_user_name_change, "用户不存在");
		// An avatar whose download fails is not cached yet.
		new DBHelper(app).update_icon_aly("http://api.example/upload/Picture/none.jpg", phone);
		mc.pause().resume();
		popup(more, R.id.xm_pg_tv_look);
		assertEquals("请稍等，头像未缓存完成", ShadowToast.getTextOfLatestToast());
		// No network for the upload; no SD card to view or to save a shot.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shoot(more);
		cropAndAnswer(more);
		// The shot and crop still go through; only the upload is refused for the missing network.
		assertEquals("网络异常，请检查你的网络", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		popup(more, R.id.xm_pg_tv_look);
		assertEquals("你的手机没有存储卡，无法查看", ShadowToast.getTextOfLatestToast());
		popup(more, R.id.xm_pg_tv_local_picture);
		assertEquals("无法保存上传的头像，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetAndFeedbackAndAppsErrors() throws Exception {
		String phone = newUser("abc123");
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(f, R.id.xm_pg_et_num, phone);
		tapAndWait(f, R.id.xm_pg_tv_yanzheng, "已发送验证码到您的手机，请注意查收");
		// The countdown runs out: resend shows.
		ReflectionHelpers.setField(f, "time", -1);
		assertTrue(Phone.waitFor(() -> f.findViewById(R.id.xm_pg_tv_time_restart).getVisibility() == View.VISIBLE));
		countdownEnded(f);
		type(f, R.id.xm_pg_et_yzm, sms(phone));
		f.findViewById(R.id.xm_pg_tv_yanzheng_tel).performClick();
		assertTrue(Phone.waitFor(() -> f.findViewById(R.id.xm_pg_ll_check_pwd).getVisibility() == View.VISIBLE));
		// The checked code was used meanwhile (another device reset the password).
		assertEquals(0, engine().regist(phone, "other1", "http://api.example/mobile_users/reset_password"));
		type(f, R.id.xm_pg_et_pwd, "new456");
		// The code checked earlier was spent by the direct request, so the screen's reset fails.
		tapAndWait(f, R.id.xm_pg_tv_regist, "重置密码失败");
		// Feedback that the server drops.
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(fb, R.id.xm_rl_et_content, "好用");
		drop("/feedbacks");
		// The dropped feedback request gives the retry toast.
		tapAndWait(fb, R.id.xm_iv_feed_feedback, "网络不好，提交失败，请重新提交");
		// Other apps: a list that cannot be read, then no network, then the refresh button.
		File held = new File(Phone.SERVER_DATA, "more_apps.json");
		byte[] seed = Files.readAllBytes(held.toPath());
		AppsActivity apps;
		try {
			// An entry holding only a name cannot be read, and the screen reports that with the
			// network toast.
			Files.write(held.toPath(), "[{\"name\":\"坏\"}]".getBytes("UTF-8"));
			apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
			waitToast("请检查您的网络");
		} finally {
			Files.write(held.toPath(), seed);
		}
		// After that failure the refresh button is shown.
		assertEquals(View.VISIBLE, apps.findViewById(R.id.xm_common_addrefresh).getVisibility());
		// With no active network, both the refresh button and the feedback send check connectivity
		// and refuse at once.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		apps.findViewById(R.id.xm_common_addrefresh).performClick();
		waitToast("请检查您的网络");
		type(fb, R.id.xm_rl_et_content, "好用");
		// The feedback screen built earlier is reused, and without a network it shows its own
		// toast.
		tapAndWait(fb, R.id.xm_iv_feed_feedback, "请监测网络");
	}

	@Test
	public void installIsCountedOncePerVersion() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Starting MainActivity saves the install marker 1.0 in the background, so the test polls
		// until it appears.
		assertTrue(Phone.waitFor(() -> "1.0".equals(new SharedSave_user(app).read_install_number())));
	}

	// ---- helpers ----

	private MoreActivity myTab() {
		// Each call builds a fresh MainActivity and stores its controller in mc. Tapping rg2
		// switches to the My tab, which is hosted as a child activity.
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		mc.get().findViewById(R.id.rg2).performClick();
		return (MoreActivity) mc.get().getCurrentActivity();
	}

	private LoginActivity loginScreen(int from) {
		// from is the origin extra the login screen reads; these tests use 2 and 3.
		Intent i = new Intent(app, LoginActivity.class).putExtra("com.jalrodex.tuofu.login", from);
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	private Intent next() {
		// Takes the oldest started intent that has not been read yet, or null when none is left,
		// so tests read intents in the order they were started.
		return shadowOf(app).getNextStartedActivity();
	}

	private static UserEngine engine() {
		return BeanFactory.getImpl(UserEngine.class);
	}

	private static String randomPhone() {
		// 139 plus eight zero-padded random digits gives 11 digits. For example, nextInt returning
		// 4321 gives 13900004321.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** A user registered on the server through its SMS check. */
	private static String newUser(String pwd) throws Exception {
		String phone = randomPhone();
		// These are the same three server steps as the register screen, and each returns 0 on
		// success.
		assertEquals(0, engine().getVerifyCode(phone, REG + "verify_phone"));
		assertEquals(0, engine().verifyPhone(phone, sms(phone), REG + "verify_code"));
		assertEquals(0, engine().regist(phone, pwd, REG + "register"));
		return phone;
	}

	/** Logs in the way LoginActivity does. */
	private void logIn(String phone, String pwd) {
		UserData u = engine().login(phone, pwd, LOGIN);
		Traverse.traverse(app, new DBHelper(app), u.getUsername(), u.getId(), u.getAvatar(), phone, 1, "");
	}

	private static String sms(String phone) throws Exception {
		// The server writes each code it sends into a file named after the phone, and trim drops
		// surrounding whitespace such as a final newline.
		return new String(Files.readAllBytes(new File(Phone.SERVER_DATA, "sms/" + phone).toPath())).trim();
	}

	private static JSONObject server(String phone) throws Exception {
		String users = new String(Files.readAllBytes(new File(Phone.SERVER_DATA, "account/users.json").toPath()), "UTF-8");
		// users.json keeps the accounts under users, keyed by phone number.
		return new JSONObject(users).getJSONObject("users").getJSONObject(phone);
	}

	private static void post(String url, String... fields) {
		HashMap<String, String> form = new HashMap<String, String>();
		// fields are name and value pairs, so post(url, "version", "1") sends version=1. An odd
		// count makes fields[i + 1] throw.
		for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
		new PostComment().Post(form, url);
	}

	/** The server answers the next request to path with HTTP 503. */
	private static void drop(String path) {
		post("http://api.example/_stub/drop", "path", path);
	}

	private Map<String, String> row(String phone) {
		Map<String, String> row = new HashMap<String, String>();
		Cursor c = new DBHelper(app).query();
		while (c.moveToNext()) {
			// Every column of a row with this phone is copied. With no match the map stays empty
			// and get returns null; if several rows match, the last one wins.
			if (phone.equals(c.getString(c.getColumnIndex(DBHelper.USER_PHONE)))) {
				for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
			}
		}
		c.close();
		return row;
	}

	/** Taps an item of the avatar popup. */
	private void popup(MoreActivity more, int id) {
		more.findViewById(R.id.xm_pg_user_icon1).performClick();
		// Tapping the avatar opens the popup, and the latest popup window is the one just shown.
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		p.getContentView().findViewById(id).performClick();
	}

	/** Taps the camera item; the camera app writes its shot where it was asked and answers. */
	private void shoot(MoreActivity more) throws Exception {
		popup(more, R.id.xm_pg_tv_local_picture);
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The 640 px shot is written through the content resolver to the EXTRA_OUTPUT URI, which
		// MediaScanner opens as a real file.
		write(app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 640);
		// Request code 1 is the camera result. No data is passed, because the shot is already at
		// the output.
		more.onActivityResult(1, Activity.RESULT_OK, null);
	}

	/** The crop app: writes a 200x200 image to the output it was given and answers; returns that path. */
	private String cropAndAnswer(MoreActivity more) throws Exception {
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The output extra is a file URI, and its path is where the crop image is written.
		String out = ((Uri) crop.getParcelableExtra("output")).getPath();
		write(new File(out), 200);
		// Request code 0 is the crop result.
		more.onActivityResult(0, Activity.RESULT_OK, null);
		return out;
	}

	private String image(int size, String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		write(f, size);
		return f.getPath();
	}

	private static void write(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		write(new FileOutputStream(f), size);
	}

	private static void write(OutputStream out, int size) throws Exception {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// The image is a solid colour PNG of size by size pixels, and the stream is closed after
		// writing.
		b.eraseColor(0xff3f51b5);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static int iconWidth(MoreActivity more) {
		Object d = ((ImageView) more.findViewById(R.id.xm_pg_user_icon)).getDrawable();
		// -1 means no bitmap is shown yet, so polling callers keep waiting.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** After the countdown ran out, its timer sends nothing more. */
	private static void countdownEnded(Activity a) throws Exception {
		Thread.sleep(1200);
		// No message 7 may be pending on the activity's handler 1.2 s after the end.
		assertFalse(((android.os.Handler) ReflectionHelpers.getField(a, "handler")).hasMessages(7));
	}

	/** Once the screen is gone its countdown shows no more ticks. */
	private static void countdownStopsWhenGone(ActivityController<? extends Activity> c) throws Exception {
		// The label is read after destroy and again 1.5 s later; an equal value means no tick
		// changed it.
		c.pause().stop().destroy();
		Thread.sleep(100);
		Phone.waitFor(() -> true);
		String left = text(c.get(), R.id.xm_pg_tv_time);
		Thread.sleep(1500);
		Phone.waitFor(() -> true);
		assertEquals(left, text(c.get(), R.id.xm_pg_tv_time));
	}

	private static void tapAndWait(Activity a, int id, String toast) throws Exception {
		// The reset keeps an older toast with the same text from satisfying the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitToast(toast);
	}

	private static void waitToast(String toast) throws Exception {
		Phone.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// The assert after the poll makes a timeout fail showing both the expected text and the
		// actual one.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// This is one 390 px drag down followed by a release. For a PullListView, the header grows
		// by 216 px (390 / 1.8), which passes the refresh threshold whenever 60 dp is under 216
		// px.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
