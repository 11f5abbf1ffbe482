/*
 * Gives the room tests a user account on ApiServer. The constructor creates the user and puts a
 * session token straight into server.state. post sends form requests with that token as a cookie.
 * online opens a websocket whose JSON pushes are collected for awaitPush. hostVoiceRoom and
 * hostLiveRoom each chain two posts to put a room on air. signInApp copies the token and uid into
 * the app's own stores and reopens the app's socket, so app code then runs as this user.
 */
package com.lormedex.calridex.live;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.storage.SessionStore;
import com.gj.basemodule.websocket.service.WebSocketManager;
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
 * A user of the stand-in server in the room tests: another phone (posting over HTTP, hearing its
 * pushes on a socket of its own), or, with signInApp, the app's own user.
 */
public final class RoomPeer {
    public final String uid;
    private final ApiServer server;
    private final String token;
    /**
     * The 5-second read timeout bounds how long a blocking post call or socket read can wait.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    /**
     * The OkHttp websocket thread adds to this list while find reads it on the test thread, so
     * every access locks on the list itself.
     */
    private final List<JsonObject> pushes = new ArrayList<>();

    public RoomPeer(ApiServer server, String nickname) {
        this.server = server;
        // Holding the server.state lock makes the new user and its session appear together to any
        // request the server is handling.
        synchronized (server.state) {
            Map<String, Object> user = server.state.newUser(nickname, 2);
            uid = (String) user.get("uid");
            State.Session session = new State.Session();
            session.uid = uid;
            // The token is derived from the uid; for uid "5" it is "peer-5", and that string is
            // the session key the server looks up.
            token = "peer-" + uid;
            server.state.sessions.put(token, session);
        }
    }

    /** A new user signed in as the app's, with the app's message socket open. */
    public static RoomPeer signInApp(ApiServer server, String nickname) {
        RoomPeer user = new RoomPeer(server, nickname);
        SessionStore.getInstance().putString("token", user.token);
        SessionStore.getInstance().putString("uid", user.uid);
        UserInfoConfig.getInstance().id = user.uid;
        UserPrefs.getInstance().setLogged(true);
        // Disconnecting before connecting makes the app's socket reopen under the token just
        // stored, even if an earlier test left one open.
        WebSocketManager.getInstance().disconnect();
        WebSocketManager.getInstance().connect();
        // Returns only once the server reports this uid online, so a push sent right after has a
        // connected receiver.
        TestServer.idleUntil(() -> server.pushes.isOnline(user.uid));
        return user;
    }

    /** Opens this user's message socket. */
    public RoomPeer online() {
        // Replacing only the leading "http" turns http into ws and https into wss; the uid goes to
        // the server as a query parameter.
        client.newWebSocket(new Request.Builder().url(server.url().replaceFirst("^http", "ws") + "/ws?uid=" + uid).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        synchronized (pushes) {
                            pushes.add(JsonParser.parseString(text).getAsJsonObject());
                        }
                    }
                });
        // Waits until the server has this socket registered, so pushes sent after online returns
        // are collected.
        TestServer.idleUntil(() -> server.pushes.isOnline(uid));
        return this;
    }

    /** Posts path with the params (name, value, …) as this user; returns the reply envelope. */
    public JsonObject post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params are read as name/value pairs; an odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // A query string written into path, such as "?rid=…", stays on the URL, while the pairs go
        // in the form body.
        Request request = new Request.Builder().url(server.url() + path).header("Cookie", "token=" + token).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            // Gson throws IllegalStateException if the reply is not a JSON object;
            // try-with-resources closes the response either way.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Opens this user's voice room on air; returns its rid. */
    public String hostVoiceRoom() {
        // canILive returns the room id in data.rid; the following BeginLive call, with an
        // announcement, puts the voice room on air.
        String rid = post("/socialRoom/canILive").getAsJsonObject("data").get("rid").getAsString();
        post("/socialRoom/BeginLive?rid=" + rid, "announcement", "t");
        return rid;
    }

    /** Goes live in this user's video room; returns its rid. */
    public String hostLiveRoom() {
        String rid = post("/room/canILive").getAsJsonObject("data").get("rid").getAsString();
        post("/room/requestLiveAddress?rid=" + rid);
        return rid;
    }

    /** The data of the first push of that event, waited for while the main looper turns. */
    public JsonObject awaitPush(String event) {
        // Pushes arrive on the socket thread, so this idles the main looper until one matches; it
        // returns the first push of that event in arrival order.
        TestServer.idleUntil(() -> find(event) != null);
        return find(event).getAsJsonObject("data");
    }

    private JsonObject find(String event) {
        synchronized (pushes) {
            for (JsonObject push : pushes) {
                // Every push needs an "event" field; without one, get returns null and getAsString
                // throws.
                if (event.equals(push.get("event").getAsString())) {
                    return push;
                }
            }
            return null;
        }
    }
}
