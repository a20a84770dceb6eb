/*
 * Shows the consent prompt as a full-screen, non-cancelable dialog. A vertical LinearLayout wraps
 * the inflated dialog_consent layout, and the window is stretched to the screen over a
 * ColorDrawable backdrop. The policy text, accept and decline views get ConsentClickListener with
 * indices 0, 1 and 2. isBusy is a flag separate from setBusy: setBusy only changes the views, so
 * callers that clear the busy state set both.
 */
package app.settings.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton

/**
 * Full-screen consent prompt whose buttons only forward to consentCallback; when it is null,
 * taps do nothing.
 */
class ConsentDialogFragment : androidx.fragment.app.DialogFragment() {

    @JvmField var consentCallback: ConsentCallback? = null

    var acceptButton: MaterialButton? = null
    var declineButton: MaterialButton? = null
    var progressView: View? = null
    /**
     * On the JVM the setter of an "is" property would be named setBusy(boolean). That would clash
     * with the setBusy method below, so the setter is renamed.
     */
    @set:JvmName("setBusyValue") var isBusy: Boolean = false

    /** Set by the first accept or decline, so a second tap sends nothing. */
    @JvmField var consentHandled: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            // A clickable, focusable root absorbs touches on the space around the content.
            isClickable = true
            isFocusable = true
        }

        // The inflate call is given the root so that LinearLayout parameters are built from the
        // layout's attributes. It doesn't attach, because the view is added explicitly just below.
        val content = inflater.inflate(
            com.solvifen.app.R.layout.dialog_consent,
            root,
            false
        )

        root.addView(content)
        return root
    }

    override fun onStart() {
        super.onStart()

        // Repeats the full-screen size set in onCreateDialog, now that the dialog has started and
        // its window is showing.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        acceptButton = view.findViewById(com.solvifen.app.R.id.btn_accept_consent)
        declineButton = view.findViewById(com.solvifen.app.R.id.btn_decline_consent)
        progressView = view.findViewById(com.solvifen.app.R.id.progress_consent)
        val policyTextView = view.findViewById<TextView>(com.solvifen.app.R.id.tv_policy)
        // A null text becomes empty, so the span then covers 0 to 0 instead of failing.
        val policyText = policyTextView.text?.toString().orEmpty()
        val spannable = SpannableString(policyText)
        // The span underlines the current text, and the paint flag underlines whatever text the
        // view draws.
        spannable.setSpan(UnderlineSpan(), 0, policyText.length, 0)
        policyTextView.text = spannable
        policyTextView.paintFlags = policyTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        policyTextView.setOnClickListener(ConsentClickListener(this, 0))

        acceptButton?.setOnClickListener(ConsentClickListener(this, 1))

        declineButton?.setOnClickListener(ConsentClickListener(this, 2))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Cancelability is set on the fragment, which blocks back-press dismissal; the
            // outside-touch setting goes on the dialog itself.
            this@ConsentDialogFragment.isCancelable = false
            setCanceledOnTouchOutside(false)
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.parseColor("#73000000")))
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * Before onViewCreated, or once the views are gone, the references are null and the call
     * changes nothing.
     */
    fun setBusy(busy: Boolean) {
        progressView?.visibility = if (busy) View.VISIBLE else View.GONE
        acceptButton?.isEnabled = !busy
        declineButton?.isEnabled = !busy
    }
}
