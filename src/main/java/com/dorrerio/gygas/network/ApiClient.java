/*
 * Singleton network entry point with two request paths. It lazily builds a Retrofit ApiService for
 * the main REST backend. It also sends blocking OkHttp GET calls to a separate garbage-fee host
 * and wraps them in RxJava Observables that deliver on the Android main thread. Both hosts come
 * from system properties with built-in defaults. requestRaw fetches a body, requestAndParse turns
 * it into a Gson entity, and the public Observable methods chain these calls off the main thread.
 * The Retrofit service stays cached until onClientReset clears it.
 */
package com.dorrerio.gygas.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.dorrerio.gygas.app.OwnApplication;
import com.dorrerio.gygas.entities.GarbageParamsEntity;
import com.dorrerio.gygas.entities.garbage.GarbageBalanceEntity;
import com.dorrerio.gygas.entities.garbage.GarbageInfoEntity;
import com.dorrerio.gygas.entities.garbage.GarbageLimitEntity;
import com.dorrerio.netlib.BaseApiClient;
import com.dorrerio.netlib.converter.ResponseConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient extends BaseApiClient{

    private static ApiClient instance;
    private ApiService apiService;

    /**
     * Created on the first call and reused afterward. The private constructor fills the base-class
     * converter and call adapter factory fields before any service is built.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        this.converterFactory = ResponseConverterFactory.create();
        callAdapterFactory = RxJavaCallAdapterFactory.create();
    }

    public ApiService getApiService() {
        if (apiService == null) {
            // buildClient runs first so that okHttpClient is ready when the Retrofit builder reads
            // it. The built service is cached, so a changed gygas.api.host property takes effect
            // only after onClientReset clears the cache.
            buildClient();
            apiService = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(System.getProperty("gygas.api.host", "https://api.example/gas/rest/"))
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Each call builds a fresh OkHttpClient, separate from the base-class client, and blocks the
     * calling thread until the whole body is read.
     */
    private String requestRaw(String url) {
        String content = null;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Any failure here, including a network error or a missing body, is only printed. content
        // then stays null, and the check below turns it into an IllegalStateException. The HTTP
        // status is not checked, so the body of an error response is returned like a success.
        try {
            Response response = client.newCall(request).execute();
            content = response.body().string();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (content == null) {
            throw new IllegalStateException("垃圾费信息调用失败");
        }
        return content;
    }

    /**
     * The error text is used only when Gson yields null. Transport failures surface with
     * requestRaw's own message, and malformed JSON throws Gson's own exception.
     */
    private <T> T requestAndParse(String url, Class<T> type, String error) {
        String content = requestRaw(url);
        Gson gson = new Gson();
        T result = gson.fromJson(content, type);
        if (result == null) {
            throw new IllegalStateException(error);
        }
        return result;
    }

    /**
     * The customer code is URL-encoded into the query, and the raw response body is emitted
     * unparsed. Any failure reaches subscribers as onError on the main thread.
     */
    public Observable<String> setGarbageCustomerCode(String customerCode) {
        return Observable
                .just(customerCode)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return requestRaw(String.format(System.getProperty("gygas.garbage.host", "http://203.0.113.10:8155") + "/api/custom/api_set_ljfjm.ashx?yhbh=%s&czrybm=app&key=YOUR_API_KEY", Uri.encode(s)));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs up to three blocking requests in order inside one map: fee data, then reminder limits,
     * then the meter balance, but only when needWuLianBalance is true. A failure in any request
     * makes the whole Observable error. A balance response whose state is false is skipped and
     * leaves the balance unset.
     */
    public Observable<GarbageInfoEntity.GarbageDataEntity> getGarbageInfo(String customerCode, final boolean needWuLianBalance) {
        return Observable.just(new GarbageParamsEntity(customerCode, needWuLianBalance))
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .map(new Func1<GarbageParamsEntity, GarbageInfoEntity.GarbageDataEntity>() {
                    @Override
                    public GarbageInfoEntity.GarbageDataEntity call(GarbageParamsEntity garbageParams) {
                        GarbageInfoEntity.GarbageDataEntity result = requestAndParse(
                                String.format(System.getProperty("gygas.garbage.host", "http://203.0.113.10:8155") + "/api/custom/api_get_ljf.ashx?yhbh=%s&key=YOUR_API_KEY", Uri.encode(garbageParams.getGasNum())),
                                GarbageInfoEntity.class, "获取垃圾费失败").getData();
                        GarbageLimitEntity limitEntity = requestAndParse(
                                String.format(System.getProperty("gygas.garbage.host", "http://203.0.113.10:8155") + "/api/custom/api_get_ljfxmcs.ashx?yhbh=%s&key=YOUR_API_KEY", Uri.encode(garbageParams.getGasNum())),
                                GarbageLimitEntity.class, "获取垃圾费失败");
                        // The second argument is the negation of the limit response's state flag.
                        result.setRemind(limitEntity.getData(),!limitEntity.isState());
                        if (needWuLianBalance) {
                            GarbageBalanceEntity balanceEntity = requestAndParse(
                                    String.format(System.getProperty("gygas.garbage.host", "http://203.0.113.10:8155") + "/api/custom/api_lostqf.ashx?yhbh=%s&ocode=app&key=YOUR_API_KEY", Uri.encode(garbageParams.getGasNum())),
                                    GarbageBalanceEntity.class, "请求物联表余额失败");
                            if (balanceEntity.isState()) {
                                result.setWulianBalance(balanceEntity.getData());
                            }
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    protected void onClientReset() {
        // Dropping the cached service makes the next getApiService call build a new Retrofit
        // instance.
        apiService = null;
    }

    @Override
    protected Context getContext() {
        return OwnApplication.getInstance();
    }

    @Override
    protected boolean isSslEnabled() {
        return false;
    }
}
