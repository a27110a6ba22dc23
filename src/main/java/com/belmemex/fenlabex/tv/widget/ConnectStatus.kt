package com.belmemex.fenlabex.tv.widget

/** The connect ring's states; CONNECTED_RESTORE is a connection found already running. */
enum class ConnectStatus {
    DISCONNECTED, CONNECTING, CONNECTED, CONNECTED_RESTORE
}

/** A loading area's states. */
enum class LoadingType {
    LOADING, SUCCESS, FAILED
}
