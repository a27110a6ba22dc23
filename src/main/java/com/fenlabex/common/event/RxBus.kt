/*
 * App-wide event bus: send posts an event to every subscriber of rxBus; subscriptions registered
 * with registerInBus are kept per owner so that unRegister(owner) disposes them together.
 */
package com.fenlabex.common.event

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

object RxBus {
    val rxBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val subscriptions = mutableMapOf<Any, CompositeDisposable>()

    fun send(event: Any) = rxBus.onNext(event)

    @Synchronized
    fun register(owner: Any, disposable: Disposable) {
        subscriptions.getOrPut(owner) { CompositeDisposable() }.add(disposable)
    }

    @Synchronized
    fun unRegister(owner: Any) {
        subscriptions.remove(owner)?.dispose()
    }
}

fun Disposable.registerInBus(owner: Any) = RxBus.register(owner, this)
