/*
 * Plain login request carrying an auth_code, an integer action, phone with cc, an sms_code and a
 * password, all copied unchanged from the constructor.
 */
package com.brivotra.shadowsocks.entity;

public class ReqHwLogin {
    public String auth_code;
    public int     action;
    public String  phone;
    public String  cc;
    public String  sms_code;
    public String  password;

    public ReqHwLogin(String auth_code, int action, String phone, String cc, String sms_code, String password) {
        this.auth_code = auth_code;
        this.action = action;
        this.phone = phone;
        this.cc = cc;
        this.sms_code = sms_code;
        this.password = password;
    }
}
