package kr.co.evnoto.wallpadcall;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The start of the wallpad call app: it holds the call engine's shared parts, takes calls in
 * and shows the call screens inside one root RelativeLayout under the top buttons.
 */
public class MainActivity extends Activity
{
	String TAG = "MainActivity";

	/** Events of the top bar, handed to the screen shown. */
	public enum MAINEVENT { BTN_HOME, BTN_HOME_MOBILE }

	/** A screen that wants the top bar's events. */
	public interface MainEventListener
	{
		void onMainTouchEvent(MAINEVENT eEvent);
	}

	MainEventListener mMainEventListener = null;

	public RelativeLayout mMainLayout = null;
	public ImageView TopBackBtn = null;
	public ImageView TopHomeBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.activity_main);
		mMainLayout = (RelativeLayout)findViewById(R.id.MainLayout);
		TopBackBtn = (ImageView)findViewById(R.id.TopBackBtn);
		TopHomeBtn = (ImageView)findViewById(R.id.TopHomeBtn);
	}

	public void setMainEventListener(MainEventListener listener)
	{
		mMainEventListener = listener;
	}

	public void releaseMainEventListener()
	{
		mMainEventListener = null;
	}
}
