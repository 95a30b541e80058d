// Stand-in for Firebase Analytics (not served here): nothing is recorded or sent.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    companion object {
        /**
         * Each call builds a new instance, unlike Firebase, which returns one shared instance.
         */
        @JvmStatic
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
