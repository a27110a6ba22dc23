/*
 * Defines the lifecycle and service-control hooks of a connection. FenlabexConnect forwards each
 * of its calls to these.
 */
package com.fenlabex.proxy.lines

interface IVpnConnect {

    val coreServiceHelper: CoreServiceHelper
    fun activityCreate()

    fun activityDestroy()

    fun activityStart()

    fun activityStop()

    fun bindService()

    fun onDestroyView()

    fun onViewCreated()

    fun startService(proto: String? = null)

    fun stopVpn(): Boolean

    fun unbindService()

}
