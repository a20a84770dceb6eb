/*
 * A clickable span that passes taps to the agreement view's optional callback with this link's url
 * and title, and draws the link in plain black without an underline.
 */
package app.legal.text

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.solvifen.app.core.ui.legal.LegalAgreementView

class LegalLinkSpan(

    private val agreementView: LegalAgreementView,

    private val url: String,

    private val title: String

) : ClickableSpan() {

    override fun onClick(widget: View) {

        // Nothing happens when onLinkTapped is null.
        agreementView.onLinkTapped?.invoke(url, title)

    }

    override fun updateDrawState(ds: TextPaint) {

        ds.color = Color.BLACK

        ds.isUnderlineText = false

    }

}
