/*
 * Runs a TCP listener on port 4002 in one background thread that serves one client at a time. The
 * next accept happens only after the current socket is closed. Each line a client sends is read; a
 * "HEY" line is answered with "ACK" and reported to the caller's Handler as message 100, carrying
 * the client's IP string. getInstance shares one instance, and start launches the thread at most
 * once. The reader and writer live on the outer object and are replaced for each new client.
 */
package ceres.service;

import android.content.Context;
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

public class MyTCPServer {
    private static final String TAG = "TCPServer";
    /**
     * Shared instance: after the first getInstance call, later context and handler arguments are
     * ignored, so every notification goes to the first caller's Handler.
     */
    private static MyTCPServer mMyTCPServer;
    private Context mContext;
    private Handler mHandler;

    private BufferedWriter mOutputBuffer;
    private BufferedReader mInputBuffer;
    private TCPServerThread mServerThread;

    public MyTCPServer(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        Log.d(TAG, "MyTCPServer: ");
    }

    public static MyTCPServer getInstance(Context context, Handler handler) {
        Log.d(TAG, "getInstance: ");
        if (mMyTCPServer == null) {
            Log.d(TAG, "getInstance: 1");
            mMyTCPServer = new MyTCPServer(context, handler);
        }
        return mMyTCPServer;
    }

    public void start() {
        // The thread is created only once per instance and the field is never cleared, so calling
        // start again after the loop has ended does not restart listening.
        if (mServerThread == null) {
            Log.d(TAG, "start(): ");
            mServerThread = new TCPServerThread();
            mServerThread.start();
        }
    }

    class TCPServerThread extends Thread {
        private ServerSocket mServerSocket;
        private Socket client;
        /**
         * Checked only between clients, so cancel takes effect after the current client
         * disconnects, and only once accept has returned for another one.
         */
        private Boolean working = true;
        private String clientIP;
        DataInputStream input;
        DataOutputStream output;

        @Override
        public void run() {
            Thread.currentThread().setName("MyTCPServer");
            try {
                Log.d(TAG, "TCPServerThread(): ");
                // A failure to bind the fixed port, or any IOException from accept, escapes to the
                // outer catch and ends the thread for good.
                mServerSocket = new ServerSocket(PORT);
                while (working) {
                    Log.d(TAG, "TCPServerThread(): 1");
                    client = mServerSocket.accept();
                    clientIP = client.getInetAddress().getHostAddress();

                    mOutputBuffer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
                    mInputBuffer = new BufferedReader(new InputStreamReader(
                            client.getInputStream()), 10);

                    try {
                        // readLine returns null at end of stream; closing the socket there makes
                        // this loop exit so the outer loop can accept the next client.
                        while(!client.isClosed()) {
                            String read = mInputBuffer.readLine();
                            if (read != null) {
                                Log.d(TAG, "read: " + read);
                                if (read.equals("HEY")) {
                                    /* 'HEY'가 들어 오면 'ACK'메시지를 client 에게 보낸다. */
                                    mOutputBuffer.write("ACK", 0, 3);
                                    // "ACK" is sent with no line terminator, and the flush pushes
                                    // it out at once instead of leaving it in the writer's buffer.
                                    mOutputBuffer.flush();

                                    // what is 100 and obj is the client's IP string; the message
                                    // is handled on the Handler's own thread.
                                    Message msg = mHandler.obtainMessage(100, clientIP);
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                /* 상대가 연결을 끊으면 소켓을 닫고 다음 접속을 기다린다. */
                                client.close();
                            }
                        }
                    } catch (IOException e) {
                        /* A reset connection is closed like an ended one, and the next client is awaited. */
                        client.close();
                    }
                }
            } catch(IOException e) {
                // Reached only when binding or accept fails; the listener stops and is not
                // restarted.
                Log.v(TAG, "Fail TCPServer!!");
                e.printStackTrace();
            }
        }

        public void cancel() {
            working = false;
        }
    }

    /**
     * Read only when the server socket is created, so changing it affects only a thread that has
     * not yet bound.
     */
    private static int PORT = 4002;
}
