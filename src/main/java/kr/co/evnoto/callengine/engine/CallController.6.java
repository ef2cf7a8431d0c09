package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Sets up the audio path for each call type and builds the display name for the remote party. It
 * also takes SIP events through SIPInterface.SIPEventListener.
 */
public class CallController extends CallManager implements SIPInterface.SIPEventListener
{
    String TAG = "CallController";

    /**
     * These values go unchanged to AudioManager.setMode. Several names share a value, so editing
     * one number only moves the paths that use that name.
     */
    int AUDIO_MODE_MOIP = 2;
    int AUDIO_MODE_FRONT = 3;
    int AUDIO_MODE_IN_CALL_PSTN = 4;
    int AUDIO_MODE_SUBPHONE = 5;
    int AUDIO_MODE_PSTN_SUBPHONE = 6;
    int AUDIO_MODE_FRONT_SUBPHONE = 7;

    int AUDIO_MODE_IN_MIC_PSTN = 8;
    int AUDIO_MODE_IN_ARS_PSTN = 9;
    int AUDIO_MODE_MOIP_IHN750_RESIDENCE = 9;
    int AUDIO_MODE_IN_DOORWALLPADMUSIC = 10;
    int AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010 = 12;
    int AUDIO_MODE_IN_DOOR_COMMUNICATION_V40 = 15;
    int AUDIO_MODE_IN_DTMF_PHONEOUT = 18;
    int AUDIO_MODE_IN_DOOR_RELIEFCALL_V40 = 19;
    int AUDIO_MODE_IN_DOOR_REMOTECALL_V40 = 5;

    int AUDIO_MODE_ANALOG_GUARD_IHN1000 = 13;
    int AUDIO_MODE_ANALOG_LOBBY_IHN1000 = 12;
    int AUDIO_MODE_ANALOG_RESIDENCE_IHN1000 = 11;
    int AUDIO_MODE_SUBWALLPAD = 15;
    int AUDIO_MODE_V40_SUBWALLPAD_FRONT = 20;
    int AUDIO_MODE_V40_SUBWALLPAD_MOIP = 21;

    Context mContext;

    /**
     * Fills DataClasses.RemoteIDInfo from the peer's SIP ID and IP. Returns false on bad input or
     * a parse failure. Only a MAIN wallpad parses the ID; any other type just shows the raw ID.
     */
    public boolean setRemoteInfo(String strSIPID, String strIP)
    {
        try
        {
            LOG("[setRemoteInfo] strSIPID = [" + strSIPID + "], strRemoteIP = [" + strIP + "]");

            if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN)
            {
                // The literal text "null" is rejected along with null and empty. Either value
                // missing leaves RemoteIDInfo untouched.
                if (strSIPID == null || strSIPID.equals("null") || strSIPID.equals("") || strIP == null || strIP.equals("null") || strIP.equals(""))
                {
                    return false;
                }

                DataClasses.RemoteIDInfo.strSIPID = strSIPID;
                DataClasses.RemoteIDInfo.strIP = strIP;

                // The ID must have at least four '_'-separated fields: [1] is the device type, [2]
                // the dong and [3] the ho. For example "a_type_101_1203" gives dong 101 and ho
                // 1203. Too few fields or a non-numeric dong/ho throws, and the catch below
                // handles it.
                String strSipid_list[] = DataClasses.RemoteIDInfo.strSIPID.split("_");
                String strDeviceType = strSipid_list[1];
                DataClasses.RemoteIDInfo.nDong = Integer.parseInt(strSipid_list[2]);
                DataClasses.RemoteIDInfo.nHo = Integer.parseInt(strSipid_list[3]);

                // The round trip through int drops leading zeros, so "0101" is shown as "101".
                DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
                DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);

                // Device types that match none of the branches below keep this name.
                DataClasses.RemoteIDInfo.strName = "NONE";

                if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi))
                {
                    DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "호");
                }
                else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi))
                {
                    // The extension is always 1 here, giving names like "101동 1203-1호".
                    DataClasses.RemoteIDInfo.nHo_Extension = 1;
                    DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "-" + DataClasses.RemoteIDInfo.nHo_Extension + "호");
                }
                else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard))
                {
                    // The configured guard table name for this IP wins. "NONE" (no match) and
                    // "ERROR" (lookup failed) fall back to a dong/ho label.
                    DataClasses.RemoteIDInfo.strName = getGuardName(DataClasses.RemoteIDInfo.strIP);

                    if (DataClasses.RemoteIDInfo.strName.equals("NONE") || DataClasses.RemoteIDInfo.strName.equals("ERROR"))
                    {
                        // A dong that is a multiple of 100 (100, 200, ...) is labelled 관리동 instead
                        // of by its number.
                        if (Integer.parseInt(DataClasses.RemoteIDInfo.strDong) % 100 == 0)
                        {
                            DataClasses.RemoteIDInfo.strName = "관리동 " + DataClasses.RemoteIDInfo.strHo + "번 경비";
                        }
                        else
                        {
                            DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "번 경비");
                        }

                    }

                    // These two exact table names are swapped for longer display labels. Other
                    // guard names are shown as configured.
                    if(DataClasses.RemoteIDInfo.strName.equals("경비실"))
                    {
                        DataClasses.RemoteIDInfo.strName = "관할 경비실";
                    }
                    else if(DataClasses.RemoteIDInfo.strName.equals("관리실"))
                    {
                        DataClasses.RemoteIDInfo.strName = "관리사무소";
                    }
                }
                else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby))
                {
                    if (Integer.parseInt(DataClasses.RemoteIDInfo.strDong) % 100 == 0)
                    {
                        DataClasses.RemoteIDInfo.strName = "관리동 " + DataClasses.RemoteIDInfo.strHo + "번 로비";
                    }
                    else
                    {
                        DataClasses.RemoteIDInfo.strName = (DataClasses.RemoteIDInfo.strDong + "동 " + DataClasses.RemoteIDInfo.strHo + "번 로비");
                    }
                }
            }
            else
            {
                // Non-MAIN wallpads do no validation. The name is the SIP ID as given, even null,
                // and the result is true.
                DataClasses.RemoteIDInfo.strName = strSIPID;
            }

            return true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] setRemoteInfo(String strSIPID, String strRemoteIP)");
            e.printStackTrace();
            // Some fields may already be written when parsing fails, so the whole record is reset.
            // The caller then never sees a half-filled record.
            DataClasses.RemoteIDInfo.InitVariables();
        }
        return false;
    }

    /**
     * Returns the NAME of the guard entry whose IP equals strGuardIP. Returns "NONE" if no entry
     * matches and "ERROR" if the table lookup throws. Callers compare against these two strings.
     */
    public String getGuardName(String strGuardIP)
    {
        try
        {
            LOG("[getGuardName] strGuardIP [" + strGuardIP + "]");
            int nGuardCnt = Global.ConfigValues.mGuardListTable.getCnt();

            // The first entry with a matching IP wins, so a duplicate IP later in the table is
            // never used.
            for (int i = 0; i < nGuardCnt; i++)
            {
                if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP().equals(strGuardIP))
                {
                    return Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME();
                }
            }
            return "NONE";
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getGuardName(String strGuardIP)");
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * Maps a guard's configured name to a SubPhoneCmds handle key. The "NONE"/"ERROR" results of
     * getGuardName match no keyword and come back as "NONE".
     */
    private String getGuardType(String strGuardIP)
    {
        try
        {
            LOG("[getGuardType] strGuardIP [" + strGuardIP + "]");
            String strGuardName = getGuardName(strGuardIP);

            // Order matters: a name containing both 관할/경비실 and 정문 or 후문 maps to GUARD_01. 관리실 must
            // match exactly, unlike the substring tests.
            if (strGuardName.contains("관할") || strGuardName.contains("경비실"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
            }
            else if (strGuardName.contains("정문"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02;
            }
            else if (strGuardName.contains("후문"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03;
            }
            else if (strGuardName.equals("관리실"))
            {
                return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04;
            }
            else
            {
                return "NONE";
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] getGuardType(strGuardIP)");
            e.printStackTrace();
            return "ERROR";
        }
    }

    private void checkCallForward(String strRemoteIP)
    {
        try
        {
            LOG("[checkCallForward] strRemoteIP [" + strRemoteIP + "], ConfigValues.bOccupiedMode [" + Global.ConfigValues.bUnoccupiedMode + "]");

            if (Global.ConfigValues.bUnoccupiedMode)
            {
                for (int i = 0; i < Global.ConfigValues.mGuardListTable.getCnt(); i++)
                {
                    if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME().equals("경비실"))
                    {
                        String strForwardingIP = Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP();

                        LOG("[checkCallForward] strRemoteIP [" + strRemoteIP + "], strForwardingIP [" + strForwardingIP + "]");

                        if (!strForwardingIP.equals(strRemoteIP) && !strForwardingIP.equals("ERROR"))
                        {
                            return;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] checkCallForward(String strRemoteIP)");
            e.printStackTrace();
        }

    }

    /**
     * Switches the audio hardware to the given call path. Board types 1/3 and 2/4 are driven
     * differently. 1/3 mostly goes through handler messages and mode calls, and 2/4 through
     * mIOInterface path calls plus a mode. Any other board type falls back to a plain setMode.
     * mContext must be a MainActivity for the branches that cast it.
     */
    public void setTalkPath(CallManager.CALLPATH eCallPath)
    {
        try
        {
            LOG("[setTalkPath] eCallPath [" + eCallPath + "]");

            if (eCallPath == CALLPATH.FRONT)
            {
                // Board types 1 and 3 share one routing scheme, and 2 and 4 share another. Every
                // board-specific branch below follows this split.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6004, 0, 0);
                    sendHandlerMsg(100, 0, 0);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mIOInterface.ctrlSetTalkPathDoor();
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_COMMUNICATION_V40);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
            }
            else if (eCallPath == CALLPATH.MOIP)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN750_RESIDENCE)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_IHN750_RESIDENCE);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
            }
            else if (eCallPath == CALLPATH.MOIP_V40_RESIDENCE)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_ANALOG_RESIDENCE_IHN1000);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.MOIP_IHND101_LOBBY)
            {
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                sendHandlerMsg(104, 0, 0);
            }
            else if (eCallPath == CALLPATH.MOIP_IHND101_GUARD)
            {
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                sendHandlerMsg(105, 0, 0);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN1000_GUARD)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_ANALOG_GUARD_IHN1000);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN1000_LOBBY)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_ANALOG_LOBBY_IHN1000);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.MOIP_IHN1010_LOBBY_GUARD)
            {
                MainActivity.mIOInterface.ctrlSetTalkPathGuard();
                MainActivity.mAudioManager.setMode(AUDIO_MODE_MOIP_LOBBY_GUARD_IHN1010);
                MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
            }
            else if (eCallPath == CALLPATH.PSTN)
            {
                // On boards 1–4 the PSTN path is set only through handler message 107. Only other
                // board types call setMode here.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4) || (Global.ConfigValues.DEVICE_BOARDTYPE == 2))
                {
                    sendHandlerMsg(107, 0, 0);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                }
            }
            else if (eCallPath == CALLPATH.PSTN_MIC)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
            }
            else if (eCallPath == CALLPATH.PSTN_SPEAKER)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_CALL_PSTN);
            }
            else if (eCallPath == CALLPATH.PSTN_ARS)
            {
                // Only board 1 uses the handler message for ARS. Every other board type, including
                // 2–4, sets the modes directly.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1))
                {
                    sendHandlerMsg(108, 0, 0);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_ARS_PSTN);
                }
            }
            else if (eCallPath == CALLPATH.SUBPHONE_FRONT)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6005, 0, 0);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    MainActivity.mIOInterface.ctrlSetTalkPathDoor_SubPhone();
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
            }
            else if (eCallPath == CALLPATH.SUBPHONE_MOIP)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6006, 0, 0);
                    sendHandlerMsg(106, 0, 0);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_FRONT_SUBPHONE);
                    MainActivity.mIOInterface.ctrlSetTalkPathGuard_SubPhone();
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_SUBPHONE);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
            }
            else if (eCallPath == CALLPATH.SUBPHONE_PSTN)
            {
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                {
                    ((MainActivity) mContext).sendHandlerMsg(6003, 0, 0);
                    sendHandlerMsg(109, 0, 0);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(false);
                }
                else if((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_PSTN_SUBPHONE);
                    MainActivity.mIOInterface.ctrlSetTalkPathPSTN_SubPhone();
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
                else
                {
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_MIC_PSTN);
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_PSTN_SUBPHONE);
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                }
            }
            else if (eCallPath == CALLPATH.SUBWALLPAD)
            {
                // This path applies only on a MAIN wallpad with board 1 or 3. A SUB wallpad
                // ignores it without a warning.
                if ((Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN)) // Only MainWP-> SubWP
                {
                    if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3))
                    {
                        MainActivity.mAudioManager.setMode(AUDIO_MODE_SUBWALLPAD);
                    }
                    else
                    {
                        LOG_WARN("[setTalkPath] Not Supported MainWallPad BOARDTYPE!! BOARDTYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                    }
                }
            }
            else if (eCallPath == CALLPATH.SUB_FRONT_SUBWALLPAD)
            {
                // The sub-wallpad paths need a SUB wallpad on board 2 or 4. Anything else only
                // logs a warning and leaves audio unchanged.
                if ((Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)) // WallPadType -> SubWallPad
                {
                    if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                    {
                        LOG("[setTalkPath] setMode [" + AUDIO_MODE_V40_SUBWALLPAD_FRONT + "]");
                        MainActivity.mAudioManager.setMode(AUDIO_MODE_V40_SUBWALLPAD_FRONT);
                        // Message 500 is queued to run 2000 ms after the mode change.
                        sendHandlerMsgDelayed(500, 0, 0, 2000L);
                    }
                    else
                    {
                        LOG_WARN("[setTalkPath] Not Supported SubWallPad BOARDTYPE!! BOARD_TYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                    }
                }
                else
                {
                    Log.w(TAG, "[setTalkPath] This talk-paht is only for sub-wallpad!!");
                }
            }
            else if (eCallPath == CALLPATH.SUB_MOIP_SUBWALLPAD)
            {
                if ((Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)) // WallPadType -> SubWallPad
                {
                    if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                    {
                        LOG("[setTalkPath] setMode [" + AUDIO_MODE_V40_SUBWALLPAD_MOIP + "]");
                        MainActivity.mAudioManager.setMode(AUDIO_MODE_V40_SUBWALLPAD_MOIP);
                        sendHandlerMsgDelayed(500, 0, 0, 2000L);
                    }
                    else
                    {
                        LOG_WARN("[setTalkPath] Not Supported SubWallPad BOARDTYPE!! BOARD_TYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
                    }
                }
                else
                {
                    Log.w(TAG, "[setTalkPath] This talk-paht is only for sub-wallpad!!");
                }
            }
            else if (eCallPath == CALLPATH.DTMF)
            {
                // DTMF mode is set only on boards 2, 3 and 4. On board 1 this path does nothing.
                if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DTMF_PHONEOUT + "]");
                    MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DTMF_PHONEOUT);
                }
            }
            else if (eCallPath == CALLPATH.DOORMUSIC)
            {
                LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DOORWALLPADMUSIC + "]");
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOORWALLPADMUSIC);
            }
            else if (eCallPath == CALLPATH.DOOR_RELIEFCALL)
            {
                LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DOOR_RELIEFCALL_V40 + "]");
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_RELIEFCALL_V40);
                ((MainActivity) mContext).sendHandlerMsg(6004, 0, 0);
                MainActivity.mIOInterface.ctrlSetTalkPathDoor();
            }
            else if (eCallPath == CALLPATH.DOOR_REMOTECALL)
            {
                MainActivity.mAudioManager.setMode(AUDIO_MODE_IN_DOOR_REMOTECALL_V40);
                LOG("[setTalkPath] setMode [" + AUDIO_MODE_IN_DOOR_REMOTECALL_V40 + "]");
                ((MainActivity) mContext).sendHandlerMsg(6004, 0, 0);
                MainActivity.mIOInterface.ctrlSetTalkPathDoor();
            }
            else
            {
                // Any path not listed above, including null, restores normal routing and the
                // default speaker gain.
                if (Global.ConfigValues.DEVICE_BOARDTYPE == 1)
                {
                    ((MainActivity) mContext).sendHandlerMsg(6001, 1, 0);
                }
                else if (Global.ConfigValues.DEVICE_BOARDTYPE == 3)
                {
                    ((MainActivity) mContext).sendHandlerMsg(6001, 1, 0);
                }
                else if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4))
                {
                    MainActivity.mIOInterface.ctrlSetTalkPathNormal();
                }

                sendHandlerMsg(111, 0, 0);

                // Only this branch checks mIOInterface for null. The other branches assume it is
                // set.
                if (MainActivity.mIOInterface != null)
                {
                    MainActivity.mIOInterface.ctrlAudioSwitch34118(true);
                    MainActivity.mIOInterface.setWallPadSpeakerDefaultGain();
                }
                else
                {
                    Log.w(TAG, "[setTalkPath] MainActivity.mIOInterface is null!!");
                }
                sendHandlerMsg(501, 0, 0);
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged and swallowed, so a path may be left half applied. For example
            // the mode may be set while the audio switch call never ran.
            Log.e(TAG, "[Exception] setTalkPath(eCallPath)");
            e.printStackTrace();
        }
    }

}
