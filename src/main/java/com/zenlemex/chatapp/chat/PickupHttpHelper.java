/*
 * pickUp starts the request from FriendsRepository and, on either outcome, builds a fresh
 * GreetModel through model and posts it to ChatModelBus; the caller gets nothing back. The hash
 * code passed in travels unchanged, so listeners can tell their own requests apart. The
 * subscription is not tied to any lifecycle, so the post happens even if the sending page is gone.
 */
package com.zenlemex.chatapp.chat;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import lib.net.core.http.response.ModelResult;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Sends greetings ("pickup") and hands their results to ChatModelBus, tagged with the hash code
 * of the page that sent them; the screen registered here shows the prompts a result calls for.
 */
public class PickupHttpHelper {
    private static final PickupHttpHelper INSTANCE = new PickupHttpHelper();
    public static final PickupHttpHelper instance = INSTANCE;

    /**
     * A weak reference, so registering a screen never keeps it alive once it is destroyed. It
     * starts empty.
     */
    private WeakReference<FragmentActivity> host = new WeakReference<>(null);

    public static PickupHttpHelper getInstance() {
        return INSTANCE;
    }

    public void register(FragmentActivity activity) {
        host = new WeakReference<>(activity);
    }

    /**
     * Greets the users; the reply (or the refusal, its data as a JSONObject as PickupHandler reads
     * it) goes to ChatModelBus. No ids: no request.
     */
    public void pickUp(String[] ids, long dynamicId, int hashCode) {
        Observable<ModelResult<PickupResult>> call = FriendsRepository.getInstance().pickupUsers(ids, dynamicId);
        // A null call means the repository made no request (for example, no ids), so nothing is
        // posted.
        if (call == null) {
            return;
        }
        call.subscribe(response -> {
            GreetModel model = model(ids, dynamicId, hashCode);
            model.response = response;
            ChatModelBus.getInstance().post(model);
        }, e -> {
            // A failure without a server reply, e.g. no network, goes on as code -1.
            ApiException error = e instanceof ApiException ? (ApiException) e : new ApiException(-1, e.getMessage(), null);
            Object data = error.getData();
            GreetModel model = model(ids, dynamicId, hashCode);
            // Rebuilt so the data is always a JSONObject: null data becomes an empty object, and
            // anything else is serialized by Gson and parsed back. For example, data null gives
            // {}.
            model.exception = new ApiException(error.getCode(), error.getMessage(),
                    new JSONObject(data == null ? "{}" : new Gson().toJson(data)));
            ChatModelBus.getInstance().post(model);
        });
    }

    private static GreetModel model(String[] ids, long dynamicId, int hashCode) {
        GreetModel model = new GreetModel();
        model.ids = ids;
        model.dynamicId = dynamicId;
        model.pickupHashCode = hashCode;
        return model;
    }
}
