/*
 * Posts and cancels two status-bar notifications, the incoming call and the registration state, on
 * one channel that the constructor creates. Each kind has a fixed id, so posting it again replaces
 * the earlier one, and each cancel method removes only its own kind. Both kinds go through build,
 * which marks them ongoing.
 */
package ceres.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import ceres.cminterface.CMCallInfo;

/** The SIP side's status-bar notifications: the incoming call and the account's registration. */
public class SipNotifications
{
	/**
	 * The ids keep the two kinds apart: notify with an id already shown replaces that
	 * notification, and cancel with an id removes only that one.
	 */
	public static final int CALL_NOTIF_ID = 1;
	public static final int REGISTER_NOTIF_ID = 2;
	static final String CHANNEL_ID = "sip";

	Context mContext;
	NotificationManager mNotificationManager;

	public SipNotifications(Context context)
	{
		mContext = context;
		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel must exist before notify posts on it; creating it again with the same id
		// does not add a second channel.
		mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "SIP", NotificationManager.IMPORTANCE_DEFAULT));
	}

	/**
	 * Both callers pass true for bOngoing, so neither notification can be swiped away; only
	 * cancelCalls or cancelRegisters removes it.
	 */
	Notification build(int nIcon, String strTitle, String strText, boolean bOngoing)
	{
		return new Notification.Builder(mContext, CHANNEL_ID).setSmallIcon(nIcon).setContentTitle(strTitle).setContentText(strText)
				.setOngoing(bOngoing).build();
	}

	public void showNotificationForCall(CMCallInfo callInfo)
	{
		// The text is the caller's remote number from the call info.
		mNotificationManager.notify(CALL_NOTIF_ID, build(android.R.drawable.sym_call_incoming, "Incoming call", callInfo.remoteNumber, true));
	}

	public void cancelCalls()
	{
		mNotificationManager.cancel(CALL_NOTIF_ID);
	}

	/** Shows that nAccounts SIP account(s) are registered, with the local number. */
	public void notifyRegisteredAccounts(int nAccounts, String strPhoneNumber)
	{
		mNotificationManager.notify(REGISTER_NOTIF_ID, build(android.R.drawable.stat_sys_phone_call, "Registered (" + nAccounts + ")", strPhoneNumber, true));
	}

	public void cancelRegisters()
	{
		mNotificationManager.cancel(REGISTER_NOTIF_ID);
	}
}
