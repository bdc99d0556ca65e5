/*
 * Process-wide holder for the application context and the DownloadViewModel; both are lateinit, so
 * reading either before assignment throws.
 */
package downloader

import android.content.Context

import viewmodel.DownloadViewModel

object AppDownloadHelper {

    lateinit var context: Context
    lateinit var downloader: DownloadViewModel

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
