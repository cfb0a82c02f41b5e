/*
 * Lazily builds and caches one Retrofit client for AccountApi on top of BaseApiClient. getInstance
 * creates a process-wide singleton on its first call. getApi builds everything on its first call
 * and then returns the cached proxy until onClientReset clears it. setContext stores the Context
 * that getContext hands back to the base class.
 */
package com.dorrerio.regloginlib.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorrerio.netlib.BaseApiClient;
import com.dorrerio.netlib.converter.ConverterFactories;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class AccountApiManager extends BaseApiClient {

    @SuppressLint("StaticFieldLeak")
    private static AccountApiManager instance;

    public static AccountApiManager getInstance() {
        if (instance == null) {
            instance = new AccountApiManager();
        }
        return instance;
    }

    private AccountApi api;

    private AccountApiManager() {

    }

    public AccountApi getApi() {
        if (api == null) {
            buildClient();
            converterFactory = ConverterFactories.create();
            callAdapterFactory = RxJavaCallAdapterFactory.create();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(System.getProperty("gygas.api.host", "https://api.example/gas/rest/"))
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            api = retrofit.create(AccountApi.class);
        }
        return api;
    }

    @Override
    protected void onClientReset() {
        // Dropping the cached proxy makes the next getApi call rebuild Retrofit with the fresh
        // client state.
        api = null;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected boolean isSslEnabled() {
        return false;
    }
}
