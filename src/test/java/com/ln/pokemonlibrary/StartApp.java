/*
 * Resolves the MAIN/LAUNCHER activity for this package, drives it through Robolectric's full
 * setup, and waits on Screens for loading to end. Only then does it render the window's decor view
 * into a bitmap and collect its texts. Native graphics mode is what makes the drawn pixels real.
 */
package com.ln.pokemonlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command, not a test: boots the Application and the launcher activity that the
 * manifest declares, lets the first-run database copy finish, then leaves target/start-screen.png
 * and target/start-screen.txt (the texts the window shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Asking the package manager means a new launcher in the manifest needs no change here; if
		// nothing matches, this returns null and the next line fails.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		// Drawing before this point would capture the screen while it is still loading.
		Screens.waitForLoading();

		View decor = activity.getWindow().getDecorView();
		// The decor view has a size only because setup() attached and laid out the window;
		// createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream os = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// Both paths resolve against the working directory, so a target directory must already
		// exist there.
		Files.write(Paths.get("target/start-screen.txt"), Screens.texts(activity).getBytes(StandardCharsets.UTF_8));
		System.out.println("Started " + launcher.activityInfo.name + "; the screen shows:\n" + Screens.texts(activity));
	}
}
