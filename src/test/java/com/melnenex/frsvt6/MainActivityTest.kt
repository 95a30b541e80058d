/*
 * Runs MainActivity under Robolectric against the stubs. Firestore answers from
 * stubs/firestore.json, Storage answers from files under stubs/storage, and ads load whenever an
 * id is set. Each test starts with cleared App ad ids and codes. A test that needs an earlier run
 * fills storage or preferences before creating the activity, and idle lets posted callbacks and
 * delayed clicks run.
 */
package com.melnenex.frsvt6

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.melnenex.frsvt6.databinding.ActivityMainBinding
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Expected values come from the same document the Firestore stub serves: collection
     * _frsvt6_data, document 1. Its code01 field holds the codes joined by ';', 50 of them as the
     * first test requires.
     */
    private val doc = JSONObject(File("stubs/firestore.json").readText()).getJSONObject("_frsvt6_data").getJSONObject("1")
    private val codes = doc.getString("code01").split(";")

    @Before
    fun reset() {
        App.code = Array(50) { "" }
        App.ads_id = ""
        App.ads_nat = ""
        App.ads_int = ""
    }

    /**
     * idleFor advances the main looper's clock by ms and runs every task due by then; 0 runs only
     * what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Reads the private binding field by reflection, so renaming that field breaks every test that
     * uses this.
     */
    private fun MainActivity.binding() =
        javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as ActivityMainBinding

    @Test
    fun firstStartOnlineStoresCodesAdIdsAndOtherApps() {
        val b = start().binding()
        val stored = App.dbSql.dataGettercours
        assertEquals(50, stored.count)
        assertEquals(codes.toList(), App.code.toList())
        assertEquals(doc.getString("ads_int"), prefs.getString("ads_int", null))
        assertEquals(doc.getString("ads_nat"), App.ads_nat)
        val slots = listOf(b.ads1, b.ads2, b.ads3, b.ads4, b.ads10)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), slots.map { it.visibility })
        assertEquals("Maths 6e", b.ads1Txt.text.toString())
        assertEquals("%https://example.org/sciencecours", b.ads3.tag)
        assertTrue(b.ads3Img.drawable != null)
        val rows = App.dbSql.dataGetterApps
        val images = generateSequence { if (rows.moveToNext()) rows.getString(2) else null }.toList()
        assertEquals(listOf("maths6", "physique5", "sciencecours"), images)
    }

    @Test
    fun laterStartReadsCodesAdIdsAndAppsFromStorage() {
        App.dbSql = SQLite(app)
        App.dbSql.addDatacours(0, "stored0")
        App.dbSql.addDatacours(49, "stored49")
        repeat(11) { App.dbSql.addDataApps("pkg", "Stored", "maths6", File("stubs/storage/apps/maths6.png").readBytes(), "1") }
        prefs.edit().putString("ads_id", "id").putString("ads_int", "int").commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val b = controller.get().binding()
        assertEquals("Stored", b.ads1Txt.text.toString())
        assertEquals(View.VISIBLE, b.ads10.visibility)
        assertEquals("int", App.ads_int)
        val activity = controller.start().resume().visible().get()
        assertEquals("stored0", App.code[0])
        assertEquals("stored49", App.code[49])
        assertEquals(2, App.dbSql.dataGettercours.count)
        b.btn03.performClick()
        // The branch button starts its list only after a delay, so the clock is advanced 400 ms
        // first.
        idle(400)
        assertEquals(ListLesson::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun recreatedOrRelaunchedHomeStoresEachAppOnceAndLeavesDestroyedViews() {
        App.dbSql = SQLite(app)
        App.dbSql.addDataApps("pkg", "Stored", "maths6", File("stubs/storage/apps/maths6.png").readBytes(), "1")
        val destroyed = Robolectric.buildActivity(MainActivity::class.java).create().destroy().get().binding()
        Robolectric.buildActivity(MainActivity::class.java).create()
        Robolectric.buildActivity(MainActivity::class.java).create()
        idle()
        assertEquals(View.VISIBLE, destroyed.ads1.visibility)
        assertEquals(3, App.dbSql.dataGetterApps.count)
    }

    @Test
    fun firstStartOfflineShowsInfoAndBranchRelaunchesHome() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes isInternetAvailable false, as on a device with no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.internetConfig_fr), dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        assertFalse(dialog.isShowing)
        activity.binding().btn01.performClick()
        // Offline, a branch button relaunches MainActivity instead of a list, and no code is
        // stored.
        idle(400)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(0, App.dbSql.dataGettercours.count)
    }

    @Test
    fun slotTapOpensMarketOrLinkOrToasts() {
        val activity = start()
        val b = activity.binding()
        b.ads1.performClick()
        assertEquals("market://details?id=com.example.maths6", shadowOf(activity).nextStartedActivity.dataString)
        b.ads3.performClick()
        assertEquals("https://example.org/sciencecours", shadowOf(activity).nextStartedActivity.dataString)
        // From here on, an intent that no activity can handle throws ActivityNotFoundException,
        // and the slot tap turns it into a toast.
        shadowOf(app).checkActivities(true)
        b.ads2.performClick()
        assertEquals("Impossible to find an application for the market", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun branchButtonOpensItsListOnceOnDoubleTap() {
        val activity = start()
        val b = activity.binding()
        b.btn02.performClick()
        b.btn02.performClick()
        // Two taps before the delay ends start the list once, so the second nextStartedActivity is
        // null.
        idle(400)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ListLesson::class.java.name, intent.component?.className)
        assertEquals(2, intent.getIntExtra("br", 0))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareOpensChooserWithStoreLink() {
        val activity = start()
        activity.binding().shareBtn.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        // The shared text is the title_share string, then a newline and a space, then the store
        // link with this app's package.
        assertEquals(app.getString(R.string.title_share) + "\n https://play.google.com/store/apps/details?id=com.melnenex.frsvt6",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backAsksBeforeClosing() {
        val activity = start()
        // Back opens a confirmation dialog: No closes it and keeps the activity, and Yes finishes
        // the activity.
        activity.onBackPressed()
        var dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.doYouReallyWantToCloseTheGame_fr), dialog.findViewById<TextView>(R.id.dlgTitle).text.toString())
        dialog.findViewById<Button>(R.id.btn_no).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.btn_yes).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nativeAdShownForAnIdHiddenWithoutAndDestroyedWhenLate() {
        // With no ad ids the template is hidden; with ads_id and ads_nat in preferences it shows
        // the stub ad's headline 'Ad'.
        assertEquals(View.GONE, start().binding().myTemplate.visibility)
        prefs.edit().putString("ads_id", "id").putString("ads_nat", "nat").commit()
        val template = start().binding().myTemplate
        assertEquals(View.VISIBLE, template.visibility)
        assertEquals("Ad", template.text.toString())
        // The activity is destroyed before the posted load runs, and after idle the destroyed
        // screen's template shows no headline.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().destroy()
        idle()
        assertEquals("", controller.get().binding().myTemplate.text.toString())
    }
}
