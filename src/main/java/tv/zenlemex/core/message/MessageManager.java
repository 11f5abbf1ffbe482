/*
 * dispatch is static: it parses the text once, copies the set of live managers and posts one
 * main-thread task that calls deliver on each. deliver snapshots the matching subscriptions under
 * the manager's lock and then calls them outside it. Typed callbacks each get their own parse of
 * the whole message. Raw listeners share one ResultBean, whose data may be re-read into the type
 * given to registerDataType.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import com.gj.basemodule.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.logging.ImLog;

/**
 * Hands pushed messages to who asked for them: typed callbacks (subscribe, kept per owner until the
 * owner unregisters) and raw listeners (register with event names). Every manager, the center's
 * and each createHelper(), gets every message; delivery is on the main thread.
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static final Gson GSON = new Gson();
    /**
     * Weak keys: a manager leaves the set once it is garbage-collected.
     */
    private static final Set<MessageManager> MANAGERS = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Bound to the main looper, so posted deliveries run on the main thread whatever thread calls
     * dispatch.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static class Subscription {
        final MessageCallback<?> callback;
        final String event;
        final Object owner;

        Subscription(MessageCallback<?> callback, String event, Object owner) {
            this.callback = callback;
            this.event = event;
            this.owner = owner;
        }
    }

    private static class RawSubscription {
        final List<String> events;
        final MessageListener listener;

        RawSubscription(String[] events, MessageListener listener) {
            this.events = Arrays.asList(events);
            this.listener = listener;
        }
    }

    /**
     * Shared by all managers and keyed by event name; a second registration of an event replaces
     * the first.
     */
    private static final Map<String, Class<?>> DATA_TYPES = new ConcurrentHashMap<>();

    /** Raw listeners get the data of event read into type (without one, Gson's plain form). */
    public static void registerDataType(String event, Class<?> type) {
        DATA_TYPES.put(event, type);
    }

    /**
     * Gates typed delivery: a subscription whose owner is not registered is kept but skipped, so
     * subscribing before register works.
     */
    private final Set<Object> owners = Collections.newSetFromMap(new WeakHashMap<>());
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<RawSubscription> listeners = new ArrayList<>();

    /**
     * Package-private, so managers come only from MessageCenter and createHelper, and each one
     * joins the set that dispatch reaches.
     */
    MessageManager() {
        synchronized (MANAGERS) {
            MANAGERS.add(this);
        }
    }

    /** A manager of its own for one screen: register(owner), subscribe, unregister(owner). */
    public static MessageManager createHelper() {
        return new MessageManager();
    }

    /** Callbacks subscribed for an owner are delivered while it is registered. */
    public synchronized void register(Object owner) {
        owners.add(owner);
    }

    /** Ends the owner's subscriptions. */
    public synchronized void unregister(Object owner) {
        owners.remove(owner);
        // Matches owners by identity, not equals.
        subscriptions.removeIf(s -> s.owner == owner);
    }

    public synchronized <T> void subscribe(MessageCallback<T> callback, String event, Object owner) {
        // Duplicates are not checked, so subscribing the same callback twice delivers each message
        // to it twice.
        subscriptions.add(new Subscription(callback, event, owner));
    }

    public synchronized void register(String[] events, MessageListener listener) {
        listeners.add(new RawSubscription(events, listener));
    }

    public synchronized void unregister(String[] events, MessageListener listener) {
        // Needs the same listener and the same names in the same order. A listener registered with
        // {"a","b"} is not removed by unregistering with {"b","a"}.
        listeners.removeIf(r -> r.listener == listener && r.events.equals(Arrays.asList(events)));
    }

    /**
     * Delivers a message the server pushed, a JSON object naming its event in "event". Text that
     * is not such an object is dropped.
     */
    public static void dispatch(String json) {
        JsonObject object;
        try {
            // parseString throws on text that is not JSON, and getAsJsonObject throws on JSON that
            // is not an object; both are RuntimeExceptions.
            object = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            ImLog.e(TAG, "not a message: " + json);
            return;
        }
        String event = object.has("event") ? object.get("event").getAsString() : null;
        if (event == null) {
            ImLog.e(TAG, "message without event: " + json);
            return;
        }
        // Read once and shared by every typed callback of every manager.
        MessageInfo info = GSON.fromJson(object, MessageInfo.class);
        List<MessageManager> managers;
        synchronized (MANAGERS) {
            // Copied under the lock so the main-thread task holds no lock; a manager created after
            // this point does not get this message.
            managers = new ArrayList<>(MANAGERS);
        }
        // One task covers all managers, handed the message in the weak set's iteration order,
        // which is not fixed.
        MAIN.post(() -> {
            for (MessageManager manager : managers) {
                manager.deliver(event, info, object, json);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(String event, MessageInfo info, JsonObject object, String json) {
        List<Subscription> typed = new ArrayList<>();
        List<MessageListener> raw = new ArrayList<>();
        // Callbacks run after the lock is released, so they can subscribe or unregister while this
        // message is handed out.
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.event.equals(event) && owners.contains(s.owner)) {
                    typed.add(s);
                }
            }
            for (RawSubscription r : listeners) {
                if (r.events.contains(event)) {
                    raw.add(r.listener);
                }
            }
        }
        for (Subscription s : typed) {
            MessageCallback callback = s.callback;
            // Each callback gets a fresh object of its own type read from the whole message, so
            // callbacks cannot see each other's changes.
            callback.onMessage(info, GSON.fromJson(object, callback.getType()));
        }
        // The ResultBean is parsed only when a raw listener matched.
        if (!raw.isEmpty()) {
            ResultBean body = GSON.fromJson(object, ResultBean.class);
            Class<?> type = DATA_TYPES.get(event);
            // data is re-read only for a registered event whose data is a JSON object; an array or
            // plain value stays as ResultBean read it.
            if (type != null && object.has("data") && object.get("data").isJsonObject()) {
                body.data = GSON.fromJson(object.get("data"), type);
            }
            MessageEvent messageEvent = new MessageEvent(event, json, body);
            for (MessageListener listener : raw) {
                listener.onMessage(messageEvent);
            }
        }
    }
}
