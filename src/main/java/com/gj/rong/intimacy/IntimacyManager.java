/*
 * Fetches the intimacy of several chat peers in one request and writes the values into the peer
 * objects themselves. withIntimacy joins the uids with commas, calls ImRepository.getIntimacy and,
 * in its map, matches each update to peers by uid. start only logs the host's class name.
 */
package com.gj.rong.intimacy;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyUpdate;

import java.util.List;

import app.brivivex.ImRepository;
import app.logging.ImLog;
import io.reactivex.Observable;

/**
 * Keeps the intimacy with chat partners up to date while the main screen lives: the conversation
 * rows' peers get theirs from the server (ImRepository.getIntimacy) each time the rows load.
 */
public class IntimacyManager {
    public void start(FragmentActivity host) {
        ImLog.info("IntimacyManager", "start on " + host.getClass().getSimpleName());
    }

    /** The peers, each with its intimacy (userInfo.intimacy, which the rows show). */
    public static Observable<List<IMUserInfo>> withIntimacy(List<IMUserInfo> peers) {
        StringBuilder ids = new StringBuilder();
        for (IMUserInfo peer : peers) {
            // Comma goes before every id except the first: uids "a","b" give "a,b"; an empty list
            // gives "".
            ids.append(ids.length() == 0 ? "" : ",").append(peer.uid);
        }
        return ImRepository.getInstance().getIntimacy(ids.toString()).map(updates -> {
            for (IntimacyUpdate update : updates) {
                for (IMUserInfo peer : peers) {
                    // Matched on uid equal to conversationId; the peers are changed in place and
                    // the same list is emitted, updates without a matching peer are dropped, and
                    // several peers sharing a uid all get the value.
                    if (peer.uid.equals(update.conversationId)) {
                        peer.intimacy = update.intimacy;
                    }
                }
            }
            return peers;
        });
    }
}
