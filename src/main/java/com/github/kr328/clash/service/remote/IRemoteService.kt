/*
 * Remote service contract whose single call hands out the Clash manager.
 */
package com.github.kr328.clash.service.remote

interface IRemoteService {
    fun clash(): IClashManager
}
