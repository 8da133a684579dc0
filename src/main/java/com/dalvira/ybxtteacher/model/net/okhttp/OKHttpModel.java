/*
 * Turns a raw JSON response into a typed result and delivers it to a UI listener. analysisData
 * first parses the text as a FailureBean to read its status. Only status 1 leads to a second parse
 * into the caller's bean class. Parsing runs on an RxJava io thread and the listener is called on
 * the Android main thread, so its callbacks may touch views.
 */
package com.dalvira.ybxtteacher.model.net.okhttp;

import android.text.TextUtils;

import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OKHttpModel {


    /**
     * Does nothing when the JSON is empty or no listener is given. requestBean supplies both the
     * target class for the second parse and the request URL that is copied onto whichever bean is
     * delivered.
     */
    public static void analysisData(final String json, final BaseBean requestBean, final OKHttpUIUpdataListener okHttpUIUpdataListener, final int requestId) {
        if (!TextUtils.isEmpty(json) && okHttpUIUpdataListener != null) {
            Observable.create(new Observable.OnSubscribe<BaseBean>() {
                @Override
                public void call(final Subscriber<? super BaseBean> subscriber) {
                    Gson gson = new Gson();
                    FailureBean failureBean = gson.fromJson(json, FailureBean.class);
                    failureBean.setRequestUrl(requestBean.getRequestUrl());
                    if (failureBean.getStatus() == 1) {
                        try {
                            BaseBean resultBean = gson.fromJson(json, requestBean.getClass());
                            resultBean.setRequestUrl(requestBean.getRequestUrl());
                            subscriber.onNext(resultBean);
                        } catch (Exception e) {
                            // If the typed parse throws, the FailureBean that was already parsed
                            // is delivered instead, so the caller gets onFailure rather than
                            // onError.
                            subscriber.onNext(failureBean);
                        }
                    } else {
                        subscriber.onNext(failureBean);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Reached when the pipeline throws, for example when the first parse fails on
                    // malformed JSON. The listener then gets a null call and id 0.
                    okHttpUIUpdataListener.onError(null, e, 0);
                }

                @Override
                public void onNext(BaseBean baseBean) {
                    // A FailureBean instance goes to onFailure. Any other bean goes to onSuccess
                    // together with the caller's requestId.
                    if (baseBean instanceof FailureBean) {
                        okHttpUIUpdataListener.onFailure((FailureBean) baseBean);
                    } else {
                        okHttpUIUpdataListener.onSuccess(baseBean, requestId);
                    }
                }
            });
        }
    }
}
