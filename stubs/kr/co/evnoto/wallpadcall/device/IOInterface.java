package kr.co.evnoto.wallpadcall.device;

/**
 * Stand-in for the wallpad's IO board (audio switches, talk paths, call LED, front camera power
 * and the popup GUI line). It records each request and keeps the state it sets.
 */
public class IOInterface extends StandIn
{
	public String strTalkPath = "NORMAL";
	public boolean bCallLED = false;
	public boolean bFrontCam = false;
	public int nMICGain = 5;

	public void interfaceIGW300(int nCmd) { ask("interfaceIGW300 " + nCmd); }
	public void ctrlSubWallPadTalkPath(boolean bOn) { ask("ctrlSubWallPadTalkPath " + bOn); }
	public void ctrlAudioSwitch34118(boolean bOn) { ask("ctrlAudioSwitch34118 " + bOn); }
	public void ctrlSetTalkPathDoor() { setTalkPath("DOOR"); }
	public void ctrlSetTalkPathGuard() { setTalkPath("GUARD"); }
	public void ctrlSetTalkPathDoor_SubPhone() { setTalkPath("DOOR_SUBPHONE"); }
	public void ctrlSetTalkPathGuard_SubPhone() { setTalkPath("GUARD_SUBPHONE"); }
	public void ctrlSetTalkPathPSTN_SubPhone() { setTalkPath("PSTN_SUBPHONE"); }
	public void ctrlSetTalkPathNormal() { setTalkPath("NORMAL"); }
	public void setWallPadSpeakerDefaultGain() { ask("setWallPadSpeakerDefaultGain"); }
	public void selectFrontCam(boolean bOn) { bFrontCam = bOn; ask("selectFrontCam " + bOn); }
	public void ctrlWallPadLED_Call(boolean bOn) { bCallLED = bOn; ask("ctrlWallPadLED_Call " + bOn); }
	public void ctrlPopupGUI(boolean bOn) { ask("ctrlPopupGUI " + bOn); }
	public void ctrlPopupGUI_Resi(boolean bOn, boolean bVideo) { ask("ctrlPopupGUI_Resi " + bOn + " " + bVideo); }
	public void ctrlFrontCamPower(boolean bOn) { ask("ctrlFrontCamPower " + bOn); }
	public void ctrlFrontCamBell(boolean bOn) { ask("ctrlFrontCamBell " + bOn); }
	public int getMICGain() { ask("getMICGain"); return nMICGain; }
	public void setMICGain(int nGain) { nMICGain = nGain; ask("setMICGain " + nGain); }

	void setTalkPath(String strPath)
	{
		strTalkPath = strPath;
		ask("ctrlSetTalkPath " + strPath);
	}
}
