/*
 * Robolectric tests that start MainActivity the way the launcher does, print its visible texts,
 * draw its window into a PNG, and check the three tabs and which activity each tab button shows.
 */
package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import com.evnevo.more.activities.MoreActivity;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.Exercise;
import com.jalrodex.tuofu.activities.LiveBroadcast;
import com.jalrodex.tuofu.activities.MainActivity;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity as the launcher starts it. Prints the texts that show and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Phone.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start and resume, so the tab host and its current activity already
		// exist when each test runs.
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Each test waits until Phone.waitFor sees that the activity is not finishing after setup.
		Phone.waitFor(() -> false == main.isFinishing());
	}

	@Test
	public void startShowsTheExerciseTab() throws Exception {
		View screen = main.getWindow().getDecorView();
		System.out.println("--- screen ---\n" + Phone.texts(main));
		// The bitmap matches the decor view's laid-out size. NATIVE graphics mode lets the draw
		// call below produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("../screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof Exercise);
	}

	@Test
	public void eachTabShowsItsScreen() {
		Class<?>[] screens = { Exercise.class, LiveBroadcast.class, MoreActivity.class };
		int[] buttons = { R.id.rg1, R.id.rg2, R.id.rg0 };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).performClick();
			Activity shown = main.getCurrentActivity();
			// Button i must show screens[(i + 1) % 3]. So rg1 gives LiveBroadcast, rg2 gives
			// MoreActivity, and rg0, clicked last, brings back Exercise.
			assertEquals(screens[(i + 1) % 3], shown.getClass());
		}
	}
}
