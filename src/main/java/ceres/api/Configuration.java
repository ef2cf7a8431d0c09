package ceres.api;

/**
 * Names the SIP side hands to the call app. The enums travel by name inside the call Intents, so
 * each name is also a name of the call engine's enum of the same kind.
 */
public class Configuration
{
	public enum CALLEVENTTYPE { NONE, RECEIVE_CALL, RECEIVE_CALL_ACK, CONNECT_CALL, TERMINATE_CALL }

	public enum CALLOWNER { NONE }

	public enum CALLTYPE { NONE, RESIDENCE, GUARD, LOBBY, IHUB }

	/** Extra keys of the call Intents (launch, CERES_CALL and CERES_CALL_MULTI). */
	public static class CALLTRIGGER
	{
		public static final String CALLOWNER = "CALLOWNER";
		public static final String CALLEVENTTYPE = "CALLEVENTTYPE";
		public static final String CALLTYPE = "CALLTYPE";
		public static final String REMOTEINFO = "REMOTEINFO";
	}
}
