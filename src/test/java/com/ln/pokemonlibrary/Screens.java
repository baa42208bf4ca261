/*
 * Screens underlies every screen test here. installDatabase copies the asset database into place
 * before each test, open builds an activity from string extras with the choreographer paused, and
 * idle and waitFor advance the main looper so that posted work and worker-thread results land. The
 * remaining methods read back what is shown: they find views by class, build list rows through the
 * adapter, tap rows, compare image pixels and collect visible texts. Nothing posted to the main
 * looper runs during a test until one of these methods calls idle.
 */
package com.ln.pokemonlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Test helpers: the installed database, opening screens as the app opens them, waiting for the
 * worker threads the screens start, and reading what a screen shows.
 */
public class Screens {

	/** Puts the bundled database where DatabaseHelper opens it, as the first start leaves it. */
	public static void installDatabase() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File target = app.getDatabasePath("Pokeinfo_v10.sqlite");
		// mkdirs because the databases directory may not exist yet in a fresh test app;
		// FileOutputStream then replaces any file left by an earlier test.
		target.getParentFile().mkdirs();
		try (InputStream in = app.getAssets().open("Pokeinfo_v10.sqlite");
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which stops the loop; each chunk writes
			// only the n bytes actually read.
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		}
	}

	/** Changes the installed sample database, for cases the sample does not hold. */
	public static void sql(String statement, Object... args) {
		// Opened and closed for each statement, so the change is written before a screen opens its
		// own connection; args bind to ? placeholders.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("Pokeinfo_v10.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(statement, args);
		db.close();
	}

	/** Starts a screen with string extras given as name, value pairs. */
	public static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Reading extras[i + 1] requires an even count of extras.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// Frames come only as the clock moves (idle): the region map's marker bounces forever.
		ShadowChoreographer.setPaused(true);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what the main looper has due within the next frames. */
	public static void idle() {
		// Advances the main looper's clock by 50 ms and runs what falls due, about three 16 ms
		// frames; with the choreographer paused, this is how frames get delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds, for work done on worker threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses the wall clock because worker threads run in real time; the 10 ms
		// sleep between checks gives them time to progress.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	/** Waits until no progress dialog (one showing a ProgressBar) is left showing. */
	public static void waitForLoading() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), ProgressBar.class) != null)
						return false;
				return true;
			}
		});
	}

	/** The first view of that class under root, depth first, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// The root itself is checked first, so a root of the wanted class is returned as is.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Row i of a list as its adapter makes it (rows may not be laid out yet). */
	public static View row(AdapterView<?> list, int i) {
		// A null convertView makes the adapter build a fresh row, so it exists even when the list
		// has not laid it out; it is not one of the list's own children.
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of a list as a user does. */
	public static void tap(AdapterView<?> list, int i) {
		// The position is also passed as the id, and the list's item click listener receives the
		// freshly built row.
		list.performItemClick(row(list, i), i, i);
		idle();
	}

	/** The list of the latest dialog (an ItemListDialog, the legend). */
	public static ListView dialogList() {
		// Only the latest dialog is searched, so choose and tap always act on the dialog opened
		// last.
		return find(latestDialog().getWindow().getDecorView(), ListView.class);
	}

	/** Whether the first ImageView under view shows the pixels of this asset. */
	public static boolean shows(View view, String asset) throws Exception {
		// The first ImageView must hold a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) find(view, ImageView.class).getDrawable()).getBitmap();
		Bitmap expected = BitmapFactory.decodeStream(view.getContext().getAssets().open(asset));
		int w = expected.getWidth(), h = expected.getHeight();
		// Sizes are compared first, because reading a w by h region from a smaller bitmap would
		// throw.
		if (shown.getWidth() != w || shown.getHeight() != h)
			return false;
		int[] a = new int[w * h], b = new int[w * h];
		shown.getPixels(a, 0, w, 0, 0, w, h);
		expected.getPixels(b, 0, w, 0, 0, w, h);
		// Both bitmaps are read row by row into w*h arrays with stride w and compared pixel for
		// pixel.
		return Arrays.equals(a, b);
	}

	/** The drawable resource a drawable was made from. */
	public static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts of the shown TextViews under root, one per line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// isShown is false if the view or any ancestor is not visible, so a hidden section is
		// skipped along with its whole subtree.
		if (!view.isShown())
			return;
		// Empty TextViews add no line, so blank fields do not shift the lines that follow.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}
}
