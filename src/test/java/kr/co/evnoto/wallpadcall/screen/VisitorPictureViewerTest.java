/*
 * Checks the viewer screen opened with SCREEN 21000 over pictures saved beforehand through the
 * call controller. Its position is read from view 21300 as "current/total". Picture IDs follow
 * save order, so ID "2" is the guard picture, and an ID that matches no picture opens at position
 * 0.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;

/** The visitor picture viewer over the pictures that calls saved. */
@RunWith(RobolectricTestRunner.class)
public class VisitorPictureViewerTest
{
	MainActivity activity;

	/**
	 * A null ID leaves the extra out, which is the case withNoPicturesTheViewerShowsThePlaceholder
	 * uses.
	 */
	void open(String strPictureID)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 21000);
		if (strPictureID != null)
			intent.putExtra("VISITORPICTURE_ID", strPictureID);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String page()
	{
		return ((TextView)activity.findViewById(21300)).getText().toString();
	}

	/** Three calls' pictures: a lobby call's front-camera picture, a guard's and a household's MoIP picture. */
	String[] savePictures()
	{
		// An activity is built first so the static call controller exists. The paths come back in
		// save order, so index 1 is the guard picture, whose ID is 2.
		Global.ConfigValues.eWallPadType = Global.WALLPADTYPE.MAIN;
		Robolectric.buildActivity(MainActivity.class).setup();
		return new String[] {
				MainActivity.mCallController.saveVisitorPicture(CALLTYPE.LOBBY, CALLSTATUS.TALKING, "0001_Lobby_0101_0001_01", true, false, false),
				MainActivity.mCallController.saveVisitorPicture(CALLTYPE.GUARD, CALLSTATUS.TALKING, "0001_Guard_0101_0001_01", true, false, false),
				MainActivity.mCallController.saveVisitorPicture(CALLTYPE.RESIDENCE, CALLSTATUS.TALKING, "0001_Resi_0101_0507_01", true, false, false) };
	}

	/**
	 * Paging wraps in both directions: from 2/3, next gives 3/3 and then 1/3, and previous from
	 * 1/3 gives 3/3.
	 */
	@Test
	public void viewerOpensOnTheGivenPictureAndPagesThroughThem()
	{
		savePictures();
		open("2");
		assertEquals("2/3", page());
		Ui.click(activity, 21201);
		assertEquals("3/3", page());
		Ui.click(activity, 21201);
		assertEquals("1/3", page());
		Ui.click(activity, 21200);
		assertEquals("3/3", page());
	}

	/**
	 * Clicking 24201 cancels the delete and keeps 2/3. Clicking 24200 confirms it: the guard file
	 * is gone, the lobby file stays, two rows remain and the viewer shows 2/2.
	 */
	@Test
	public void deleteAsksAndConfirmRemovesTheRowAndTheFileWhileCancelKeepsIt()
	{
		String[] astrPath = savePictures();
		open("2");
		Ui.click(activity, 21202);
		assertEquals(24000, activity.mPopupId);
		Ui.click(activity, 24201);
		assertNull(activity.mPopup);
		assertEquals("2/3", page());

		Ui.click(activity, 21202);
		Ui.click(activity, 24200);
		assertEquals("2/2", page());
		assertFalse(new File(astrPath[1]).exists());
		assertTrue(new File(astrPath[0]).exists());
		DataClasses.VisitorPictureHistoryInfoTable table = MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory_All();
		assertEquals(2, table.getCnt());
		assertEquals("1", table.getVisitorPictureHistoryInfo(1).getID());
	}

	/**
	 * At 0/3 the delete click opens no popup. After moving next, three confirmed deletes empty the
	 * list to 0/0, where delete again does nothing.
	 */
	@Test
	public void deleteIsNotOfferedWhileNoPictureIsShown()
	{
		savePictures();
		open("9");
		assertEquals("0/3", page());
		Ui.click(activity, 21202);
		assertNull(activity.mPopup);

		Ui.click(activity, 21201);
		for (int i = 0; i < 3; i++)
			Ui.click(activity, 21202, 24200);
		assertEquals("0/0", page());
		Ui.click(activity, 21202);
		assertNull(activity.mPopup);
	}

	@Test
	public void withNoPicturesTheViewerShowsThePlaceholder()
	{
		open(null);
		assertEquals("0/0", page());
		// With no rows, the history query returns null rather than an empty table.
		assertNull(MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory_All());
	}
}
