package com.dorrerio.regloginlib.api;

import rx.Observable;

import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.entity.LoginBack;
import com.dorrerio.regloginlib.entity.User;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for login, registration, password reset and account data. Paths are relative
 * to the base URL set in AccountApiManager, and every call returns an rx Observable.
 */
public interface AccountApi {

    /**
     * The login name goes as a query parameter, even on POST requests; the password goes in the
     * form-encoded body, so it stays out of the URL.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginBack> login(@Query("loginname") String loginname,
                                   @Field("password") String password);

    @GET("user/myProfile")
    Observable<User> getMyProfile();

    @POST("user/loginByCode")
    Observable<LoginBack> loginByCode(@Query("loginname") String loginname,
                                         @Query("code") String code);

    /**
     * The code from sendRegistrySecurityCode is passed here as securityCode. loginByCode takes its
     * code under the name code instead.
     */
    @FormUrlEncoded
    @POST("user/registry")
    Observable<String> registry(@Query("mobile") String mobile,
                                   @Query("securityCode") String securityCode,
                                   @Field("password") String password);

    @GET("user/sendRegistrySecurityCodeToMobile")
    Observable<Object> sendRegistrySecurityCode(@Query("mobile") String mobile);

    @GET("user/sendLoginSecurityCodeToMobile")
    Observable<Object> sendLoginSecurityCode(@Query("mobile") String mobile);

    /**
     * The path spells "Rest" while the method name says "Reset". Keep the path exactly as written.
     */
    @GET("user/sendRestPasswordSecurityCodeToMobile")
    Observable<Object> sendResetPasswordSecurityCode(@Query("mobile") String mobile);

    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<String> resetPassword(@Query("mobile") String mobile,
                                        @Query("securityCode") String securityCode,
                                        @Field("password") String password);

    @POST("user/writeOff")
    Observable<String> writeOff();

    @GET("gasuser/findMyGasUser")
    Observable<List<GasAccountEntity>> findMyGasUsers();
}
