package com.zenlemex.chatapp.story.api

import com.gj.basemodule.api.ApiEndpoints
import com.gj.basemodule.api.RequestTag
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.model.StoryListBean
import com.zenlemex.chatapp.story.model.StoryLoverBean
import io.reactivex.Observable
import library.base.core.network.HttpClient
import library.base.core.network.request.BaseRequest
import library.base.core.network.response.ApiResult
import library.base.core.network.response.ModelParser
import library.base.core.network.response.ResponseParser
import library.base.core.rx.ResultTransformer
import java.io.File

/**
 * Love story API.
 */
object LoveStoryApi {

    /**
     * Fetch story list.
     */
    fun getStoryList(page: Int): Observable<StoryListBean> {
        // fromCallable builds the request only on subscription, so each subscriber gets its own
        // new BaseRequest.
        return Observable.fromCallable {
            val request = BaseRequest()
            // The page is appended as a raw query parameter. The tag below uses the bare endpoint,
            // so every page shares one tag.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.LOVE_STORY_LIST + "?page=" + page)
            request
        }.r2(HttpClient.getService()::get)
            .y0(ModelParser(StoryListBean::class.java))
            .y0(ResultTransformer())
            .G3 { it.data }
            .Z1(RequestTag(ApiEndpoints.LOVE_STORY_LIST))
    }

    /**
     * Publish (save) a love story.
     */
    fun saveStory(content: String, pic: File, id: String): Observable<ApiResult> {
        // Content, picture file and id all ride on the request object. The File is only stored
        // here and is not opened until the post runs.
        return Observable.fromCallable {
            val request = SaveStoryRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.LOVE_STORY_SAVE)
            request.content = content
            request.pic = pic
            request.id = id
            request
        }.r2 { HttpClient.getService().post(it) }
            .y0(ResponseParser())
            .y0(ResultTransformer())
            .Z1(RequestTag(ApiEndpoints.LOVE_STORY_SAVE))
    }

    /**
     * Get story detail.
     */
    fun getStoryDetail(id: String): Observable<StoryDetailBean> {
        // Unlike the list call, the id goes as a request field rather than in the URL string.
        return Observable.fromCallable {
            val request = StoryIdRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.LOVE_STORY_DETAIL)
            request.id = id
            request
        }.r2(HttpClient.getService()::get)
            .y0(ModelParser(StoryDetailBean::class.java))
            .y0(ResultTransformer())
            .G3 { it.data }
            .Z1(RequestTag(ApiEndpoints.LOVE_STORY_DETAIL))
    }

    /**
     * Search lover by ID.
     */
    fun searchLover(id: String): Observable<StoryLoverBean> {
        return Observable.fromCallable {
            val request = SearchLoverRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.LOVE_STORY_SEARCHLOVER)
            request.id = id
            request
        }.r2(HttpClient.getService()::get)
            .y0(ModelParser(StoryLoverBean::class.java))
            .y0(ResultTransformer())
            .G3 { it.data }
            .Z1(RequestTag(ApiEndpoints.LOVE_STORY_SEARCHLOVER))
    }

    /**
     * Like a story.
     */
    fun likeStory(id: String): Observable<ApiResult> {
        // Like, detail and delete all reuse StoryIdRequest and differ only by endpoint. Changing
        // that class changes all three.
        return Observable.fromCallable {
            val request = StoryIdRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.LOVE_STORY_LIKE)
            request.id = id
            request
        }.r2 { HttpClient.getService().post(it) }
            .y0(ResponseParser())
            .y0(ResultTransformer())
            .Z1(RequestTag(ApiEndpoints.LOVE_STORY_LIKE))
    }

    /**
     * Delete a story.
     */
    fun deleteStory(id: String): Observable<ApiResult> {
        return Observable.fromCallable {
            val request = StoryIdRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.LOVE_STORY_DELETE)
            request.id = id
            request
        }.r2 { HttpClient.getService().post(it) }
            .y0(ResponseParser())
            .y0(ResultTransformer())
            .Z1(RequestTag(ApiEndpoints.LOVE_STORY_DELETE))
    }
}
