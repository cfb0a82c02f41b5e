/*
 * Retrofit declaration of the main backend's REST endpoints, each returning an RxJava 1 Observable
 * through the call adapter that ApiClient installs. Paths have no leading slash, so Retrofit
 * resolves them under the base URL's path instead of replacing it. Bodies are decoded into the
 * declared types by ApiClient's converter factory. The endpoints typed Observable<Object> declare
 * no specific entity for their result.
 */
package com.dorrerio.gygas.network;

import com.google.gson.JsonObject;
import com.dorrerio.gygas.entities.AdsEntity;
import com.dorrerio.gygas.entities.BusinessProgressEntity;
import com.dorrerio.gygas.entities.CategoryEntity;
import com.dorrerio.gygas.entities.CompanyEntity;
import com.dorrerio.gygas.entities.FpEntity;
import com.dorrerio.gygas.entities.KeyEntity;
import com.dorrerio.gygas.entities.MessageEntity;
import com.dorrerio.gygas.entities.NewTipsEntity;
import com.dorrerio.gygas.entities.NewsEntity;
import com.dorrerio.gygas.entities.NoticeEntity;
import com.dorrerio.gygas.entities.PayOrderInfoEntity;
import com.dorrerio.gygas.entities.PayRecordEntity;
import com.dorrerio.gygas.entities.PaymentRecordEntity;
import com.dorrerio.gygas.entities.QueryOrderStatusEntity;
import com.dorrerio.gygas.entities.RecentNewEntity;
import com.dorrerio.gygas.entities.RechargeActivityEntity;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.entities.VersionInfoEntity;
import com.dorrerio.gygas.entities.WulianActivityEntity;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.entity.UploadBack;
import com.dorrerio.regloginlib.entity.User;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {

    @GET("sysmsg/getUnReadMessageCount")
    Observable<JsonObject> getUnreadMessageCount();

    @GET("sysmsg/sysmsg")
    Observable<PageListEntity<MessageEntity>> getSystemMessages(@Query("page") int page);

    /**
     * A POST with no parameters or body.
     */
    @POST("advertisement/getAdvertisements")
    Observable<List<KeyEntity>> getAdvertisements();

    @GET("message/getSystemNotice")
    Observable<PageListEntity<NoticeEntity>> getSystemNotices(@Query("type") long type, @Query("page") int page);

    /**
     * Besides the id, the detail call also sends a page number.
     */
    @GET("companymanage/companyDetail")
    Observable<CompanyEntity> getCompanyDetail(@Query("id") long id, @Query("page") int page);

    /**
     * Same path and parameter as findGasUser below; the two differ only in the entity the response
     * is decoded into. Retrofit leaves out any query parameter whose value is null, so a null
     * gasNum sends the request without that key.
     */
    @POST("gasuser/findGasUser")
    Observable<RechargeActivityEntity> getGasUserRecharge(@Query("gasNum") String gasNum);

    @GET("gasuser/findMyGasUser")
    Observable<List<GasAccountEntity>> getMyGasAccounts();

    @GET("cms/news/list")
    Observable<PageListEntity<RecentNewEntity>> getNewsList(@Query("page") int page);

    @GET("cms/news/detail")
    Observable<RecentNewEntity> getRecentNewsDetail(@Query("id") long id);

    /**
     * Binding is a POST, but deleteGasAccount removes a binding through a GET with the same gasNum
     * parameter.
     */
    @POST("gasuser/bindGasUser")
    Observable<Object> bindGasAccount(@Query("gasNum") String gasNum);

    @GET("advertisement/fullScreenAdvertisemen")
    Observable<AdsEntity> getFullScreenAd();

    @GET("companymanage/companyList")
    Observable<PageListEntity<CompanyEntity>> getCompanyList(@Query("page") int page);

    @GET("companymanage/productDetail")
    Observable<CompanyEntity.ProductsEntity.ContentEntity> getProductDetail(@Query("id") long id);

    @GET("gasuser/deleteGasUser")
    Observable<Object> deleteGasAccount(@Query("gasNum") String gasNum);

    @GET("cms/content/redPointResponse")
    Observable<NewTipsEntity> getRedPointTips();

    /**
     * Returns the same entity type as getGasUserRecharge but reads from the gas-payment path.
     */
    @GET("gasPayment/findGasPayment")
    Observable<RechargeActivityEntity> getGasPaymentRecharge(@Query("gasNum") String gasNum);

    /**
     * Shares the gaswulianPay/query path with queryWulianAccount; the two differ only in the
     * entity the response is decoded into.
     */
    @POST("gaswulianPay/query")
    Observable<WulianActivityEntity> queryWulianActivity(@Query("gasNum") String gasNum);

    @POST("gaswulianPay/query")
    Observable<GasAccountEntity> queryWulianAccount(@Query("gasNum") String gasNum);

    /**
     * Same path as getPaymentRecordList, but the response is decoded into PayRecordEntity instead
     * of PaymentRecordEntity.
     */
    @GET("gasPayment/findPayMentRecords")
    Observable<List<PayRecordEntity>> getPaymentRecords(@Query("gasNum") String gasNum);

    /**
     * Name, page and page size all travel as query parameters.
     */
    @GET("cms/category/getCategory")
    Observable<PageListEntity<CategoryEntity>> searchCategories(@Query("name") String name, @Query("page") int page, @Query("size") int size);

    /**
     * Same gasNum parameter as getPaymentRecords, plus a code parameter, on a separate wulian
     * records path.
     */
    @GET("gasPayment/findPayMentWulianRecords")
    Observable<List<PaymentRecordEntity>> getWulianPaymentRecords(@Query("gasNum") String gasNum, @Query("code") String code);

    /**
     * Shares the findCategoryContents path with getCategoryContents, which filters by categoryId
     * instead of name.
     */
    @GET("cms/content/findCategoryContents")
    Observable<PageListEntity<NewsEntity>> searchNews(@Query("name") String name, @Query("page") int page);

    @POST("gasuser/findGasUser")
    Observable<GasAccountEntity> findGasUser(@Query("gasNum") String gasNum);

    @GET("cms/content/findCategoryContents")
    Observable<PageListEntity<NewsEntity>> getCategoryContents(@Query("categoryId") long categoryId, @Query("page") int page);


    @GET("cms/content/getDetails")
    Observable<NewsEntity> getNewsDetails(@Query("id") long id);

    @GET("fpxx/findFpInfo")
    Observable<List<FpEntity>> getInvoiceInfo(@Query("gasNum") String gasNum);

    @GET("business/getBusiness")
    Observable<BusinessProgressEntity> getBusinessProgress(@Query("idCard") String idCard);

    @GET("gasPayment/findPayMentRecords")
    Observable<List<PaymentRecordEntity>> getPaymentRecordList(@Query("gasNum") String gasNum);

    /**
     * The two coordinates and size go into the query string as text.
     */
    @GET("bmWebSite/findBmWebSite")
    Observable<List<SiteEntity>> getNearbySites(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("size") int size);

    @GET("newVersion/getNewVersion")
    Observable<VersionInfoEntity> getNewVersion(@Query("type") String type);

    /**
     * Result declared as Object; the call only marks the message with the given id.
     */
    @GET("message/readMessage")
    Observable<Object> readMessage(@Query("id") long id);

    /**
     * 文件上传信息
     */
    @Multipart
    @POST("attachment/upload/")
    Observable<List<UploadBack>> uploadAttachments(
            @PartMap() Map<String, RequestBody> maps);

    /**
     * All four profile fields are sent as query parameters on the POST rather than in a body, and
     * any null field is left out of the URL.
     */
    @POST("user/saveMyProfile")
    Observable<User> saveProfile(@Query("nickname") String nickname, @Query("sex") String sex, @Query("email") String email, @Query("headKey") String headKey);

    /**
     * The map is written as the request body by the converter factory ApiClient installs, so its
     * keys become the body's field names.
     */
    @POST("gasPay/unionOrder/pay")
    Observable<PayOrderInfoEntity> payUnionOrder(@Body Map<String, String> data);

    /**
     * The Java parameter payOrderId is sent under the query name trxid.
     */
    @GET("gasPay/checkOrderPay")
    Observable<QueryOrderStatusEntity> checkOrderPayStatus(@Query("trxid") String payOrderId, @Query("outTradeNo") String outTradeNo, @Query("gasNum") String gasNum);

}
