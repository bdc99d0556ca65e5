/*
 * When the activity is MainActivity, reloads its app list; any other activity, such as
 * DetailsActivity whose back button uses this id, is finished.
 */
package handlers

import android.app.Activity
import android.view.View

import com.s9h.net.MainActivity

class ReloadClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity is MainActivity) activity.loadApps() else activity.finish()
    }
}
