/*
 * Loads the store catalog into a list shown by a vertical RecyclerView, with the background chosen
 * by the device's UI mode. loadApps clears the shared apps list, shows a blocking spinner, then
 * sends the apps and ads requests in parallel. Each response is handed to a handler run on the UI
 * thread, while a failure of either request only dismisses the spinner.
 */
package com.s9h.net

import android.Manifest
import android.app.ProgressDialog
import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji2.text.e_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.s9h.net.Adapter.AppsAdapter
import com.s9h.net.Model.Apps

import java.io.IOException

import handlers.AdsResponseHandler
import handlers.ReloadClickListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class MainActivity : AppCompatActivity() {

    /**
     * Passed to AppsAdapter in onCreate and cleared at the start of each loadApps call.
     */
    var apps = ArrayList<Apps>()
    var appsAdapter: AppsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().permitAll().build()
        )
        val modeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        if (modeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            findViewById<ConstraintLayout>(R.id.root).setBackgroundDrawable(getDrawable(R.drawable.bg))
        } else {
            findViewById<ConstraintLayout>(R.id.root).setBackgroundDrawable(getDrawable(R.drawable.mobile))
        }


        // Called before the adapter is set. The responses arrive through runOnUiThread, which,
        // when called from OkHttp's background thread, queues them until onCreate has returned.
        loadApps()

        //Reload Button
        findViewById<ImageView>(R.id.reload).setOnClickListener(ReloadClickListener(this))

        findViewById<RecyclerView>(R.id.todoRV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        appsAdapter = AppsAdapter(this, apps)
        findViewById<RecyclerView>(R.id.todoRV).adapter = appsAdapter

        // Storage permissions are requested at runtime only on M and later, with request code 4 to
        // match in the result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 4
            )
        }
    }

    fun loadApps() {
        val dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true)
        dialog.show()

        apps.clear()


        // BASE_URL is read at each call and the endpoint names are appended directly, so it must
        // end with a slash.
        val AppRequest: Request = Request.Builder()
            .url(BASE_URL + "apps.php")
            .build()
        val AppClient = OkHttpClient.Builder().build()
        val AdRequest: Request = Request.Builder()
            .url(BASE_URL + "ads.php")
            .build()
        val AdClient = OkHttpClient.Builder().build()
        AppClient.newCall(AppRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                    dialog.dismiss()
                }
            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Only the apps callback passes the spinner on; the ads handler gets just the
                // response and the activity.
                runOnUiThread(
                    e_2(
                        response,
                        this@MainActivity,
                        dialog
                    )
                )
            }
        })


        AdClient.newCall(AdRequest).enqueue(object : Callback {
            // A failure of either request dismisses the shared spinner, even while the other
            // request is still pending.
            override fun onFailure(call: Call, e: IOException) {
                dialog.dismiss()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                runOnUiThread(AdsResponseHandler(response,this@MainActivity))
            }
        })
    }

    companion object {
        const val INITIAL_FLAG = 0
        var BASE_URL = "https://api.catalog.example/api/store/"
    }


}
