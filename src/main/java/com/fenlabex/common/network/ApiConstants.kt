/*
 * Holds the app's fixed web addresses and chooses between production and test endpoints by reading
 * the shared isProdApi flag, which ApiServiceImp sets when it is constructed. The CDN addresses
 * are computed getters, so each read follows the flag as it stands at that moment rather than when
 * the object first loaded. getBaseApiUrl picks the API host list and also lets a JVM system
 * property override it. The remaining constants are page addresses for terms, privacy, personal
 * and third-party data lists, membership, renewal and cancellation pages, most in default, _EN and
 * _TW variants, some also under a huawei path.
 */
package com.fenlabex.common.network

object ApiConstants {

    private const val CDN_AWS: String = "https://test.net"
    private const val CDN_AWS_BETA: String = "https://test/testimg"

    private const val CDN_QN: String = "https://test.com"
    private const val CDN_QN_BETA: String = "http://test.com"


    /**
     * Re-evaluated on every access, so flipping isProdApi later also changes every URL built from
     * it; for example, with isProdApi true, CDN_AWS_API_URL becomes CDN_AWS followed by
     * "/domains/api-domains".
     */
    private val CDN_AWS_URL: String get() = if (ApiConstants.isProdApi) CDN_AWS else CDN_AWS_BETA

    private val CDN_QN_URL: String get() = if (ApiConstants.isProdApi) CDN_QN else CDN_QN_BETA


    val CDN_AWS_API_URL: String get() = "${CDN_AWS_URL}/domains/api-domains"


    val CDN_QN_API_URL: String get() = "${CDN_QN_URL}/api-domains"


    /**
     * Kept as arrays so callers can receive several candidate hosts; the test list has exactly one
     * entry.
     */
    private val API_URL_TEST = arrayOf("https://test.test-api.example")


    private val API_URL = arrayOf(
        "https://abscf2.api-node-a.example",
        "https://b.api-node-b.example",
        "https://b.api-node-b2.example",
        "https://b.api-node-c.example",
    )

    /**
     * Global and mutable, and it defaults to false, so the test hosts and beta CDNs are used until
     * something sets it; when several ApiServiceImp instances exist, the last one constructed
     * decides the value.
     */
    var isProdApi = false

    /** The "fenlabex.api.url" setting points the app at one API host (the API server on this machine). */
    fun getBaseApiUrl(): Array<String> {
        // A set system property wins over the isProdApi flag and is returned as a one-element
        // array.
        System.getProperty("fenlabex.api.url")?.let { return arrayOf(it) }
        // Returns the stored array itself, not a copy, so anything written into the result changes
        // what later calls return; production yields four hosts and test yields one.
        return if (isProdApi) {
            API_URL
        } else {
            API_URL_TEST
        }
    }


    /**
     * These two are plain constants and are not switched by isProdApi anywhere in this object.
     */
    const val issueUrlTest: String = "https://test-site.test-api.example/hotpot/"
    const val issueUrl: String = "https://www.issues.app-site.example/hotpot/"

    // 中国大陆条约
    const val TERMS_URL_HUAWEI: String = "https://www.app-site.example/protocol/huawei/terms.html"
    const val TERMS_URL_TW_HUAWEI: String = "https://www.app-site.example/protocol/huawei/terms_tw.html"

    const val TERMS_URL : String = "https://www.app-site.example/terms.html"
    const val TERMS_URL_EN: String = "https://www.app-site.example/terms_en.html"
    const val TERMS_URL_TW: String = "https://www.app-site.example/terms_tw.html"

    // 中国大陆政策
    const val PRIVACY_URL:String = "https://www.app-site.example/privacy-android.html"
    /**
     * The %20 is a percent-encoded space that is part of the page path.
     */
    const val PRIVACY_URL_EN: String = "https://www.app-site.example/privacy-android%20_en.html"
    const val PRIVACY_URL_TW: String = "https://www.app-site.example/privacy-android_tw.html"


    const val PRIVACY_URL_TV: String = "https://www.app-site.example/privacy.html"

    // 中国大陆人脸识别协议
    const val FACE_PROTOCOL_URL:String= "https://www.app-home.example/protocol/FaceRecognitionProtocol.html"

    // 中国大陆个人信息收集清单
    const val PERSONAL_LIST:String = "https://www.app-site.example/protocol/privacy-android-info.html"
    const val PERSONAL_LIST_EN: String = "https://www.app-site.example/protocol/privacy-android-info_en.html"
    const val PERSONAL_LIST_TW: String = "https://www.app-site.example/protocol/privacy-android-info_tw.html"


    // 中国大陆第三方收集清单
    const val THIRD_LIST:String = " https://www.app-site.example/protocol/privacy-android-sdk.html"
    const val THIRD_LIST_EN: String = "https://www.app-site.example/protocol/privacy-android-sdk_en.html"
    const val THIRD_LIST_TW: String = "https://www.app-site.example/protocol/privacy-android-sdk_tw.html"

    //官网隐私政策
    const val PRIVACY_OFFICIAL_URL:String = "https://www.app-site.example/privacy-android.html"

    // 订阅
    const val SUB_URL: String =  "https://www.app-site.example/membership.html"
    const val SUB_URL_EN = "https://www.app-site.example/membership_en.html"
    const val SUB_URL_TW = "https://www.app-site.example/membership_tw.html"

    // 华为
    const val HW_MEMBERSHIP: String =  "https://www.app-site.example/membership.html"
    const val HW_MEMBERSHIP_EN = "https://www.app-site.example/membership_en.html"
    const val HW_MEMBERSHIP_TW = "https://www.app-site.example/membership_tw.html"
    /**
     * The _HUAWEI variants differ from the entries above only by the extra protocol/huawei path
     * segment.
     */
    const val HW_MEMBERSHIP_HUAWEI: String =  "https://www.app-site.example/protocol/huawei/membership.html"
    const val HW_MEMBERSHIP_TW_HUAWEI:String = "https://www.app-site.example/protocol/huawei/membership_tw.html"

    const val HW_SUBS_DEAL: String = "https://www.app-site.example/protocol/AutomaticRenewalAgreements.html"
    const val HW_SUBS_DEAL_TW: String = "https://www.app-site.example/protocol/AutomaticRenewalAgreements_tw.html"
    const val HW_SUBS_DEAL_EN: String = "https://www.app-site.example/protocol/AutomaticRenewalAgreements_en.html"
    const val HW_SUBS_DEAL_HUAWEI: String = "https://www.app-site.example/protocol/huawei/AutomaticRenewalAgreements.html"
    const val HW_SUBS_DEAL_TW_HUAWEI: String = "https://www.app-site.example/protocol/huawei/AutomaticRenewalAgreements_tw.html"

    const val HW_CANCEL_SUB: String =  "https://www.app-site.example/protocol/CancelProcess.html"
    const val HW_CANCEL_SUB_EN: String = "https://www.app-site.example/protocol/CancelProcess_en.html"
    const val HW_CANCEL_SUB_TW: String =  "https://www.app-site.example/protocol/CancelProcess_tw.html"

    /**
     * Uses plain http on port 81.
     */
    const val CHECK_TO_PROXY_URL = "http://ct.proxy-check.example:81"

    /**
     * A fixed query URL whose parameters are all hard-coded in the string.
     */
    const val BILIBILI_CHECK_URL =
        "https://api.bilibili.com/pgc/player/web/playurl?cid=175236472&qn=0&fnval=0&fnver=0&otype=json"

}
