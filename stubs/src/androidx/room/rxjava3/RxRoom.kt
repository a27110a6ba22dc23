/*
 * Stand-in for androidx.room:room-rxjava3 (not served here): what Room's generated DAO code calls for a
 * Flowable query. The query runs at subscription and again whenever one of its tables changes.
 */
package androidx.room.rxjava3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers

class RxRoom {
    companion object {
        @JvmStatic
        fun <T : Any> createFlowable(
            db: RoomDatabase, inTransaction: Boolean, tableNames: Array<String>, block: (SQLiteConnection) -> T?
        ): Flowable<T> = Flowable.create<Unit>({ emitter ->
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    emitter.onNext(Unit)
                }
            }
            db.invalidationTracker.addObserver(observer)
            emitter.setCancellable { db.invalidationTracker.removeObserver(observer) }
            emitter.onNext(Unit)
        }, BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .concatMapMaybe { Maybe.fromCallable { performBlocking(db, true, inTransaction, block) } }
    }
}

/** The class whose presence tells Room's processor that this artifact is on the class path. */
class Rx3RoomArtifactMarker
