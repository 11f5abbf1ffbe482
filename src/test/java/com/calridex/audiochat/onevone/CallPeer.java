/*
 * Plays the caller from outside the app: the constructor registers a user and a "peer-" session in
 * the server state, online opens a WebSocket that collects every push into a list, post sends form
 * requests carrying the session cookie, and awaitPush and find search that list. online must come
 * before any awaitPush, since pushes are only gathered once the socket is open, and close ends the
 * socket after the test.
 */
package com.calridex.audiochat.onevone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.server.ApiServer;
import standin.server.State;
import testsupport.TestServer;

/**
 * The other party of a call in a test: a user of the stand-in server with a session of its own,
 * who sends call steps over HTTP and hears the server's pushes on its message socket, as the
 * app on the other phone would.
 */
final class CallPeer {
    final String uid;
    private final ApiServer server;
    private final String token;
    /**
     * The five-second read timeout bounds how long a post can hang on the server.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    /**
     * Filled on OkHttp's socket thread and read on the test thread, so every access locks the list
     * itself; pushes are never removed.
     */
    private final List<JsonObject> pushes = new ArrayList<>();
    private WebSocket socket;

    /** A new user of the server, signed in with a session of its own. */
    CallPeer(ApiServer server, String nickname, int sex) {
        this.server = server;
        synchronized (server.state) {
            Map<String, Object> user = server.state.newUser(nickname, sex);
            uid = (String) user.get("uid");
            State.Session session = new State.Session();
            session.uid = uid;
            // The "peer-" prefix keeps these tokens apart from the app's "app-" ones in the same
            // sessions map.
            token = "peer-" + uid;
            server.state.sessions.put(token, session);
        }
    }

    /** Opens the user's message socket and waits until the server has it. */
    CallPeer online() {
        // The anchored replace turns http into ws, and https into wss, on the server url; the uid
        // in the query tells the server whose socket this is.
        socket = client.newWebSocket(new Request.Builder().url(server.url().replaceFirst("^http", "ws") + "/ws?uid=" + uid).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        synchronized (pushes) {
                            pushes.add(JsonParser.parseString(text).getAsJsonObject());
                        }
                    }
                });
        // Returns only once the server counts the uid online, so a call posted right after can
        // push to it.
        TestServer.idleUntil(() -> server.pushes.isOnline(uid));
        return this;
    }

    /** Posts a call step (e.g. /mf/call/acceptCall, "logId", "1") and returns the reply envelope. */
    JsonObject post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params are read as name, value pairs; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path).header("Cookie", "token=" + token).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            // The body is parsed as a JSON object envelope; an IOException is rethrown unchecked,
            // so a failed post fails the test.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data of the first push of that event, waited for while the app's main looper turns. */
    JsonObject awaitPush(String event) {
        // idleUntil keeps the main looper turning, which lets the app's side act while this waits;
        // since pushes are never removed, the second find returns the same push.
        TestServer.idleUntil(() -> find(event) != null);
        return find(event).getAsJsonObject("data");
    }

    JsonObject find(String event) {
        synchronized (pushes) {
            for (JsonObject push : pushes) {
                // The earliest push of that event wins, so a repeated event returns the first one
                // received.
                if (event.equals(push.get("event").getAsString())) {
                    return push;
                }
            }
            return null;
        }
    }

    void close() {
        if (socket != null) {
            // 1000 is the normal closure code; close does nothing if online was never called.
            socket.close(1000, "bye");
        }
    }
}
