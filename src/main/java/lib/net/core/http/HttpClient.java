package lib.net.core.http;

import com.gj.basemodule.api.CookieInterceptor;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.storage.SessionStore;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.net.core.http.annotation.MimeType;
import lib.net.core.http.annotation.PartName;
import lib.net.core.http.request.BaseRequest;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Sends requests to the server. A request's parameters are the public fields of its class (named
 * by @SerializedName where given) plus BaseRequest.getParams(); File fields go as multipart parts.
 * Each call runs on the io scheduler and answers on the main thread with the reply's text.
 * Cookies the server sets are kept in SessionStore and sent back with later requests to it.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private static final Gson GSON = new Gson();

    private final OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .cookieJar(new SessionCookieJar())
                .addNetworkInterceptor(new CookieInterceptor())
                .build();
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public Observable<String> get(BaseRequest request) {
        return send(() -> {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> p : params(request).entrySet()) {
                url.addQueryParameter(p.getKey(), p.getValue());
            }
            return new Request.Builder().url(url.build()).get().build();
        });
    }

    /** A form post of the request's parameters. */
    public Observable<String> post(BaseRequest request) {
        return send(() -> {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> p : params(request).entrySet()) {
                body.add(p.getKey(), p.getValue());
            }
            return new Request.Builder().url(request.url).post(body.build()).build();
        });
    }

    public Observable<String> call(BaseRequest request) {
        return post(request);
    }

    public Observable<String> request(BaseRequest request) {
        return post(request);
    }

    /** A multipart post: the parameters and every File field of the request. */
    public Observable<String> upload(BaseRequest request) {
        return send(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean empty = true;
            for (Map.Entry<String, String> p : params(request).entrySet()) {
                body.addFormDataPart(p.getKey(), p.getValue());
                empty = false;
            }
            for (Field field : fields(request.getClass())) {
                Object value = field.get(request);
                if (value instanceof File) {
                    File file = (File) value;
                    PartName part = field.getAnnotation(PartName.class);
                    MimeType type = field.getAnnotation(MimeType.class);
                    body.addFormDataPart(part != null ? part.value() : name(field), file.getName(),
                            RequestBody.create(MediaType.parse(type != null ? type.value() : "application/octet-stream"), file));
                    empty = false;
                }
            }
            // A multipart body needs a part: a request with nothing to send goes as an empty form.
            return new Request.Builder().url(request.url)
                    .post(empty ? new FormBody.Builder().build() : body.build()).build();
        });
    }

    public Observable<String> postMultipart(BaseRequest request) {
        return upload(request);
    }

    /** A post whose body is the request's parameters as one JSON object. */
    public Observable<String> postString(BaseRequest request) {
        return send(() -> new Request.Builder().url(request.url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSON.toJson(params(request))))
                .build());
    }

    /**
     * Saves the file at url into target; when target is a directory, the file keeps the last
     * segment of the url as its name. Answers with the saved file.
     */
    public Observable<File> download(String url, File target) {
        return Observable.fromCallable(() -> {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new NetworkException(response.code(), response.message(), null);
                }
                File file = target.isDirectory() ? new File(target, HttpUrl.get(url).pathSegments()
                        .get(HttpUrl.get(url).pathSize() - 1)) : target;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            } finally {
                response.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private interface RequestFactory {
        Request create() throws Exception;
    }

    private Observable<String> send(RequestFactory factory) {
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(factory.create()).execute()) {
                if (!response.isSuccessful()) {
                    throw new NetworkException(response.code(), response.message(), null);
                }
                return response.body().string();
            } catch (IOException e) {
                throw new NetworkException(NetworkException.CODE_IO, e.getMessage(), e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The request's non-file parameters: its fields that hold a value, then getParams(). */
    private static Map<String, String> params(BaseRequest request) throws IllegalAccessException {
        Map<String, String> params = new LinkedHashMap<>();
        for (Field field : fields(request.getClass())) {
            Object value = field.get(request);
            if (value == null || value instanceof File) {
                continue;
            }
            boolean plain = value instanceof CharSequence || value instanceof Number
                    || value instanceof Boolean || value instanceof Character || value instanceof Enum;
            params.put(name(field), plain ? String.valueOf(value) : GSON.toJson(value));
        }
        params.putAll(request.getParams());
        return params;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String name(Field field) {
        SerializedName serialized = field.getAnnotation(SerializedName.class);
        return serialized != null ? serialized.value() : field.getName();
    }

    /** Keeps the server's cookies by name in SessionStore, so they outlive the process. */
    private static final class SessionCookieJar implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                SessionStore.getInstance().putString(cookie.name(), cookie.value());
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            // The session belongs to the app's server: other hosts get no cookies.
            if (!url.host().equals(HttpUrl.get(Consts.BASE_URL_SERVER).host())) {
                return cookies;
            }
            for (Map.Entry<String, String> entry : SessionStore.getInstance().getAll().entrySet()) {
                cookies.add(new Cookie.Builder().hostOnlyDomain(url.host()).name(entry.getKey()).value(entry.getValue()).build());
            }
            return cookies;
        }
    }
}
