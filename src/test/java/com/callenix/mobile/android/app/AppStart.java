/*
 * Starts a local server for the app's requests, launches the hub activity in Robolectric with
 * native graphics on a 411x891 dp screen, prints the visible texts of the window's view tree, and
 * draws the decor view into a bitmap saved as a PNG.
 */
package com.callenix.mobile.android.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

import java.io.File;
import java.io.FileOutputStream;

// Starts the app as the launcher does, prints the texts the window shows and writes target/hub.png (README, Start).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		// The stand-in server for the company's servers, set through the app's environment setting (README, stubs/).
		Server server = StandIn.start();
		// The address is printed so the server the app talks to appears in the output.
		System.out.println("stand-in server: " + server.url());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class, launch).setup().get();
		// Runs the posted main-thread work, so views filled after setup appear in both the texts
		// and the image.
		ShadowLooper.idleMainLooper();

		View window = hub.getWindow().getDecorView();
		printTexts(window);
		// Sized to the window's laid-out dimensions; the native graphics mode is what makes
		// drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The output directory comes from the buildDir system property and defaults to target.
		File png = new File(System.getProperty("buildDir", "target"), "hub.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Prints only shown, non-empty text views, visiting the tree depth first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
