package ceres.cminterface;

/** Stand-in for the native SIP engine's loopback call information, with its codec and size names. */
public class DupCallInfo
{
	public int mediaType;
	public String aCodecName;
	public String vCodecName;
	public String vSizeName;
	public String remoteNumber;

	static String name(String[] astrNames, int nIndex)
	{
		return nIndex >= 0 && nIndex < astrNames.length ? astrNames[nIndex] : "UNKNOWN";
	}

	public String get_ACodecName(int nCodec) { return name(new String[] { "PCMU", "PCMA", "G729" }, nCodec); }
	public String get_VCodecName(int nCodec) { return name(new String[] { "NONE", "H263", "H264" }, nCodec); }
	public String get_VSizeName(int nSize) { return name(new String[] { "QCIF", "CIF", "VGA" }, nSize); }
}
