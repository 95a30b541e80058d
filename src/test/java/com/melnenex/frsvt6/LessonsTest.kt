/*
 * Drives ListLesson and LessonDetail under Robolectric and checks RandomUnrepeated. Before every
 * test, reset rewrites the shared App values, so each test starts from known codes and no ad ids.
 */
package com.melnenex.frsvt6

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Code i reads 'code' plus i, so an asserted code shows which index a row took: 'code49'
        // is index 49.
        App.code = Array(50) { "code$it" }
        App.ads_nat = ""
        App.ads_int = ""
        App.adsPressed = 0
    }

    /**
     * setup runs create, start, resume and visible; idling the main looper then runs whatever was
     * posted, such as the ad stubs' answers.
     */
    private fun list(br: Int): ListLesson {
        val intent = Intent(app, ListLesson::class.java).putExtra("br", br)
        val activity = Robolectric.buildActivity(ListLesson::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Only laid-out rows have a holder; any other position makes the !! throw.
     */
    private fun ListLesson.row(position: Int) =
        findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(position)!!.itemView as TextView

    @Test
    fun listShowsTheBranchSectionsOrNothing() {
        val first = list(1)
        assertEquals("La planète Terre, l'environnement et l'action humaine", first.findViewById<TextView>(R.id.textView).text)
        // Branch 1 has 21 rows: headings carry a null tag and lessons their own position, as row 2
        // does.
        assertEquals(21, first.adapter.itemCount)
        assertEquals("La répartition des êtres vivants selon leurs exigences", first.row(0).text)
        assertEquals("Fiche de révision", first.row(1).text)
        assertNull(first.row(0).tag)
        assertEquals(2, first.row(2).tag)
        val third = list(3)
        assertEquals(12, third.adapter.itemCount)
        assertEquals("code49", third.lessons[11].code)
        // Branch 0 gives an empty list.
        assertEquals(0, list(0).adapter.itemCount)
        first.findViewById<TextView>(R.id.back2).performClick()
        assertTrue(first.isFinishing)
    }

    @Test
    fun tappingALessonOpensItAndAHeadingDoesNothing() {
        val activity = list(2)
        activity.row(0).performClick()
        // A heading has no listener, so nothing starts.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.row(5).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LessonDetail::class.java.name, intent.component?.className)
        // The intent carries the tapped Lesson, its position under EXTRA_LESSON_INDEX, and the
        // branch again under br.
        assertEquals(Lesson("%Exercices corrigés@La dispersion des plantes sans fleurs", "code17"),
            intent.getSerializableExtra(LessonDetail.EXTRA_LESSON))
        assertEquals(5, intent.getIntExtra(LessonDetail.EXTRA_LESSON_INDEX, -1))
        assertEquals(2, intent.getIntExtra("br", 0))
    }

    @Test
    fun interstitialIsShownAtMostOnceIn50Seconds() {
        list(1).row(1).performClick()
        // With no interstitial id the load fails, so no ad is shown and adsPressed stays 0.
        assertEquals(0L, App.adsPressed)
        App.ads_int = "int"
        val activity = list(1)
        activity.row(1).performClick()
        // A shown interstitial stamps adsPressed with the current time; the 10 s margin leaves
        // slack for the test's own run time.
        assertTrue(System.currentTimeMillis() - App.adsPressed < 10000)
        val tooSoon = System.currentTimeMillis() - 40000
        // A time 40 s ago is inside the 50 s window, so the tap shows nothing and keeps that time.
        // A time 60 s ago is outside it, so the next tap shows an ad.
        App.adsPressed = tooSoon
        activity.row(2).performClick()
        assertEquals(tooSoon, App.adsPressed)
        App.adsPressed = System.currentTimeMillis() - 60000
        activity.row(2).performClick()
        assertTrue(System.currentTimeMillis() - App.adsPressed < 10000)
    }

    @Test
    fun lessonDetailShowsTheLessonAndLoadsItsSheet() {
        val intent = Intent(app, LessonDetail::class.java)
            .putExtra(LessonDetail.EXTRA_LESSON, Lesson("%Fiche de révision@L'érosion des roches", "https://example.org/6.html"))
        val activity = Robolectric.buildActivity(LessonDetail::class.java, intent).setup().get()
        assertEquals("Fiche de révision", activity.findViewById<TextView>(R.id.lessonTitle).text)
        assertEquals("L'érosion des roches", activity.findViewById<TextView>(R.id.lessonSection).text)
        assertEquals("https://example.org/6.html", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun randomUnrepeatedGivesEachValueOnceThenThrows() {
        val random = RandomUnrepeated(3, 7)
        // Bounds are inclusive: five draws from 3..7 give each value once, and a sixth draw throws
        // IllegalArgumentException.
        assertEquals((3..7).toSet(), List(5) { random.nextInt() }.toSet())
        assertThrows(IllegalArgumentException::class.java) { random.nextInt() }
    }
}
