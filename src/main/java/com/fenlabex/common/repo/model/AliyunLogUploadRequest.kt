/*
 * Request body uploading connect logs, with default logstore and project names.
 */
package com.fenlabex.common.repo.model

data class AliyunLogUploadRequest(
    val logs: List<Log>,
    val logstore: String = "client_connect_log",
    val project: String = "fenlabex-client-3",
) : BaseRequest()
