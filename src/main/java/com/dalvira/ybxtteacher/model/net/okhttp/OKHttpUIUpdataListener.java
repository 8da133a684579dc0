/*
 * Callbacks for a request's outcome: a transport error, a server-reported failure, or a typed
 * success with its request id.
 */
package com.dalvira.ybxtteacher.model.net.okhttp;

import okhttp3.Call;

public interface OKHttpUIUpdataListener<T> {

    public void onError(Call call, Throwable e, int id);

    public void onFailure(FailureBean failure);

    public void onSuccess(T t, int id);
}
