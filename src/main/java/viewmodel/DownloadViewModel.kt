/*
 * Streams a URL into a file on a new thread, posting progress percentages and then a success flag
 * through a main-looper Handler, so both callbacks run on the UI thread in posting order.
 */
package viewmodel

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModel

import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadViewModel : ViewModel() {

    /**
     * Returns the started Thread. A non-2xx status is thrown as an IOException, so done receives
     * false and the partial file is deleted.
     */
    fun download(url: String, file: File, progress: (Int) -> Unit, done: (whole: Boolean) -> Unit) = thread {
        val main = Handler(Looper.getMainLooper())
        val whole = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
                if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                val size = it.body!!.contentLength()
                val input = it.body!!.byteStream()
                val buffer = ByteArray(8192)
                var read = 0L
                var shown = -1
                file.parentFile!!.mkdirs()
                file.outputStream().use { out ->
                    generateSequence { input.read(buffer).takeIf { n -> n != -1 } }.forEach { n ->
                        out.write(buffer, 0, n)
                        read += n
                        // An unknown (-1) or short length makes bytes read the divisor, capping
                        // the value at 100; for example, size 1000 after 250 bytes gives 25.
                        val percent = (read * 100 / size.coerceAtLeast(read)).toInt()
                        // Posting only when the percentage changes sends at most one progress
                        // message for each value.
                        if (percent != shown) { shown = percent; main.post { progress(percent) } }
                    }
                }
            }
            true
        } catch (e: IOException) {
            file.delete()
            false
        }
        main.post { done(whole) }
    }
}
