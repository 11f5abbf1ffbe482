/*
 * Holds the extra profile info the server returns and converts it into the UserHomeInfo that the
 * home page reads.
 */
package com.zenlemex.chatapp.dynamic.model;

import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.ArrayList;
import java.util.List;

/** More of a user's info (/mf/user/getUserExtraInfo): moment pictures, intimates, angel, levels, family. */
public class ExtraInfoModel {
    public List<String> momentPic;
    public List<FamiliarRankBean> intimacy;
    public Angel angel;
    public Integer charmLevel;
    public Integer wealthLevel;
    public FamilyCreateResponse family;

    /** The same info as the home page reads it. */
    public UserHomeInfo toUserHomeInfo() {
        // Null lists become new empty lists and a null angel becomes a new Angel, so readers need
        // no null checks for those; both levels and family pass through unchanged and can still be
        // null.
        return new UserHomeInfo(momentPic != null ? momentPic : new ArrayList<>(), intimacy != null ? intimacy : new ArrayList<>(),
                angel != null ? angel : new Angel(), charmLevel, wealthLevel, family);
    }
}
