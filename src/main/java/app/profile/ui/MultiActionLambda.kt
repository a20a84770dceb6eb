package app.profile.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.legal.LegalDocType
import app.legal.LegalLinks
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity

/**
 * Deferred UI actions; [kind] picks the one that [invoke] runs: 0 keeps a view clear of an anchor, 5 opens a legal
 * page from About. Kinds 1 to 4, 6 and 7 of another version, which nothing here builds, stand in MultiActionLambda2
 * (kept out).
 */
internal class MultiActionLambda(
    private val target: Any?,
    private val value: Int,
    private val extra: Any?,
    private val kind: Int,
) : () -> Unit {

    /**
     * Same fields in a different order, so callers can pass extra before value.
     */
    constructor(target: Any?, extra: Any?, value: Int, kind: Int) : this(target, value, extra, kind)

    override fun invoke() {
        when (kind) {
            0 -> {
                val anchor = target as View
                // The bottom margin clears the anchor only while it is visible; a 40 px tall
                // visible anchor with value 8 gives 48.
                val margin = (if (anchor.visibility == View.VISIBLE) anchor.height else 0) + value
                val view = extra as View
                // Layout params are updated only on change, avoiding a needless relayout.
                if ((view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin != margin) {
                    view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = margin }
                }
            }
            5 -> {
                val context = target as AboutActivity
                val title = context.getString(value)
                val url = LegalLinks.getUrl(context, extra as LegalDocType)
                val intent = Intent(context, SettingsWebViewActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                context.startActivity(intent)
            }
        }
    }
}
