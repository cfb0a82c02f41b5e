// Stand-in for the maker's network library com.dorrerio.netlib (not served): a small working
// replacement written for this project, not the real library.
package com.dorrerio.netlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Base of the app's Retrofit clients. Holds the OkHttp client and the factories the subclass sets,
 * and the login token, which all clients share: it is kept in the default SharedPreferences under
 * "user_token" (so it survives a restart) and sent with every request as the header "token".
 */
public abstract class BaseApiClient {

    public static final String TOKEN_HEADER = "token";
    public static final String TOKEN_KEY = "user_token";

    private static Context appContext;
    private static String memoryToken;

    protected OkHttpClient okHttpClient;
    protected Converter.Factory converterFactory;
    protected CallAdapter.Factory callAdapterFactory;

    /**
     * Builds the OkHttp client once; it adds the current token to each request.
     */
    protected void buildClient() {
        rememberContext();
        if (okHttpClient != null) {
            return;
        }
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String token = readToken();
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header(TOKEN_HEADER, token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * Drops the cached client so the subclass rebuilds on its next call.
     */
    protected void resetClient() {
        okHttpClient = null;
        onClientReset();
    }

    protected abstract void onClientReset();

    protected abstract Context getContext();

    protected abstract boolean isSslEnabled();

    public String getToken() {
        rememberContext();
        return readToken();
    }

    public void setToken(String token) {
        rememberContext();
        writeToken(token);
        resetClient();
    }

    /**
     * Clears the shared token (login expired).
     */
    public static void clearToken() {
        writeToken(null);
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void rememberContext() {
        Context context = getContext();
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    private static String readToken() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            return prefs.getString(TOKEN_KEY, "");
        }
        return memoryToken == null ? "" : memoryToken;
    }

    private static void writeToken(String token) {
        memoryToken = token;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (TextUtils.isEmpty(token)) {
                prefs.edit().remove(TOKEN_KEY).commit();
            } else {
                prefs.edit().putString(TOKEN_KEY, token).commit();
            }
        }
    }
}
