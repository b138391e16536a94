/*
 * Declares the SDK's HTTP endpoints as a Retrofit-style interface that the library turns into a
 * working client; the interface itself holds no logic. Every endpoint except download sends a
 * RequestBody by POST to a path relative to the client's base URL. Each of those returns an
 * Observable of BaseResponse wrapping a typed payload. download instead issues a GET to whatever
 * URL it is given and yields the raw body. Callers build and encode each RequestBody themselves,
 * so nothing here fixes field names or content type.
 */
package com.galderel.kkw.sdk.api;

import com.galderel.kkw.sdk.bean.entity.CertificationEntity;
import com.galderel.kkw.sdk.bean.entity.CreateGameOrderEntity;
import com.galderel.kkw.sdk.bean.entity.GameNoticePopupEntity;
import com.galderel.kkw.sdk.bean.entity.GenerateAccountEntity;
import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.bean.entity.LoginEntity;
import com.galderel.kkw.sdk.bean.entity.QueryMinUserEntity;
import com.galderel.kkw.sdk.bean.entity.UserMinLoginEntity;
import com.galderel.kkw.sdk.bean.entity.VersionUpdateEntity;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.sx.http.okhttp3.RequestBody;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.http.Body;
import com.sx.http.retrofit2.http.GET;
import com.sx.http.retrofit2.http.POST;
import com.sx.http.retrofit2.http.Url;
import com.sx.rxjava.Observable;

import java.util.List;

/**
 * Paths carry no leading slash, so Retrofit resolves them under the base URL's own path; a leading
 * slash would resolve them from the host root instead.
 */
public interface CommonApi {


    @POST("game/v1/init")
    Observable<BaseResponse<InitEntity>> init(@Body RequestBody requestBody);

    @POST("game/v1/update_check")
    Observable<BaseResponse<VersionUpdateEntity>> checkVersionUpdate(@Body RequestBody requestBody);

    /**
     * Unlike the other endpoints, the payload is a List, with one GameNoticePopupEntity per popup.
     */
    @POST("game/v1/popups")
    Observable<BaseResponse<List<GameNoticePopupEntity>>> getGameNoticePopupsData(@Body RequestBody requestBody);

    @POST("reward/v1/get_new_user_reward")
    Observable<BaseResponse<String>> getRedEnvelope(@Body RequestBody bodyMap);

    @GET
    Observable<ResponseBody> download(@Url String url);

    @POST("charge/v3/create_order_discount")
    Observable<BaseResponse<CreateGameOrderEntity>> createOrderDiscount(@Body RequestBody requestBody);

    /**
     * The payload type is Object, so no response data is mapped to a class; the same holds for
     * getVerificationCodeRegister and addMiniUser.
     */
    @POST("user/v1/quick_login_sms")
    Observable<BaseResponse<Object>> getVerificationCode(@Body RequestBody requestBody);

    /**
     * This call and registerAccount, accountLogin, quickAccountLogin, phoneAuthPns and autoLogin
     * all yield LoginEntity, so one result handler can serve every login path.
     */
    @POST("user/v1/quick_login")
    Observable<BaseResponse<LoginEntity>> phoneLogin(@Body RequestBody requestBody);

    //账号注册验证码
    @POST("user/v1/account_reg_sms")
    Observable<BaseResponse<Object>> getVerificationCodeRegister(@Body RequestBody requestBody);

    @POST("user/v1/account_reg")
    Observable<BaseResponse<LoginEntity>> registerAccount(@Body RequestBody requestBody);

    @POST("user/v1/account_login")
    Observable<BaseResponse<LoginEntity>> accountLogin(@Body RequestBody requestBody);

    @POST("user/v1/quick_account_login")
    Observable<BaseResponse<LoginEntity>> quickAccountLogin(@Body RequestBody requestBody);

    @POST("user/v1/pns_login")
    Observable<BaseResponse<LoginEntity>> phoneAuthPns(@Body RequestBody requestBody);

    @POST("user/v1/auto_login")
    Observable<BaseResponse<LoginEntity>> autoLogin(@Body RequestBody requestBody);

    @POST("user/v1/authentication_check")
    Observable<BaseResponse<CertificationEntity>> certification(@Body RequestBody bodyMap);

    @POST("user/v3/upload_role_discount")
    Observable<BaseResponse<String>> reportRoleInfo(@Body RequestBody bodyMap);

    @POST("user/v1/generate_account_pwd")
    Observable<BaseResponse<GenerateAccountEntity>> generateAccount(@Body RequestBody bodyMap);

    //验证小号
    @POST("user/v3/user_mini_login")
    Observable<BaseResponse<UserMinLoginEntity>> userMiniLogin(@Body RequestBody bodyMap);
    //小号列表
    @POST("float_user/v3/get_mini_user_list")
    Observable<BaseResponse<QueryMinUserEntity>> getMiniUser(@Body RequestBody bodyMap);
    //添加小号
    @POST("float_user/v3/add_mini_user")
    Observable<BaseResponse<Object>> addMiniUser(@Body RequestBody bodyMap);
    //心跳
    @POST("user/v1/heart_beat")
    Observable<BaseResponse<String>> heartBeat(@Body RequestBody bodyMap);

    @POST("game/v1/privacy_agreement")
    Observable<BaseResponse<String>> getPrivacyAgreement(@Body RequestBody bodyMap);

    @POST("game/v1/user_agreement")
    Observable<BaseResponse<String>> getUserAgreement(@Body RequestBody bodyMap);
}
