/*
 * Holds the app-wide settings returned by the server, and offers static accessors that read them
 * from the RspBase cache. Each accessor calls getCache(RspAppInfo.class), which tries the
 * in-memory map first and then the JSON stored through DeviceUtils. When neither has a copy, the
 * accessor returns its own built-in fallback. A response is stored where these accessors look only
 * when setCache is called on it. Fields with initializers keep those values when Gson parses JSON
 * that lacks the key, because Gson builds the object through the implicit no-argument constructor.
 */
package com.brivotra.shadowsocks.entity;

import android.text.TextUtils;

import com.dralarex.shadowsocks.Constants;
import com.dralarex.shadowsocks.utils.SsUtils;
import com.brivotra.shadowsocks.BaseApp;
import com.brivotra.shadowsocks.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * app信息
 *
 */
public class RspAppInfo extends RspBase {

    public String    version;
    public String    wxchat_account;
    public String    alipay_account;
    public String    kami_android_url;
    public String    qq_key;
    public String    qq_group_num;
    public String    qq_group_uin;
    public String    boot_image_url;
    public String    boot_jump_url;
    public String    help_url;
    public String    customer_service_url;
    public String    paypal_account;
    public String    share_url;
    public String    share_content;
    public String    upgrade_package_name;
    public int       build_version;
    public String    update_website;
    public String    rootview_banner_url;
    public String    rootview_banner_direct;
    public String    boot_ads_control;
    public String    topview_banner_url;
    public String    banner_ads_control;
    public String    customer_support_num;
    public String    admob_app_id;
    public String    admob_native_ads;
    public String    admob_interstitial_ads;
    public String    native_ads_control;
    public int       boot_ads_freq;
    public boolean   ads_free;
    public String    ads_free_before;
    public int       aliyun_log_interval;
    public boolean   is_enable_aliyun_log;
    /**
     * Defaults to the BYPASS route, the same value getRoutePath returns when nothing is cached.
     */
    public String    android_route                  = Constants.Route_PATH.BYPASS;
    public boolean   enable_subscription;
    public String    db_pay_enabled;
    /**
     * Returned by checkNetUrl when a cached copy exists. The no-cache fallback there is a
     * different URL.
     */
    public String    check_net_url                  = "https://api.bilibili.com/pgc/player/web/playurl?cid=175236472&qn=0&type=&otype=json&fourk=1&bvid=BV1F54y197qq&ep_id=317858&fnver=0&fnval=16";
    public String    check_to_proxy_url             = "http://proxy-check.example:81";
    public String    left_button_image;
    public String    left_button_link;
    public String    left_button_text;
    public boolean   left_button_display;
    public String    right_button_image;
    public String    right_button_link;
    public String    right_button_text;
    public boolean   right_button_display;
    public String    android_push_msg;
    public String    android_push_url;
    public String    pc_push_msg;
    public String    pc_push_url;
    public boolean   android_enable_sponsor;
    public String    login_notice;
    /**
     * Empty by default, so a cached response without this key makes captchaUrl return an empty
     * string rather than its no-cache fallback.
     */
    public String    captcha_url                    = "";
    public String    tv_download_link;
    public String    tv_google_download_link;
    public String    tv_force_version;
    public int       tv_build_version;
    public boolean   has_dangbei_tv;
    public ArrayList<DangBeiMedia> dangbei_media;
    /**
     * Same value as the fallback in upgradeTimes, so a missing key and a missing cache both give
     * 3.
     */
    public int       android_upgrade_times          = 3;
    public String    chuansuomen_privacy_url        = "https://www.app-site.example/privacy-android.html";
    public String    chuansuomen_terms_url          = "https://www.app-site.example/terms.html";
    public boolean   enable_android_payment_backup;
    public boolean   is_huawei_pay;
    public boolean   is_use_go;
    public int       in_review_version;
    public String    ip_checker_domain;
    /**
     * Matches the no-cache fallback of 3 in getAdMaxClick.
     */
    public int       ad_max_click                   = 3;
    public boolean   is_app_wall_enabled;
    public boolean   force_update;
    public MessageInfo messages;
    /**
     * Kept as a string and read only through isEnableBuyGoods; Gson fills private fields too.
     */
    private String   enable_buy_goods;
    public boolean   enable_boost_service;

    /**
     * Only the exact string "1" enables buying. null, "0", "true" or any other value gives false.
     */
    public boolean isEnableBuyGoods() {
        return "1".equals(enable_buy_goods);
    }

    /**
     * Unlike the other flags, this one is true when nothing is cached. With a cached copy it is
     * true only when db_pay_enabled is exactly "1".
     */
    public static boolean isDBPayEnabled() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null == appInfo) {
            return true;
        } else {
            return "1".equals(appInfo.db_pay_enabled);
        }
    }

    public static boolean isEnableAliyunLog() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null == appInfo) {
            return false;
        } else {
            return appInfo.is_enable_aliyun_log;
        }
    }

    public static int upgradeTimes() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.android_upgrade_times;
        }
        return 3;
    }

    public static boolean isEnablePaymentBackup() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.enable_android_payment_backup;
        }
        return false;
    }

    public static boolean isHwPay() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.is_huawei_pay;
        }
        return false;
    }

    /**
     * Needs both SsUtils.isLollipopOrAbove() and a cached copy. If either is missing it returns
     * false without reading is_use_go.
     */
    public static boolean isUseGo() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (SsUtils.isLollipopOrAbove() && null != appInfo) {
            return appInfo.is_use_go;
        }
        return false;
    }

    /**
     * True only when native_ads_control is exactly "admob". TextUtils.equals treats a null value
     * as unequal rather than throwing.
     */
    public static boolean isHideGdtNative() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return TextUtils.equals("admob", appInfo.native_ads_control);
        }
        return false;
    }

    /**
     * Same rule as isHideGdtNative, applied to banner_ads_control.
     */
    public static boolean isHideGdtBanner() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return TextUtils.equals("admob", appInfo.banner_ads_control);
        }
        return false;
    }

    public static String getRoutePath() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.android_route;
        }
        return Constants.Route_PATH.BYPASS;
    }

    public static String checkNetUrl() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.check_net_url;
        }
        return "https://www.baidu.com";
    }

    public static String checkNetDomain() {
        try {
            URL url = new URL(checkNetUrl());
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String checkToProxyUrl() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.check_to_proxy_url;
        }
        return "http://proxy-check.example:81";
    }

    /**
     * 返回缓存的提示文案，缺失的文案用默认字符串补全
     */
    public static MessageInfo getMessageInfo() {
        // Starts from the cached messages if there are any. With no cache or no messages block, it
        // builds a fresh MessageInfo from string resources. mobile_binding_promote_msg is set to
        // empty only on that path.
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        MessageInfo messages = (appInfo != null ? appInfo.messages : null);
        if (null == messages) {
            messages = new MessageInfo();
            messages.connected_msg = BaseApp.getInstance().getString(R.string.tran_intro_connected);
            messages.disconnect_msg = BaseApp.getInstance().getString(R.string.tran_intro_disconnect);
            messages.server_unavaliable_msg = BaseApp.getInstance().getString(R.string.tran_intro_unavaliable);
            messages.mobile_binding_promote_msg = "";
        }
        // Blank fields are filled in place. When messages came from the cache, the cached
        // in-memory object itself gains the resource defaults, but the stored JSON is not
        // rewritten.
        if (TextUtils.isEmpty(messages.connected_msg)) {
            messages.connected_msg = BaseApp.getInstance().getString(R.string.tran_intro_connected);
        }
        if (TextUtils.isEmpty(messages.disconnect_msg)) {
            messages.disconnect_msg = BaseApp.getInstance().getString(R.string.tran_intro_disconnect);
        }
        if (TextUtils.isEmpty(messages.server_unavaliable_msg)) {
            messages.server_unavaliable_msg = BaseApp.getInstance().getString(R.string.tran_intro_unavaliable);
        }
        return messages;
    }

    public static String captchaUrl() {
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.captcha_url;
        }
        return "https://www.app-site.example/verify.html";
    }

    public static int getAdMaxClick(){
        RspAppInfo appInfo = (RspAppInfo) RspAppInfo.getCache(RspAppInfo.class);
        if (null != appInfo) {
            return appInfo.ad_max_click;
        }
        return 3;
    }

    /**
     * SD-card caching makes setCache write this response through DeviceUtils as well as into the
     * memory map.
     */
    @Override
    public Integer getCacheType() {
        return CACHE_SD_CARD;
    }

}
