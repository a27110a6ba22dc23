/*
 * Retries the goods-info request after a two-second pause while goodsRetryCount is below five,
 * then gives up and shows the failed loading state.
 */
package com.belmemex.fenlabex.tv.screens.shop

import android.app.Activity
import android.util.Log
import com.belmemex.fenlabex.tv.widget.LoadingType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun ShopViewModel.retryGoodsInfoOrFail(activity: Activity, it: Throwable) {
    val count = goodsRetryCount
    if (count >= 5) {
        Log.d("subscribeGetGoodsInfo", "failed")
        mainScope.launch {
            loadingStateLiveData.value = LoadingType.FAILED
        }
        it.printStackTrace()
        return
    }
    delay(2000)
    // Raised only after the wait, so counts 0 to 4 retry and count 5 fails.
    goodsRetryCount += 1
    Log.d("subscribeGetGoodsInfo", "goods request retry count: $goodsRetryCount")
    subscribeGetGoodsInfo(activity)
}
