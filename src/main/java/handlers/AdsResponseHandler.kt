/*
 * Reads the first object of a JSON array response, loads its image into the activity's ad view,
 * and makes taps open its url with ACTION_VIEW. Any exception, including one from an empty array,
 * leaves the ad untouched.
 */
package handlers

import android.content.Intent
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.s9h.net.MainActivity
import com.s9h.net.R

import okhttp3.Response
import org.json.JSONArray

class AdsResponseHandler(private val response: Response, private val activity: MainActivity) : Runnable {

    override fun run() {
        try {
            val ad = JSONArray(response.body!!.string()).getJSONObject(0)
            val view = activity.findViewById<ImageView>(R.id.ad)
            Glide.with(activity).load(ad.getString("img")).into(view)
            view.setOnClickListener {
                // The url is read from the captured object when the ad is tapped, not when the
                // listener is set.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.getString("url"))))
            }
        } catch (e: Exception) {
        }
    }
}
