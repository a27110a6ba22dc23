/*
 * Carries the parameters of a connect call and extends BaseRequest like the other request models.
 */
package com.fenlabex.common.repo.model

/**
 * Only proto is required. available_proto defaults to the three protocols SS, Trojan and GTS,
 * while every other line, region and category filter defaults to null.
 */
class ConnectRequest(val connect_protocol: String,
                     val recommendLine: Boolean? = null,
                     val methods: List<String>? = null,
                     val available_line: List<Int>? = null,
                     val regionID: Int? = null,
                     val categoryID: Int? = null,
                     val enableMpx: Boolean? = null,
                     val exclude_line: List<Int>? = null,
                     val available_proto: List<String> = listOf("SS","Trojan", "GTS"),
                     val lineCount: Int? = null,
                     val ipv4: Int? = null
                    ): BaseRequest()
