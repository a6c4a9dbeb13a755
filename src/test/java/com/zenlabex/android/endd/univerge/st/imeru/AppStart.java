/*
 * Runs one first start of the app and reports what it ends up showing. The launcher activity is
 * built with its services hosted by ServiceHost. Then 40 rounds each step the services and the
 * main looper, answer any pending for-result request, accept the licence dialog once, and replace
 * the top activity with any newly started one. The final screen's texts, and a showing dialog's
 * texts, go to the text report and the screenshot. The eulaAccepted field is the only state shared
 * across rounds.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start under Robolectric, its host here (README: the start command). It launches the
 * activity that the manifest's launcher intent names, creates and binds the services the program
 * starts or binds (ServiceHost), runs the main looper, follows the activities the program starts, and writes what the screen shows to target/start.png and target/start.txt.
 * It plays the user of a first start: the app is installed with its permissions and they are
 * allowed, the system screens it opens for a result are answered "allow", and the licence
 * agreement is accepted after its screen is written to target/start-eula.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Grants every permission the installed package declares, so permission checks pass as if
		// the user had allowed them all.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// With no launcher match, only the message below is reported. Nothing is drawn, but
		// start.txt is still written.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		StringBuilder out = new StringBuilder();
		if (found.isEmpty()) {
			out.append("The manifest names no launcher activity yet.\n");
		} else {
			String name = found.get(0).activityInfo.name;
			Class<?> cls;
			try {
				// The manifest can name a class that is not compiled. That case is reported and
				// the run skips straight to writing the report.
				cls = Class.forName(name);
			} catch (ClassNotFoundException e) {
				cls = null;
				out.append(name).append(" (the launcher activity) is not in the build yet.\n");
			}
			if (cls != null) {
				ServiceHost host = new ServiceHost();
				@SuppressWarnings("unchecked")
				Activity top = Robolectric.buildActivity((Class<? extends Activity>) cls, main).setup().get();
				// The services' threads run in real time beside the stepped main looper.
				for (int round = 0; round < 40; round++) {
					// 40 rounds of 500 ms stepped time plus 500 ms real sleep give about 20 s of
					// both stepped and wall-clock time.
					host.step(Duration.ofMillis(500));
					Thread.sleep(500);
					// Each round answers at most one pending request, always with RESULT_OK and no
					// data.
					ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
					if (asked != null) {
						shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, null);
					}
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					// The dialog is recognised only by a title equal to the eula string. The
					// eulaAccepted flag stops a later round from clicking a dialog that is still
					// reported as the latest.
					if (dialog != null && dialog.isShowing() && !eulaAccepted
							&& context.getString(R.string.eula).equals(String.valueOf(shadowOf(dialog).getTitle()))) {
						write(dialog.getWindow().getDecorView(), "target/start-eula.png");
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
						eulaAccepted = true;
					}
					// Reading the next started activity consumes it, so each start is built once.
					// The earlier top activity is not paused or destroyed here.
					Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					if (next != null && next.getComponent() != null) {
						@SuppressWarnings("unchecked")
						Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
						top = Robolectric.buildActivity(c, next).setup().get();
					}
				}
				out.append("Screen: ").append(top.getClass().getName()).append('\n');
				View root = top.getWindow().getDecorView();
				texts(root, out);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// A showing dialog's view replaces the activity's view as the root, so the
				// screenshot shows the dialog.
				if (dialog != null && dialog.isShowing()) {
					out.append("Dialog:\n");
					root = dialog.getWindow().getDecorView();
					texts(root, out);
				}
				write(root, "target/start.png");
			}
		}
		// Reached on every branch, so the report exists even when no launcher activity could be
		// started.
		try (PrintWriter w = new PrintWriter("target/start.txt", StandardCharsets.UTF_8)) {
			w.print(out);
		}
		System.out.print(out);
	}

	/**
	 * JUnit makes a new instance for each test method, so the flag starts false on every run.
	 */
	private boolean eulaAccepted = false;

	private static void write(View root, String file) throws Exception {
		// Each dimension is clamped to at least 1, because a view not yet laid out reports 0 and a
		// bitmap can't have a zero size.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	private static void texts(View v, StringBuilder out) {
		// A view that is GONE or INVISIBLE is skipped with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are collected depth-first in child order, one indented line each, and empty texts
		// are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
