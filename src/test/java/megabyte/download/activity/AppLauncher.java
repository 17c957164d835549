package megabyte.download.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vdd.fanigold.R;

/**
 * Starts the app as its host does here: the Application from the manifest, the launcher activity
 * from its intent and the services the app asked for. Prints the texts on screen and writes
 * target/main-screen.png and target/main-drawer.png. Run with -Dtest=AppLauncher; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * Counts up across every service started, so each startCommand gets a new start id, the first
	 * being 1.
	 */
	private int serviceStartId = 0;

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A device always has this sticky broadcast; the battery is full and on the charger.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launcher entry, so this follows whichever activity
		// the manifest names.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Gives started services and posted work two seconds of looper time before the first
		// screenshot.
		runFor(2000);

		show(activity, "main-screen");
		((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
		// The drawer opens without animation; this run lets layout and started services settle
		// before drawing.
		runFor(1000);
		show(activity, "main-drawer");
	}

	/** Creates the services the app started and lets the main looper run. */
	@SuppressWarnings("unchecked")
	private void runFor(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			Intent intent;
			// A service started while another is created is picked up in the same pass.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				System.out.println("service: " + cls.getName());
				try {
					Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceStartId);
				} catch (Throwable e) {
					// e.g. the torrent service before its native library is built
					System.out.println("service " + cls.getSimpleName() + " failed: " + e);
				}
			}
			// Advances the main looper clock 100 ms per step, so runFor(2000) is 20 steps. The
			// real sleep lets background threads post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		printTexts(decor);
		// Uses the laid-out window size; createBitmap throws if the width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views and all their children are skipped, so only visible texts print.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
