/*
 * Drives a TV payment screen for three channels that each follow the same two steps. A get…OrderQR
 * call asks userRepository for an order QR for the shop's selected goods item, draws the returned
 * link as a 400x400 bitmap, sets that channel's countdown to 180 and stores the order id. A later
 * check…OrderState call looks up the order by that stored id and sets the shared paySuccess once
 * the charge is paid. Requests run on the IO scheduler and results are delivered on the main
 * thread, where the Compose state fields are written. Every subscription goes into one
 * CompositeDisposable, which is cleared in onCleared.
 */
package com.belmemex.fenlabex.tv.screens.pay

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.screens.shop.ShopViewModel
import com.belmemex.fenlabex.tv.utils.generateBitmap
import com.fenlabex.common.repo.modeltv.GetOrderQRRequest
import com.fenlabex.common.repo.modeltv.PayChannel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class PayViewModel : BaseViewModel() {

    /**
     * Holds every request subscription so that onCleared can cancel the ones still running and
     * stop their callbacks from writing state after the ViewModel is cleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * Each order id stays 0 until a successful QR response carries a charge id, and the matching
     * check call sends whatever value is here.
     */
    var alipayOrderId: Int = 0
    var paypalOrderId: Int = 0
    /**
     * Read by all three QR requests, but it only asks for renewal: the goods item must also allow
     * renewal on that channel.
     */
    var isAutoRenewal = mutableStateOf(true)
    val alipayQr = mutableStateOf<Bitmap?>(null)
    /**
     * Stays -1 until a QR arrives, then is set to 180 each time one does.
     */
    val alipayTimerCountDown = mutableStateOf(-1)
    val paypalQr = mutableStateOf<Bitmap?>(null)
    val paypalTimerCountDown = mutableStateOf(-1)


    init {
        Log.d("qwe", "initPay: PayviewModel")
    }

    /**
     * Builds the request from the goods item at currentGoodItemIndex. When subGoodsList is null
     * the goods id sent is null, and when it is not null the index must lie within the list.
     */
    fun getAlipayOrderQR(shopViewModel: ShopViewModel) {
        userRepository
            .getOrderQR(
                GetOrderQRRequest(
                    PayChannel.CHANNELL_ALI_QR,
                    shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.id,
                    if (isAutoRenewal.value) {
                        // For example, isAutoRenewal true and alipay_renewable true gives 1. If
                        // either is false, or the item is missing, the value is -1.
                        if (shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.alipay_renewable == true) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        -1
                    }
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.success && it.data != null) {
                    // A repeated request replaces the old bitmap and restarts the countdown, so
                    // the screen only shows the newest order.
                    alipayQr.value = generateBitmap(it.data?.charge?.qr_url, 400, 400)
                    alipayTimerCountDown.value = 180
                    val orderId = it.data?.charge?.id
                    if (orderId != null) {
                        // A response without a charge id keeps the previous order id, so a later
                        // check looks up the older order.
                        alipayOrderId = orderId
                    }
                }
            }, {
                // Errors are only printed, and the QR and countdown keep their previous values.
                it.printStackTrace()
            }).also { disposables.add(it) }
    }

    /**
     * Same flow as the Alipay request; only the channel, the renewable flag read and the link used
     * differ.
     */
    fun getPaypalOrderQR(shopViewModel: ShopViewModel) {
        userRepository
            .getOrderQR(
                GetOrderQRRequest(
                    PayChannel.CHANNEL_PAYPAL_QR,
                    shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.id,
                    if (isAutoRenewal.value) {
                        if (shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.paypal_renewable == true) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        -1
                    }
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.success && it.data != null) {
                    // PayPal's link comes from approval_url nested under charge.paypal rather than
                    // from qr_url.
                    paypalQr.value =
                        generateBitmap(it.data?.charge?.paypal?.approval_url, 400, 400)
                    paypalTimerCountDown.value = 180
                    val orderId = it.data?.charge?.id
                    if (orderId != null) {
                        paypalOrderId = orderId
                    }
                }
            }, {
                it.printStackTrace()
            }).also { disposables.add(it) }
    }

    /**
     * Each call makes one request. In this class paySuccess only ever moves from false to true, so
     * repeated checks are harmless once payment succeeds.
     */
    fun checkAlipayOrderState() {
        userRepository
            .checkOrder(alipayOrderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    Log.d("qwe", "checkOrderState: aplipay----------- ")
                    // A paid order sets the shared paySuccess; the other channels' unpaid checks
                    // leave it set.
                    if (it.data?.charge?.paid == true) paySuccess.value = true
                } else {
                    // A response that failed or has no data is handed to the base class's
                    // checkAndTipErrorInfo.
                    checkAndTipErrorInfo(it)
                    Log.d("qwe", "checkOrderState: aplipay error----------- ")
                }
            }, {
                it.printStackTrace()
            }).also { disposables.add(it) }
    }

    fun checkPaypalOrderState() {
        userRepository
            .checkOrder(paypalOrderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    Log.d("qwe", "checkOrderState  paypal:----------- ")
                    if (it.data?.charge?.paid == true) paySuccess.value = true
                } else {
                    checkAndTipErrorInfo(it)
                    Log.d("qwe", "checkOrderState  paypal error:----------- ")
                }
            }, {
                it.printStackTrace()
            }).also { disposables.add(it) }
    }

    val weiXinQr = mutableStateOf<Bitmap?>(null)
    val weiXinTimerCountDown = mutableStateOf(-1)
    var weixinOrderId: Int = 0

    /**
     * Third channel with the same flow; its renewal value comes from weixin_renewable.
     */
    fun getWeiXinOrderQR(shopViewModel: ShopViewModel) {
        userRepository
            .getOrderQR(
                GetOrderQRRequest(
                    PayChannel.CHANNELL_WEIXIN,
                    shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.id,
                    if (isAutoRenewal.value) {
                        if (shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.weixin_renewable == true) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        -1
                    }
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.success && it.data != null) {
                    weiXinQr.value = generateBitmap(it.data?.charge?.qr_url, 400, 400)
                    weiXinTimerCountDown.value = 180
                    val orderId = it.data?.charge?.id
                    if (orderId != null) {
                        weixinOrderId = orderId
                    }
                }

            }, {
                it.printStackTrace()
            }).also { disposables.add(it) }
    }

    /**
     * Uses weixinOrderId, so it only refers to a real order after getWeiXinOrderQR has stored one.
     */
    fun checkWeiXinOrderState() {
        userRepository
            .checkOrder(weixinOrderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    Log.d("qwe", "checkOrderState  weixinpay:----------- ")
                    if (it.data?.charge?.paid == true) paySuccess.value = true
                } else {
                    checkAndTipErrorInfo(it)
                    Log.d("qwe", "checkOrderState  weixinpay error:----------- ")
                }
            }, {
                it.printStackTrace()
            }).also { disposables.add(it) }
    }

    /**
     * Shared by all three check calls, so a paid order on any channel marks success. Nothing in
     * this class sets it back to false.
     */
    val paySuccess = mutableStateOf(false)

    override fun onCleared() {
        // clear disposes the current subscriptions but keeps the container usable, and it runs
        // before the base class cleanup.
        disposables.clear()
        super.onCleared()
    }
}
