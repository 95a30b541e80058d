/*
 * With no active network, activeNetworkInfo is null, and comparing that null with true gives false
 * instead of a null Boolean.
 */
package com.melnenex.frsvt6

import android.content.Context
import android.net.ConnectivityManager

/** True when the device has a connected network. */
fun isInternetAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
