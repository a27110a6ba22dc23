/*
 * Drives a TV shop screen: it loads goods from the billing repository, maps them onto the shop
 * item templates and publishes those items with a loading state through LiveData. A chosen product
 * is first resolved to a goods id against the loaded goods list, and only then sent to the pay or
 * login screen depending on a remote user check. A purchase is confirmed by sending the stored
 * signature and original JSON to the server, with retries. Each network call runs on the io
 * scheduler and delivers its result on the Android main thread.
 */
package com.belmemex.fenlabex.tv.screens.shop

import android.app.Activity
import android.util.Log

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.tv.material3.DrawerState

import com.blankj.utilcode.utils.ToastUtils
import com.tordevio.billingclient.pay.PayManager
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.widget.LoadingType
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.BillingRepository
import com.fenlabex.common.repo.model.Good
import com.fenlabex.common.repo.model.QrPayment

import dev.pelnerix.jetmagic.navigation.navman

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class ShopViewModel(
    val appPreferences: AppPreferences,
    val billingRepository: BillingRepository,
    val payManager: PayManager,
    val mainScope: CoroutineScope,
) : BaseViewModel() {

    var shopItemsLiveData = MutableLiveData<List<ShopItem>>()

    /**
     * Starts as LOADING; later set to SUCCESS when a request finishes and to FAILED by
     * checkAndStopLoadingView.
     */
    val loadingStateLiveData = MutableLiveData(LoadingType.LOADING)

    /**
     * Passes every good's google_product_id, converted to a string, to the pay manager as one
     * array of SKUs.
     */
    private fun queryGoogleSubGoods(activity:Activity, it: List<Good>) {
        val skuList = it.map { it.google_product_id.toString() }
        payManager.queryGoogleInnerPurchase(activity, skuList.toTypedArray())
    }

    /**
     * Needs both originalJson and signature to be non-empty, otherwise it returns without a
     * request. The server accepts the purchase only when success is set and code is 0.
     */
    fun confirmSubPurchased(isPaypal : Boolean =false) {
        Timber.tag("testchannel").d("google --->")
        if (originalJson.isNullOrEmpty() || signature.isNullOrEmpty()) {
            return
        }
        // With retryCount starting at 0, failures at counts 0, 1 and 2 each send the request
        // again, and a fourth failure reports the error and resets the counter, so at most four
        // requests are made. After that final failure, and after a thrown error, the loading state
        // is also set to SUCCESS.
        billingRepository.chargesPlay(signature!!, originalJson!!, 0.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.code == 0) {
                    loadingStateLiveData.value = LoadingType.SUCCESS
                    Timber.d("购买成功,userId:${it.data?.user_id}")
                    ToastUtils.showLongToast(context,R.string.purchase_successful)
                    mainViewModel?.refeshUserInfo()
                } else {
                    // Retry the confirmation up to three times before reporting the error
                    if (retryCount < 3) {
                        retryCount++
                        confirmSubPurchased()
                    } else {
                        loadingStateLiveData.value = LoadingType.SUCCESS
                        retryCount = 0
                        Timber.d("购买失败")
                        checkAndTipErrorInfo(it)
                    }
                }
            },{
                    loadingStateLiveData.value = LoadingType.SUCCESS
                    it.printStackTrace()
            })
    }

    init {
        Log.d("qwe","initPay: ShopViewModel")
    }

    fun setGoodsIdValue(id: String){

        // Leaves goodsId null when the goods list is not loaded yet or no good has this productId,
        // which makes dealGoogleInnerPurchase do nothing.
        goodsId = subGoodsList?.find { it.productId == id }?.goodsId
    }

    fun dealGoogleInnerPurchase(activity:Activity,index :Int,itemFocusRequester : FocusRequester){
        if (goodsId == null) return
        currentGoodItemIndex = index
        // A successful user info response opens payScreen and any other response opens
        // loginScreen, both handed the caller's focus requester.
        userRepository.getUserMiscInfoFromRemote()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when {
                    it.success -> {
                        navman.goto(null, "payScreen", itemFocusRequester, true)
                    }
                    else -> {
                        navman.goto(null, "loginScreen", itemFocusRequester, true)
                    }
                }
            },{
                it.printStackTrace()
            })
    }

    var originalJson: String? = null
    var signature: String? = null
    /**
     * Shared across the recursive calls of confirmSubPurchased.
     */
    private var retryCount = 0
    fun initPay(activity: Activity) {

    }

    var goodsId: String? = null
    var subGoodsList: List<Good>? = null
    var qrPaymentList: List<QrPayment>? = null
    var goodsRetryCount = 0

    fun initRequestDataLauncherCb(activity: FragmentActivity, mainViewModel: MainViewModel,drawerState: DrawerState) {
    }

    var currentGoodItemIndex = 0

    val itemFocusIndex = mutableStateOf(0)

    val paySuccess = mutableStateOf(false)

    var mainViewModel :MainViewModel ?= null

    fun subscribeGetGoodsInfo(activity: Activity) {
        Log.d("subscribeGetGoodsInfo", "subscribeGetGoodsInfo ---> into")
        loadingStateLiveData.value = LoadingType.LOADING
        billingRepository.getGoodsForTv()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Posted through mainScope, so it runs separately from the rest of this callback.
                mainScope.launch {
                    loadingStateLiveData.value = LoadingType.SUCCESS
                }
                if (it.success) {
                    // QR payments are kept only from a successful response that has them, so a
                    // previous list survives a response without one.
                    if(it.data?.qr_payments!= null){
                        qrPaymentList = it.data?.qr_payments
                    }
                }
                when {
                    it.success && it.data?.goods != null -> {
                        if (it.data?.goods?.isNotEmpty() == true) {
                            subGoodsList = it.data?.goods
                            refreshGoodsList()
                        } else {
                            // No goods returned: stop the loading view and request again
                            checkAndStopLoadingView()
                            subscribeGetGoodsInfo(activity)
                        }
                    }
                    else -> {
                        mainScope.launch {
                            retryGoodsInfoOrTip(activity,it)
                        }
                    }
                }
            }, { throwable ->
                mainScope.launch {
                     retryGoodsInfoOrFail(activity,throwable)
                }

            })
    }

    fun refreshGoodsList(){
        subGoodsList?.let {
            // The template at index i takes the good at index i, so the goods list needs at least
            // as many entries as ShopData.shopItems. The templates are changed in place, and the
            // same objects are published. Example: present_price 1999 and regular_price 2999 give
            // price "19.99", oldPrice 29.99 and discount (1 − 0.6666) × 100 = 33.34, truncated to
            // "33%".
            shopItemsLiveData.value = ShopData.shopItems.mapIndexed { index, item ->
                item.apply {
                    price = (it[index].present_price * 1.0/100).toString()
                    Title = it[index].name
                    oldPrice = it[index].regular_price/100.0
                    discount = ((1.0 - it[index].present_price.toFloat()/(it[index].regular_price ))*100).toInt().toString() + "%"
                }
            }
        }
    }

     /**
      * Sets FAILED through mainScope rather than directly, so it can be called from any callback.
      */
     fun checkAndStopLoadingView() {
        mainScope.launch {
            loadingStateLiveData.value = LoadingType.FAILED
        }
    }
}
