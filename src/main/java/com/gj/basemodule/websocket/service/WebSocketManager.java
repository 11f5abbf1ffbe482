/*
 * Keeps one app-wide OkHttp WebSocket to the server. connect() marks the socket as wanted and
 * opens it unless one exists, and incoming text goes to MessageManager.dispatch. A close or
 * failure of the current socket clears it and dispatches a made-up error event; while the socket
 * is still wanted, a new connect() is posted on the main looper. disconnect() clears the wanted
 * flag and pending retries before closing, so its own close never triggers a retry. All state
 * changes are synchronized on the one instance.
 */
package com.gj.basemodule.websocket.service;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import app.logging.ImLog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.message.MessageManager;

/**
 * The app's message socket to the server (Consts.BASE_URL_SERVER + "/ws", as ws or wss, with the
 * user id). Every text the server sends is handed to the message managers; a failure is handed on
 * as an "ON_WEBSOCKET_ERROR" message and the socket connects again 10 s later, until disconnect().
 */
public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    private static final long RETRY_MS = 10_000;
    private static final WebSocketManager INSTANCE = new WebSocketManager();

    /**
     * The 30 s ping lets OkHttp notice a dead link and report it through onFailure, which leads to
     * the retry.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    /**
     * True between connect() and disconnect(); a dropped socket reconnects only while it is set.
     */
    private boolean wanted;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect() {
        wanted = true;
        if (socket != null) {
            return;
        }
        String url = Consts.BASE_URL_SERVER.replaceFirst("^http", "ws") + "/ws?uid=" + UserInfoConfig.getInstance().id;
        ImLog.info(TAG, "connect " + url);
        // socket is set before the handshake ends, so isConnected() is already true while
        // connecting.
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                MessageManager.dispatch(text);
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                dropped(webSocket, "closed " + code + " " + reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                dropped(webSocket, String.valueOf(t.getMessage()));
            }
        });
    }

    public synchronized void disconnect() {
        wanted = false;
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.close(1000, "bye");
            socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null;
    }

    private synchronized void dropped(WebSocket webSocket, String reason) {
        // Callbacks from a socket that is no longer current are ignored, e.g. the onClosed that
        // follows disconnect(), which has already set socket to null.
        if (webSocket != socket) {
            return;
        }
        socket = null;
        ImLog.e(TAG, "socket dropped: " + reason);
        try {
            MessageManager.dispatch(new JSONObject().put("event", "ON_WEBSOCKET_ERROR")
                    .put("errno", "-1").put("msg", reason).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (wanted) {
            handler.postDelayed(this::connect, RETRY_MS);
        }
    }
}
