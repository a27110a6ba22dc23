/*
 * Holds the fields of an order-creation request. The constructor copies the caller's values, but
 * takes org from the shared ApiConfig.org setting rather than from a parameter.
 */
package com.brivotra.shadowsocks.entity;

import com.brivotra.shadowsocks.api.ApiConfig;

public class ReqCreateOrder {
    public int    goods_id;
    public int    quantity;
    public String nickname;
    public String device;
    public String org;
    public String mac;

    public ReqCreateOrder(int goods_id, int quantity, String nickname, String device, String mac) {
        this.goods_id = goods_id;
        this.quantity = quantity;
        this.nickname = nickname;
        this.device = device;
        this.mac = mac;
        this.org = ApiConfig.org;
    }
}
