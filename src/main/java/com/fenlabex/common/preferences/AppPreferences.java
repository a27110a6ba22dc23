/*
 * The app's settings over a DPreference store named after the package plus "_app_preferences".
 * Written with Java accessors so that callers can use both the property and the getX/setX form.
 * Lists and objects are kept as JSON strings; every getter reads its key with a fixed default.
 */
package com.fenlabex.common.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.fenlabex.common.repo.model.Credentials;
import com.fenlabex.common.repo.model.RspRouteInfo;
import com.fenlabex.common.utils.MyDeviceIdUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import me.dozen.dpreference.DPreference;

/**
 * Apart from the lazy device id, no value is held in a field: each getter reads the store through
 * the inherited getPref calls and each setter writes through the setPref calls.
 */
public class AppPreferences extends DPreference {
    private final Context context;
    /**
     * One Gson instance serves every JSON read and write here; Gson is thread-safe, so concurrent
     * accessors can share it.
     */
    private final Gson gson = new Gson();
    /**
     * Evaluated on the first getDeviceIdLazy call, after the constructor has set context, and then
     * kept; LazyKt.lazy without a mode is synchronized, so concurrent first calls compute it once.
     */
    private final Lazy<String> deviceIdLazy = LazyKt.lazy(this::getDeviceId);

    public AppPreferences(Context context) {
        // The store name follows the package, e.g. a package named a.b stores under
        // a.b_app_preferences.
        super(context, context.getPackageName() + "_app_preferences");
        this.context = context;
    }

    private List<String> getList(String key) {
        // A missing key reads as "[]" and gives an empty list; a list set to null is stored by
        // Gson as "null", which parses back to null and is replaced by a new empty list, so list
        // getters never return null.
        List<String> list = gson.fromJson(getPrefString(key, "[]"), new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private <T> T getObject(String key, Class<T> cls) {
        // Missing or empty text gives null without calling Gson; an object set to null is stored
        // as "null", which fromJson also turns into null.
        String json = getPrefString(key, "");
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, cls);
    }

    /** "Bearer abc": the token type is put before the token; null or empty clears it. */
    public String getToken() { return getPrefString("accessToken", null); }
    /**
     * The type is read at write time and stored inside the token string, so setTokenType must run
     * before setToken; changing the type later leaves an already stored token as it was.
     */
    public void setToken(String value) { setPrefString("accessToken", TextUtils.isEmpty(value) ? null : getTokenType() + " " + value); }

    public String getTokenType() { return getPrefString("tokenType", "Bearer"); }
    /**
     * Null or empty falls back to "Bearer", the same value getTokenType gives when nothing is
     * stored.
     */
    public void setTokenType(String value) { setPrefString("tokenType", TextUtils.isEmpty(value) ? "Bearer" : value); }

    public String getEmail() { return getPrefString("email", ""); }
    public void setEmail(String value) { setPrefString("email", value); }

    public String getPhone() { return getPrefString("phone", ""); }
    public void setPhone(String value) { setPrefString("phone", value); }

    public String getCc() { return getPrefString("cc", ""); }
    public void setCc(String value) { setPrefString("cc", value); }

    public int getUserId() { return getPrefInt("userId", 0); }
    public void setUserId(int value) { setPrefInt("userId", value); }

    /**
     * Only the value 1 counts as VIP in isVip; 0 is also what an unset key reads as.
     */
    public int getGoogleSubscriptionStatus() { return getPrefInt("googleSubscriptionStatus", 0); }
    public void setGoogleSubscriptionStatus(int value) { setPrefInt("googleSubscriptionStatus", value); }

    /** A Google Play subscription is active. */
    public boolean isVip() { return getGoogleSubscriptionStatus() == 1; }

    public boolean isVipLast() { return getPrefBoolean("isVipLast", false); }

    public String getUuid() { return getPrefString("uuid", ""); }
    public void setUuid(String value) { setPrefString("uuid", value); }

    /**
     * Asks MyDeviceIdUtil on every call and stores nothing here; getDeviceIdLazy keeps the first
     * answer instead.
     */
    public String getDeviceId() { return MyDeviceIdUtil.getUUID(context); }

    public String getDeviceIdLazy() { return deviceIdLazy.getValue(); }

    /**
     * Null, not empty, when unset, like the token and dbPayEnabled keys; callers must check for
     * null rather than for an empty string.
     */
    public String getPendingInvitationCode() { return getPrefString("pendingInvitationCode", null); }

    /**
     * The whole object is one JSON string, so each get parses a new instance; changing a returned
     * object has no effect on the store until it is set again.
     */
    public Credentials getCredentials() { return getObject("credentials", Credentials.class); }
    public void setCredentials(Credentials value) { setPrefString("credentials", gson.toJson(value)); }

    public Credentials getCredentialsSts() { return getObject("credentialsSts", Credentials.class); }
    public void setCredentialsSts(Credentials value) { setPrefString("credentialsSts", gson.toJson(value)); }

    public String getAdsConfig() { return getPrefString("adsConfig", ""); }
    public void setAdsConfig(String value) { setPrefString("adsConfig", value); }

    /** The version of the clash rules last received. */
    public String getLocalVersion() { return getPrefString("localVersion", ""); }
    public void setLocalVersion(String value) { setPrefString("localVersion", value); }

    /** "global", "smart_app", "fix", ... */
    public String getMode() { return getPrefString("mode", "global"); }
    /**
     * Any string is stored as given; only a missing key reads as "global".
     */
    public void setMode(String value) { setPrefString("mode", value); }

    public String getLineName() { return getPrefString("lineName", ""); }
    public void setLineName(String value) { setPrefString("lineName", value); }

    public String getCurrentClashGroupName() { return getPrefString("currentClashGroupName", ""); }
    public void setCurrentClashGroupName(String value) { setPrefString("currentClashGroupName", value); }

    public boolean isDeviceLogin() { return getPrefBoolean("isDeviceLogin", false); }
    public void setDeviceLogin(boolean value) { setPrefBoolean("isDeviceLogin", value); }

    public String getKeyConnectionInfo() { return getPrefString("keyConnectionInfo", ""); }
    public void setKeyConnectionInfo(String value) { setPrefString("keyConnectionInfo", value); }

    public int getDomainIndex() { return getPrefInt("domainIndex", 0); }
    public void setDomainIndex(int value) { setPrefInt("domainIndex", value); }

    public long getDomainCheckFinishTime() { return getPrefLong("domainCheckFinishTime", 0L); }
    public void setDomainCheckFinishTime(long value) { setPrefLong("domainCheckFinishTime", value); }

    /** "en" or "zh_CN"; at first the device's language. */
    public String getLanguage() { return getPrefString("language", "zh".equals(Locale.getDefault().getLanguage()) ? "zh_CN" : "en"); }
    /**
     * Until a value is set, the default is worked out on each read: a device language of "zh" in
     * any region, such as zh_TW, gives "zh_CN", and any other gives "en"; once set, the device
     * language no longer matters.
     */
    public void setLanguage(String value) { setPrefString("language", value); }

    public boolean isAgreePrivacy() { return getPrefBoolean("isAgreePrivacy", false); }
    public void setAgreePrivacy(boolean value) { setPrefBoolean("isAgreePrivacy", value); }

    /**
     * Reads true on a fresh install and keeps doing so until setTvFirstLaunch(false) is called.
     */
    public boolean isTvFirstLaunch() { return getPrefBoolean("isTvFirstLaunch", true); }
    public void setTvFirstLaunch(boolean value) { setPrefBoolean("isTvFirstLaunch", value); }

    public boolean getFirstGetInstallApp() { return getPrefBoolean("firstGetInstallApp", true); }
    public void setFirstGetInstallApp(boolean value) { setPrefBoolean("firstGetInstallApp", value); }

    /**
     * Unset reads as -1, unlike the other int keys here, which default to 0.
     */
    public int getSelectedLineId() { return getPrefInt("selectedLineId", -1); }
    public void setSelectedLineId(int value) { setPrefInt("selectedLineId", value); }

    public RspRouteInfo getRuteInfoCn() { return getObject("ruteInfoCn", RspRouteInfo.class); }
    public void setRuteInfoCn(RspRouteInfo value) { setPrefString("ruteInfoCn", gson.toJson(value)); }

    public RspRouteInfo getRuteInfoCnBlack() { return getObject("ruteInfoCnBlack", RspRouteInfo.class); }
    public void setRuteInfoCnBlack(RspRouteInfo value) { setPrefString("ruteInfoCnBlack", gson.toJson(value)); }

    public List<String> getClashRulesChina() { return getList("clashRulesChina"); }
    /**
     * Stored as one JSON array string and replaced whole on each set; a null list reads back as
     * empty.
     */
    public void setClashRulesChina(List<String> value) { setPrefString("clashRulesChina", gson.toJson(value)); }

    public List<String> getClashRulesGlobal() { return getList("clashRulesGlobal"); }
    public void setClashRulesGlobal(List<String> value) { setPrefString("clashRulesGlobal", gson.toJson(value)); }

    /** Clash config templates from the static data (connect_base_config_auto_v1 / _select_v1). */
    public String getConnectBaseConfigAuto() { return getPrefString("connectBaseConfigAuto", ""); }
    public void setConnectBaseConfigAuto(String value) { setPrefString("connectBaseConfigAuto", value); }

    public String getConnectBaseConfigSelect() { return getPrefString("connectBaseConfigSelect", ""); }
    public void setConnectBaseConfigSelect(String value) { setPrefString("connectBaseConfigSelect", value); }

    /**
     * Kept as a string, not a boolean, and null when unset.
     */
    public String getDbPayEnabled() { return getPrefString("dbPayEnabled", null); }
    public void setDbPayEnabled(String value) { setPrefString("dbPayEnabled", value); }

    public List<String> getProxyApps() { return getList("proxyApps"); }
    public void setProxyApps(List<String> value) { setPrefString("proxyApps", gson.toJson(value)); }

    public List<String> getProxyAppsV2() { return getList("proxyAppsV2"); }
    public void setProxyAppsV2(List<String> value) { setPrefString("proxyAppsV2", gson.toJson(value)); }

    public List<String> getProxyAppsNotInSelected() { return getList("proxyAppsNotInSelected"); }
    public void setProxyAppsNotInSelected(List<String> value) { setPrefString("proxyAppsNotInSelected", gson.toJson(value)); }

    public List<String> getProxyAppsUnSelected() { return getList("proxyAppsUnSelected"); }
    public void setProxyAppsUnSelected(List<String> value) { setPrefString("proxyAppsUnSelected", gson.toJson(value)); }

    public String getPayCache() { return getPrefString("payCache", ""); }
    public void setPayCache(String value) { setPrefString("payCache", value); }

    public String getWxAppId() { return getPrefString("wxAppId", ""); }
    public void setWxAppId(String value) { setPrefString("wxAppId", value); }

    public boolean isUseHuaweiPay() { return getPrefBoolean("isUseHuaweiPay", false); }

    public String getGeoipDownloadLink() { return getPrefString("geoipDownloadLink", ""); }

    public String getGeoipDatabaseMd5() { return getPrefString("geoipDatabaseMd5", ""); }
    public void setGeoipDatabaseMd5(String value) { setPrefString("geoipDatabaseMd5", value); }

    public void setHadTracingData(boolean value) { setPrefBoolean("isHadTracingData", value); }

    /**
     * The value is a string under the snake_case key "is_new", unlike the camelCase keys used
     * elsewhere in this class.
     */
    public void setNew(String value) { setPrefString("is_new", value); }
}
