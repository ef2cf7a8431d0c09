package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startShowsRootLayoutAndTopButtons()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.mMainLayout);
		assertEquals(View.VISIBLE, activity.TopBackBtn.getVisibility());
		assertEquals(View.VISIBLE, activity.TopHomeBtn.getVisibility());
		assertEquals(activity.mMainLayout, activity.TopHomeBtn.getParent());
	}
}
