/*
 * Kotlin object state lasts for the whole process, so every screen and test sees the same values
 * until one of them overwrites them.
 */
package com.melnenex.frsvt6

import com.google.firebase.firestore.FirebaseFirestore

/** State shared by the screens: lesson codes, ad ids, time of the last interstitial, databases. */
object App {
    // ListLesson reads indexes 0..49, and stored codes are written back by index.
    var code: Array<String> = Array(50) { "" }
    var ads_id = ""
    var ads_nat = ""
    var ads_int = ""
    // Time in ms when an interstitial was last shown
    var adsPressed = 0L
    /**
     * Reading either lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dbFire: FirebaseFirestore
    lateinit var dbSql: SQLite
}
