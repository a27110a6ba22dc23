/*
 * Builds the rows for the settings list and the payment choices, and caches both lists in static
 * fields. getSettingItemListV2 assembles the settings rows once from the current config and
 * returns that same list until resetSettingItemList clears it, so config changes appear only after
 * a reset. buildPayItem and getPayItemList combine three parallel arrays into three PayItems,
 * built once and reused afterwards.
 */
package com.belmemex.fenlabex.tv.model;

import com.belmemex.fenlabex.tv.R;
import com.dralarex.shadowsocks.Constants;
import com.brivotra.shadowsocks.BaseApp;
import com.brivotra.shadowsocks.config.AppConfig;
import com.brivotra.shadowsocks.entity.ReqCreateCharge;
import com.brivotra.shadowsocks.entity.conf.ProxyAppInfo;
import com.brivotra.shadowsocks.helper.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactProvider {

    private static List<PayItem> payItemList;

    /**
     * pay_name, pay_infos and pay_head are parallel arrays: index i of each describes the same
     * channel. They must keep the same order and have at least three entries, since buildPayItem
     * reads indices 0 to 2.
     */
    private static String[] pay_name = new String[]{
            ReqCreateCharge.CHANNEL_WX,
            ReqCreateCharge.CHANNEL_ALI,
            ReqCreateCharge.CHANNELL_PAYPAL};

    private static String[] pay_infos = new String[]{
            ReqCreateCharge.CHANNEL_WX_QR,
            ReqCreateCharge.CHANNELL_ALI_QR,
            ReqCreateCharge.CHANNEL_PAYPAL_QR,
    };

    private static int[] pay_head = new int[]{
            R.drawable.weixin_default,
            R.drawable.alipay_default,
            R.drawable.paypal_default,
    };

    /**
     * Cached until resetSettingItemList sets it to null; the next getSettingItemListV2 call then
     * rebuilds it from the current config.
     */
    private static List<SettingItem> settingItemList;

    private static PayItem buildPayInfo(Integer num, String info, String name, int res) {
        PayItem pi = new PayItem();
        pi.setUid(num);
        pi.setInfo(info);
        pi.setHeadResId(res);
        pi.setName(name);
        return pi;
    }

    public static void resetSettingItemList() {
        settingItemList = null;
    }

    public static List<SettingItem> getSettingItemListV2() {
        if (settingItemList == null) {
            settingItemList = new ArrayList<SettingItem>();
            boolean gts = AppConfig.getInstance().isGtsMode();
            ProxyAppInfo proxyApp = AppConfig.getInstance().getProxyAppInfo();
            // Label priority is GTS first, then per-app proxy, then the BYPASS_CHN route, then
            // media mode, otherwise global. Example: GTS off, isProxyApp false and route
            // BYPASS_CHN give setting_cn even when media mode is on.
            int nameId = R.string.setting_global;
            if (gts) {
                nameId = R.string.setting_gts;
            } else if (proxyApp.isProxyApp) {
                nameId = R.string.setting_app;
            } else if (Constants.Route.BYPASS_CHN.equals(AppConfig.getInstance().getRoute())) {
                nameId = R.string.setting_cn;
            } else {
                boolean mediaFlag = AppConfig.getInstance().isMediaMode();
                if (mediaFlag) {
                    nameId = R.string.setting_media;
                }
            }
            // For this row the mode label is passed as infoId and select_mode as the name. Every
            // other row passes 0 as infoId, so SettingItem leaves their info null.
            settingItemList.add(new SettingItem(SettingItem.SETTING_PROXY, nameId, R.string.select_mode, R.drawable.selector_set_icon_mode));

            settingItemList.add(new SettingItem(SettingItem.SETTING_ACCOUNT, 0, R.string.transock_vip, R.drawable.selector_set_icon_user));

            // Row count depends on simple mode and the channel. With simple mode on and the
            // excluded channel, there are 4 rows: proxy, account, about and UDP. With simple mode
            // off and any other channel, all 8 rows appear.
            if (!EventBusHelper.getInstance().isSimpleMode())
                settingItemList.add(new SettingItem(SettingItem.SETTING_FOLLOW, 0, R.string.setting_follow, R.drawable.selector_set_icon_wechat));
            settingItemList.add(new SettingItem(SettingItem.SETTING_ABOUT, 0, R.string.setting_about_us, R.drawable.selector_set_icon_aboutus));
            if (!BaseApp.channel.equals("tv_xiaomi_market")) {
                if (!EventBusHelper.getInstance().isSimpleMode())
                    settingItemList.add(new SettingItem(SettingItem.SETTING_UPGRADE, 0, R.string.setting_upgrade, R.drawable.selector_set_icon_update));
                settingItemList.add(new SettingItem(SettingItem.SETTING_POWER_ON, 0, R.string.setting_power_on, R.drawable.selector_set_icon_power_on));
            }
            // The on/off icon reflects the UDP flag at build time. Because the list is cached, a
            // changed flag shows only after resetSettingItemList.
            settingItemList.add(new SettingItem(SettingItem.SETTING_UDP, 0, R.string.setting_udp, EventBusHelper.getInstance().isUdpEnabled() ? R.drawable.btn_on : R.drawable.btn_off));

            if (!EventBusHelper.getInstance().isSimpleMode())
                settingItemList.add(new SettingItem(SettingItem.SETTING_QUICK_START, 0, R.string.quick_start, EventBusHelper.getInstance().isQuickStartEnabled() ? R.drawable.btn_on : R.drawable.btn_off));

        }
        return settingItemList;
    }

    public static List<PayItem> buildPayItem() {
        // Built once and then reused. uid is the array index 0 to 2, and info holds that channel's
        // QR constant.
        if (payItemList != null) return payItemList;
        payItemList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            payItemList.add(buildPayInfo(i, pay_infos[i], pay_name[i], pay_head[i]));
        }
        return payItemList;
    }

    public static List<PayItem> getPayItemList() {
        buildPayItem();
        return payItemList;
    }
}
