package com.dalvira.ybxtteacher.presenter.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.dalvira.ybxtteacher.model.net.okhttp.BaseBean;
import com.dalvira.ybxtteacher.model.net.okhttp.OKHttpModel;
import com.dalvira.ybxtteacher.model.net.okhttp.OKHttpUIUpdataListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests with OkHttp and hands each answer, parsed into the given bean's class, to the
 * listener on the main thread (through OKHttpModel).
 */
public class OKHttpRequestPresenter<T> {
    /** Request ids of okHttpOther: the ids of the callers' DELETE and PUT requests. */
    public static final int REQUEST_DELETE = 100000;
    public static final int REQUEST_PUT = 200000;

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OKHttpUIUpdataListener<T> listener;

    public OKHttpRequestPresenter(OKHttpUIUpdataListener<T> listener) {
        this.listener = listener;
    }

    /**
     * GET with the values in the query; the answer comes with id 0.
     */
    public void okHttpGet(String url, Map<String, String> params, BaseBean bean) {
        HttpUrl.Builder b = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        enqueue(new Request.Builder().url(b.build()).get().build(), bean, 0);
    }

    /**
     * DELETE (id {@link #REQUEST_DELETE}) or PUT (any other id) with the values as a form.
     */
    public void okHttpOther(String url, Map<String, String> params, BaseBean bean, int requestId) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        String method = requestId == REQUEST_DELETE ? "DELETE" : "PUT";
        enqueue(new Request.Builder().url(url).method(method, form.build()).build(), bean, requestId);
    }

    private void enqueue(Request request, final BaseBean bean, final int requestId) {
        bean.setRequestUrl(request.url().toString().split("\\?")[0]);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(call, e, requestId);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OKHttpModel.analysisData(response.body().string(), bean, listener, requestId);
            }
        });
    }
}
