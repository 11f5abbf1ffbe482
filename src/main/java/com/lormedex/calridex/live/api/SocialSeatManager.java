/*
 * Keeps the seat state of a social voice room: a host at position 0 and a list of guest seats in
 * which the seat at position p sits at index p-1. setSeats runs extractHost, then fillEmptySeats,
 * then markEarnRanking; the host entry must leave the list before gaps are filled, and ranking
 * reads the finished list. Two independent instances exist, one for the user side and one for the
 * guest side, each created lazily and dropped with resetInstance. Seat lookups build an all-empty
 * seat list on demand, so getSeatList never returns null.
 */
package com.lormedex.calridex.live.api;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.ControlAdmin;
import com.lormedex.calridex.live.model.OnSocialRoomVoice;
import com.lormedex.calridex.live.model.SocialAnchorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SocialSeatManager {
    private volatile static SocialSeatManager userInstance;
    private volatile static SocialSeatManager guestInstance;
    public static boolean USE_LARGE_LAYOUT = true;
    public static final int SMALL_SEAT_COUNT = 7;
    public static final int LARGE_SEAT_COUNT = 9;

    private SocialAnchorInfo hostInfo;
    private List<SocialAnchorInfo> seatList;
    /**
     * Fixed when the instance is created, so changing USE_LARGE_LAYOUT later only affects
     * instances made afterwards; with the large layout, 9 positions mean a host plus 8 seats.
     */
    private int seatCount = USE_LARGE_LAYOUT ? LARGE_SEAT_COUNT : SMALL_SEAT_COUNT;

    public boolean enabled;
    public ArrayList<ControlAdmin> adminList = new ArrayList<>();

    public static void resetInstance(boolean isUser) {
        if (isUser) {
            userInstance = null;
        } else {
            guestInstance = null;
        }
    }

    /**
     * Takes the first entry with position 0 out of the list as host; the break right after remove
     * avoids a concurrent modification error from the loop. If no such entry is found, an existing
     * host is kept and only a missing one is replaced by an empty bean.
     */
    private void extractHost(@Nullable List<SocialAnchorInfo> mics) {
        if (mics != null) {
            for (SocialAnchorInfo mic : mics) {
                if (mic.position == 0) {
                    hostInfo = mic;
                    mics.remove(mic);
                    break;
                }
            }
        }
        if (hostInfo == null) {
            hostInfo = SocialAnchorInfo.generateEmptyBean(0);
        }
    }

    /**
     * Prefers the user instance and throws only when neither instance has been created yet.
     */
    public static SocialSeatManager getCurrentInstance() {
        if (guestInstance == null) {
            Objects.requireNonNull(userInstance, "should invoke getInstance(boolean) at first");
        }
        return userInstance != null ? userInstance : guestInstance;
    }

    public static SocialSeatManager getInstance(boolean isUser) {
        if (isUser) {
            if (userInstance == null) {
                synchronized (SocialSeatManager.class) {
                    if (userInstance == null) {
                        userInstance = new SocialSeatManager();
                    }
                }
            }
            return userInstance;
        } else {
            if (guestInstance == null) {
                synchronized (SocialSeatManager.class) {
                    if (guestInstance == null) {
                        guestInstance = new SocialSeatManager();
                    }
                }
            }
            return guestInstance;
        }
    }

    /**
     * Replaces seatList with mics padded to one entry per position from 1 to seatCount-1. Lock
     * flags from the previous list are copied first onto entries at the same position, so a
     * refresh doesn't unlock seats.
     */
    private void fillEmptySeats(@Nullable List<SocialAnchorInfo> mics) {
        if (mics == null) {
            mics = new ArrayList<>();
        }
        if (this.seatList != null) {
            for (SocialAnchorInfo localMic : seatList) {
                for (SocialAnchorInfo bean : mics) {
                    if (localMic.position == bean.position) {
                        if (localMic.isLock) {
                            bean.isLock = true;
                        }
                    }
                }
            }
        }
        // mark occupied positions, then insert empty seats into the gaps
        int[] posArr = new int[seatCount];
        // Any position at or above seatCount throws ArrayIndexOutOfBoundsException here.
        for (SocialAnchorInfo mic : mics) {
            posArr[mic.position] = 1;
        }
        // Gaps are filled in ascending order, so inserting at i-1 lands correctly when mics is
        // sorted by position: for positions {2,5} with 9 seats, i=1 gives [e1,2,5], i=3 gives
        // [e1,2,e3,5], i=4 gives [e1,2,e3,e4,5], and so on up to 8 entries.
        for (int i = 1; i < posArr.length; i++) {
            if (posArr[i] == 0) {
                SocialAnchorInfo emptyBean = SocialAnchorInfo.generateEmptyBean(i);
                mics.add(i - 1, emptyBean);
                // Reads the old list by index, which relies on it having been built here with one
                // entry per position.
                if (seatList != null && seatList.get(i - 1).isLock) {
                    emptyBean.isLock = true;
                }
            }
        }

        this.seatList = mics;
    }

    /**
     * Flags the guest seats holding the highest and lowest earnCoin; the host is not included.
     * Flags are cleared first so stale marks vanish when ranking is skipped.
     */
    private void markEarnRanking() {
        long maxEarn = 0L;
        long minEarn = Long.MAX_VALUE;
        int count = 0;
        List<SocialAnchorInfo> seatList = this.getSeatList();
        for (SocialAnchorInfo mic : seatList) {
            mic.isFirst = false;
            mic.isLast = false;
            if (mic.isPlaying) {
                count++;
            }
            if (TextUtils.isEmpty(mic.earnCoin)) {
                continue;
            }
            // A non-numeric earnCoin throws NumberFormatException.
            long n = Long.valueOf(mic.earnCoin);
            if (maxEarn < n) {
                maxEarn = n;
            }
            if (minEarn > n) {
                minEarn = n;
            }
        }
        //至少有两个人
        if (count <= 1) {
            return;
        }
        //都是一样的，无所谓了
        if (maxEarn == minEarn) {
            return;
        }
        // Matching is by string, so ties all get the flag: earnings 5, 20, 5 mark the 20 seat
        // first and both 5 seats last.
        for (SocialAnchorInfo mic : this.getSeatList()) {
            if (TextUtils.isEmpty(mic.earnCoin)) {
                continue;
            }
            if (mic.earnCoin.equals("" + maxEarn)) {
                mic.isFirst = true;
            } else if (mic.earnCoin.equals("" + minEarn)) {
                mic.isLast = true;
            }
        }
    }

    /**
     * Mutes each listed seat only if its current occupant matches the given mid; a mismatch leaves
     * that seat alone and makes the result false, but the remaining entries are still applied.
     * Positions must be 1 or more, since they index position-1.
     */
    public boolean closeVoices(List<OnSocialRoomVoice> closeList) {
        boolean ok = true;
        for (OnSocialRoomVoice voice : closeList) {
            int position = voice.position;
            String mid = voice.mid;
            SocialAnchorInfo anchor = this.getSeatList().get(position - 1);
            if (anchor.mid.equals(mid)) {
                anchor.isOpenVoice = false;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Keeps the host object but marks it not playing; the next seat lookup rebuilds an all-empty
     * list, so lock flags are not carried over.
     */
    public void release() {
        getHost().isPlaying = false;
        seatList = null;
    }

    /**
     * Position 0 is the host; other positions map to index pos-1.
     */
    public SocialAnchorInfo getSeat(@IntRange(from = 0, to = 8) int pos) {
        return pos == 0 ? getHost() : getSeatList().get(pos - 1);
    }

    @NonNull
    public List<SocialAnchorInfo> getSeatList() {
        if (this.seatList == null) {
            fillEmptySeats(null);
        }
        return this.seatList;
    }

    public int getSeatCount() {
        return this.seatCount;
    }

    @NonNull
    public SocialAnchorInfo getHost() {
        if (hostInfo == null) {
            extractHost(null);
        }
        return hostInfo;
    }

    /**
     * Searches guest seats only, so the host's mid yields -1 unless it also sits in a seat.
     */
    public int getPositionByMid(String mid) {
        for (SocialAnchorInfo mic : this.getSeatList()) {
            if (mid.equals(mic.mid)) {
                return mic.position;
            }
        }
        return -1;
    }

    /**
     * Unlike the other lookups, this doesn't build the list when none exists.
     */
    @Nullable
    public SocialAnchorInfo getPlayingSeatByMid(String mid) {
        if (this.seatList == null) {
            return null;
        }
        for (SocialAnchorInfo mic : this.seatList) {
            if (mid.equals(mic.mid) && mic.isPlaying) {
                return mic;
            }
        }
        return null;
    }

    public boolean isVoiceOpen(int position, String mid) {
        SocialAnchorInfo anchor = this.getSeatList().get(position - 1);
        if (anchor.mid.equals(mid)) {
            return anchor.isOpenVoice;
        } else {
            return false;
        }
    }

    public boolean isUserPlaying(String userId) {
        for (SocialAnchorInfo mic : this.getSeatList()) {
            if (userId.equals(mic.mid) && mic.isPlaying) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the playing flag of the first seat whose mid matches, whereas isUserPlaying keeps
     * searching for a playing match.
     */
    public boolean isSeatPlaying(String mid) {
        for (SocialAnchorInfo mic : this.getSeatList()) {
            if (mid.equals(mic.mid)) {
                return mic.isPlaying;
            }
        }
        return false;
    }

    public boolean hasPlayingSpeaker() {
        if (getHost().isPlaying) {
            return true;
        }
        for (SocialAnchorInfo seat : this.getSeatList()) {
            if (seat.isPlaying) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing before the list exists; the empty bean replaces the entry without copying its
     * lock flag.
     */
    public void clearSeat(int position) {
        if (seatList == null) {
            return;
        }
        seatList.set(position - 1, SocialAnchorInfo.generateEmptyBean(position));
    }

    /**
     * The seat list keeps its length: the old entry is removed and the new one inserted at the
     * same index with the old lock flag. An out-of-range position fails at remove before anything
     * changes, and the catch lets the ranking still be recomputed.
     */
    public void updateSeat(@NonNull SocialAnchorInfo mic) {
        if (mic.position == 0) {
            hostInfo = mic;
        } else {
            try {
                SocialAnchorInfo oldBean = getSeatList().remove(mic.position - 1);
                mic.isLock = oldBean.isLock;
                this.getSeatList().add(mic.position - 1, mic);
            } catch (Exception e) {
            }
        }
        markEarnRanking();
    }

    public void setSeats(@Nullable List<SocialAnchorInfo> mics) {
        extractHost(mics);
        fillEmptySeats(mics);
        markEarnRanking();
    }

    public boolean openVoices(List<OnSocialRoomVoice> closeList) {
        boolean ok = true;
        for (OnSocialRoomVoice voice : closeList) {
            int position = voice.position;
            String mid = voice.mid;
            SocialAnchorInfo anchor = this.getSeatList().get(position - 1);
            if (anchor.mid.equals(mid)) {
                anchor.isOpenVoice = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

}
