package actions

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
import com.opensource.svgaplayer.SVGAImageView
import java.util.concurrent.Callable

/**
 * One shared no-argument action; [kind] selects what is done with [receiver].
 */
class CapturedAction(val receiver: Any?, val kind: Int) : () -> Any? {

    /**
     * The cast in each branch throws ClassCastException if the receiver does not match its kind.
     * Every kind not listed answers null. The kinds of another version, which no file constructs, stand in
     * CapturedAction2; kinds 8 and 9 copied Coil's bitmap decoder and its SVG decoder (with AndroidSVG's renderer),
     * the libraries' own code, and nothing constructed them.
     */
    override fun invoke(): Any? {
        return when (kind) {
            5 -> {
                (receiver as ImageView).visibility = View.GONE
                Unit
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                ((receiver as () -> Any?).invoke() as Number).toInt()
            }
            10 -> {
                (receiver as SVGAImageView).visibility = View.GONE
                Unit
            }
            14 -> (receiver as View).canScrollVertically(-1)
            15 -> (receiver as Array<*>).iterator()
            16 -> (receiver as Iterable<*>).iterator()
            17 -> (receiver as Callable<*>).call()
            // A missing extra becomes an empty string.
            21 -> (receiver as DordeMexPortalPasswordActivity).intent.getStringExtra("username") ?: ""
            23 -> (receiver as DordeMexRequestsActivity).intent.getStringExtra("agency_name") ?: ""
            24 -> {
                (receiver as Dialog).dismiss()
                Unit
            }
            else -> null
        }
    }
}
