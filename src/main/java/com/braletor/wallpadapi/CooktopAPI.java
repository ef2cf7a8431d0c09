/*
 * Wraps a cooktop device control channel behind index-checked calls and keeps the latest state of
 * each cooktop in `data`. The constructor calls getDeviceCnt, which asks for the device list and
 * sizes `data.Device`. Refresh sends a refresh request for one device or for all of them.
 * ProcResult parses each semicolon-separated reply into a CooktopCtrl and stores it in the slot
 * named by the device ID in the reply. The two circuit-close commands check `data` before sending,
 * so they fail until a device count has been obtained.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class CooktopAPI extends WallPadDevAPI {

    /**
     * `Device` stays null until getDeviceCnt reads a positive count; after that its length equals
     * `DeviceCnt`.
     */
    public static class Data {
        public byte DeviceCnt;
        public DataClasses.CooktopCtrl[] Device;

        public Data() {
            DeviceCnt = 0;
            Device = null;
        }
    }

    private final String TAG = "CooktopAPI";
    private final boolean DEBUG_LOG_ON = true;

    public Data data;

    int MAX_DEVICE_CNT = 8;
    /**
     * checkCircuitIndexRange uses this as the exclusive circuit bound for a device whose entry is
     * still null.
     */
    int MAX_CIRCUIT_CNT = 15;

    public CooktopAPI(DevCtrCMD cmd) {
        DebugLogOutput("CooktopAPI create " + cmd);
        DevctrCMD = cmd;
        TitleStr = "COOKTOPCTRL";

        data = new Data();
        // The result is ignored. On failure `DeviceCnt` stays 0: Refresh then retries the query,
        // and the circuit-close calls return -1.
        getDeviceCnt();
    }

    private void DebugLogOutput(String msg) {
        if (DEBUG_LOG_ON) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Index -1 means every device. Returns -110 when the count still cannot be obtained, -300 for
     * any other index outside 0..DeviceCnt-1, and otherwise the ProcResult code.
     */
    public int Refresh(byte Index, boolean nosink) {
        int retval = 0;
        if (data.DeviceCnt <= 0) {
            retval = getDeviceCnt();
            if (retval < 0) {
                Log.w(TAG, "[Refresh] data.DeviceCnt is '0' - Not Yet !!!");
                return -110;
            }
        }
        // With DeviceCnt 3, index 3 or -2 returns -300, while -1 and 0..2 pass.
        if (Index != -1 && (Index < 0 || Index >= data.DeviceCnt)) {
            Log.w(TAG, "[Refresh] Param - Index Out Of Range !!! (Index:" + String.format("0x%02X", Index) + ")");
            return -300;
        }

        String SubTitle;
        if (nosink == true) {
            SubTitle = "SINKCTRL";
        } else {
            SubTitle = "NOSINKCTRL";
        }

        if (Index == -1) {
            // Refresh every device, stopping at the first failure; the overall result is always 0
            for (int i = 0; i < data.DeviceCnt; i++) {
                String Msg = SendNReadCMD_str(SubTitle, "Refresh", i, 0, 0, 0, 0);
                retval = ProcResult(Msg);
                if (retval < 0) {
                    break;
                }
            }
            return 0;
        } else {
            String Msg = SendNReadCMD_str(SubTitle, "Refresh", Index, 0, 0, 0, 0);
            retval = ProcResult(Msg);
        }

        return retval;
    }

    /**
     * Expects "SUCCESS;id;install;vendor;circuitCnt", then eight info fields when installed, then
     * four fields per circuit. With circuitCnt 2 that is 5 + 8 + 8 = 21 fields. A "FAIL;code"
     * reply returns that code and any other first field returns -1. A missing field, a bad number
     * or an ID outside the array throws, and the catch turns that into -1.
     */
    private int ProcResult(String MsgResult) {
        int retval = 0;

        DebugLogOutput("ProcResult : " + MsgResult);

        try {
            String[] Msg = MsgResult.split(";");
            byte DeviceID;
            byte CircuitCnt;
            boolean install;
            byte Vendor;
            if (Msg == null) {
                return -101;
            } else {
                if (Msg[0].equals("FAIL")) {
                    retval = Integer.parseInt(Msg[1]);
                    return retval;
                } else if (!Msg[0].equals("SUCCESS")) {
                    return -1;
                } else {
                    DeviceID = Byte.parseByte(Msg[1]);
                    install = Boolean.parseBoolean(Msg[2]);
                    Vendor = Byte.parseByte(Msg[3]);
                    CircuitCnt = Byte.parseByte(Msg[4]);

                    DataClasses.CooktopCtrl CTData = new DataClasses.CooktopCtrl(CircuitCnt);

                    // Index 5 is the first field after the fixed five-field header.
                    int msg_index = 5;
                    if (install == true) {
                        CTData.info.bInstall = install;
                        CTData.info.hVendor = Vendor;
                        CTData.info.hCircuitCnt = CircuitCnt;
                        CTData.info.hSupport01 = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hSupport02 = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hFWVer_Year = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hFWVer_Month = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hFWVer_Day = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hFWVer_No = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hProtocolVer_Main = Byte.parseByte(Msg[msg_index++]);
                        CTData.info.hProtocolVer_Sub = Byte.parseByte(Msg[msg_index++]);

                        // Circuit fields follow in groups of four: ID, type, status and error
                        // status.
                        if (CTData.info.hCircuitCnt > 0) {
                            for (int i = 0; i < CTData.info.hCircuitCnt; i++) {
                                CTData.circuit[i].hID = Byte.parseByte(Msg[msg_index++]);
                                CTData.circuit[i].hType = Byte.parseByte(Msg[msg_index++]);
                                CTData.circuit[i].hStatus = Byte.parseByte(Msg[msg_index++]);
                                CTData.circuit[i].hErrorStatus = Byte.parseByte(Msg[msg_index++]);
                            }
                        }
                    } else {
                        // An uninstalled device records only the flag, yet the new object still
                        // replaces whatever entry was stored before.
                        CTData.info.bInstall = false;
                    }
                    retval = 0;
                    // The slot comes from the ID in the reply, not from the requested index, and
                    // the previous object is replaced whole.
                    data.Device[DeviceID] = CTData;
                }
            }
        } catch (RuntimeException ex) {
            LogUtil.errorLogInfo("", TAG, ex);
            retval = -1;
        } catch (Exception ex) {
            Log.e(TAG, "[Exception Error] ProcResult");
            LogUtil.errorLogInfo("", TAG, ex);
            retval = -1;
        }

        return retval;
    }

    /**
     * Parses "SUCCESS;count;max;" followed by an id;circuitCount pair for each device. For example
     * "SUCCESS;2;8;0;3;1;4" gives count 2, IDs [0,1] and circuit counts [3,4]. Returns 0 on
     * success, -1 for a zero count or a non-SUCCESS reply, -100 on a parse error, and -101 for a
     * null reply.
     */
    private int getDeviceCnt() {
        int retval = 0;

        int AckCnt = 0;
        byte DevCnt = 0;
        byte MaxDeviceCnt = 0;
        byte DeviceID = -1;
        byte[] CircuitId;
        byte[] CircuitCnt;

        String Msg = SendNReadCMD_str("NOSINKCTRL", "getDeviceCnt", 0, 0, 0, 0, 0);
        if (Msg == null) {
            return -101;
        } else {
            String[] ACK = Msg.split(";");
            if (ACK == null) {
                return -101;
            } else {
                if (ACK[0].equals("SUCCESS")) {
                    try {
                        DevCnt = Byte.parseByte(ACK[1]);
                        MaxDeviceCnt = Byte.parseByte(ACK[2]);
                        // A negative count throws NegativeArraySizeException, which the catch
                        // turns into -100.
                        CircuitId = new byte[DevCnt];
                        CircuitCnt = new byte[DevCnt];

                        AckCnt = 3;
                        if (DevCnt > 0) {
                            for (int i = 0; i < DevCnt; i++) {
                                DeviceID = Byte.parseByte(ACK[AckCnt++]);
                                CircuitId[i] = DeviceID;
                                CircuitCnt[i] = Byte.parseByte(ACK[AckCnt++]);
                            }
                        }

                        // When the count is zero, `data` is left unchanged and -1 is returned.
                        if (DevCnt > 0) {
                            data.DeviceCnt = DevCnt;
                            // A fresh array on each success discards every CooktopCtrl stored
                            // earlier by ProcResult.
                            data.Device = new DataClasses.CooktopCtrl[DevCnt];

                            if (DevCnt > 0) {
                                if (data.Device != null) {
                                    for (int i = 0; i < DevCnt; i++) {
                                        if (data.Device[i] == null) {
                                            data.Device[i] = new DataClasses.CooktopCtrl();
                                        }
                                        data.Device[i].setCircuitCnt(CircuitCnt[i]);
                                        data.Device[i].circuit[i].setCircuitID(CircuitId[i]);
                                    }
                                } else {
                                    Log.w(TAG, "[getDeviceCnt] data.Device is null!!");
                                }
                            }

                            retval = 0;
                        } else {
                            retval = -1;
                        }
                    } catch (RuntimeException ex) {
                        LogUtil.errorLogInfo("", TAG, ex);
                        retval = -100;
                    } catch (Exception e) {
                        Log.e(TAG, "[getDeviceCnt] - [Exception Error] Parse (" + AckCnt + ")");
                        LogUtil.errorLogInfo("", TAG, e);
                        retval = -100;
                    }
                } else {
                    // This parse sits outside the try block, so a missing or non-numeric code
                    // field throws out of this method.
                    int error_code = Integer.parseInt(ACK[1]);
                    ErrorCode.Set_Error_Code(error_code);
                    retval = -1;
                }
            }
        }

        return retval;
    }

    // 지정 디바이스의 개별 회로 차단
    public int setUnitCircuitClose(byte deviceID, byte cirID) {
        int retval = 0;

        Log.w(TAG, "[setUnitCircuitClose] DeviceID is " + deviceID + ", cir ID" + cirID);

        if (data.DeviceCnt <= 0) {
            Log.w(TAG, "[setUnitCircuitClose] DeviceCnt is '0'  Not Yet !!!");
            return -1;
        }

        if (checkDeviceIndexRange( deviceID) == false) {
            Log.w(TAG, "[setUnitCircuitClose] Param - Index  : Out Of Range (Index:" + deviceID + ")");
            return -2;
        }
        if (checkCircuitIndexRange( deviceID, cirID) == false) {
            Log.w(TAG, "[setUnitCircuitClose] Param - circuitIndex  : Out Of Range (circuitIndex:" + cirID + ")");
            return -3;
        }

        retval = SendNReadCMD_int("SINKCTRL", "setUnitCircuitClose", deviceID, cirID, 0, 0, 0);

        return retval;
    }

    // 지정 디바이스의 전체 회로 차단
    public int setEntireCircuitClose(byte deviceID) {
        int retval = 0;

        if (data.DeviceCnt <= 0) {
            Log.w(TAG, "[setEntireCircuitClose] DeviceCnt is '0'  Not Yet !!!");
            return -1;
        }
        if (checkDeviceIndexRange( deviceID) == false) {
            Log.w(TAG, "[setEntireCircuitClose] Param - Index  : Out Of Range (Index:" + deviceID + ")");
            return -2;
        }

        retval = SendNReadCMD_int("SINKCTRL", "setEntireCircuitClose", deviceID, 0, 0, 0, 0);

        return retval;
    }

    //  디바이스 번호체크
    private boolean checkDeviceIndexRange(byte deviceID) {
        boolean ret = false;
        try {
            if (deviceID >= 0 && deviceID < data.DeviceCnt) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (RuntimeException ex) {
            LogUtil.errorLogInfo("", TAG, ex);
            ret = false;
        } catch (Exception ex) {
            Log.e(TAG, "[Exception Error] checkDeviceIndexRange");
            LogUtil.errorLogInfo("", TAG, ex);
            ret = false;
        }

        return ret;
    }

    //  디바이스 번호체크 and idx range check
    private boolean checkCircuitIndexRange(byte deviceID, byte circuitIndex) {
        boolean ret = false;
        try {
            if (data.Device[deviceID] == null) {
                if (circuitIndex == -1 || (circuitIndex < MAX_CIRCUIT_CNT && circuitIndex >= 0)) {
                    ret = true;
                }
            } else {
                if (circuitIndex == -1 || (circuitIndex < data.Device[deviceID].info.hCircuitCnt && circuitIndex >= 0)) {
                    ret = true;
                }
            }
        } catch (RuntimeException ex) {
            LogUtil.errorLogInfo("", TAG, ex);
            ret = false;
        } catch (Exception ex) {
            Log.e(TAG, "[Exception Error] checkSubDeviceIndexRange");
            LogUtil.errorLogInfo("", TAG, ex);
            ret = false;
        }

        return ret;
    }


}
