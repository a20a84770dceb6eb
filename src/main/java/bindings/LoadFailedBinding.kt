package bindings

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/layout_host_center_load_failed.xml: the failed load's panel and its retry button. */
class LoadFailedBinding(val root: LinearLayout, val btnRetry: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View): LoadFailedBinding =
            LoadFailedBinding(view as LinearLayout, view.findViewById(R.id.host_center_retry))
    }
}
