/*
 * Builds a password-change request that carries the old password and the new one twice. device,
 * mac and access_token are filled in at construction from ApiConfig, the MacInfo singleton and
 * RspLogin.getToken().
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.MacInfo;
import com.brivotra.shadowsocks.api.ApiConfig;

public class ReqEditPwd {
    public String oldpassword;
    public String newpassword1;
    public String newpassword2;
    public String device;
    public String mac;
    public String access_token;

    public ReqEditPwd(String oldpassword, String newpassword1, String newpassword2) {
        this.oldpassword = oldpassword;
        this.device = ApiConfig.device;
        this.newpassword1 = newpassword1;
        this.newpassword2 = newpassword2;
        this.mac = MacInfo.getInstance().mac;
        // The token is captured once, when the object is built, so a later token change does not
        // reach this request.
        this.access_token = RspLogin.getToken();
    }
}
