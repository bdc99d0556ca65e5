/*
 * Shows one catalog entry's image and a download button, with the background chosen by UI mode and
 * a network icon chosen by the active connection. onCreate reads the app path, image URL and
 * coming-soon flag from the launching intent. It then either disables the button or gives it a
 * DownloadClickListener that knows the local APK location derived from the path. installApk hands
 * an APK to the system installer. onCreateDialog builds the progress dialog kept in progressDialog
 * so download code can update it.
 */
package com.s9h.net

import android.app.Dialog
import android.app.ProgressDialog
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide

import java.io.File

import handlers.DownloadClickListener
import handlers.ReloadClickListener
import downloader.AppDownloadHelper
import viewmodel.DownloadViewModel

class DetailsActivity : AppCompatActivity() {

    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        // The helper is initialized with the application context first, then given a
        // DownloadViewModel scoped to this activity through its downloader field.
        AppDownloadHelper.initialize(applicationContext)
        AppDownloadHelper.downloader = ViewModelProvider(this)[DownloadViewModel::class.java]

        val modeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        if (modeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            findViewById<ConstraintLayout>(R.id.root).setBackgroundDrawable(getDrawable(R.drawable.bg))
        } else {
            findViewById<ConstraintLayout>(R.id.root).setBackgroundDrawable(getDrawable(R.drawable.mobile))
        }

        val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        // If activeNetworkInfo is null (no connection), or the type is neither Wi-Fi nor mobile
        // (such as Ethernet), the icon stays as the layout set it.
        if (networkInfo != null) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                findViewById<ImageView>(R.id.network).setImageDrawable(getDrawable(R.drawable.ic_wifi))
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                findViewById<ImageView>(R.id.network).setImageDrawable(getDrawable(R.drawable.ic_network))
            }
        }


        //back button
        findViewById<ImageView>(R.id.reload).setImageDrawable(getDrawable(R.drawable.ic_back))
        findViewById<ImageView>(R.id.reload).setOnClickListener(ReloadClickListener(this))

        val path = intent.getStringExtra("app_url")
        val image_url = intent.getStringExtra("img")
        // A missing extra reads as FLAG_NONE (0). Only the exact value 1 marks the entry as coming
        // soon, so any other value goes to the download branch.
        val coming_soon = intent.getIntExtra("coming_soon",FLAG_NONE)
        if (coming_soon == 1){
            findViewById<TextView>(R.id.download).text = "SOON"
            findViewById<TextView>(R.id.download).background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            findViewById<TextView>(R.id.download).isClickable = false
        }else {
            try {
                // Keeps everything after the first slash: "apps/tool.apk" has the slash at index 4
                // and gives "tool.apk", while a path with no slash gives -1 + 1 = 0 and keeps the
                // whole string. A null path makes !! throw, and the catch then leaves the button
                // with no listener.
                val apkName = path!!.substring(path.indexOf('/') + 1)
                var absolutePath =
                    File(getExternalFilesDir(getString(R.string.app_name)), "/apks/").toString()
                val file = File(absolutePath + File.separator + apkName)
                val absolutePathAndroidQ: Uri? = Uri.parse("file://" + file)
                // If the APK is already on disk, the label becomes Install, and the same listener
                // is attached for both labels.
                if (file.exists()) {
                    findViewById<TextView>(R.id.download).text = "Install"
                }

                findViewById<TextView>(R.id.download).setOnClickListener(
                    DownloadClickListener(
                        file,
                        this,
                        absolutePath,
                        apkName,
                        absolutePathAndroidQ,
                        path
                    )
                )
            } catch (e: Exception) {
            }
        }

        try {
            Glide.with(this).load(image_url)
                .into(findViewById<ImageView>(R.id.image))
        } catch (e: Exception) {
        }

    }

    fun installApk(absolutePath: String, absolutePathAndroidQ: Uri?) {
        // From N on, the file is exposed through the com.s9h.net.provider FileProvider authority
        // with a read grant. Below N, the plain file URI is passed with the APK MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val toInstall = File(absolutePath)
            val apkUri = FileProvider.getUriForFile(
                this,
                "com.s9h.net.provider",
                toInstall
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            intent.data = apkUri
            startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.setDataAndType(
                absolutePathAndroidQ,
                "application/vnd.android.package-archive"
            )
            startActivity(intent)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Any configuration change delivered here closes the screen instead of rebuilding its
        // views.
        finish()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateDialog(id: Int): Dialog? {
        when (id) {
            // Only id 0 is handled: it builds a non-cancelable horizontal bar from 0 to 100, shows
            // it at once and keeps it in progressDialog. Other ids return null.
            0 -> {
                progressDialog = ProgressDialog(this)
                progressDialog!!.setMessage("Downloading file...")
                progressDialog!!.isIndeterminate = false
                progressDialog!!.max = 100
                progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
                return progressDialog
            }
            else -> return null
        }
    }

    companion object {
        const val FLAG_NONE = 0
    }
}
