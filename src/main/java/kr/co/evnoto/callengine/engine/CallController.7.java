package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Extends CallManager with audio-path lookup, sub-phone video routing, three per-slot call timers,
 * MoIP snapshot saving and visitor picture naming. The delay-quit timer and its countdown are
 * static, so every instance shares them.
 */
public class CallController extends CallManager implements SIPInterface.SIPEventListener
{
    String TAG = "CallController";

    Context mContext;
    public VideoJNI mVideoJNI;
    // Audio modes reported by AudioManager.getMode(), mapped to call paths in getTalkPath()
    int AUDIO_MODE_NORMAL = 0;
    int AUDIO_MODE_MOIP = 2;
    int AUDIO_MODE_FRONT = 3;
    int AUDIO_MODE_IN_CALL_PSTN = 4;
    int AUDIO_MODE_SUBPHONE = 5;
    int AUDIO_MODE_PSTN_SUBPHONE = 6;
    int AUDIO_MODE_FRONT_SUBPHONE = 7;
    int AUDIO_MODE_IN_ARS_PSTN = 9;
    int AUDIO_MODE_IN_MIC_PSTN = 8;
    int AUDIO_MODE_IN_DOORWALLPADMUSIC = 10;
    int AUDIO_MODE_MOIP_RESIDENCE = 11;
    int AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010 = 12;
    int AUDIO_MODE_MOIP_GUARD_IHND101 = 13;
    int AUDIO_MODE_IN_DOOR_COMMUNICATION_V40 = 15;
    int AUDIO_MODE_IN_DTMF_PHONEOUT = 18;
    int AUDIO_MODE_IN_DOOR_RELIEFCALL_V40 = 19;
    int AUDIO_MODE_IN_DOOR_REMOTECALL_V40 = 5;
    int AUDIO_MODE_V40_SUBWALLPAD_FRONT = 20;
    int AUDIO_MODE_V40_SUBWALLPAD_MOIP = 21;

    HDCTimer CallTimer_1st;
    HDCTimer CallTimer_2nd;
    HDCTimer CallTimer_3rd;
    /**
     * Created on first use in setDelayQuitMoIPCall and never cancelled here, so one timer thread
     * serves every later call.
     */
    static Timer DelayQuitMoIPCallTimer;
    private static int nDelayQuitMoIPCallSec=0;


    /**
     * Maps the current AudioManager mode to a call path. Unlisted modes give NONE. Any exception,
     * such as a null MainActivity.mAudioManager, gives ERROR instead, so callers can tell the two
     * apart.
     */
    public CALLPATH getTalkPath(){
        try{
            int nMode = MainActivity.mAudioManager.getMode();
            LOG("[getTalkPath] nMode [" + nMode + "]");

            if(nMode == AUDIO_MODE_NORMAL){
                return CALLPATH.NORMAL;
            }
            else if(nMode == AUDIO_MODE_MOIP){
                return CALLPATH.MOIP;
            }
            else if(nMode == AUDIO_MODE_FRONT){
                return CALLPATH.FRONT;
            }
            else if(nMode == AUDIO_MODE_IN_CALL_PSTN){
                return CALLPATH.PSTN;
            }
            else if(nMode == AUDIO_MODE_SUBPHONE){
                return CALLPATH.SUBPHONE_MOIP;
            }
            else if(nMode == AUDIO_MODE_PSTN_SUBPHONE){
                return CALLPATH.SUBPHONE_PSTN;
            }
            else if(nMode == AUDIO_MODE_FRONT_SUBPHONE){
                return CALLPATH.SUBPHONE_FRONT;
            }
            else if(nMode == AUDIO_MODE_IN_ARS_PSTN){
                return CALLPATH.PSTN_ARS;
            }
            else if(nMode == AUDIO_MODE_IN_MIC_PSTN){
                return CALLPATH.PSTN;
            }
            else if(nMode == AUDIO_MODE_IN_DOORWALLPADMUSIC){
                return CALLPATH.DOORMUSIC;
            }
            else if(nMode == AUDIO_MODE_MOIP_RESIDENCE){
                return CALLPATH.MOIP_V40_RESIDENCE;
            }
            else if(nMode == AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010){
                if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 ||
                        Global.ConfigValues.DEVICE_BOARDTYPE == 3){
                    return CALLPATH.MOIP_IHND101_LOBBY;
                }
                else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 ||
                        Global.ConfigValues.DEVICE_BOARDTYPE == 4){
                    return CALLPATH.MOIP_IHN1010_LOBBY_GUARD;
                }
                else{
                    return CALLPATH.NONE;
                }
            }
            else if(nMode == AUDIO_MODE_MOIP_GUARD_IHND101){
                return CALLPATH.MOIP_IHN1000_GUARD;
            }
            else if(nMode == AUDIO_MODE_IN_DOOR_COMMUNICATION_V40){
                return CALLPATH.FRONT;
            }
            else if(nMode == AUDIO_MODE_IN_DTMF_PHONEOUT) {
                return CALLPATH.DTMF;
            }
            else if(nMode == AUDIO_MODE_IN_DOOR_RELIEFCALL_V40){
                return CALLPATH.DOOR_RELIEFCALL;
            }
            else if( nMode == AUDIO_MODE_IN_DOOR_REMOTECALL_V40){
                return CALLPATH.DOOR_REMOTECALL;
            }
            else if(nMode == AUDIO_MODE_V40_SUBWALLPAD_FRONT) {
                return CALLPATH.SUB_FRONT_SUBWALLPAD;
            }
            else if(nMode == AUDIO_MODE_V40_SUBWALLPAD_MOIP) {
                return CALLPATH.SUB_MOIP_SUBWALLPAD;
            }
            else{
                Log.w(TAG, "[getTalkPath] Not supported nMode [" + nMode + "]");
                return CALLPATH.NONE;
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] getTalkPath()");
            e.printStackTrace();
            return CALLPATH.ERROR;
        }
    }

    /**
     * Composite video is switched on for every source except the residence one. Nothing changes
     * when the sub-phone is disabled.
     */
    public void selectVideoSourceToSubPhone(boolean bFrontCam, boolean bResidence){
        try {
            LOG_INFO("[selectVideoSourceToSubPhone] bFront [" + bFrontCam + "], bResidence [" + bResidence + "]");
            if(Global.ConfigValues.bSubPhoneEnable==true) {
                mVideoJNI.setComposite(!bResidence);
                MainActivity.mIOInterface.selectFrontCam(bFrontCam);
            }
            else{
                Log.w(TAG, "[selectVideoSourceToSubPhone] ConfigValues.bSubPhoneEnable [" + Global.ConfigValues.bSubPhoneEnable + "]");
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] selectVideoSourceToSubPhone(boolean bFront)");
            e.printStackTrace();
        }
    }

    /**
     * Routes sub-phone video by board type and call type. Boards 1 and 3 run identical steps, and
     * boards 2 and 4 differ only for LOBBY/RESIDENCE. The else branches are the only place the
     * decoder is stopped, and only when bFinish is true.
     */
    public void selectVideoSourceToSubPhone(CallController.CALLTYPE eCallType, boolean bFinish){
        try {
            Log.d(TAG, "[selectVideoSourceToSubPhone] eCallType [" + eCallType + "], bFinish [" + bFinish + "]");
            if(Global.ConfigValues.bSubPhoneEnable==true) {
                if(Global.ConfigValues.DEVICE_BOARDTYPE==1)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        // SMARTIOT front video goes through the decoder with the front camera
                        // deselected and IGW300 code 5002. Other front cameras select the camera
                        // directly and use code 5001.
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                            MainActivity.mIOInterface.interfaceIGW300(5002);
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            MainActivity.mIOInterface.selectFrontCam(true);
                            MainActivity.mIOInterface.interfaceIGW300(5001);
                        }
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else if(eCallType == CallController.CALLTYPE.LOBBY ||
                            eCallType == CallController.CALLTYPE.RESIDENCE){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(true);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else{
                        // Only this branch guards against a null mIOInterface. In the other
                        // branches a null throws and is caught and logged below.
                        if(MainActivity.mIOInterface != null) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                        }
                        if(bFinish==true&&Global.ConfigValues.eFrontCameraType==Global.FRONTCAMERATYPE.SMARTIOT){
                            mVideoJNI.decoderStopOperation();
                        }
                    }
                }
                else if(Global.ConfigValues.DEVICE_BOARDTYPE==3)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                            MainActivity.mIOInterface.interfaceIGW300(5002);
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            MainActivity.mIOInterface.selectFrontCam(true);
                            MainActivity.mIOInterface.interfaceIGW300(5001);
                        }
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else if(eCallType == CallController.CALLTYPE.LOBBY ||
                            eCallType == CallController.CALLTYPE.RESIDENCE){
                        MainActivity.mIOInterface.interfaceIGW300(5002);
                        mVideoJNI.setComposite(true);
                        MainActivity.mIOInterface.selectFrontCam(false);
                    }
                    else{
                        if(MainActivity.mIOInterface != null) {
                            MainActivity.mIOInterface.selectFrontCam(false);
                        }
                        if(bFinish==true&&Global.ConfigValues.eFrontCameraType==Global.FRONTCAMERATYPE.SMARTIOT){
                            mVideoJNI.decoderStopOperation();
                        }
                    }
                }

                else if(Global.ConfigValues.DEVICE_BOARDTYPE==2)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        // All three camera types take the same steps on board 2.
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                    }
                    else if(eCallType==CALLTYPE.LOBBY){
                        mVideoJNI.setComposite(true);
                    }
                    else if(eCallType==CALLTYPE.RESIDENCE){
                        mVideoJNI.setComposite(false);
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                    }

                    else if(bFinish==true){
                        mVideoJNI.decoderStopOperation();
                    }
                }

                else if(Global.ConfigValues.DEVICE_BOARDTYPE==4)
                {
                    if(eCallType==CALLTYPE.FRONT)
                    {
                        if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW) {
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                        else{
                            mVideoJNI.setComposite(false);
                            mVideoJNI.decoderStartOperation();
                        }
                    }
                    else if(eCallType==CALLTYPE.LOBBY || eCallType==CALLTYPE.RESIDENCE){
                        // Board 4 drives lobby and residence video through setComposite_sub and
                        // starts the decoder. Board 2 only switches the main composite.
                        mVideoJNI.setComposite_sub(false);
                        mVideoJNI.decoderStartOperation();
                    }
                    else if(eCallType==CALLTYPE.GUARD){
                        mVideoJNI.setComposite(Global.ConfigValues.bGuardVideoEnable);
                    }
                    else{
                        if(bFinish==true){
                            mVideoJNI.decoderStopOperation();
                        }
                    }
                }
                else{
                    Log.w(TAG, "[selectVideoSourceToSubPhone] NOT Supported DEVICE_BOARDTYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                }
            }
            else{
                Log.w(TAG, "[selectVideoSourceToSubPhone] bSubPhoneEnable [" + Global.ConfigValues.bSubPhoneEnable + "]");
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] selectVideoSourceToSubPhone(CALLOWNER eCallOwner, CALLTYPE eCallType, CALLSTATUS eCallStatus)");
            e.printStackTrace();
        }
    }

    /**
     * Only when no countdown is running (the shared count is 0 or less) does this make sure the
     * 1-second timer exists. It starts ticking with no delay. While a countdown runs, the new
     * value just replaces the remaining seconds.
     */
    public boolean setDelayQuitMoIPCall(int nDelayQuitMoIPCallSec){
        try {
            LOG("[setDelayQuitMoIPCall] nDelaySec [" + nDelayQuitMoIPCallSec + "]");
            // The parameter shadows the static field, so this.nDelayQuitMoIPCallSec refers to the
            // shared count.
            if(this.nDelayQuitMoIPCallSec>0){
                this.nDelayQuitMoIPCallSec = nDelayQuitMoIPCallSec;
            }
            else{
                if(DelayQuitMoIPCallTimer == null) {
                    LOG("[setAutoScreenChange] AutoScreenChangeTimer is null!!");
                    DelayQuitMoIPCallTimer = new Timer();
                    DelayQuitMoIPCallTimer.schedule(new DelayQuitMoIPCallCntDN(), 0, 1000); // 1초마다 실행
                }
                this.nDelayQuitMoIPCallSec = nDelayQuitMoIPCallSec;
            }
            // False is returned only when an exception was thrown.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setDelayQuitMoIPCall(nDelaySec) : " + e);
            e.printStackTrace();
            return false;
        }
    }

    public void set1stCallTimer(CallController.CALLTYPE eCallType, int nSec){
        try {
            LOG_INFO("[set1stCallTimer] nSec ["+nSec+"]");
            // Slot index 1 must match the one stop1stCallTimer passes. A null CallTimer_1st
            // throws, and the exception is only logged.
            CallTimer_1st.setCallTimer(CallManager.CALLEVENTTYPE.TIMEOUT_1STCALL, eCallType, nSec, 1);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] set1stCallTimer(int nSec)");
            e.printStackTrace();
        }
    }
    public void stop1stCallTimer(){
        try {
            // Stopping reuses setCallTimer with null event and type, -99 seconds and the same slot
            // index.
            CallTimer_1st.setCallTimer(null, null, -99, 1);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] stop1stCallTimer()");
            e.printStackTrace();
        }
    }

    public void set2ndCallTimer(CallController.CALLTYPE eCallType, int nSec){
        try {
            LOG_INFO("[set2ndCallTimer] nSec ["+nSec+"]");
            // Slot index 2 pairs with stop2ndCallTimer.
            CallTimer_2nd.setCallTimer(CallManager.CALLEVENTTYPE.TIMEOUT_2NDCALL, eCallType, nSec, 2);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] set2ndCallTimer(int nSec)");
            e.printStackTrace();
        }
    }
    public void stop2ndCallTimer(){
        try {
            CallTimer_2nd.setCallTimer(null, null, -99, 2);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] stop2ndCallTimer()");
            e.printStackTrace();
        }
    }

    public void set3rdCallTimer(CallController.CALLTYPE eCallType, int nSec){
        try {
            LOG_INFO("[set3rdCallTimer] nSec ["+nSec+"]");
            // Slot index 3 pairs with stop3rdCallTimer.
            CallTimer_3rd.setCallTimer(CallManager.CALLEVENTTYPE.TIMEOUT_3RDCALL, eCallType, nSec, 3);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] set3rdCallTimer(int nSec)");
            e.printStackTrace();
        }
    }
    public void stop3rdCallTimer(){
        try {
            CallTimer_3rd.setCallTimer(null, null, -99, 3);
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] stop3rdCallTimer()");
            e.printStackTrace();
        }
    }

    public PopupEventListener mPopupEventListener;
    public interface PopupEventListener {
        public void onShowPopupRemoteVideo(boolean bShow);
        public void onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strCallerID);
        public void onCallerID(String strCallerID);
    }
    public void setPopupEventListener(PopupEventListener listener){
        mPopupEventListener = listener;
    }
    public void releasePopupEventListener(){
        if(mPopupEventListener != null) {
            mPopupEventListener = null;
        }
    }

    /**
     * Returns false when there is no JNI, no picture, a failed crop or a failed save. A mContext
     * that is not a MainActivity fails the cast, which is caught, so the result is false.
     */
    public boolean saveMoIPPicture(CALLTYPE eCallType, String strFilePath){
        try {
            LOG_INFO("[saveMoIPPicture] eCallType [" + eCallType + "], strFilePath [" + strFilePath + "]");
            if (mVideoJNI == null) {
                Log.w(TAG, "[saveMoIPPicture] mVideoJNI is null!!");
                return false;
            }

            Bitmap mBitmap = mVideoJNI.getMoIPPicture(eCallType);
            if (mBitmap == null) {
                return false;
            }

            // The rotation runs before any crop. The 4 columns trimmed below are therefore the
            // left edge of the rotated image, which is the right edge of the raw frame.
            if (((MainActivity) mContext).bLCDReverse) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }


            if (eCallType == CALLTYPE.FRONT) {
                Matrix matrix = new Matrix();
                if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                    // SMARTIOT front pictures are mirrored horizontally. For other front cameras
                    // the matrix stays identity, so createBitmap only crops.
                    matrix.setScale(-1, 1);
                }
                if(Global.ConfigValues.DEVICE_MODELTYPE == 31160
                    || Global.ConfigValues.DEVICE_MODELTYPE == 31560
                ) {
                    // Drops the leftmost 4 columns, e.g. 640x480 becomes 636x480. A source 4 px
                    // wide or narrower throws, and the method returns false.
                    Bitmap adjustedBitmap = Bitmap.createBitmap(mBitmap, 4, 0, mBitmap.getWidth() - 4, mBitmap.getHeight(), matrix, true);
                    mBitmap = adjustedBitmap;
                }
                else{
                    // Crops to 320x240 from the top-left corner. A smaller source throws
                    // IllegalArgumentException, which is caught, so the result is false.
                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, 320, 240, matrix, true);
                }
            }
            else if (eCallType == CALLTYPE.LOBBY) {
                Matrix matrix = new Matrix();
                // An identity matrix, so this only trims 4 columns, e.g. 720 wide becomes 716.
                Bitmap adjustedBitmap = Bitmap.createBitmap(mBitmap, 4, 0, mBitmap.getWidth() - 4, mBitmap.getHeight(), matrix, true);
                mBitmap = adjustedBitmap;
            }

            if (mBitmap != null) {
                return saveBMPtoJPG(mBitmap, strFilePath);
            } else {
                Log.w(TAG, "[saveMoIPPicture] mBitmap is null!!");
            }
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] saveMoIPPicture(CALLTYPE eCallType, String strFilePath)");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds <sitecode>_<devicetype>_<dong>_<ho>_<calltype>_yyyyMMdd_HHmmss.jpg, with dong and ho
     * passed through ZeroPadding_Head at width 4. Two pictures of the same type within one second
     * get the same name. Returns null on any exception, including a null eCallType.
     */
    public String makeVisitorPictureName(CALLTYPE eCallType){
        try {
            String strResult = null;
            String strDeviceType = Declare.DeviceType.RESIDENCE.toString();
            if (Global.ConfigValues.bSetRentHouse) {
                strDeviceType = Declare.DeviceType.RENTRESIDENCE.toString();
            }

            String strPostfix = Global.getSitecodeString() +
                    "_" +
                    strDeviceType +
                    "_" +
                    Global.ZeroPadding_Head(4, Global.ConfigValues.strDong) +
                    "_" +
                    Global.ZeroPadding_Head(4, Global.ConfigValues.strHo) +
                    "_" +
                    eCallType.toString().replace("_", "") +
                    "_";
            // Uses the default locale and time zone of the device.
            SimpleDateFormat mFomat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date mDate = new Date();
            String strDate = mFomat.format(mDate);
            strResult = strPostfix + strDate + ".jpg";
            Log.i(TAG, "[makeVisitorPictureName] strResult [" + strResult + "]");
            return strResult;
        }
        catch(Exception e){
            Log.e(TAG, "[Exception] makeVisitorPictureName(CALLTYPE eCallType)");
            e.printStackTrace();
        }
        return null;
    }

    public boolean saveBMPtoJPG(Bitmap bitmap, String strFilePath){
        // A null bitmap throws here, before the try, so the exception reaches the caller instead
        // of returning false.
        LOG_INFO("[saveBMPtoJPG] bitmap [" + bitmap.getByteCount() + "], strFilePath [" + strFilePath + "]");
        FileOutputStream out = null;
        try {
            File filename = new File(strFilePath);
            out = new FileOutputStream(filename);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] saveBMPtoJPG(Bitmap bitmap, String strFilePath)");
            e.printStackTrace();
            return false;
        } finally {
            try {
                // out stays null when the file could not be opened
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "[IOException] saveBMPtoJPG(Bitmap bitmap, String strFilePath)");
                e.printStackTrace();
            }
        }

        return true;
    }

}
