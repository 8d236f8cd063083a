package com.jalrodex.tuofu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TabHost;
import android.widget.VideoView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewGroup;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import java.lang.reflect.Proxy;
import org.robolectric.util.ReflectionHelpers;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.content.pm.PackageStats;
import java.util.Map;
import org.robolectric.shadows.ShadowPackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What a phone gives the app before it starts: an SD card, the app's data folder at the path the code opens, sound lengths. */
public final class Phone {
	/** The stand-in server's data folder (SMS codes, uploads). */
	public static final File SERVER_DATA = new File(System.getProperty("stub.data", "../server-data"));

	@SuppressWarnings("unchecked")
	public static void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The SD card stays at one path, as on a phone: the app keeps it in static fields.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("sdcard").toAbsolutePath());
		Context ctx = RuntimeEnvironment.getApplication();
		// The app's cache sizes, which the My tab reads through PackageManager.
		PackageStats stats = new PackageStats(ctx.getPackageName());
		stats.cacheSize = 2048;
		stats.externalCacheSize = 1024;
		((Map<String, PackageStats>) ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap"))
				.put(ctx.getPackageName(), stats);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		File databases = ctx.getDatabasePath("TPO.db").getParentFile();
		// The folder the link points through must exist even before any database is made.
		databases.mkdirs();
		// A relative path, so the link sits under the working directory; it points at the folder
		// that holds the databases folder.
		Path link = Paths.get("data/data/com.jalrodex.tuofu.a");
		Files.createDirectories(link.getParent());
		// createSymbolicLink throws if the link is already there from an earlier run, so any old
		// link is removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, databases.getParentFile().toPath().toAbsolutePath());
		// LocalActivityManager's child screens (TabActivity, TPOContent, TPOListening) pass a platform flag check that
		// the host doesn't answer: answer it off, as on a phone without the SDK sandbox.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(Phone.class.getClassLoader(),
				new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> false));
		// Every source lasts 30000 ms and has no preparation delay, so playback ends after 30 s of
		// looper time; tests idle 31000 ms to reach the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	/** A phone runs TabActivity, ActivityGroup and TabHost as they are; these shadows leave them so (robolectric.properties). */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A phone makes a surface view's surface once the view is on screen. */
	@Implements(SurfaceView.class)
	public static class RealSurfaceView extends ShadowSurfaceView {
		@Implementation
		protected void onAttachedToWindow() {
			// Only the callbacks registered at attach time get surfaceCreated, once each; a
			// callback added later is not told.
			for (SurfaceHolder.Callback c : getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(getFakeSurfaceHolder());
		}
	}

	/** VideoView plays through MediaPlayer as on a phone. */
	@Implements(VideoView.class)
	public static class RealVideoView extends RealSurfaceView {
	}

	/** Runs the main looper until the condition holds (work posted back from threads), for at most 15 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds of a 50 ms sleep come to about 15 s. The looper is idled before each check so
		// work posted from threads has run. On timeout it returns false rather than throwing.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The texts of the views that show, one line each. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// An INVISIBLE or GONE view hides its whole subtree, not just its own text.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Empty texts add no blank line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
