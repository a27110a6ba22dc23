/*
 * Builds the login request body for four sign-in paths: email and password, phone and password, QR
 * ticket, and SMS code. Every path runs through the four-argument constructor. It fills device,
 * mac, org, autokick=1, the SIM identifiers, model, locale codes, OS and app version, and a JSON
 * copy of the MacInfo. It then sets auth_type from the static DEFAULT_AUTH. After that, the
 * factories and the ticket and SMS constructors overwrite auth_by and the fields specific to their
 * path. DEFAULT_AUTH is shared class state read at construction, so it must hold the wanted mode
 * before a request is built.
 */
package com.brivotra.shadowsocks.entity;

import android.text.TextUtils;

import com.tordevio.core.entity.MacInfo;
import com.tordevio.core.utils.AppUtils;
import com.brivotra.shadowsocks.BaseApp;
import com.brivotra.shadowsocks.api.ApiConfig;
import com.brivotra.shadowsocks.utils.SimInfoUtils;

public class ReqLogin {
    public static final int    SMS            = 3;
    public static final int    EMAIL          = 2;
    public static final int    PHONE          = 1;
    /**
     * auth_type is one of these two strings. DEFAULT_AUTH picks which one, and cookie is used only
     * when DEFAULT_AUTH is empty.
     */
    private final static String AUTH_COOKIE  = "cookie";
    private final static String AUTH_JWT     = "jwt";
    private static       String DEFAULT_AUTH = AUTH_JWT;

    public String app_version;
    public String auth_type;
    public String auth_by;
    public String cc;
    public String phone;
    public String ticket;
    public String sms_code;
    public String username;
    public String mac;
    public String device;
    public String org;
    public int    autokick;

    public String password;
    public String device_name;
    public String country_code;
    public String language_code;
    public String imei;       //imei_1
    public String imsi;      //imsi_1
    public String imei2;      //imei_2
    public String imsi2;     //imsi_2
    public String model;     //phone model
    public String os;       //android os version
    public String sim_country_code;
    public String package_name;
    public String android_mac_detail;

    /**
     * Email path: device comes from ApiConfig.device through the three-argument constructor, and
     * auth_by stays null.
     */
    public static ReqLogin createByEmail(String email, String password) {
        return new ReqLogin(MacInfo.getInstance(), email, password);
    }


    /**
     * Password login by phone: username is an empty string rather than null, and auth_by, phone
     * and cc are set after the shared constructor has run.
     */
    public static ReqLogin createByPhone(String cc, String phone, String password) {
        ReqLogin reqLogin = new ReqLogin(MacInfo.getInstance(), ApiConfig.device, "", password);
        reqLogin.auth_by = "mobile";
        reqLogin.phone=phone;
        reqLogin.cc=cc;
        return reqLogin;
    }

    public ReqLogin(MacInfo mac_info, String username, String password) {
        this(mac_info, ApiConfig.device, username, password);
    }

    public ReqLogin(MacInfo mac_info, String device, String username, String password) {
        this.username = username;
        this.password = password;
        this.device = device;
        this.mac = mac_info.mac;
        this.org = ApiConfig.org;
        this.autokick = 1;
        // SIM identifiers are optional. If getIMSInfo returns null, all four stay null, and each
        // empty value is turned into null as well.
        final IMSInfo imsInfo = new SimInfoUtils(BaseApp.getInstance()).getIMSInfo();
        if (imsInfo != null) {
            this.imsi = TextUtils.isEmpty(imsInfo.imsi_1) ? null : imsInfo.imsi_1;
            this.imei = TextUtils.isEmpty(imsInfo.imei_1) ? null : imsInfo.imei_1;
            this.imsi2 = TextUtils.isEmpty(imsInfo.imsi_2) ? null : imsInfo.imsi_2;
            this.imei2 = TextUtils.isEmpty(imsInfo.imei_2) ? null : imsInfo.imei_2;
        }
        this.model = AppUtils.getModel();
        this.country_code = AppUtils.getCountryCode();
        this.sim_country_code = AppUtils.getSimCountryCode(BaseApp.getInstance());
        this.language_code = AppUtils.getLanguageCode();
        this.os = AppUtils.getOsVersion();
        this.app_version = AppUtils.getAppVersion(BaseApp.getInstance());
        // Embeds the whole MacInfo as a JSON string, separate from the single mac value above.
        this.android_mac_detail = ApiConfig.gson.toJson(mac_info);
        this.package_name = AppUtils.getPackageName();

        // Read at construction, so a later change to DEFAULT_AUTH does not alter requests already
        // built.
        this.auth_type = TextUtils.isEmpty(DEFAULT_AUTH) ? AUTH_COOKIE : DEFAULT_AUTH;
    }

    /**
     * True while DEFAULT_AUTH holds the jwt value, which is both its starting value and what
     * setHttpMode assigns.
     */
    public static boolean isJwt() {
        return AUTH_JWT.equals(DEFAULT_AUTH);
    }

    public static void setHttpMode() {
        DEFAULT_AUTH =  AUTH_JWT;
    }

    //扫码登录
    public ReqLogin(String ticket){
        // QR ticket login: username and password are passed as null, and the ticket identifies the
        // user instead.
        this(MacInfo.getInstance(), ApiConfig.device, null, null);
        this.auth_by="qr_ticket";
        this.ticket=ticket;
    }

    //手机号码登录
    public ReqLogin(String cc,String phone,String smsCode){
        // SMS code login: like the ticket path it passes null credentials, then sets cc, phone and
        // the code.
        this(MacInfo.getInstance(), ApiConfig.device, null, null);
        this.auth_by="sms_code";
        this.cc=cc;
        this.phone=phone;
        this.sms_code=smsCode;
    }
}
