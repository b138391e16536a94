/*
 * Builds every request body as a JSON RequestBody. Each body starts from app() with ids, SDK
 * version and device id, common() adds the session fields present in AppConfig, and the endpoint's
 * key-value pairs come last, so a pair overwrites a common field of the same name. beanBody
 * instead starts from a serialized object and lets the common fields win.
 */
package com.galderel.kkw.sdk.utils;

import android.os.Build;

import com.galderel.kkw.sdk.bean.cp.RoleInfoBean;
import com.galderel.kkw.sdk.bean.cp.SmPayInfo;
import com.galderel.kkw.sdk.config.AppConfig;
import com.sx.http.gson.Gson;
import com.sx.http.gson.JsonElement;
import com.sx.http.gson.JsonObject;
import com.sx.http.okhttp3.MediaType;
import com.sx.http.okhttp3.RequestBody;

import java.util.Map;

/**
 * 请求参数：每个接口一个 JSON 请求体，带公共参数（app/game/channel id、sdk 版本、设备 id，已登录时带 token、user_id、user_mini_id）
 */
public class ParamsUtils {
    /**
     * Single shared instance; the class keeps no per-request state.
     */
    private static final ParamsUtils instance = new ParamsUtils();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Gson gson = new Gson();

    public static ParamsUtils getInstance() {
        return instance;
    }

    // 应用和设备参数
    private JsonObject app() {
        JsonObject o = new JsonObject();
        o.addProperty("app_id", AppConfig.sAppId);
        o.addProperty("game_id", AppConfig.sGameId);
        o.addProperty("channel_id", AppConfig.sChannelId);
        o.addProperty("sdk_version", AppConfig.sdk_version);
        // The first call ever generates and stores the device id.
        o.addProperty("device_id", DeviceUtils.getAoId());
        return o;
    }

    // 公共参数 + 当前会话 + 接口参数（键值成对）
    private JsonObject common(String... keyValues) {
        JsonObject o = app();
        // Null session fields are left out, so before login only app fields and the endpoint's
        // pairs are sent.
        if (AppConfig.sToken != null) o.addProperty("token", AppConfig.sToken);
        if (AppConfig.sUserId != null) o.addProperty("user_id", AppConfig.sUserId);
        if (AppConfig.sMiniId != null) o.addProperty("user_mini_id", AppConfig.sMiniId);
        // keyValues must have even length: an odd count reads past the end and throws. addProperty
        // replaces existing keys, e.g. userMiniLogin's user_mini_id replaces the session's
        // AppConfig.sMiniId.
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private RequestBody body(String... keyValues) {
        return RequestBody.create(JSON, common(keyValues).toString());
    }

    // 对象字段 + 公共参数（公共参数优先）
    private RequestBody beanBody(Object bean) {
        // The bean must serialize to a JSON object; e.g. a bean field named token is overwritten
        // by AppConfig.sToken whenever that is set.
        JsonObject o = gson.toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : common().entrySet()) o.add(e.getKey(), e.getValue());
        return RequestBody.create(JSON, o.toString());
    }

    public RequestBody generateInitParams() {
        return body("package_version", AppConfig.packageVersion, "rom_platform", AppConfig.rom_platform);
    }

    public RequestBody updateCheck() {
        return body("version", AppConfig.externalVersion, "version_code", AppConfig.SDK_VERSION_CODE);
    }

    public RequestBody getPrivacyAgreement() {
        return body();
    }

    public RequestBody userMiniLogin() {
        // Sends AppConfig.queryMiniId as text, overriding any session user_mini_id.
        return body("user_mini_id", String.valueOf(AppConfig.queryMiniId));
    }

    public RequestBody getMiniUser() {
        return body();
    }

    public RequestBody phoneAuthPnsLogin(String token) {
        return body("pns_token", token);
    }

    /**
     * Returns a JSON string, not a request body, and carries no session fields; the
     * customer-service page reads it through the JS bridge.
     */
    public String getExtInfo() {
        JsonObject o = app();
        o.addProperty("version", AppConfig.externalVersion);
        o.addProperty("rom_platform", AppConfig.rom_platform);
        o.addProperty("os_version", Build.VERSION.RELEASE);
        o.addProperty("model", Build.MODEL);
        o.addProperty("brand", Build.BRAND);
        return o.toString();
    }

    public RequestBody getVerificationCode(String phone, String type) {
        // type is sent as given; the presenter also uses it to pick the endpoint.
        return body("phone", phone, "type", type);
    }

    public RequestBody phoneLogin(String phone, String code) {
        return body("phone", phone, "code", code);
    }

    public RequestBody registerAccount(String account, String password, String phone, String code) {
        return body("account", account, "password", password, "phone", phone, "code", code);
    }

    public RequestBody accountLogin(String account, String password) {
        return body("account", account, "password", password);
    }

    public RequestBody quickAccountLogin(String account, String password) {
        return body("account", account, "password", password);
    }

    public RequestBody generateAccount() {
        return body();
    }

    public RequestBody addMiniUser(String nickname) {
        return body("nickname", nickname);
    }

    // 自动登录用本地保存的 user_id 和 token
    public RequestBody autoLogin() {
        // Saved values override any in-memory session fields of the same name.
        return body("user_id", SharedPrefUtils.getSaasSdkUserid(Utils.getContext()),
                "token", SharedPrefUtils.getSaasSdkToken(Utils.getContext()));
    }

    public RequestBody createOrder(SmPayInfo payInfo) {
        return beanBody(payInfo);
    }

    public RequestBody reportRoleInfo(RoleInfoBean roleInfoBean) {
        return beanBody(roleInfoBean);
    }
}
