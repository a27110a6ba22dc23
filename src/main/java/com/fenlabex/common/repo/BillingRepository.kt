/*
 * Builds request models for the ordering and payment endpoints of ApiService and returns each
 * response as a Flowable of Resource, converted through the repository's Gson instance. Every
 * method is a single expression that keeps no state between calls, so nothing is sent until the
 * returned Flowable is subscribed. Some endpoints take the request object itself, while others
 * take it flattened by serializeToMapString; which form is used follows the ApiService signature.
 * createCharge takes the order id produced by createOrder, and checkCharges and patchCharge then
 * take a charge id.
 */
package com.fenlabex.common.repo

import android.content.Context
import com.google.gson.Gson
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.BillingRequest
import com.fenlabex.common.repo.model.BillingRequestForTv
import com.fenlabex.common.repo.model.BillingResponse
import com.fenlabex.common.repo.model.ChargesHuaweiResponse
import com.fenlabex.common.repo.model.ChargesPlayRequest
import com.fenlabex.common.repo.model.ChargesPlayResponse
import com.fenlabex.common.repo.model.CreateChargeRequest
import com.fenlabex.common.repo.model.CreateChargeResponse
import com.fenlabex.common.repo.model.CreateOrderResponse
import com.fenlabex.common.repo.model.CreateOrdersRequest
import com.fenlabex.common.repo.model.CreatePaypalSubscriptionRequest
import com.fenlabex.common.repo.model.CreatePaypalSubscriptionResponse
import com.fenlabex.common.repo.model.CreateWechatSubscriptionRequest
import com.fenlabex.common.repo.model.CreateWechatSubscriptionResponse
import com.fenlabex.common.repo.model.GetPaypalSubscriptionRequest
import com.fenlabex.common.repo.model.GetPaypalSubscriptionResponse
import com.fenlabex.common.repo.model.HuaweiChargesRequest
import com.fenlabex.common.repo.model.PatchChargeRequest
import com.fenlabex.common.repo.model.PatchChargeResponse
import com.fenlabex.common.repo.model.QueryWechatSubscriptionRequest
import com.fenlabex.common.repo.model.QueryWechatSubscriptionResponse
import com.fenlabex.common.repo.modeltv.CheckChargesRequest
import com.fenlabex.common.repo.modeltv.CheckOrderResponse
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.common.repo.resource.mapDataResource
import com.fenlabex.common.repo.resource.mapResource
import com.github.kr328.clash.service.util.serializeToMapString
import io.reactivex.rxjava3.core.Flowable

/**
 * gson defaults to a new Gson instance, which every mapping call in this repository shares.
 */
class BillingRepository(
    private val context: Context,
    private val apis: ApiService,
    private val appPreferences: AppPreferences,
    private val gson: Gson = Gson()
) {

    /**
     * Always orders exactly one unit with an empty coupon code, so this path never sends a coupon.
     */
    fun createOrder(goodsId: Int): Flowable<Resource<CreateOrderResponse>> = apis.createOrders(
        CreateOrdersRequest(
            goods_id = goodsId,
            quantity = 1
        )
    ).mapResource(gson)

    /**
     * Sends a fixed category string with the requested version, which is 1 when the caller passes
     * none, flattened into a string map.
     */
    fun getGoods(version: Int = 1): Flowable<Resource<BillingResponse>> = apis.getGoods(
        BillingRequest(
            "boost_service_pack",
            version
        ).serializeToMapString()
    ).mapResource(gson)

    /**
     * Uses the same getGoods endpoint as above but builds the request from BillingRequestForTv
     * with its own fixed strings, so both lists are parsed as BillingResponse.
     */
    fun getGoodsForTv(): Flowable<Resource<BillingResponse>> = apis.getGoods(
        BillingRequestForTv(
            "boost_service","2"
        ).serializeToMapString()
    ).mapResource(gson)

    /**
     * The parameters arrive signature first, but ChargesPlayRequest takes purchase data first. The
     * positional call here swaps them, so reordering these arguments would put the signature in
     * the purchase-data slot.
     */
    fun chargesPlay(
        inapp_data_signature: String,
        inapp_purchase_data: String,
        restore: String
    ): Flowable<Resource<ChargesPlayResponse>> = apis.chargesPlay(
        ChargesPlayRequest(
            inapp_purchase_data, inapp_data_signature, restore
        )
    ).mapResource(gson)

    /**
     * The same signature and data swap applies here, but unlike chargesPlay, the request is
     * flattened into a map before sending.
     */
    fun chargesHuawei(
        inapp_data_signature: String,
        inapp_purchase_data: String
    ): Flowable<Resource<ChargesHuaweiResponse>> = apis.chargesHuawei(
        HuaweiChargesRequest(
            inapp_purchase_data, inapp_data_signature
        )
            .serializeToMapString()
    ).mapResource(gson)

    /**
     * The charge id is passed to checkOrder as a separate argument, and only outTradeNo goes into
     * the flattened body.
     */
    fun checkCharges(chargeId: Int, outTradeNo: String): Flowable<Resource<CheckOrderResponse>> =
        apis.checkOrder(chargeId, CheckChargesRequest(outTradeNo).serializeToMapString())
            .mapResource(gson)


    /**
     * The third CreateChargeRequest argument is fixed at 2 for every call, while autorenew is
     * forwarded unchanged.
     */
    fun createCharge(
        orderId: Int,
        channel: String,
        autorenew: Int
    ): Flowable<Resource<CreateChargeResponse>> = apis.createCharge(
        CreateChargeRequest(orderId, channel, 2, autorenew)
    ).mapResource(gson)

    /**
     * As in checkCharges, the charge id travels beside the body, and only clamPaid and receipt are
     * flattened into the map.
     */
    fun patchCharge(
        chargeId: Int,
        clamPaid: String,
        receipt: String
    ): Flowable<Resource<PatchChargeResponse>> = apis.patchCharge(
        chargeId,
        PatchChargeRequest(clamPaid, receipt).serializeToMapString()
    ).mapResource(gson)

    /**
     * The four subscription calls use mapDataResource and leave their return types to inference,
     * so the emitted type follows that helper rather than a declared signature.
     */
    fun createPaypalSubscription(goodId: Int) =
        apis.createPaypalSubscription(CreatePaypalSubscriptionRequest(goodId))
            .mapDataResource(gson)
    fun getPaypalSubscription(subscriptionId:String) =
        apis.getPaypalSubscription(GetPaypalSubscriptionRequest(subscriptionId).serializeToMapString())
            .mapDataResource(gson)
    fun createWechatSubscription(goodId: Int) =
        apis.createWechatSubscription(CreateWechatSubscriptionRequest(goodId))
            .mapDataResource(gson)
    fun queryWechatSubscription(contractCode:String) =
        apis.queryWechatSubscription(QueryWechatSubscriptionRequest(contractCode).serializeToMapString())
            .mapDataResource(gson)
}
