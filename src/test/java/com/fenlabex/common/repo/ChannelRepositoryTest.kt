/*
 * Checks that the repository's local lines stream follows the Room lines table. It builds a real
 * database and repository, reads a first empty but successful result, inserts two rows and expects
 * a further emission holding both.
 */
package com.fenlabex.common.repo

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.fenlabex.common.database.FenlabexDB
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.Line
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ChannelRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val db = Room.databaseBuilder(context, FenlabexDB::class.java, "fenlabex.db").build()
    private val apis = Retrofit.Builder().baseUrl("https://127.0.0.1/").build().create(ApiService::class.java)
    private val repository = ChannelRepository(context, apis, db, AppPreferences(context))

    @Test
    fun localLinesFollowTheLinesTable() {
        // Using replay(2) with autoConnect shares one subscription and keeps the first two
        // emissions, so skip(1) later still gets the second; timeout fails the test after 10 s
        // without one.
        val lines = repository.getLinesFromLocal().timeout(10, TimeUnit.SECONDS).replay(2).autoConnect()
        val first = lines.blockingFirst()
        assertTrue(first.success)
        assertEquals(0, first.data!!.size)

        // The insert runs on its own thread, joined before reading, because Room refuses queries
        // on the main thread unless told otherwise.
        thread { db.linesDao().insert(listOf(Line(id = 1, isFree = true, name = "A"), Line(id = 2, isFree = false, name = "B"))) }.join()
        val second = lines.skip(1).blockingFirst()
        assertEquals(listOf(1, 2), second.data!!.map { it.id }.sorted())
    }
}
