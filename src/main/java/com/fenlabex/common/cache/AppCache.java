/*
 * State shared by the app while it runs and not kept across starts: device facts, the user and the
 * static data last received, the installed apps, and flags read by the connect and log code.
 * Written with Java accessors so that callers can use both the property and the getX/isX form.
 */
package com.fenlabex.common.cache;

import android.content.Context;

import com.fenlabex.common.entity.AppModel;
import com.fenlabex.common.repo.model.GetMiscInfoResponse;
import com.fenlabex.common.repo.model.GetStaticDataResponse;
import com.fenlabex.common.utils.MyDeviceIdUtil;
import com.jaredrummler.android.device.DeviceName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppCache {
    private final Context context;
    private DeviceName.DeviceInfo deviceInfo;
    private String macAddress;
    private String location;
    private String localIp;
    private GetMiscInfoResponse userInfo;
    private boolean isVip;
    private final AtomicBoolean needUseAdLogic = new AtomicBoolean(true);
    private final AtomicBoolean sideloadedGeoip = new AtomicBoolean(false);
    private String connectionCheckUrl;
    private String checkToProxyUrl;
    private final List<AppModel> installAppList = new ArrayList<>();
    private boolean isFirstReceiveGetGiftsDataEvent;
    private boolean isNeedCheckDomain;
    private final Map<String, ServerNameMapServerInfoItem> serverNameAndInfoMap = new ConcurrentHashMap<>();
    private String loadData;

    public AppCache(Context context) {
        this.context = context;
    }

    public String getDeviceId() { return MyDeviceIdUtil.getUUID(context); }

    public DeviceName.DeviceInfo getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(DeviceName.DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }

    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }

    public String getLocalIp() { return localIp; }
    public void setLocalIp(String localIp) { this.localIp = localIp; }

    public GetMiscInfoResponse getUserInfo() { return userInfo; }
    public void setUserInfo(GetMiscInfoResponse userInfo) { this.userInfo = userInfo; }

    public boolean isVip() { return isVip; }
    public void setVip(boolean vip) { isVip = vip; }

    public AtomicBoolean isNeedUseAdLogic() { return needUseAdLogic; }

    public AtomicBoolean isSideloadedGeoip() { return sideloadedGeoip; }

    /** Keeps the URLs that the connection checks go to. */
    public void setStaticData(GetStaticDataResponse data) {
        connectionCheckUrl = data.getCheck_net_url();
        checkToProxyUrl = data.getCheck_to_proxy_url();
    }

    public String getConnectionCheckUrl() { return connectionCheckUrl; }

    public String getCheckToProxyUrl() { return checkToProxyUrl; }

    public List<AppModel> getInstallAppList() { return installAppList; }

    public boolean isFirstReceiveGetGiftsDataEvent() { return isFirstReceiveGetGiftsDataEvent; }
    public void setFirstReceiveGetGiftsDataEvent(boolean value) { isFirstReceiveGetGiftsDataEvent = value; }

    public boolean isNeedCheckDomain() { return isNeedCheckDomain; }
    public void setNeedCheckDomain(boolean value) { isNeedCheckDomain = value; }

    public Map<String, ServerNameMapServerInfoItem> getServerNameAndInfoMap() { return serverNameAndInfoMap; }

    /** The clash config text that the service loads next, once. */
    public String getLoadData() { return loadData; }
    public void setLoadData(String loadData) { this.loadData = loadData; }
}
