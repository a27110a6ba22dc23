/*
 * Holds one server response of static app settings as an ApiResult subtype, made of typed flags,
 * counts, text values, addresses and nested lists. Nothing in it reads or changes these values;
 * each caller takes the property it needs and interprets it.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

/**
 * Kotlin builds equals, hashCode, toString and copy from the constructor properties only, so any
 * state kept in ApiResult plays no part when two responses are compared. Properties marked with ?
 * may be null and must be checked before use. Several flags and numbers, such as
 * is_enable_white_list, max_unpaid_orders and order_expire_seconds, are typed String, so callers
 * must parse them and handle text that is not a valid flag or number.
 */
data class GetStaticDataResponse(
    val ad_max_click: Int,
    val ads_free: Boolean,
    val alipay_account: String,
    val android_enable_sponsor: String,
    val android_push_msg: String,
    val android_push_url: String,
    val boot_ads_freq: String,
    val build_version: String,
    val captcha_url: String,
    val check_net_url: String,
    val check_to_proxy_url: String,
    val chuansuomen_privacy_url: String,
    val chuansuomen_terms_url: String,
    val customer_service_url: String,
    val customer_support_num: String,
    val dns_refresh_rate: String,
    val enable_boost_service: Boolean,
    val enable_subscription: Boolean,
    val help_url: String,
    val is_enable_aliyun_log: Boolean,
    val is_enable_white_list: String,
    val is_use_go: Boolean,
    val kami_android_url: String,
    val limit_checks: List<LimitCheck>,
    val login_notice: String,
    val max_unpaid_orders: String,
    val tv_qq_group_qr_code: String?,
    val messages: Messages,
    val order_expire_seconds: String,
    val payment_channel: List<String>,
    val paypal_account: String,
    val qq_group_num: String,
    val qq_group_uin: String,
    val qq_key: String,
    val rootview_banner_direct: String,
    val share_content: String,
    val share_url: String?,
    val topview_banner_url: String,
    val wxchat_account: String,
    val connect_base_config_auto_v1: String?,
    val connect_base_config_select_v1: String?,
    val bilibili_connection_check_url_v2: String?,
    val is_open_logout_func: Boolean?,
    val is_force_update: Boolean?,
    val is_use_huawei_pay: Boolean?,
    val pc_push_msg: String?,
    val pc_push_url: String?,
    val android_geoip_check_config: String?,
    val danmuku_speed: String?,
    val hotspot_url: String?,
    val can_skip: Boolean?,
    val ad_countdown_time: Int?,
    val is_use_process_rule: Boolean?,
    val db_pay_enabled: String?,
    val open_tab_menu: Int?,
    val app_blacklist: String?,
    val customer_router_url: String?,
    val wx_app_id: String?,
    val process_name_config: String?,
    val router_service_switch: String?,
    val is_show_social_mode: Boolean?,
    val use_location_sdk: String?,
    val amap_api_key: String?
): ApiResult()
