/*
 * Opens one TCP connection on a background thread and turns each MESSAGE or REPLY line received
 * into a listener event. bind sends BIND lines through the shared writer, so it does nothing until
 * the connection is made. destroy closes the socket, which ends the read loop and reports the
 * close.
 */
package com.farsunset.cim.sdk.android;

import android.content.Context;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Stand-in for the CIM SDK's client: TCP lines, "BIND account" up, "MESSAGE text" and "REPLY text" down. */
public class CIMPushManager {
    private static Socket socket;
    private static PrintWriter writer;

    public static void connect(Context context, String host, int port) {
        new Thread(() -> {
            Socket connection = new Socket();
            try {
                connection.connect(new InetSocketAddress(host, port), 5000);
                synchronized (CIMPushManager.class) {
                    socket = connection;
                    writer = new PrintWriter(connection.getOutputStream(), true, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                CIMListenerManager.dispatch(CIMEventListener::onConnectFailed);
                return;
            }
            CIMListenerManager.dispatch(listener -> listener.onConnectFinished(true));
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("MESSAGE ")) {
                        Message message = new Message(line.substring(8));
                        CIMListenerManager.dispatch(listener -> listener.onMessageReceived(message));
                    } else if (line.startsWith("REPLY ")) {
                        CIMListenerManager.dispatch(listener -> listener.onReplyReceived(new ReplyBody()));
                    }
                }
            } catch (IOException e) {
                // closed by destroy or by the server
            }
            CIMListenerManager.dispatch(CIMEventListener::onConnectionClosed);
        }, "CIMConnection").start();
    }

    public static synchronized void bind(Context context, String account) {
        if (writer != null) {
            writer.println("BIND " + account);
            CIMListenerManager.dispatch(listener -> listener.onSendFinished(new SentBody()));
        }
    }

    public static synchronized void destroy(Context context) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        writer = null;
    }
}
