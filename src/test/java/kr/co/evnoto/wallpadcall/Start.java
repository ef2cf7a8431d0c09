package kr.co.evnoto.wallpadcall;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches MainActivity under Robolectric (the Android host) from a launch Intent whose
 * extras are given as arguments (KEY=VALUE for a String, KEY:int=VALUE for an int), then prints the
 * log and what the screen shows. Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static void main(String[] args)
	{
		System.setProperty("start.args", String.join("\n", args));
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		for (String arg : System.getProperty("start.args", "").split("\n"))
		{
			int eq = arg.indexOf('=');
			if (eq < 0) continue;
			String key = arg.substring(0, eq);
			if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(arg.substring(eq + 1)));
			else intent.putExtra(key, arg.substring(eq + 1));
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		MainActivity activity = controller.get();
		System.out.println("=== screen ===");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID)
		{
			line.append(" id=").append(view.getId());
			try { line.append(" (").append(view.getResources().getResourceEntryName(view.getId())).append(')'); }
			catch (Exception e) { /* an id set in code has no name */ }
		}
		if (view instanceof TextView) line.append(" text=\"").append(((TextView)view).getText()).append('"');
		if (!view.isEnabled()) line.append(" disabled");
		if (view.isPressed()) line.append(" pressed");
		if (view.isSelected()) line.append(" selected");
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
	}
}
