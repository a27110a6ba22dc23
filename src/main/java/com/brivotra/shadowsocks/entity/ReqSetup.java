/*
 * Builds the request that registers or sets up phone-and-password credentials, with org taken from
 * ApiConfig.
 */
package com.brivotra.shadowsocks.entity;

import com.brivotra.shadowsocks.account.AccountManager;
import com.brivotra.shadowsocks.api.ApiConfig;

public class ReqSetup {
    public String action = "register";
    public String password;
    public String phone;
    public String org;
    public String cc;
    public String sms_code;
    public String email;

    public ReqSetup(String cc, String phone, String pass, String smsCode) {
        // action switches from "register" to "setup" only when the user is logged in and the
        // cached RspMisInfo exists with is_device_login true. A missing cache keeps "register".
        if (AccountManager.isLoggedIn()) {
            RspMisInfo misInfo = (RspMisInfo) RspMisInfo.getCache(RspMisInfo.class);
            if (null != misInfo && misInfo.is_device_login) {
                action = "setup";
            }
        }
        this.password = pass;
        this.phone = phone;
        this.org = ApiConfig.org;
        this.cc = cc;
        this.sms_code = smsCode;
    }
}
