/*
 * Starts a payment through one of several channels from a Fragment and reports outcomes on RxBus
 * as PayResultEvent, while keeping a persisted list of pay results. pay picks a branch by the
 * channel string. Alipay runs the blocking payV2 call on the IO dispatcher inside mainScope and
 * maps its status. WeChat hands a request to the WeChat app, PayPal opens an approval URL in the
 * system browser, and any other channel goes to Ping++. Google billing calls forward to the
 * GoogleBillingUtil held in googleBilling, which stays null until initGoogleBill runs, so those
 * calls do nothing before then.
 */
package com.tordevio.billingclient.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.alipay.sdk.app.PayTask
import com.tordevio.billingclient.pay.entity.PayResult
import com.tordevio.billingclient.util.GoogleBillingUtil
import com.tordevio.billingclient.util.OnGoogleBillingListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pingplusplus.android.Pingpp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.fenlabex.common.event.CommonPayResult
import com.fenlabex.common.event.PayResultEvent
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.BillingRepository
import com.fenlabex.common.repo.UserRepository
import com.fenlabex.common.repo.model.ChargeInfo
import com.fenlabex.common.repo.model.Good

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class PayManager(
    private val appPreferences: AppPreferences,
    private val userRepository: UserRepository,
    private val billingRepository: BillingRepository,
    private val mainScope: CoroutineScope
) {
    private val TAG = PayManager::class.java.simpleName

    /**
     * Overwritten by every pay call with chargeInfo?.id, so it is null whenever pay gets no
     * chargeInfo.
     */
    var chargeId: Int? = 0

    // Restores the pay results saved by addPayResult; falls back to an empty list
    private val payCaches: MutableList<PayResult> = kotlin.runCatching {
        // A missing or empty payCache makes fromJson return null and a malformed one throws;
        // runCatching plus the elvis turn both cases into an empty list, so construction never
        // fails here.
        val gson = Gson()
        gson.fromJson<MutableList<PayResult>>(
            appPreferences.payCache,
            object : TypeToken<MutableList<PayResult>>() {}.type
        )
    }.getOrNull() ?: mutableListOf()

    /**
     * Every ?. call on this is a silent no-op until initGoogleBill assigns it.
     */
    private var googleBilling: GoogleBillingUtil? = null

    var subscriptionId: String? = null
    /**
     * pay sets these to true before handing off to another app or the browser; nothing in this
     * class sets them back to false.
     */
    var isWxPaying = false
    var isWxPayDealing = false
    var isPaypalPaying = false

    private fun gotoSubs(
        activity: Activity,
        skuId: String,
        userId: String,
        oldSkuId: String,
        oldSkuPurchaseToken: String,
        hasSubscribed: Boolean,
    ) {
    }

    private fun toSystemWeb(activity: Activity, url: String) {
        // Only URLs starting with "http" are opened, which also admits "https"; anything else is
        // logged and dropped, and no event is sent.
        if (!url.startsWith("http")) {
            Timber.w("toSystemWeb but url not valid => $url")
            return
        }

        val action = "android.intent.action.VIEW"
        val intent = Intent()
        intent.action = action
        val content_url = Uri.parse(url)
        intent.data = content_url
        activity.startActivity(intent)
    }


    @SuppressLint("CheckResult")
    fun pay(
        fragment: Fragment,
        chargeInfo: ChargeInfo? = null,
        channel: String,
        approval_url: String? = null,
        subscription_id: String? = null,
        goodsType: Int? = null,
        pre_entrustweb_id: String? = null
    ) {
        // Both fields are replaced on every call, even for channels that never read them, so they
        // always describe the latest attempt.
        chargeId = chargeInfo?.id
        subscriptionId = subscription_id
        when (channel) {
            "alipay_app" -> {
                mainScope.launch {
                    // payV2 blocks until the Alipay flow ends, hence the IO dispatcher; the status
                    // check below runs back in mainScope.
                    val result = withContext(Dispatchers.IO) {

                        val orderInfo = chargeInfo?.alipay_app?.order_info
                        Timber.tag("testAliPay").d("orderInfo = $orderInfo")
                        if (orderInfo.isNullOrEmpty()) {
                            // A missing or empty order skips PayTask and returns "4000", which the
                            // check below turns into FAIL.
                            return@withContext mapOf("resultStatus" to "4000")
                        }

                        val alipay = PayTask(fragment.requireActivity())
                        alipay.payV2(orderInfo, true)
                    }

                    val resultStatus = result.getOrDefault("resultStatus", "")
                    // Only "9000" sends SUCCESS; "4000" from above, or a map without the key
                    // (defaulting to ""), sends FAIL.
                    if (resultStatus == "9000") {
                        RxBus.send(PayResultEvent(CommonPayResult.SUCCESS))
                    } else {
                        RxBus.send(PayResultEvent(CommonPayResult.FAIL))
                    }
                }
            }

            "wx_native_app" -> {
                // Set before any check, including the paths below that report FAIL.
                isWxPaying = true

                val wxApi = WXAPIFactory.createWXAPI(fragment.requireContext(), appPreferences.wxAppId, true)
                // goodsType 3 sends a WXOpenBusinessWebview request keyed by pre_entrustweb_id
                // instead of a PayReq, and without that id it fails at once.
                if (goodsType == 3) {
                    if (pre_entrustweb_id == null) {
                        RxBus.send(PayResultEvent(CommonPayResult.FAIL))
                        return
                    }
                    val req = WXOpenBusinessWebview.Req()
                    req.businessType = 12
                    val queryInfo = HashMap<String, String>()
                    queryInfo["pre_entrustweb_id"] = pre_entrustweb_id
                    req.queryInfo = queryInfo
                    // False means the request never reached WeChat, so FAIL goes out now; this
                    // branch never sends SUCCESS.
                    if (!wxApi.sendReq(req)) {
                        RxBus.send(PayResultEvent(CommonPayResult.FAIL))
                    }
                } else {
                    // Every field comes from chargeInfo.wx_native_app; when that is absent they
                    // stay null, and only sendReq's return decides failure.
                    val payReq = PayReq()
                    payReq.appId = appPreferences.wxAppId
                    payReq.partnerId = chargeInfo?.wx_native_app?.partnerid
                    payReq.prepayId = chargeInfo?.wx_native_app?.prepayid
                    payReq.packageValue = chargeInfo?.wx_native_app?.`package`
                    payReq.nonceStr = chargeInfo?.wx_native_app?.noncestr
                    payReq.timeStamp = chargeInfo?.wx_native_app?.timestamp
                    payReq.sign = chargeInfo?.wx_native_app?.sign

                    Timber.tag("testWxPay").d("payReq appId = ${payReq.appId}")
                    Timber.tag("testWxPay").d("payReq = $payReq")

                    Timber.tag("testWxPay").d("mIWXAPId == null${wxApi == null}")
                    val result = wxApi?.sendReq(payReq)
                    Timber.tag("testWxPay").d("sendReq result:$result")
                    // A null result, from a null wxApi, and false are both treated as failure.
                    if (result != true) {
                        RxBus.send(PayResultEvent(CommonPayResult.FAIL))
                    }
                }
            }

            "huawei" -> {

            }

            "google" -> {

            }

            "paypal" -> {
                // With goodsType 3 the approval_url argument is used; otherwise
                // chargeInfo.paypal.approval_url is. A missing URL returns silently, with no event
                // and isPaypalPaying unchanged.
                if (goodsType == 3) {
                    if (approval_url == null) {
                        return
                    }
                    isPaypalPaying = true
                    toSystemWeb(fragment.requireActivity(), approval_url)
                } else {
                    if (chargeInfo == null) {
                        return
                    }
                    val url = chargeInfo.paypal?.approval_url ?: return
                    isPaypalPaying = true
                    toSystemWeb(fragment.requireActivity(), url)
                }
            }

            else -> {
                // Catches every unmatched channel. Gson serializes a null pingxx_charge, which
                // includes a null chargeInfo, as the string "null".
                Pingpp.createPayment(fragment.requireActivity(), Gson().toJson(chargeInfo?.pingxx_charge))
            }
        }
    }

    @SuppressLint("CheckResult")
    fun innerPurchase(activity: Activity?, skuId: String?, userId: String?, oldSkuId: String?, oldSkuPurchaseToken: String?) {
    }

    @SuppressLint("CheckResult")
    fun restore(activity: Activity, restore: String, goodsList: MutableList<Good>) {
    }


    /**
     * The whole list is rewritten to preferences on each add, so the stored JSON always mirrors
     * payCaches and is reloaded on the next construction.
     */
    fun addPayResult(result: PayResult) {
        payCaches.add(result)
        appPreferences.payCache = Gson().toJson(payCaches)
    }
    @SuppressLint("CheckResult")
    fun consumeAsync(activity: Activity?, token: String) {
        // Does nothing when initGoogleBill has not run.
        googleBilling?.consumeAsync(activity, token)
    }


    @SuppressLint("CheckResult")
    fun googleSubs(activity: Activity?, skuId: String?, userId: String?, oldSkuId: String?, oldSkuPurchaseToken: String?) {
        googleBilling?.purchaseSubs(activity, skuId, userId, oldSkuId, oldSkuPurchaseToken)
    }

    fun initGoogleBill(activity: Activity?, listener: OnGoogleBillingListener?) {
        // Replaces googleBilling with the result of chaining two calls on the shared
        // GoogleBillingUtil instance, passing the same activity to both.
        googleBilling = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(activity, listener).build(activity)
    }

    fun queryGoogleInnerPurchase(activity: Activity, inAppSKUS: Array<String>) {
        // Sets the in-app SKUs and null for subscriptions before querying; queryGoogleSub does the
        // reverse, so each query works on only one list.
        GoogleBillingUtil.setSkus(inAppSKUS, null)
        googleBilling?.queryInventoryInApp(activity)
    }

    fun queryGoogleSub(activity: Activity, subsSKUS: Array<String>) {
        GoogleBillingUtil.setSkus(null, subsSKUS)
        googleBilling?.queryInventorySubs(activity)
    }

    /**
     * Both overloads call the shared instance directly rather than googleBilling, so they run even
     * if initGoogleBill never did.
     */
    fun removePayListener(activity: Activity?) {
        GoogleBillingUtil.getInstance().removeOnGoogleBillingListener(activity)
    }

    fun removePayListener(mOnGoogleBillingListener: OnGoogleBillingListener?) {
        GoogleBillingUtil.getInstance().removeOnGoogleBillingListener(mOnGoogleBillingListener)
    }
}
