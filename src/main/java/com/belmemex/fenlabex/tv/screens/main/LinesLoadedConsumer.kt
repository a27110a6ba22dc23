/*
 * Handles a lines response: on success with a non-null list, it hands the new lines to the view
 * model's lines manager, re-renders them, and pings when isNeedPing is set. Without a ping, the
 * ping figures are copied over from the current lines instead.
 */
package com.belmemex.fenlabex.tv.screens.main

import com.fenlabex.common.repo.model.GetLinesResponse
import com.fenlabex.common.repo.resource.Resource
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class LinesLoadedConsumer(val isNeedPing: Boolean,val model: MainViewModel) : Consumer<Resource<GetLinesResponse>> {
    override fun accept(it: Resource<GetLinesResponse>) {
        if (it.success) {
            if (it.data?.lines != null) {
                // When no fresh ping follows, each new line whose id matches a current line takes
                // that line's pingDelay and pingDelayValue, so the shown delays carry over after
                // rendering.
                if (!isNeedPing) {
                    val start = System.currentTimeMillis()
                    for (line in model.linesState.value) {
                        val newLine = it.data?.lines?.firstOrNull {
                            it.id == line.id
                        }
                        if (newLine != null) {
                            newLine.pingDelay = line.pingDelay
                            newLine.pingDelayValue = line.pingDelayValue
                        }
                    }
                    val total = System.currentTimeMillis() - start
                    Timber.tag("testloadChannels").d("total time:$total")
                }
                model.linesManager.setLinesForTv(it.data?.lines!!)
                model.renderLines()
                Timber.tag("testloadChannels").d("isNeedPing:$isNeedPing")
                if (isNeedPing) {
                    model.ping()
                }
            }
        }
    }
}
