/*
 * Handles the download button. If the APK file already exists, it installs it at once. Otherwise
 * it shows dialog 0, downloads BASE_URL plus path into folder/apkName, feeds percentages to the
 * progress dialog, and on success relabels the button and installs.
 */
package handlers

import android.net.Uri
import android.view.View
import android.widget.TextView

import com.s9h.net.DetailsActivity
import com.s9h.net.MainActivity

import java.io.File

import downloader.AppDownloadHelper

class DownloadClickListener(
    private val file: File,
    private val activity: DetailsActivity,
    private val folder: String,
    private val apkName: String,
    private val uri: Uri?,
    private val path: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (file.exists()) return activity.installApk(file.absolutePath, uri)
        activity.showDialog(0)
        AppDownloadHelper.downloader.download(MainActivity.BASE_URL + path, File(folder, apkName),
            { activity.progressDialog?.progress = it }) {
            activity.progressDialog?.dismiss()
            // On failure the dialog closes and the label stays unchanged, so a later tap tries the
            // download again.
            if (it) {
                (v as TextView).text = "Install"
                activity.installApk(file.absolutePath, uri)
            }
        }
    }
}
