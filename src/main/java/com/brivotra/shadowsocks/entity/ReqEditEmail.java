/*
 * Builds an email-change request from the new email and the current password. action is always
 * "set", and device and mac are read from ApiConfig and the MacInfo singleton at construction.
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.MacInfo;
import com.brivotra.shadowsocks.api.ApiConfig;

public class ReqEditEmail {
    public String action = "set";
    public String email;
    public String oldpassword;
    public String device;
    public String mac;

    public ReqEditEmail(String email, String oldpassword) {
        this.email = email;
        this.oldpassword = oldpassword;
        this.device = ApiConfig.device;
        this.mac = MacInfo.getInstance().mac;
    }
}
