package com.zenlemex.chatapp.story.model

/** A user found by ID as the lover of a story. */
class StoryLoverBean {
    var id: String? = null
    var nickname: String? = null
    var headPic: String? = null
}

/** One love story: its writer, the lover, the cover, the photos and the likes. */
class StoryDetailBean {
    var id: String? = null
    var uid: String? = null
    var nickname: String? = null
    var content: String? = null
    var cover: String? = null
    var pics: List<String>? = null
    var lover: StoryLoverBean? = null
    var likeNum: Int = 0
    var isLike: Int = 0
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
