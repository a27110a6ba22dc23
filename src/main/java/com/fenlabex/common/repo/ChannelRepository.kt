/*
 * Fetches the line list from ApiService, mirrors it into the lines table of FenlabexDB, and
 * exposes that table as a Flowable so local observers see each replacement. The connection calls
 * build a ConnectRequest with a fixed cipher list and read the reply through mapOriginalResource,
 * while the line list goes through mapResource.
 */
package com.fenlabex.common.repo

import android.content.Context
import com.google.gson.Gson
import com.fenlabex.common.database.FenlabexDB
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.CheckGpsAllowRequest
import com.fenlabex.common.repo.model.CheckGpsAllowResponse
import com.fenlabex.common.repo.model.ConnectRequest
import com.fenlabex.common.repo.model.ConnectResponse
import com.fenlabex.common.repo.model.DisconnectRequest
import com.fenlabex.common.repo.model.GetLinesRequest
import com.fenlabex.common.repo.model.GetLinesResponse
import com.fenlabex.common.repo.model.Line
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.common.repo.resource.mapOriginalResource
import com.fenlabex.common.repo.resource.mapResource
import com.github.kr328.clash.service.util.serializeToMapString
import io.reactivex.rxjava3.core.Flowable

class ChannelRepository(
    private val context: Context,
    private val apis: ApiService,
    private val fenlabexDB: FenlabexDB,
    private val appPreferences: AppPreferences,
    private val gson: Gson = Gson()
) {


    /**
     * Deletes before inserting, so after both calls the table holds only the latest list rather
     * than a merge with older lines.
     */
    private fun saveAndUpdateLinesToDB(
        countries: List<Line>
    ) {
        fenlabexDB.runInTransaction {
            fenlabexDB.linesDao().deleteAll()
            fenlabexDB.linesDao().insert(countries)
        }
    }

    /**
     * Every DAO emission is wrapped as success, so this stream never carries an error or loading
     * state.
     */
    fun getLinesFromLocal(): Flowable<Resource<List<Line>>> =
        fenlabexDB.linesDao().getAllLinesFlowable().map { Resource.success(it) }

    /**
     * When the response carries lines, they replace the local table as a side effect inside map,
     * so the database write runs on whatever scheduler this Flowable emits on.
     */
    fun getLinesFromRemote(): Flowable<Resource<GetLinesResponse>> = apis.getLines(
        GetLinesRequest(true).serializeToMapString()
    )
        .mapResource(gson)
        .map {
            // The copy is not used; the original resource is passed on either way
            if (it.data?.lines == null) it.copy(data = emptyList<Any>())
            else it.data!!.let { g ->
                saveAndUpdateLinesToDB(g.lines!!)
            }
            it
        }


    /**
     * The protocol follows the stored mode: "fix" selects "Trojan", and any other value selects
     * "SS".
     */
    fun connect(lineId: Int): Flowable<Resource<ConnectResponse>> =
        apis.connect(
            lineId, ConnectRequest(
                connect_protocol = if (appPreferences.mode == "fix") "Trojan" else "SS",
                methods = listOf("chacha20-ietf-poly1305")
            )
        )
            .mapOriginalResource(gson)

    /**
     * Unlike connect, this always asks for "SS" regardless of the stored mode, adds ipv4 = 2, and
     * passes no line id.
     */
    fun connectMultiple(): Flowable<Resource<ConnectResponse>> = apis.connectMultiple(
            ConnectRequest(
                        connect_protocol = "SS",
                        methods = listOf("chacha20-ietf-poly1305"),
                        ipv4 = 2
                    )
    ).mapOriginalResource(gson)

    /**
     * boostSession names the session to end on the given line, and the reply is parsed as a
     * ConnectResponse.
     */
    fun disconnect(lineId: Int, boostSession: String): Flowable<Resource<ConnectResponse>> =
        apis.disconnect(
            lineId,
            DisconnectRequest(boostSession)
        )
            .mapOriginalResource(gson)

    fun checkGpsAllow(
        countryCode: String,
        latitude: Double,
        longitude: Double
    ): Flowable<Resource<CheckGpsAllowResponse>> =
        apis.checkGpsAllow(CheckGpsAllowRequest(countryCode, latitude, longitude))
            .mapOriginalResource(gson)
}
