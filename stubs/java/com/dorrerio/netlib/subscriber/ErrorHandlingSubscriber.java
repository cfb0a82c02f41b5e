// Stand-in for the maker's network library com.dorrerio.netlib (not served): a small working
// replacement written for this project, not the real library.
package com.dorrerio.netlib.subscriber;

import android.text.TextUtils;

import com.dorrerio.netlib.BaseApiClient;
import com.dorrerio.netlib.exception.ApiException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Turns every failure into an ApiException with a readable message and hands it to handleError;
 * a login-expired answer first clears the shared token.
 */
public abstract class ErrorHandlingSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        dispatchError(toApiException(e));
    }

    protected void dispatchError(ApiException ex) {
        if (ex.isLoginExpired()) {
            BaseApiClient.clearToken();
        }
        handleError(ex);
    }

    protected abstract void handleError(ApiException ex);

    private static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(ApiException.CODE_HTTP, "服务器错误(" + ((HttpException) e).code() + ")");
        }
        if (e instanceof IOException) {
            return new ApiException(ApiException.CODE_NETWORK, "网络连接失败,请检查网络");
        }
        if (e instanceof JsonParseException) {
            return new ApiException(ApiException.CODE_PARSE, "数据解析错误");
        }
        if (!(e instanceof NullPointerException) && !TextUtils.isEmpty(e.getMessage())) {
            return new ApiException(ApiException.CODE_UNKNOWN, e.getMessage());
        }
        return new ApiException(ApiException.CODE_UNKNOWN, "请求失败");
    }
}
