/*
 * Serves both as the Gson JSON stored per uid and as a Parcelable passed between screens. The
 * Parcel constructor and writeToParcel must move the same fields in the same order. Gson writes
 * every field, so a new field reaches storage at once but needs both Parcel methods to survive a
 * parcel round trip.
 */
package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the app keeps locally about a chat partner: profile, relation and intimacy as the chat
 * info last reported them, plus local flags (greetings sent, replied, notice shown, flagged).
 * Stored by uid in AppDatabase.
 */
public class IMUserInfo implements Parcelable {
    public String uid;
    public String nickname;
    public String remark;
    public String avatar;
    public String avatarUrl;
    public String headPic;
    public String headUrl;
    public int age;
    public String gender;
    public int level;
    public int noble;
    public int relation;
    public int intimacy;
    public int blackState;
    public int reportState;
    public int chatStatus;
    public int flag;
    public int greetCount;
    public int replied;
    public int userFlag;
    /** 0 until the intimacy notice was shown in the conversation. */
    public int notice;
    /** The search text that matched (search results only). */
    public String searchKey;
    /** When the peer registered (seconds), and "1" while the server marks it new. */
    public long newTime;
    public String newFlag;

    /**
     * Gson and plain callers start from here, leaving numbers at 0 and strings null.
     */
    public IMUserInfo() {
    }

    /** The user follows the peer (relation 1) or both follow each other (3). */
    public boolean isFollowed() {
        // Example: relation 3 gives true, relation 2 or 0 gives false.
        return relation == 1 || relation == 3;
    }

    /** The intimacy notice was not shown yet. */
    public boolean isNoticePending() {
        return notice == 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * value, e.g. a string read where an int was written.
     */
    protected IMUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        remark = in.readString();
        avatar = in.readString();
        avatarUrl = in.readString();
        headPic = in.readString();
        headUrl = in.readString();
        age = in.readInt();
        gender = in.readString();
        level = in.readInt();
        noble = in.readInt();
        relation = in.readInt();
        intimacy = in.readInt();
        blackState = in.readInt();
        reportState = in.readInt();
        chatStatus = in.readInt();
        flag = in.readInt();
        greetCount = in.readInt();
        replied = in.readInt();
        userFlag = in.readInt();
        notice = in.readInt();
        searchKey = in.readString();
        // newTime is the only long; reading it as an int would misalign newFlag.
        newTime = in.readLong();
        newFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeString(avatar);
        dest.writeString(avatarUrl);
        dest.writeString(headPic);
        dest.writeString(headUrl);
        dest.writeInt(age);
        dest.writeString(gender);
        dest.writeInt(level);
        dest.writeInt(noble);
        dest.writeInt(relation);
        dest.writeInt(intimacy);
        dest.writeInt(blackState);
        dest.writeInt(reportState);
        dest.writeInt(chatStatus);
        dest.writeInt(flag);
        dest.writeInt(greetCount);
        dest.writeInt(replied);
        dest.writeInt(userFlag);
        dest.writeInt(notice);
        dest.writeString(searchKey);
        dest.writeLong(newTime);
        dest.writeString(newFlag);
    }

    @Override
    public int describeContents() {
        // 0 because nothing written holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel, so it must
     * stay public static and named CREATOR.
     */
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only a subset of fields is printed; avatars, age, greeting counts and the new-user
        // fields are omitted.
        return "IMUserInfo{uid=" + uid + ", nickname=" + nickname + ", remark=" + remark + ", level=" + level
                + ", relation=" + relation + ", intimacy=" + intimacy + ", blackState=" + blackState
                + ", reportState=" + reportState + ", flag=" + flag + ", notice=" + notice + "}";
    }
}
