/*
 * Builds a device registration request keyed by the MAC. id is the mac, uniq comes from
 * UniqueIdUtils, and android_mac_detail is the whole MacInfo serialized by ApiConfig.gson. The
 * three constructors differ only in where device and org come from. The first takes device as an
 * argument, the second takes org, and the third reads both from ApiConfig.
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.MacInfo;
import com.brivotra.shadowsocks.api.ApiConfig;
import com.brivotra.shadowsocks.utils.UniqueIdUtils;

public class ReqRegister {
    public String id;
    public String device;
    public String org;
    public String uniq;
    public String android_mac_detail;

    public ReqRegister(MacInfo mac_info, String device) {
        this.id = mac_info.mac;
        this.device = device;
        this.org = ApiConfig.org;
        this.uniq = UniqueIdUtils.getUniqueId();
        this.android_mac_detail = ApiConfig.gson.toJson(mac_info);
    }

    public ReqRegister(MacInfo mac_info, String re, String org) {
        this.id = mac_info.mac;
        this.device = ApiConfig.device;
        this.org = org;
        this.uniq = UniqueIdUtils.getUniqueId();
        this.android_mac_detail = ApiConfig.gson.toJson(mac_info);
    }

    public ReqRegister(MacInfo mac_info) {
        this.id = mac_info.mac;
        this.device = ApiConfig.device;
        this.org = ApiConfig.org;
        this.uniq = UniqueIdUtils.getUniqueId();
        this.android_mac_detail = ApiConfig.gson.toJson(mac_info);
    }
}
