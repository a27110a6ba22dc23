/*
 * Builds an email-and-password registration request tied to the device. mac and the JSON form of
 * the MacInfo come from the argument, device and org come from ApiConfig, and email and password
 * are copied as given.
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.MacInfo;
import com.brivotra.shadowsocks.api.ApiConfig;

public class ReqSHRegister {
    public String mac;
    public String device;
    public String org;
    public String android_mac_detail;
    public String email;
    public String password;

    public ReqSHRegister(MacInfo mac_info,String email,String password) {
        this.mac = mac_info.mac;
        this.device = ApiConfig.device;
        this.org = ApiConfig.org;
        this.android_mac_detail = ApiConfig.gson.toJson(mac_info);
        this.email=email;
        this.password=password;
    }
}
