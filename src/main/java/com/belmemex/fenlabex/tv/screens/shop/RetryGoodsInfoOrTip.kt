/*
 * Retries the goods-info request every two seconds while goodsRetryCount is below five; after that
 * it stops the loading view and shows an error tip built from the failed billing Resource.
 */
package com.belmemex.fenlabex.tv.screens.shop

import android.app.Activity
import android.util.Log
import com.fenlabex.common.repo.model.BillingResponse
import com.fenlabex.common.repo.resource.Resource
import kotlinx.coroutines.delay

suspend fun ShopViewModel.retryGoodsInfoOrTip(activity: Activity, it: Resource<BillingResponse>) {
    if (goodsRetryCount >= 5) {
        Log.d("subscribeGetGoodsInfo", "failed")
        checkAndStopLoadingView()
        checkAndTipErrorInfo(it)
        return
    }
    delay(2000)
    goodsRetryCount += 1
    Log.d("subscribeGetGoodsInfo", "goods request retry count: $goodsRetryCount")
    subscribeGetGoodsInfo(activity)
}
