package com.dorrerio.regloginlib.api;

import reactive.ApiObservable;

import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.entity.LoginBack;
import com.dorrerio.regloginlib.entity.User;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for login, registration, password reset and account data. Paths are relative
 * to the base URL set in AccountApiManager, and every call returns an ApiObservable.
 */
public interface AccountApi {

    /**
     * Credentials go as query parameters, even on POST requests.
     */
    @POST("user/login")
    ApiObservable<LoginBack> login(@Query("loginname") String loginname,
                                   @Query("password") String password);

    @GET("user/myProfile")
    ApiObservable<User> getMyProfile();

    @POST("user/loginByCode")
    ApiObservable<LoginBack> loginByCode(@Query("loginname") String loginname,
                                         @Query("code") String code);

    /**
     * The code from sendRegistrySecurityCode is passed here as securityCode. loginByCode takes its
     * code under the name code instead.
     */
    @POST("user/registry")
    ApiObservable<String> registry(@Query("mobile") String mobile,
                                   @Query("securityCode") String securityCode,
                                   @Query("password") String password);

    @GET("user/sendRegistrySecurityCodeToMobile")
    ApiObservable<Object> sendRegistrySecurityCode(@Query("mobile") String mobile);

    @GET("user/sendLoginSecurityCodeToMobile")
    ApiObservable<Object> sendLoginSecurityCode(@Query("mobile") String mobile);

    /**
     * The path spells "Rest" while the method name says "Reset". Keep the path exactly as written.
     */
    @GET("user/sendRestPasswordSecurityCodeToMobile")
    ApiObservable<Object> sendResetPasswordSecurityCode(@Query("mobile") String mobile);

    @POST("user/resetPassword")
    ApiObservable<String> resetPassword(@Query("mobile") String mobile,
                                        @Query("securityCode") String securityCode,
                                        @Query("password") String password);

    @POST("user/writeOff")
    ApiObservable<String> writeOff();

    @GET("gasuser/findMyGasUser")
    ApiObservable<List<GasAccountEntity>> findMyGasUsers();
}
