package kr.co.evnoto.wallpadcall.popup;

import static org.junit.Assert.assertEquals;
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

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.Ui;
import kr.co.evnoto.wallpadcall.R;

/** The camera-off and update notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticePopupsTest
{
	MainActivity activity;

	void launch(Intent intent)
	{
		// The looper is drained after setup, so work posted during creation has run before the
		// assertions read the popup.
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraNoticeShowsItsLinesAndEndReportsToTheScreenBelow()
	{
		launch(new Intent(Intent.ACTION_MAIN).putExtra("SCREEN", 12000).putExtra("POPUP", 13000));
		assertTrue(activity.mPopup instanceof NoticeCameraOnOff);
		assertEquals("카메라 전원이 꺼져 있습니다.", ((TextView)activity.findViewById(13300)).getText().toString());
		assertEquals("전원을 켜고 통화 종료 후에 다시 시도하세요.", ((TextView)activity.findViewById(13301)).getText().toString());

		Ui.click(activity, 13200);
		assertNull(activity.mPopup);
		// TalkLobby below takes 13000/13200 as the remote-call notice's end
		assertTrue(MainActivity.mRemoteCallController.wasAsked("sendCloseRemoteCall"));
		assertTrue(MainActivity.mIOInterface.wasAsked("ctrlPopupGUI_Resi false false"));
	}

	@Test
	public void updateNoticeNamesTheDeviceAndOkClosesIt()
	{
		launch(new Intent(Intent.ACTION_MAIN).putExtra("UPDATE_SCREEN", 12000).putExtra("POPUP", MainActivity.POPUP_UPDATEINFO));
		assertTrue(activity.mPopup instanceof UpdateInfo);
		assertEquals("안정적인 통화를 위해\n로비폰 업데이트가 필요합니다.",
				((TextView)activity.findViewById(R.id.popup_update_txt_call_alarm_instruction)).getText().toString());
		Ui.click(activity, R.id.popup_update_btn_call_alarm_accept);
		assertNull(activity.mPopup);

		// Relaunching with another UPDATE_SCREEN value changes the device named: 12000 gave the
		// 로비폰 wording above, and 14000 gives the 월패드 wording.
		launch(new Intent(Intent.ACTION_MAIN).putExtra("UPDATE_SCREEN", 14000).putExtra("POPUP", MainActivity.POPUP_UPDATEINFO));
		assertEquals("안정적인 통화를 위해\n월패드 업데이트가 필요합니다.",
				((TextView)activity.findViewById(R.id.popup_update_txt_call_alarm_instruction)).getText().toString());
	}
}
