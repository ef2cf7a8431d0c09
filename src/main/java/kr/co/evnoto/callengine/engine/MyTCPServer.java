/*
 * Runs a TCP listener on port 4001 in a background thread for a call engine, serving one client
 * connection at a time. Each connection's text command gets an "ACK" reply. The command is then
 * forwarded to the Handler as a Message whose `what` code marks the event and whose `obj` is the
 * client IP: 100 accept call, 101 bye, 102 here, 103 reject, 104 busy, 105 talking.
 * Accept-or-reject decisions for "HEY" read and update flags in Global and MainActivity's call
 * controller. getInstance keeps one shared server, and start/stop create or cancel its thread.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;

public class MyTCPServer {

    private static final String TAG = "TCPServer";

    private Context mContext;
    private Handler mHandler;
    /**
     * getInstance uses its arguments only when it creates the instance; later calls return the
     * first instance with its original context and handler.
     */
    private static MyTCPServer mMyTCPServer;
    private BufferedWriter mOutputBuffer;
    private BufferedReader mInputBuffer;
    private static int PORT = 4001;

    private TCPServerThread mServerThread;

    public MyTCPServer(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        Log.d(TAG, "MyTCPServer: ");
    }

    /**
     * This constructor leaves `mContext` null. Only the stranger-detection branch of "HEY" reads
     * it.
     */
    public MyTCPServer(Handler handler) {
        mHandler = handler;
        Log.d(TAG, "MyTCPServer: ");
    }

    public static MyTCPServer getInstance(Context context, Handler handler) {
        Log.d(TAG, "getInstance: ");
        if (mMyTCPServer == null) {
            Log.d(TAG, "getInstance: 1");
            mMyTCPServer = new MyTCPServer(context,handler);
        }
            return mMyTCPServer;
    }

    /**
     * Does nothing while a thread exists. stop clears the field, so a later start creates a new
     * thread and a new socket.
     */
    public void start() {
        if(mServerThread == null) {
            Log.d(TAG, "start(): ");
            mServerThread = new TCPServerThread();
            mServerThread.start();
        }
    }

    public void stop(){
        Log.d(TAG, "stop(): ");
        mServerThread.cancel();
        mServerThread = null;
    }

    class TCPServerThread extends Thread{

        /**
         * Volatile so the server thread sees the flag that cancel sets from another thread.
         */
        private volatile Boolean working = true;
        private ServerSocket mServerSocket;
        private Socket client;

        DataOutputStream output;
        DataInputStream input;

        private String clientIP;

        public TCPServerThread(){
        }

        @Override
        public void run() {
            Thread.currentThread().setName("MyTCPServer");

            try{
                Log.d(TAG, "TCPServerThread(): ");
                // A bind failure, for example when the port is already in use, goes to the outer
                // catch and ends the thread.
                mServerSocket = new ServerSocket(PORT);
                while(working) {
                    Log.d(TAG, "TCPServerThread(): 1");

                    // Blocks until a client connects. Other clients wait in the backlog until the
                    // current one is closed.
                    client = mServerSocket.accept();
                    try {
                    client.setTcpNoDelay(true);
                    clientIP = client.getInetAddress().getHostAddress();

                    mOutputBuffer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
                    mInputBuffer = new BufferedReader(new InputStreamReader(client.getInputStream()));

                    while (!client.isClosed()) {
                        Log.d(TAG, "TCPServerThread(): 2 " + clientIP);

                        String msg = "";
                        // Each read takes at most 10 chars and compares that chunk as a whole
                        // command. A 12-char "I_AM_TALKING" arrives as "I_AM_TALKI", which is why
                        // the talk check uses contains. A read returning -1 at end of stream skips
                        // the handling.
                        char tempBuffer[] = new char[10];
                        int bufferSize = mInputBuffer.read(tempBuffer);
                        if (bufferSize > 0) {
                            for (int i = 0; i < bufferSize; i++) {
                                msg += Character.toString(tempBuffer[i]);
                            }

                            Log.d(TAG, "read: " + msg);

                            // The ACK goes out first. A stranger-detection state then resets the
                            // front call to IDLE and broadcasts a record stop. After a 500 ms
                            // wait, the handler gets 100 or 103.
                            if (msg.equals("HEY")) {
                                Log.d(TAG, "[mySocket] HEY ACK() " + Global.getRecordingStatus());
                                mOutputBuffer.write("ACK", 0, 3);
                                mOutputBuffer.flush();

                                if (Global.getDetect_stranger()) {
                                    Log.d(TAG, "[mySocket] bRecordingStatus[" + Global.getRecordingStatus() + "]");
                                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);

                                    Global.setRecordingStatus_sub(true);
                                    Intent intent = new Intent();
                                    intent.setAction("kr.co.evnoto.wallpad.BR_RECORDSTOP");
                                    intent.putExtra("KIND", 2);
                                    mContext.sendBroadcast(intent);
                                }
                                // `call` stays false if the controller chain is not yet set up and
                                // throws NullPointerException. Any IDLE count other than
                                // IDLECNT_MAX leads to a 103 reject.
                                boolean call = false;
                                try {
                                    call = MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX;
                                } catch (NullPointerException e) {
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (!call) {
                                    // A live-call status of 1 rejects the new call with 103.
                                    if(Global.getCallLiveStatus() == 1){
                                        Message call_false = mHandler.obtainMessage(103, clientIP);
                                        mHandler.sendMessage(call_false);
                                    }else {
                                        // Only one talk connection at a time
                                        if(!Global.getbTCP_doubleConnect()) {
                                            // The flag is set before 100 is sent and is never
                                            // cleared in this class, so each later "HEY" gets 103
                                            // until other code resets it.
                                            Global.setbTCP_doubleConnect(true);
                                            Message call_true = mHandler.obtainMessage(100, clientIP);
                                            mHandler.sendMessage(call_true);
                                        }else{
                                            Message call_false = mHandler.obtainMessage(103, clientIP);
                                            mHandler.sendMessage(call_false);
                                        }
                                    }
                                } else {
                                    Message call_false = mHandler.obtainMessage(103, clientIP);
                                    mHandler.sendMessage(call_false);
                                }
                            }

                            // BYE is acknowledged and sent as 101 here. The later BYE branch in
                            // the else-if chain only logs.
                            if (msg.equals("BYE")) {
                                mOutputBuffer.write("ACK", 0, 3);
                                mOutputBuffer.flush();
                                Message call_bye = mHandler.obtainMessage(101, clientIP);
                                mHandler.sendMessage(call_bye);
                            }

                            if (msg.equals("I_AM_HERE")) {

                                Log.d(TAG, "[mySocket] I_AM_HERE()");
                                mOutputBuffer.write("ACK", 0, 3);
                                mOutputBuffer.flush();

                                Message I_AM_HERE = mHandler.obtainMessage(102, clientIP);
                                mHandler.sendMessage(I_AM_HERE);
                            }
                            else if (msg.contains("I_AM_TALK")) {

                                Log.d(TAG, "[mySocket] I_AM_TALKING()");
                                mOutputBuffer.write("ACK", 0, 3);
                                mOutputBuffer.flush();
                                Message I_AM_TALKING = mHandler.obtainMessage(105, clientIP);
                                mHandler.sendMessage(I_AM_TALKING);
                            }
                            else if (msg.equals("BYE")) {
                                Log.d(TAG, "[mySocket] BYE()");
                            }
                            else if (msg.equals("I_AM_BUSY")) {
                                Log.d(TAG, "[mySocket] I_AM_BUSY()");
                                mOutputBuffer.write("ACK", 0, 3);
                                mOutputBuffer.flush();

                                Message I_AM_BUSY = mHandler.obtainMessage(104, clientIP);
                                mHandler.sendMessage(I_AM_BUSY);

                            }
                        }
                        // The socket is closed after the first read is handled, so each connection
                        // carries a single command and the inner loop runs once.
                        client.close();
                    }
                    } catch (IOException e) {
                        // An IOException while serving a client closes that socket and the loop
                        // returns to accept. If close itself throws, the outer catch ends the
                        // server thread.
                        client.close();
                    }
                }

            }
            catch (IOException e){
                Log.v(TAG, "Fail TCPServer!!");
                e.printStackTrace();
            }
        }

        /**
         * Closing the socket makes the blocked accept throw, so run leaves through the outer catch
         * instead of waiting for another client.
         */
        public void cancel(){
            working = false;
            try {
                if (mServerSocket != null) mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
