/*
 * Shows a six-box code entry dialog and passes the assembled code to a JoinCodeModel. The view
 * references are lateinit and only assigned in onViewCreated, so handleState, updateDigitStyles,
 * setSubmitting and showStatus must not run before the view exists. In JOIN mode the dialog
 * collects the model's uiState and sends each PermissionResult through handleState. handleState
 * may show the remaining attempts, lock every box, or toast a block reason and dismiss.
 * updateDigitStyles is the one place that turns text, focus, locked and submitting into box
 * backgrounds and the confirm button's state, so each state change calls it afterwards.
 */
package app.joincode

import com.solvifen.app.R
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.image.ImageLoader
import app.passcode.JoinCodeModel
import app.session2.LantaRenBanNoticeTracker
import app.cybeza.BlockReason
import app.cybeza.Denied
import app.cybeza.ErrorUiState
import app.cybeza.LockedOut
import app.cybeza.PermissionResult
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.min

class CodeEntryDialog : DialogFragment() {

    /**
     * Read only in the Denied branch, where it runs after dismiss().
     */
    var callback: Runnable? = null
    /**
     * When null, confirm submits nothing and no state is collected.
     */
    var model: JoinCodeModel? = null

    /**
     * Ordered digit1 to digit6: this order fixes the order of the joined code, and the list size
     * is the code length that confirm requires.
     */
    lateinit var digitFields: List<EditText>
    lateinit var titleView: TextView
    lateinit var statusView: TextView
    lateinit var cancelButton: TextView
    lateinit var confirmButton: TextView
    lateinit var confirmProgress: View

    /**
     * The JVM name is renamed because the generated setter would otherwise clash with the
     * setSubmitting(Boolean) function declared below.
     */
    @set:JvmName("setSubmittingValue") var submitting = false
    /**
     * Set only in the LockedOut branch and never cleared in this class, so a lockout lasts for the
     * life of the dialog instance.
     */
    var locked = false
    var mode = AgencyRankState.JOIN

    /**
     * With react false, only the remaining-attempts text and the lockout state are applied.
     * Clearing, shaking, toasts and dismissal happen only when react is true, which is what the
     * uiState collector passes.
     */
    fun handleState(state: PermissionResult, react: Boolean) {
        when (state) {
            is ErrorUiState -> {
                val remaining = state.remaining
                if (remaining != null) {
                    // For example, remaining = 2 selects the plural form for 2, and the format
                    // call fills in the number 2; Locale.ROOT keeps the digits independent of the
                    // device locale.
                    val quantity = resources.getQuantityString(R.plurals.join_code_attempts_left, remaining)
                    showStatus(String.format(Locale.ROOT, quantity, remaining))
                } else if (react) {
                    showStatus(getString(R.string.join_code_incorrect))
                }
                if (react) {
                    // Clearing every box and refocusing the first makes a retry start from the
                    // first digit.
                    digitFields.forEach { it.setText("") }
                    digitFields.first().requestFocus()
                    shakeDigits()
                }
            }

            LockedOut -> {
                locked = true
                showStatus(getString(R.string.join_code_locked))
                digitFields.forEach { digitField ->
                    digitField.setText("")
                    digitField.isEnabled = false
                    digitField.clearFocus()
                }
                // The boxes are now disabled, so the keyboard is hidden using the dialog window's
                // token, taken from statusView.
                val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.hideSoftInputFromWindow(statusView.windowToken, 0)
                // Restyles with locked set, which dims the boxes to 0.5 alpha and keeps confirm
                // disabled.
                updateDigitStyles()
                if (react) {
                    shakeDigits()
                }
            }

            is Denied -> {
                if (react) {
                    val appContext = requireContext().applicationContext
                    val reason = state.reason
                    // A ban notice that is already on screen makes the toast redundant.
                    if (!(reason == BlockReason.ROOM_BANNED && LantaRenBanNoticeTracker.isNoticeShowing())) {
                        val messageRes = when (reason.ordinal) {
                            0 -> R.string.block_reason_message_0
                            1 -> R.string.block_reason_message_1
                            2 -> R.string.join_code_incorrect
                            3 -> R.string.block_reason_message_3
                            4 -> R.string.block_reason_message_4
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val message = appContext.getString(messageRes)
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                    }
                    // Read into a local before dismiss(), so the callback run afterwards is the
                    // one held at this moment.
                    val onDismissed = callback
                    dismiss()
                    onDismissed?.run()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to JOIN. An unknown name makes valueOf throw, and
        // runCatching also turns that into JOIN.
        val raw = arguments?.getString(ARG_MODE) ?: AgencyRankState.JOIN.name
        mode = runCatching { AgencyRankState.valueOf(raw) }.getOrDefault(AgencyRankState.JOIN)
        // DialogFragment applies its style when the dialog is created, so this has to come before
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_join_code, container, false)

    override fun onStart() {
        super.onStart()
        val density = resources.displayMetrics.density
        // Width is 88% of the screen, capped at 380dp; for example, 1080px at density 3 gives
        // min(950, 1140) = 950px.
        val widthPx = min(
            (resources.displayMetrics.widthPixels * 0.88f).toInt(),
            (380f * density).toInt(),
        )
        dialog?.window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Posting delays the focus request until the first box is attached and laid out; no focus
        // is requested once locked.
        digitFields.firstOrNull()?.let { first ->
            if (!locked) first.post { first.requestFocus() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.title)
        statusView = view.findViewById(R.id.statusMessage)
        cancelButton = view.findViewById(R.id.cancelButton)
        confirmButton = view.findViewById(R.id.confirmButton)
        confirmProgress = view.findViewById(R.id.confirmProgress)

        digitFields = listOf(
            view.findViewById(R.id.digit1),
            view.findViewById(R.id.digit2),
            view.findViewById(R.id.digit3),
            view.findViewById(R.id.digit4),
            view.findViewById(R.id.digit5),
            view.findViewById(R.id.digit6),
        )

        titleView.setText(if (mode == AgencyRankState.JOIN) R.string.join_code_title else R.string.switch_agency_title)

        if (mode == AgencyRankState.JOIN) {
            // When an owner name is given, it is shown and the title is restyled as a smaller,
            // plain, grey line tucked 2dp beneath it.
            val ownerName = arguments?.getString(ARG_OWNER_NAME)?.trim().orEmpty()
            if (ownerName.isNotEmpty()) {
                view.findViewById<TextView>(R.id.roomOwnerName).apply {
                    text = ownerName
                    visibility = View.VISIBLE
                }
                view.findViewById<TextView>(R.id.title).apply {
                    textSize = 14f
                    setTextColor(Color.parseColor("#6E6880"))
                    typeface = Typeface.DEFAULT
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = (2f * resources.displayMetrics.density).toInt()
                }
            }
            val preview = view.findViewById<View>(R.id.joinPreview)
            val name = arguments?.getString(ARG_OWNER_NAME)?.trim().orEmpty()
            val avatarUrl = arguments?.getString(ARG_OWNER_AVATAR_URL)?.trim().orEmpty()
            // The preview appears if either the name or the avatar is present. An empty URL is
            // passed as null, with ic_person as the fallback drawable, and the rank icon is hidden
            // in its place.
            if (mode == AgencyRankState.JOIN && (name.isNotEmpty() || avatarUrl.isNotEmpty())) {
                ImageLoader.load(view.findViewById<ImageView>(R.id.joinPreviewIcon), avatarUrl.ifEmpty { null }, R.drawable.ic_person)
                preview.visibility = View.VISIBLE
                view.findViewById<View>(R.id.agencyRankIcon).visibility = View.GONE
            } else {
                preview.visibility = View.GONE
            }
        }

        // The shadow colour setters exist only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val purple = Color.parseColor("#9333EA")
            listOf<View>(view.findViewById(R.id.agencyRankIcon), confirmButton).forEach { target ->
                target.outlineAmbientShadowColor = purple
                target.outlineSpotShadowColor = purple
            }
        }

        // One InputFilter instance, shared by every digit box.
        val digitFilter = ViewTint(this)
        // Each box's index goes to its text watcher and its key listener, so they know which
        // position they handle.
        digitFields.forEachIndexed { index, digitField ->
            digitField.filters = digitField.filters + digitFilter
            digitField.addTextChangedListener(DigitTextWatcher(index, this))

            // Any focus change restyles every box, so only the focused empty box gets the focused
            // background.
            digitField.setOnFocusChangeListener { _, _ -> updateDigitStyles() }
            digitField.setOnKeyListener(DigitBoxKeyListener(this, digitField, index))
        }
        digitFields.firstOrNull()?.requestFocus()
        updateDigitStyles()

        cancelButton.setOnClickListener { dismiss() }

        confirmButton.setOnClickListener {
            if (locked) return@setOnClickListener
            val code = digitFields.joinToString("") { it.text.toString() }
            // A partly filled code, for example four boxes giving length 4 against 6, is rejected
            // with a shake instead of being submitted.
            if (code.length != digitFields.size) {
                shakeDigits()
                return@setOnClickListener
            }
            model?.submit(code)
        }

        // Follows the model's join state while the view is alive.
        val m = model
        // Collection is tied to viewLifecycleOwner and stops when the view is destroyed. In other
        // modes nothing here calls handleState.
        if (mode == AgencyRankState.JOIN && m != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                m.uiState.collect { state -> handleState(state, true) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.32f)
            // Keeps the soft keyboard shown whenever the dialog window has focus.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        return dialog
    }

    /**
     * Background priority is filled, then focused, then empty, and the cursor shows only in empty
     * boxes.
     */
    fun updateDigitStyles() {
        var filled = 0
        for (digitField in digitFields) {
            val empty = digitField.text.isNullOrEmpty()
            if (!empty) {
                filled++
            }
            digitField.isCursorVisible = empty
            digitField.alpha = if (locked) 0.5f else 1f
            digitField.setBackgroundResource(
                if (!empty) R.drawable.bg_digit_filled
                else if (digitField.isFocused) R.drawable.bg_digit_focused
                else R.drawable.bg_digit_empty,
            )
        }
        // Example: six filled boxes while submitting give complete = true but a disabled button;
        // its alpha stays at 1 because alpha depends only on complete.
        val complete = filled == digitFields.size && !locked
        confirmButton.isEnabled = complete && !submitting
        confirmButton.alpha = if (complete) 1f else 0.35f
        // Elevation is 6dp truncated to whole pixels: at density 2.75, 16.5 becomes 16px.
        confirmButton.elevation = if (complete) (6 * resources.displayMetrics.density).toInt().toFloat() else 0f
    }

    fun shakeDigits() {
        // Does nothing once the view is gone.
        val row = view?.findViewById<View>(R.id.digitRow) ?: return
        val offset = (8 * resources.displayMetrics.density).toInt().toFloat()
        val back = -offset
        // Damped keyframes; at density 3 the offset is 24, giving 0, -24, 24, -16.8, 12, -6, 0
        // over 340ms.
        ObjectAnimator.ofFloat(row, View.TRANSLATION_X, 0f, back, offset, 0.7f * back, 0.5f * offset, 0.25f * back, 0f)
            .setDuration(340L)
            .start()
        row.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.REJECT else 0)
    }

    /**
     * While submitting, back and outside taps cannot cancel the dialog and the cancel button is
     * off. The confirm text turns transparent so the progress view shows in its place, and
     * updateDigitStyles then disables confirm.
     */
    fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
        val idle = !submitting
        isCancelable = idle
        cancelButton.isEnabled = idle
        confirmButton.setTextColor(if (submitting) Color.TRANSPARENT else Color.WHITE)
        confirmProgress.visibility = if (submitting) View.VISIBLE else View.GONE
        updateDigitStyles()
    }

    /**
     * The status line stays visible afterwards; nothing in this class hides it again.
     */
    fun showStatus(message: String) {
        statusView.text = message
        statusView.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Argument keys, read in onCreate for the mode and in onViewCreated for the owner preview.
         */
        private const val ARG_MODE = "mode"
        private const val ARG_OWNER_NAME = "owner_name"
        private const val ARG_OWNER_AVATAR_URL = "owner_avatar_url"
    }
}
