/*
 * Shows the stored visitor pictures one at a time, with a "current/total" page label, previous and
 * next buttons that wrap around, and a delete button behind a confirmation popup. The picture list
 * is loaded from MainActivity.mVisitorPictureHistoryManager into mVisitorPictureHistoryInfoTable.
 * It is browsed through nCurrentPicture, a 1-based position in which 0 means nothing is selected.
 * The constructor creates the views, calls Initialize to register with MainActivity, then loads
 * the list starting at the picture whose ID is in Global.strVisitorPictureID. After a confirmed
 * delete the list is reloaded and the position is kept, limited to the new count. onClose undoes
 * the listener and back-button setup done in Initialize.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class VisitorPictureViewer extends WpadScreen implements
CallController.CallEventListener,MainActivity.MainEventListener
{
	private final String TAG = VisitorPictureViewer.class.getSimpleName();
	
	boolean bLOG 			= true;
	boolean bLOG_DEBUG		= true;
	boolean bLOG_INFO		= true;
	boolean bLOG_WARN		= true;
	
	Context mContext;
	RelativeLayout ParentLayout;
	
	/**
	 * The number after each view is the ID passed to its constructor. onTouchEvent matches the
	 * button IDs 21200 to 21202 against v.getId().
	 */
	WpadImageView SCREEN_BG;					//21100
	WpadImageView IMG_BACKGROUND;				//21101
	WpadImageView IMG_PICTURE;					//21102
	
	WpadImageView BTN_DELETE;					//21202
	WpadImageView BTN_PREVIOUS;					//21200
	WpadImageView BTN_NEXT;						//21201
	
	WpadTextView  TXT_PAGE;						//21300

	/**
	 * nCurrentPicture is 1-based, so drawVisitorPicture and deleteVisitorPicture subtract 1 before
	 * indexing the table.
	 */
	int nTotalPicture = 0;
	int nCurrentPicture = 0;
	
	String strText_PageNo = "1/1";
	
	DataClasses.VisitorPictureHistoryInfoTable mVisitorPictureHistoryInfoTable = new DataClasses.VisitorPictureHistoryInfoTable();
	
	public VisitorPictureViewer(Context context, RelativeLayout layout) {
		super(context, layout);
		try{
			LOG_INFO("[VisitorPictureViewer]");
			
			mContext = context;
			ParentLayout = layout;
			
			// Sizes are in pixels. Positions go through Common.ImgPosition, and the final argument
			// is the view ID.
			SCREEN_BG 			= new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 21100);
			ViewRegistration(layout,SCREEN_BG, 0, 0);

			IMG_BACKGROUND		= new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 724, 544, R.drawable.bg_viewer, 0, 21101);
			ViewRegistration(layout,IMG_BACKGROUND, Common.ImgPosition.GetX(142), Common.ImgPosition.GetY(110));

			IMG_PICTURE			= new WpadImageView(mContext, WpadImageView.TYPE_IMAGE, 720, 540, R.drawable.visitor_picture_bg, 0, 21102);
			// The picture sits 2 pixels inside the viewer frame on each side: the frame is at
			// (142,110) and 724x544, the picture at (144,112) and 720x540. FIT_XY stretches any
			// picture to exactly that 720x540 area.
			ViewRegistration(layout,IMG_PICTURE, Common.ImgPosition.GetX(144), Common.ImgPosition.GetY(112));
			IMG_PICTURE.setScaleType(ImageView.ScaleType.FIT_XY);
			
			BTN_DELETE			= new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 230, 544, R.drawable.btn_viewer_del_normal, R.drawable.btn_viewer_del_pressed, 21202);
			ViewRegistration(layout,BTN_DELETE, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));
			
			BTN_PREVIOUS		= new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 110, 110, R.drawable.btn_back_normal, R.drawable.btn_back_pressed, 21200);
			ViewRegistration(layout,BTN_PREVIOUS, Common.ImgPosition.GetX(262), Common.ImgPosition.GetY(670));
			
			BTN_NEXT			= new WpadImageView(mContext, WpadImageView.TYPE_BUTTON, 110, 110, R.drawable.btn_next_normal, R.drawable.btn_next_pressed, 21201);
			ViewRegistration(layout,BTN_NEXT, Common.ImgPosition.GetX(636), Common.ImgPosition.GetY(670));
			
			TXT_PAGE = new WpadTextView(mContext, false, 264, 110, Gravity.CENTER, Color.WHITE, 36, false, 21300);
			ViewRegistration(layout,TXT_PAGE, Common.ImgPosition.GetX(372), Common.ImgPosition.GetY(670));
			
			// Initialize sets this screen as MainActivity's event listener before the first load.
			// Passing true lets the first load choose its start position from
			// Global.strVisitorPictureID.
			Initialize();
			
			initVisitorPictureInfo(true);
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] VisitorPictureViewer(Context context, RelativeLayout layout)");
			ex.printStackTrace();
		}	
	}
	
	private void LOG(String strLogs) {
		if (bLOG) {
			Log.v(TAG, strLogs);
		}
	}

	private void LOG_DEBUG(String strLogs) {
		if (bLOG_DEBUG) {
			Log.d(TAG, strLogs);
		}
	}

	private void LOG_INFO(String strLogs) {
		if (bLOG_INFO) {
			Log.i(TAG, strLogs);
		}
	}

	private void LOG_WARN(String strLogs) {
		if (bLOG_WARN) {
			Log.w(TAG, strLogs);
		}
	}
	
	protected void Initialize(){
		try{
			LOG_INFO("[Initialize]");
			
			((MainActivity)mContext).setMainEventListener(this);
			
			super.setFinishTimerCreate(30);
			
			// The manual button normally sits at x 1019. It moves 126 pixels left to 893 when the
			// top back button, which was just turned on, reports VISIBLE.
			int nManualX = 1019;
			((MainActivity)mContext).setTopBackBtnVisible(true);
			if(((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE)
				nManualX = 893;
			((MainActivity)mContext).setManualBtnVisible(((MainActivity)mContext).getManualUse(), nManualX);
			
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] Initialize()");
			ex.printStackTrace();
		}	
	}
	
	@Override
	protected void onClose() {
		super.onClose();
		try{
			LOG_INFO("[onClose]");
			
			((MainActivity)mContext).releaseMainEventListener();

			((MainActivity)mContext).setTopBackBtnVisible(false);
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onClose()");
			ex.printStackTrace();
		}	
	}

	@Override
	protected void onBrReceive(Intent intent) {
		super.onBrReceive(intent);
		try{
			LOG_INFO("[onBrReceive] intent : " + intent);
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onBrReceive(Intent intent)");
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try{
			int Action = event.getAction();
			
			int nID = v.getId();
			
			// Buttons act on release only. Previous and next do nothing, with no sound, when there
			// are fewer than two pictures.
			if(Action == MotionEvent.ACTION_UP)
			{
				// 21200 previous, 21201 next, 21202 delete
				if(21200 <= nID && nID <= 21202)
				{
					if(nID == 21200) {
						if(nTotalPicture > 1)
						{
							MainActivity.mSound.Play(101);
							viewPrevious();
						}
					}
					else if(nID == 21201) {
						if(nTotalPicture > 1)
						{
							MainActivity.mSound.Play(101);
							viewNext();
						}
					}
					else if(nID == 21202 && nCurrentPicture > 0 && mVisitorPictureHistoryInfoTable != null) {
						MainActivity.mSound.Play(101);
						// This only asks for confirmation, and only while a picture is on screen
						// (none is at position 0 or once the history reads empty). The picture is
						// deleted in onPopupResult, and only when popup 24000 returns its confirm button.
						showPopupDeletePicture();
					}
				}
			}
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			ex.printStackTrace();
		}
	}

	@Override
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) {
		try{
			LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");
			
			if(eEvent == MainActivity.MAINEVENT.BTN_HOME)
				finishWallpadCallApp();
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPopupResult(Intent data) {
		try{
			LOG_INFO("[onPopupResult]");
			
			// Missing extras read as -1 for the IDs and null for TYPE. A picture is deleted only
			// for screen 24000, button 24200 and TYPE "VisitorPictureViewer_Delete". A null TYPE
			// on the confirm button ends in the catch block.
			int nScreenID = data.getIntExtra("SCREEN", -1);
			int nButtonID = data.getIntExtra("POPUP_BTN", -1);
			String strItemType = data.getStringExtra("TYPE");
			LOG_INFO("[onPopupResult] strItemType [" + strItemType + "]");
			
			// 24000: delete items popup
			if(nScreenID == 24000)
			{
				if(nButtonID == 24200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CONFIRM");
					
					if(strItemType.equals("VisitorPictureViewer_Delete"))
					{
						// The delete uses the position that was current when the popup opened.
						// Reloading with false keeps that position and only clamps it to the new
						// count. For example, deleting at 3/3 leaves 2 pictures, position 3
						// becomes 2, and the label reads 2/2.
						deleteVisitorPicture(nCurrentPicture);
						
						initVisitorPictureInfo(false);
					}
				}
				else if(nButtonID == 24201)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CANCEL");
				}
			}
			
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onPopupResult(Intent data)");
			ex.printStackTrace();
		}
	}

	@Override
	public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
		try{
			LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			// An incoming call (CALLED) closes the screens opened under IDs 90000 and 70000
			// through MainActivity.
			if(eCallStatus == CallManager.CALLSTATUS.CALLED)
			{
				((MainActivity)mContext).finishPopUp(90000);
				((MainActivity)mContext).finishManual(70000);
			}
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			ex.printStackTrace();
		}	
	}

	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
		try{
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			ex.printStackTrace();
		}
	}

	@Override
	public void onVideoSet(boolean bSet, String strRemoteSIPID) {
		try{
			LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			ex.printStackTrace();
		}
	}

	@Override
	public void onShowRemoteVideo(boolean bShow) {
		try{
			LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			ex.printStackTrace();
		}
	}
	
	private void initVisitorPictureInfo(boolean bStartFromGlobal)
	{
		try
		{
			LOG_INFO("[initVisitorPictureInfo]");
			
			// The old table is emptied before it is replaced by a fresh query. When the query
			// returns null, the label shows 0/0 and the placeholder image, but nTotalPicture and
			// nCurrentPicture keep their earlier values. The null table then blocks the delete
			// button in onTouchEvent.
			mVisitorPictureHistoryInfoTable.clearTable();
			
			mVisitorPictureHistoryInfoTable = MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory_All();
			
			if(mVisitorPictureHistoryInfoTable == null)
			{
				strText_PageNo = "0/0";
				TXT_PAGE.setText("0/0");
				IMG_PICTURE.setImageResource(R.drawable.visitor_picture_bg);
				
				return;
			}
			
			nTotalPicture = mVisitorPictureHistoryInfoTable.getCnt();
			
			// If the ID is not in the list, the start position is 0. The label then reads "0/N",
			// and drawVisitorPicture's lookup at -1 ends in its catch block, leaving the earlier
			// image on screen.
			if(bStartFromGlobal)
				nCurrentPicture = getStartPictureIndex(Global.strVisitorPictureID);
			
			// Only the upper bound is clamped, which covers a list that shrank after a delete; a
			// position of 0 is left as is.
			if(nCurrentPicture > nTotalPicture)
				nCurrentPicture = nTotalPicture;
			
			LOG_INFO("[initVisitorPictureInfo] nCurrentPicture = " + nCurrentPicture + ", nTotalPicture = " + nTotalPicture);
			
			printPageNo();
			
			drawVisitorPicture(nCurrentPicture);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] initVisitorPictureInfo()");
			ex.printStackTrace();
		}
	}
	
	/**
	 * A linear search that returns a 1-based position: a match at table index 2 returns 3. It
	 * returns 0 when there is no match or the search throws, for example when strID is null.
	 */
	private int getStartPictureIndex(String strID)
	{
		try
		{
			LOG_INFO("[drawInitVisitorPicture] strID [" + strID + "]");
			
			int nSize = mVisitorPictureHistoryInfoTable.getCnt();
			
			int i = 0;
			for(i = 0; i < nSize; i++)
			{
				if(strID.equals(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getID()))
				{
					return ++i;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] getStartPictureIndex(String strID)");
			ex.printStackTrace();
		}
		
		return 0;
	}
	
	private void drawVisitorPicture(int nIndex)
	{
		try
		{
			LOG_INFO("[drawVisitorPicture] nIndex [" + nIndex + "]");
			
			// Converts the 1-based position to a table index. When no file exists at the stored
			// path, only a warning is logged and the previous drawable stays.
			String strVisitorPictureURI = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nIndex-1).getURI();
			
			File FilePicture = new File(strVisitorPictureURI);
			
			if(FilePicture.exists())
			{
				IMG_PICTURE.setImageDrawable(Drawable.createFromPath(strVisitorPictureURI));
			}
			else
			{
				LOG_WARN("[drawVisitorPicture] There is no file!!!");
			}
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] drawVisitorPicture(int nIndex)");
			ex.printStackTrace();
		}
	}
	
	private void showPopupDeletePicture()
	{
		try
		{
			Intent IntentPopup = new Intent();
			// onPopupResult checks this TYPE string and the popup ID 24000 to decide whether to
			// delete.
			IntentPopup.putExtra("TYPE", "VisitorPictureViewer_Delete");
			
			((MainActivity)getContext()).startPopup(24000, IntentPopup);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] showPopupDeletePicture()");
			ex.printStackTrace();
		}
	}
	
	private void deleteVisitorPicture(int nIndex)
	{
		try
		{
			ArrayList<String> arrayID = new ArrayList<String>();
			ArrayList<String> arrayURI = new ArrayList<String>();
			
			// Builds one-element lists for the picture at the 1-based position. The ID list goes,
			// with the visitor-picture history table name, to one deleteHistoryList overload, and
			// the URI list goes to the other.
			arrayID.add(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nIndex-1).getID());
			arrayURI.add(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nIndex-1).getURI());
			
			MainActivity.mVisitorPictureHistoryManager.deleteHistoryList(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, arrayID);
			MainActivity.mVisitorPictureHistoryManager.deleteHistoryList(arrayURI);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] deleteVisitorPicture(int nIndex)");
			ex.printStackTrace();
		}
	}
	
	private void viewNext()
	{
		try{	
			LOG("[viewNext]");
			// Wraps past the end: with 4 pictures, next from 4 goes to 1.
			nCurrentPicture++;
			if (nCurrentPicture > nTotalPicture) {
				nCurrentPicture = 1;
			}
			printPageNo();
			drawVisitorPicture(nCurrentPicture);	
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] viewNext()");
			ex.printStackTrace();
		}
	}
	
	private void viewPrevious()
	{
		try{
			LOG("[viewPrevious]");
			// Wraps before the start: previous from 1 goes to the last picture, for example 4 of
			// 4.
			nCurrentPicture--;
			if (nCurrentPicture < 1) {
				nCurrentPicture = nTotalPicture;
			}
			printPageNo();
			drawVisitorPicture(nCurrentPicture);
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] viewPrevious()");
			ex.printStackTrace();
		}
	}

	private void printPageNo()
	{
		try
		{
			// The label is formatted as position/total, for example "2/5".
			strText_PageNo = nCurrentPicture+"/"+nTotalPicture;
			
			TXT_PAGE.setText(strText_PageNo);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] printPageNo()");
			ex.printStackTrace();
		}
	}
	
	private void finishWallpadCallApp() {
		try{
			// Reached from the home button in onMainTouchEvent; it ends this screen through the
			// base class finish.
			super.finish();
		}
		catch(Exception ex){
			Log.e(TAG, "[Exception] finishWallpadCallApp()");
			ex.printStackTrace();
		}
	}
}
