/*
 * Builds and sends four requests as cold observables: user info parsed as BalanceInfo, audio
 * templates, an audio upload, and adding a greeting. Each method builds its request inside
 * fromCallable, so nothing is built or sent until subscription. The request then goes through
 * HttpClient, is parsed into its model with ModelParser, passes through ResultTransformer and is
 * tagged with its endpoint by RequestTag. The private constructor makes the single eager instance
 * the only way in.
 */
package com.zenlemex.chatapp.record.repository;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.rong.model.ProfileRequest;
import com.gj.rong.model.BalanceInfo;
import com.zenlemex.chatapp.friends.model.AddVoiceAndTxtRequest;
import com.zenlemex.chatapp.record.model.AudioTemplate;
import com.zenlemex.chatapp.record.model.AudioTemplateResponse;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.chatapp.record.model.request.SaveAudioRequest;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ModelParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class AudioRepository {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AudioRepository instance = new AudioRepository();

    private AudioRepository() {}

    public static AudioRepository getInstance() {
        return instance;
    }

    public Observable<BalanceInfo> fetchConfig() {

        return Observable.fromCallable(new Callable<ProfileRequest>() {
            @Override
            public ProfileRequest call() throws Exception {
                ProfileRequest request = new ProfileRequest();
                request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                // Besides the url, the request type is the only field set, and this request goes
                // through HttpClient.request, while the other three methods use post or upload.
                request.requestType = 2;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(BalanceInfo.class))
                .compose(new ResultTransformer<>())
                .map(response -> (BalanceInfo) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    public Observable<List<AudioTemplate>> fetchAudioTemplates() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiEndpoints.buildServerUrl("/mf/user/getAudioTemplate");
                return request;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(AudioTemplateResponse.class))
                .map(response -> ((AudioTemplateResponse) response.data).getTemplates())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/getAudioTemplate"));
    }

    /**
     * 上传录制音频到服务器
     */
    public Observable<AudioUrlsBean> uploadAudio(final int time, final File file) {

        return Observable.fromCallable(new Callable<SaveAudioRequest>() {
            @Override
            public SaveAudioRequest call() throws Exception {
                // SaveAudioRequest takes the duration and the file in its constructor; the url is
                // set and logged afterwards, and the request is sent through HttpClient.upload.
                SaveAudioRequest request = new SaveAudioRequest(time, file);
                request.url = ApiEndpoints.buildServerUrl("/mf/user/saveAudio");
                com.orhanobut.logger.Logger.d("url : " + request.url);
                return request;
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(AudioUrlsBean.class))
                .map(response -> (AudioUrlsBean) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/saveAudio"));
    }

    public Observable<AudioUrlsBean> addGreet(final int type, final File file, final int length, final String text) {
        return Observable.fromCallable(new Callable<AddVoiceAndTxtRequest>() {
            @Override
            public AddVoiceAndTxtRequest call() throws Exception {
                AddVoiceAndTxtRequest request = new AddVoiceAndTxtRequest();
                request.url = ApiEndpoints.buildServerUrl("/mf/greet/add");
                request.type=type;
                // A file goes into image when type is 3 and into audio for any other type; a null
                // file clears both. For example, type 3 with a file sets only image, and type 1
                // with a file sets only audio.
                if(file!=null) {
                    if (type == 3) {
                        request.image = file;
                    } else {
                        request.audio = file;
                    }
                }else{
                    request.audio=null;
                    request.image=null;
                }
                // A length of 0 becomes null rather than "0", and an empty text becomes null, so
                // neither is sent as a value; text is read with isEmpty, so it is expected to be
                // non-null.
                if(length!=0){
                    request.length=String.valueOf(length);
                }else{
                    request.length=null;
                }
                if(!text.isEmpty()){
                    request.text=text;
                }else{
                    request.text=null;
                }
                com.orhanobut.logger.Logger.d("url : " + request.url);
                com.orhanobut.logger.Logger.d("url : " + request);
                return request;
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(AudioUrlsBean.class))
                .map(response -> (AudioUrlsBean) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/greet/add"));
    }
}
