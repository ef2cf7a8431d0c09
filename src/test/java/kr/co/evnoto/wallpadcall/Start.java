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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ceres.api.UAStateReceiver;
import ceres.cminterface.CMInterface;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.homeautomation.HomeAutomation_Call;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.device.StandIn;

/**
 * The start: launches MainActivity under Robolectric (the Android host) from a launch Intent whose
 * extras are given as arguments (KEY=VALUE for a String, KEY:int=VALUE for an int), then runs the
 * steps given after it, and prints the log, what the screen shows, the call status and what the
 * stand-ins were asked. Not a test: the test command does not run it. Steps:
 *   +config.NAME=VALUE        a setting of Global.ConfigValues, set before the launch
 *   +sip=EVENT,TYPE,REMOTE    a CERES_CALL broadcast from the SIP side
 *   +analog=DEV,TYPE,DONG,HO  a home-automation call Intent
 *   +sub=EVENT,TYPE[,TARGET]  the main wallpad's event, on a sub wallpad
 *   +pstn=EVENT[,CALLERID]    the outside line's event
 *   +engine=STATE,REMOTE      a call state from the native SIP engine to UAStateReceiver (3 incoming,
 *                             2 ack, 5 connected, 7 released); a launch it makes starts MainActivity
 *   +click=ID                 a touch (down and up) on the view with that id
 *   +screen=ID[,PICTURE_ID]   a new launch Intent naming a screen (and the visitor picture to open)
 *   +popup=ID[,UPDATE_SCREEN] a new launch Intent naming a popup (and the update notice's device)
 *   +wait=SECONDS             lets that much time pass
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
		List<String> steps = new ArrayList<>();
		for (String arg : System.getProperty("start.args", "").split("\n"))
		{
			int eq = arg.indexOf('=');
			if (eq < 0) continue;
			String key = arg.substring(0, eq), value = arg.substring(eq + 1);
			if (key.startsWith("+config.")) setConfig(key.substring(8), value);
			else if (key.startsWith("+")) steps.add(arg);
			else if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			else intent.putExtra(key, value);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		MainActivity activity = controller.get();
		UAStateReceiver receiver = null;
		for (String step : steps)
		{
			String key = step.substring(0, step.indexOf('=')), value = step.substring(step.indexOf('=') + 1);
			String[] v = value.split(",");
			System.out.println("=== step " + step + " ===");
			if (key.equals("+sip"))
			{
				activity.sendBroadcast(Ui.sipCall("CERES_CALL", v[0], v[1], v.length > 2 ? v[2] : ""));
			}
			else if (key.equals("+analog"))
			{
				Intent analog = new Intent(HomeAutomation_Call.ACTION_CALL_EVENT);
				analog.putExtra("DEVICE", Integer.parseInt(v[0])).putExtra("TYPE_CALL", Integer.parseInt(v[1]))
						.putExtra("ID_DONG", Integer.parseInt(v[2])).putExtra("ID_HO", Integer.parseInt(v[3]));
				activity.sendBroadcast(analog);
			}
			else if (key.equals("+sub"))
				MainActivity.mSubWallPadController.deliver(CallManager.CALLOWNER.WALLPAD, CallManager.CALLEVENTTYPE.valueOf(v[0]),
						CallManager.CALLTYPE.valueOf(v[1]), v.length > 2 ? v[2] : null, null);
			else if (key.equals("+pstn"))
				MainActivity.mPSTNController.deliver(CallManager.CALLEVENTTYPE.valueOf(v[0]), v.length > 1 ? v[1] : null, null);
			else if (key.equals("+screen") || key.equals("+popup"))
			{
				Intent next = new Intent(Intent.ACTION_MAIN).putExtra(key.substring(1).toUpperCase(), Integer.parseInt(v[0]));
				if (v.length > 1 && key.equals("+screen")) next.putExtra("VISITORPICTURE_ID", v[1]);
				if (v.length > 1 && key.equals("+popup")) next.putExtra("UPDATE_SCREEN", Integer.parseInt(v[1]));
				if (activity.isFinishing())
				{
					controller.destroy();
					activity = (controller = Robolectric.buildActivity(MainActivity.class, next).setup()).get();
				}
				else
					controller.newIntent(next);
			}
			else if (key.equals("+engine"))
			{
				if (receiver == null)
					receiver = new UAStateReceiver(activity.getApplicationContext());
				CMInterface.last.deliverCallState(Integer.parseInt(v[0]), 3, v[1]);
				Intent launch = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
				if (launch != null && launch.getComponent() != null)
				{
					// BR_APP_FINISH reaches the running activity first; the host destroys it before the launch replaces it
					ShadowLooper.idleMainLooper();
					if (activity.isFinishing())
						controller.destroy();
					activity = (controller = Robolectric.buildActivity(MainActivity.class, launch).setup()).get();
				}
			}
			else if (key.equals("+click"))
				Ui.click(activity, Integer.parseInt(value));
			else if (key.equals("+wait"))
				ShadowLooper.idleMainLooper(Long.parseLong(value), TimeUnit.SECONDS);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("=== screen " + (activity.isFinishing() ? "(the call app has closed) " : "")
				+ (activity.mCurrentScreen == null ? "" : activity.mCurrentScreen.getClass().getSimpleName() + " " + activity.mCurrentScreenId)
				+ (activity.mPopup == null ? "" : ", popup " + activity.mPopup.getClass().getSimpleName() + " " + activity.mPopupId) + " ===");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		System.out.println("=== call ===");
		CallManager.CallInfo info = MainActivity.mCallController.mCallInfo;
		System.out.println("menu code " + activity.nMenuScreenCode + ", owner " + info.getCallOwner() + ", FRONT " + info.getFRONT()
				+ ", LOBBY " + info.getLOBBY() + ", GUARD " + info.getGUARD() + ", RESI " + info.getRESI() + ", PSTN " + info.getPSTN()
				+ ", audio mode " + MainActivity.mAudioManager.getMode() + ", talk path " + MainActivity.mCallController.getTalkPath());
		System.out.println("=== stand-ins ===");
		for (StandIn standIn : new StandIn[] { MainActivity.mIOInterface, MainActivity.mSound, MainActivity.mSubPhoneController,
				MainActivity.mSubWallPadController, MainActivity.mPSTNController, MainActivity.mRemoteCallController, MainActivity.mDataSender })
			System.out.println(standIn.getClass().getSimpleName() + ": " + standIn.asked);
	}

	static void setConfig(String name, String value)
	{
		try
		{
			Field field = Global.ConfigValues.class.getField(name);
			Class<?> type = field.getType();
			field.set(null, type == int.class ? Integer.valueOf(value) : type == boolean.class ? Boolean.valueOf(value)
					: type.isEnum() ? Enum.valueOf(type.asSubclass(Enum.class), value) : value);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("no setting " + name + "=" + value, e);
		}
	}

	static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID)
		{
			line.append(" id=").append(view.getId());
			if ((view.getId() >>> 24) == 0x7f || (view.getId() >>> 24) == 0x01)
				line.append(" (").append(view.getResources().getResourceEntryName(view.getId())).append(')');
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
