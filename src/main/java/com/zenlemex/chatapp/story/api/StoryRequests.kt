/*
 * Request holders for the story calls, every field null until set: a save with text, zip file and
 * lover id, a story id, and a searched user id.
 */
package com.zenlemex.chatapp.story.api

import lib.net.core.http.request.BaseRequest
import java.io.File

/** Saves a story: its text, the zip of its pictures (cover first) and the lover's id. */
class SaveStoryRequest : BaseRequest() {
    var content: String? = null
    var pic: File? = null
    var id: String? = null
}

/** A story by its id (detail, like, delete). */
class StoryIdRequest : BaseRequest() {
    var id: String? = null
}

/** A user by the ID the writer typed. */
class SearchLoverRequest : BaseRequest() {
    var id: String? = null
}
