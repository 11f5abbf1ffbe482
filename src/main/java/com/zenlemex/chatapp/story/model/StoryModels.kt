/*
 * Plain holders for the love-story screens: the found lover, a story row, a page of stories and
 * the draft. StoryEditActivity writes StoryDraft to LoveStoryCache as Gson JSON and reads it back;
 * likeNum starts at 0.
 */
package com.zenlemex.chatapp.story.model

/** A user found by ID as the lover of a story. */
class StoryLoverBean {
    var id: String? = null
    var nickname: String? = null
}

/** One love story: its writer's nickname, the text and the likes. */
class StoryDetailBean {
    var id: String? = null
    var nickname: String? = null
    var content: String? = null
    var likeNum: Int = 0
}

/** One page of love stories. */
class StoryListBean {
    var list: List<StoryDetailBean>? = null
}

/** What the story editor keeps of an unfinished story: the cover, the photos, the lover and the text. */
class StoryDraft {
    var cover: String? = null
    var pics: List<String>? = null
    var lover: StoryLoverBean? = null
    var content: String? = null
}
