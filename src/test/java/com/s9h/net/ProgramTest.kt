/*
 * Robolectric tests launch MainActivity against a local test server and wait for its list to fill.
 * They then drive the rows, the ad, reload, details and download, checking dialogs, started
 * intents and the written APK. A second class prints the loaded app names.
 */
package com.s9h.net

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper

/**
 * Checks up to 250 times, sleeping 20 ms and draining the main looper after each miss so posted UI
 * work runs. It never fails on timeout and leaves that to later asserts.
 */
fun waitFor(condition: () -> Boolean) = repeat(250) { if (!condition()) { Thread.sleep(20); idleMainLooper() } }

fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun MainActivity.rows() = findViewById<RecyclerView>(R.id.todoRV)

// the stand-in (README)
const val STAND_IN = "http://127.0.0.1:8000/api/store/"

@RunWith(RobolectricTestRunner::class)
class ProgramTest {
    init {
        // Set in the constructor, and JUnit builds a new instance for each test, so each test
        // starts from this base URL even after an earlier one switched it.
        MainActivity.BASE_URL = STAND_IN
    }

    /**
     * Waits until three rows are laid out, the count these tests expect from the apps response.
     */
    fun loaded() = launch().also { waitFor { it.rows().childCount == 3 } }

    fun details(row: Int) = loaded().let {
        it.rows().getChildAt(row).performClick()
        // Builds DetailsActivity from the intent the row tap started, so the extras set by
        // AppsAdapter reach it.
        Robolectric.buildActivity(DetailsActivity::class.java, shadowOf(it).nextStartedActivity).setup()
    }

    fun DetailsActivity.download() = findViewById<TextView>(R.id.download)

    @Test
    fun launchShowsTheBackgroundAsksPermissionsAndTheDialog() {
        val activity = launch()
        assertEquals(R.drawable.mobile, shadowOf(activity.findViewById<View>(R.id.root).background).createdFromResId)
        assertEquals(4, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals("Loading. Please wait...", shadowOf(getLatestDialog() as ProgressDialog).message)
    }

    @Test
    fun appsPhpFillsTheListAdsPhpTheAdAndAReloadThatFailsLeavesTheListEmpty() {
        val activity = loaded()
        assertEquals("Radio", activity.rows().getChildAt(2).findViewById<TextView>(R.id.name).text)
        assertFalse(getLatestDialog().isShowing)
        val ad = activity.findViewById<View>(R.id.ad)
        waitFor { ad.hasOnClickListeners() }
        ad.performClick()
        // The ad served by the test server carries STAND_IN as its url, so the ACTION_VIEW data
        // must equal it.
        assertEquals(STAND_IN, shadowOf(activity).nextStartedActivity.dataString)
        // With a base URL where loading fails, the reload must still close the dialog and leave
        // apps empty.
        MainActivity.BASE_URL = "http://127.0.0.1:9/"
        activity.findViewById<View>(R.id.reload).performClick()
        waitFor { !getLatestDialog().isShowing }
        assertFalse(getLatestDialog().isShowing || activity.apps.isNotEmpty())
    }

    @Test
    fun anAppOpensItsDetailsThatBackOrAConfigurationChangeClosesAndComingSoonIsNotClickable() {
        val details = details(0).get()
        val back = details.findViewById<ImageView>(R.id.reload)
        assertEquals(R.drawable.ic_back, shadowOf(back.drawable).createdFromResId)
        back.performClick()
        assertTrue(details.isFinishing)
        val turned = details(0)
        // A switch to landscape (orientation 2) must also finish DetailsActivity.
        turned.configurationChange(Configuration(details.resources.configuration).apply { orientation = 2 })
        assertTrue(turned.get().isFinishing)
        // Row 2 is a coming-soon entry, so its button reads SOON and is not clickable.
        val soon = details(2).get().download()
        assertEquals("SOON", soon.text)
        assertFalse(soon.isClickable)
    }

    @Test
    fun downloadWritesTheApkAndInstallsItThenAnApkInPlaceInstallsWithoutARequest() {
        val activity = details(0).get()
        activity.download().performClick()
        waitFor { activity.download().text == "Install" }
        assertEquals(100, activity.progressDialog!!.progress)
        assertFalse(activity.progressDialog!!.isShowing)
        val apk = File(activity.getExternalFilesDir("Program"), "apks/chess.apk").readBytes()
        assertArrayEquals(File("stubs/api/store/apks/chess.apk").readBytes(), apk)
        // Installing passes a content URI from the app's provider rather than a file path.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("content://com.s9h.net.provider/"))
        val again = details(0).get()
        // Breaking the base URL shows that the second tap installs the existing file without
        // making any request.
        MainActivity.BASE_URL = "http://127.0.0.1:9/"
        assertEquals("Install", again.download().apply { performClick() }.text)
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).nextStartedActivity.action)
    }
}

// The start (README): prints the apps that MainActivity lists from the stand-in
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        MainActivity.BASE_URL = STAND_IN
        val list = launch().rows()
        waitFor { list.childCount > 0 }
        for (i in 0 until list.childCount) println(list.getChildAt(i).findViewById<TextView>(R.id.name).text)
    }
}
