/*
 * Offers one shared instance that forwards speed-dating beans to FriendsRepository and returns its
 * Observable as it is.
 */
package com.zenlemex.chatapp.match.repository;

import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean;

import io.reactivex.Observable;

/** Video speed dating on the server. */
public class MatchRepository {
    private static final MatchRepository INSTANCE = new MatchRepository();

    public static MatchRepository getInstance() {
        return INSTANCE;
    }

    /** Starts or stops matching, as the bean's status says ("start" / "stop"). */
    public Observable<VideoSpeedDatingBean> startVideoSpeedDating(VideoSpeedDatingBean bean) {
        // The bean's status decides whether matching starts or stops, not the name of this method.
        return FriendsRepository.getInstance().submitVideoSpeedDating(bean);
    }
}
