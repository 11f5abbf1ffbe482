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

import lib.network.core.http.HttpClient;
import lib.network.core.http.request.BaseRequest;
import lib.network.core.http.response.ModelParser;
import lib.network.core.rx.ResultTransformer;

import io.reactivex.z;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Process-wide single instance. Each method builds its request inside a Callable, attaches the
 * URL, and tags the chain with the same endpoint path.
 */
public class AudioRepository {

    private static final AudioRepository instance = new AudioRepository();

    private AudioRepository() {}

    public static AudioRepository getInstance() {
        return instance;
    }

    public z<BalanceInfo> fetchConfig() {

        return z.Q2(new Callable<ProfileRequest>() {
            @Override
            public ProfileRequest call() throws Exception {
                ProfileRequest request = new ProfileRequest();
                // The tag uses the same column that builds the URL, so the request and its tag
                // refer to one endpoint.
                request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                request.requestType = 2;
                return request;
            }
        }).r2(HttpClient.getInstance()::request)
                .y0(new ModelParser<>(BalanceInfo.class))
                .y0(new ResultTransformer<>())
                .G3(response -> (BalanceInfo) response.data)
                .Z1(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    public z<List<AudioTemplate>> fetchAudioTemplates() {
        return z.Q2(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiEndpoints.buildServerUrl("/mf/user/getAudioTemplate");
                return request;
            }
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(AudioTemplateResponse.class))
                .G3(response -> ((AudioTemplateResponse) response.data).getTemplates())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/getAudioTemplate"));
    }

    /**
     * 上传录制音频到服务器
     */
    public z<AudioUrlsBean> uploadAudio(final int time, final File file) {

        return z.Q2(new Callable<SaveAudioRequest>() {
            @Override
            public SaveAudioRequest call() throws Exception {
                // Duration and file go into the multipart upload through SaveAudioRequest. The
                // response is parsed as AudioUrlsBean.
                SaveAudioRequest request = new SaveAudioRequest(time, file);
                request.url = ApiEndpoints.buildServerUrl("/mf/user/saveAudio");
                d.l.a.j.c("url : " + request.url);
                return request;
            }
        }).r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(AudioUrlsBean.class))
                .G3(response -> (AudioUrlsBean) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/saveAudio"));
    }

    /**
     * Sends a greeting. type 3 means file is sent as an image; any other type sends it as audio.
     */
    public z<AudioUrlsBean> addGreet(final int type, final File file, final int length, final String text) {
        return z.Q2(new Callable<AddVoiceAndTxtRequest>() {
            @Override
            public AddVoiceAndTxtRequest call() throws Exception {
                AddVoiceAndTxtRequest request = new AddVoiceAndTxtRequest();
                request.url = ApiEndpoints.buildServerUrl("/mf/greet/add");
                request.type=type;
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
                // A length of 0 sends no length field at all rather than "0". For example, 15 is
                // sent as "15".
                if(length!=0){
                    request.length=String.valueOf(length);
                }else{
                    request.length=null;
                }
                // text must not be null because isEmpty is called on it. An empty string is sent
                // as no text.
                if(!text.isEmpty()){
                    request.text=text;
                }else{
                    request.text=null;
                }
                d.l.a.j.c("url : " + request.url);
                d.l.a.j.c("url : " + request);
                return request;
            }
        }).r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(AudioUrlsBean.class))
                .G3(response -> (AudioUrlsBean) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/greet/add"));
    }
}
