/*
 * Wraps the love-story endpoints as RxJava Observables. Every method follows one pipeline:
 * fromCallable builds a request with the full server URL and parameters, and flatMap hands it to
 * the shared HttpClient through get, post or upload. A parser then turns the response into a typed
 * result, ResultTransformer is applied, and doOnEach attaches a RequestTag named after the
 * endpoint. Read calls unwrap the bean from the result's data field; write calls return the
 * ApiResult itself.
 */
package com.zenlemex.chatapp.story.api

import com.gj.basemodule.api.ApiEndpoints
import com.gj.basemodule.api.RequestTag
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.model.StoryListBean
import com.zenlemex.chatapp.story.model.StoryLoverBean
import io.reactivex.Observable
import lib.net.core.http.HttpClient
import lib.net.core.http.request.BaseRequest
import lib.net.core.http.response.ApiResult
import lib.net.core.http.response.ModelParser
import lib.net.core.http.response.ResponseParser
import lib.net.core.rx.ResultTransformer
import java.io.File

/**
 * Love story API.
 */
object LoveStoryApi {
    /** The callers' name for this object. */
    val instance get() = this

    /**
     * Fetch story list.
     */
    fun getStoryList(page: Int): Observable<StoryListBean> {
        // fromCallable defers building the request until subscription, so each subscribe makes a
        // fresh request. An exception while building ends the stream with an error instead of
        // being thrown to the caller.
        return Observable.fromCallable {
            val request = BaseRequest()
            // The page is sent as a query string: page 2 gives the loveStoryList path plus
            // "?page=2" before buildServerUrl, while the RequestTag below still uses the bare
            // path.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.loveStoryList + "?page=" + page)
            request
        }.flatMap(HttpClient.getInstance()::get)
            .compose(ModelParser(StoryListBean::class.java))
            .compose(ResultTransformer())
            .map { it.data }
            .doOnEach(RequestTag(ApiEndpoints.loveStoryList))
    }

    /**
     * Publish (save) a love story.
     */
    fun saveStory(content: String, pic: File, id: String): Observable<ApiResult> {
        // Sent through upload rather than post, so the pic file goes along with content and id.
        return Observable.fromCallable {
            val request = SaveStoryRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.loveStorySave)
            request.content = content
            request.pic = pic
            request.id = id
            request
        }.flatMap { HttpClient.getInstance().upload(it) }
            .compose(ResponseParser<Any>())
            .compose(ResultTransformer())
            .doOnEach(RequestTag(ApiEndpoints.loveStorySave))
    }

    /**
     * Get story detail.
     */
    fun getStoryDetail(id: String): Observable<StoryDetailBean> {
        // The id is set as a request field instead of being joined into the URL as getStoryList
        // does.
        return Observable.fromCallable {
            val request = StoryIdRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.loveStoryDetail)
            request.id = id
            request
        }.flatMap(HttpClient.getInstance()::get)
            .compose(ModelParser(StoryDetailBean::class.java))
            .compose(ResultTransformer())
            .map { it.data }
            .doOnEach(RequestTag(ApiEndpoints.loveStoryDetail))
    }

    /**
     * Search lover by ID.
     */
    fun searchLover(id: String): Observable<StoryLoverBean> {
        return Observable.fromCallable {
            val request = SearchLoverRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.loveStorySearchLover)
            request.id = id
            request
        }.flatMap(HttpClient.getInstance()::get)
            .compose(ModelParser(StoryLoverBean::class.java))
            .compose(ResultTransformer())
            .map { it.data }
            .doOnEach(RequestTag(ApiEndpoints.loveStorySearchLover))
    }

    /**
     * Like a story.
     */
    fun likeStory(id: String): Observable<ApiResult> {
        // Like and delete share StoryIdRequest and post, differing only in the endpoint; the
        // response is reduced to ApiResult with no data unwrapped.
        return Observable.fromCallable {
            val request = StoryIdRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.loveStoryLike)
            request.id = id
            request
        }.flatMap { HttpClient.getInstance().post(it) }
            .compose(ResponseParser<Any>())
            .compose(ResultTransformer())
            .doOnEach(RequestTag(ApiEndpoints.loveStoryLike))
    }

    /**
     * Delete a story.
     */
    fun deleteStory(id: String): Observable<ApiResult> {
        return Observable.fromCallable {
            val request = StoryIdRequest()
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.loveStoryDelete)
            request.id = id
            request
        }.flatMap { HttpClient.getInstance().post(it) }
            .compose(ResponseParser<Any>())
            .compose(ResultTransformer())
            .doOnEach(RequestTag(ApiEndpoints.loveStoryDelete))
    }
}
