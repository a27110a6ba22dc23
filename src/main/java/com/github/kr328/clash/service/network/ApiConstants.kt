/*
 * Chooses the CDN and API base addresses. isProdApi returns true unconditionally, so every
 * property takes its first branch, and BASE_API_URL is a one-element array whose entry
 * ApiServiceImp uses as the Retrofit base URL.
 */
package com.github.kr328.clash.service.network

object ApiConstants {
    private const val CDN_AWS = "https://test.net"
    private const val CDN_AWS_BETA = "https://test/testimg"
    private const val CDN_QN = "https://test.com"
    private const val CDN_QN_BETA = "http://test.com"

    fun isProdApi():Boolean{
        return true
    }

    private val CDN_AWS_URL = if (isProdApi()) CDN_AWS else CDN_AWS_BETA
    private val CDN_QN_URL = if (isProdApi()) CDN_QN else CDN_QN_BETA
    val CDN_AWS_API_URL = "$CDN_AWS_URL/domains/api-domains"
    val CDN_QN_API_URL = "$CDN_QN_URL/api-domains"

    private val API_URL_TEST = arrayOf("https://api-test.example")//测试地址
    private val API_URL = arrayOf("https://api.example")

    val BASE_API_URL = if (isProdApi()) API_URL else API_URL_TEST
}
