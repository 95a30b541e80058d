/*
 * Checks that each static method of the kotlin.io.path helper imported as Helper forwards to the
 * matching call. Handwriting offsets and the delegator callback are set on a SearchBar, the
 * autofill id is read from a TextInputLayout, and an exception built for a file name keeps that
 * name.
 */
package com.melnenex.frsvt6

import android.view.ContextThemeWrapper
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import kotlin.io.path.`LinkFollowing$$ExternalSyntheticApiModelOutline0` as Helper

// Robolectric leaves kotlin.* to the JVM's class loader, where the helper in kotlin.io.path could
// not use the sandbox's Material views: this runner loads Kotlin in the sandbox too (a changed
// instrumentation list gives it a sandbox of its own).
@RunWith(PathHelperTest.Runner::class)
class PathHelperTest {
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        /**
         * Starts from the default configuration, so only the two kotlin changes differ, and is
         * asked once for each test method.
         */
        override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .apply { packagesToNotAcquire.remove("kotlin.") }.addInstrumentedPackage("kotlin.io.path").build()
    }

    @Test
    fun callsPassThrough() {
        val app = RuntimeEnvironment.getApplication()
        // Material views check the theme of their context, so they are built on one wrapped with
        // the app's theme.
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val searchBar = SearchBar(context)
        Helper.setHandwritingBoundsOffsets(searchBar, 1f, 2f, 3f, 4f)
        // Four distinct values show each argument reaching its own side, in the order left, top,
        // right, bottom.
        assertEquals(listOf(1f, 2f, 3f, 4f), listOf(searchBar.handwritingBoundsOffsetLeft, searchBar.handwritingBoundsOffsetTop,
            searchBar.handwritingBoundsOffsetRight, searchBar.handwritingBoundsOffsetBottom))
        val runnable = Runnable {}
        Helper.setHandwritingDelegatorCallback(searchBar, runnable)
        assertEquals(runnable, searchBar.handwritingDelegatorCallback)
        val layout = TextInputLayout(context)
        assertEquals(layout.autofillId, Helper.getAutofillId(layout))
        assertEquals("file", Helper.newFileSystemException("file").file)
    }
}
