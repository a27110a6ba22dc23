/*
 * Plain request holding a captcha answer, a cd_key and a charge_channel, each copied unchanged
 * from the constructor.
 */
package com.brivotra.shadowsocks.entity;

public class ReqExchangeRedeemCode {

    public String captcha;
    public String cd_key;
    public String charge_channel;

    public ReqExchangeRedeemCode(String captcha, String cd_key, String charge_channel) {
        this.captcha = captcha;
        this.cd_key = cd_key;
        this.charge_channel = charge_channel;
    }
}
