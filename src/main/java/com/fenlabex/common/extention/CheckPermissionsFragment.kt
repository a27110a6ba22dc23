/*
 * Fragment that checks runtime permissions and reports through one callback whether all are
 * granted. init must run before the fragment is added, since onActivityCreated reads the lateinit
 * fields. If everything is already granted the callback fires at once; otherwise the system
 * request is made and the permissions are checked again when the result arrives. Either way the
 * fragment then removes itself.
 */
package com.fenlabex.common.extention

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class CheckPermissionsFragment: Fragment() {
    lateinit var permissions: Array<String>
    lateinit var callback: (allGranted: Boolean) -> Unit

    /**
     * Stops at the first permission not granted; an empty list yields true.
     */
    private fun checkPermissions(vararg permissions: String): Boolean {
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    fun init(permissions: Array<String>, callback: (allGranted: Boolean) -> Unit) {
        this.permissions = permissions
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (checkPermissions(*permissions)) {
            callback.invoke(true)
            finish()
        } else {
            requestPermissions(permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        callback.invoke(checkPermissions(*this.permissions))
        finish()
    }

    private fun finish() = fragmentManager?.beginTransaction()?.remove(this)?.commit()

    companion object {
        const val REQUEST_CODE = 0x01
    }
}
