// Stand-in for Firebase's FirebaseApp and FirebaseAnalytics (not served here): nothing to set up,
// nothing is sent.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        /**
         * Always returns a new app, unlike Firebase, which returns null when no options are found
         * in the resources.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = FirebaseApp()
    }
}
