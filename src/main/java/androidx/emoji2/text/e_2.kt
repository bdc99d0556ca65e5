/*
 * Parses an HTTP response body as a JSON array of apps into MainActivity's list, then refreshes
 * the adapter and closes the progress dialog. It is a Runnable, so the caller decides which thread
 * runs it.
 */
package androidx.emoji2.text

import android.app.ProgressDialog

import com.s9h.net.MainActivity
import com.s9h.net.Model.Apps

import okhttp3.Response
import org.json.JSONArray

class e_2(private val response: Response, private val activity: MainActivity, private val dialog: ProgressDialog) :
    Runnable {

    override fun run() {
        try {
            val array = JSONArray(response.body!!.string())
            for (i in 0 until array.length()) with(array.getJSONObject(i)) {
                activity.apps.add(Apps(getString("name"), getString("img"), getString("app_url"), optInt("coming_soon")))
            }
        } catch (e: Exception) {
        }
        // The refresh and dismiss run even when parsing throws, so a failed load still closes the
        // dialog, and entries added before the failing one remain.
        activity.appsAdapter?.notifyDataSetChanged()
        dialog.dismiss()
    }
}
