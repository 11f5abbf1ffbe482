/*
 * Deserializes the chat-info reply and makes both profile fields point to one object. Gson fills
 * userProfile and skips the transient profile, then the class's own adapter copies the reference
 * right after each read. Writing goes straight to the default adapter, so profile never appears in
 * the JSON.
 */
package com.gj.rong.model;

import com.gj.rong.message.CustomDynamicExtra;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The chat info with a peer (/mf/user/getChatInfo): profile, intimacy and its level range, chat
 * and call state, relation, a new dynamic, and the own vip/medal. The presenter reads the profile
 * as profile and the fragment as userProfile: both are the one profile of the reply.
 */
@JsonAdapter(ChatInfo.ProfileAdapter.class)
public class ChatInfo {
    public UserProfileInfo userProfile;
    /**
     * Transient, so Gson neither reads nor writes it. It is null until ProfileAdapter's read sets
     * it, and it stays null when userProfile is absent.
     */
    public transient UserProfileInfo profile;
    public int intimacy;
    public int intimacyLevel;
    /**
     * Gson builds the object through its no-arg constructor, so this 1000 remains when the reply
     * leaves the field out.
     */
    public int intimacyLimit = 1000;
    public int levelStart;
    public int levelEnd;
    public int relation;
    public int userFlag;
    public int chatStatus;
    public boolean canCall;
    public String callDisabledTip;
    public String avoidCheatUrl;
    public CustomDynamicExtra dynamic;
    public int vipLevel;
    public String mbId;

    /** Reads the reply as usual, then gives the presenter's profile the same object. */
    static final class ProfileAdapter implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        ((ChatInfo) value).profile = ((ChatInfo) value).userProfile;
                    }
                    return value;
                }
            };
        }
    }
}
