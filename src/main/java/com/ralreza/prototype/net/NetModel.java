package com.ralreza.prototype.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * POSTs a request's protobuf bytes and answers with the server's {@link NetProto.Envelope}.
 * The system property youqukx.api.base (e.g. http://127.0.0.1:8080), read when the NetModel is
 * made, replaces the scheme, host and port of every request URL. The answer is read on OkHttp's
 * thread and every callback comes on the main thread.
 */
public class NetModel {
    private static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpUrl base;

    public NetModel() {
        String property = System.getProperty("youqukx.api.base");
        base = property == null || property.isEmpty() ? null : HttpUrl.get(property);
    }

    public RequestHandle post(String url, byte[] body, ResponseCallback callback) {
        return postCached(url, null, body, callback);
    }

    /**
     * Sends cacheKey (the hash of the caller's cached answer) as If-None-Match, so the server
     * can answer that nothing changed; the caller keeps its own cache.
     */
    public RequestHandle postCached(String url, String cacheKey, byte[] body, final ResponseCallback callback) {
        HttpUrl target = HttpUrl.get(url);
        if (base != null) {
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        Request.Builder request = new Request.Builder().url(target)
                .post(RequestBody.create(body == null ? new byte[0] : body, PROTOBUF));
        if (cacheKey != null) {
            request.header("If-None-Match", cacheKey);
        }
        final Call call = client.newCall(request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    main.post(() -> callback.onError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    NetProto.Envelope envelope = NetProto.Envelope.parseFrom(responseBody.bytes());
                    main.post(() -> {
                        try {
                            callback.onResponse(envelope.getCode(), envelope.getMsg(),
                                    envelope.getData().toByteArray(), envelope.getEtag());
                        } catch (IOException e) {
                            callback.onError(e);
                        }
                    });
                } catch (IOException e) {
                    main.post(() -> callback.onError(e));
                }
            }
        });
        return call::cancel;
    }
}
