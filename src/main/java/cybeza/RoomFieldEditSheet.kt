/*
 * Edits one room field, either the name or the notice, chosen by the "field" argument. onCreate
 * reads the arguments, and onViewCreated binds the views, configures them for the chosen field and
 * seeds the text. Text changes drive updateValidation, which refreshes the counter and the error
 * and enables save only when validatedInput yields a changed, valid value. submit sends that value
 * through ApiClient, and the saving flag locks the sheet until the request fails or the sheet
 * dismisses.
 */
package cybeza

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult
import app.ui.animation.ViewAction
import app.voice.room.DispatchingTextWatcher
import com.solvifen.app.R
import app.network.ApiClient
import com.solvifen.app.core.network.model.UpdateLantaRenIdentityRequestDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class RoomFieldEditSheet : BaseFragment() {

    private lateinit var field: EditMode
    private var roomId: Int = 0
    private var viewerUserId: Int = 0
    /**
     * This is the value when the sheet opened, and input equal to it after trimming is treated as
     * unchanged and cannot be saved.
     */
    private var currentValue: String? = null

    // state
    private var saving: Boolean = false

    // views
    lateinit var input: EditText
    private lateinit var error: TextView
    private lateinit var counter: TextView
    internal lateinit var save: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()

        // A missing argument defaults to NAME, but a string that matches no EditMode makes valueOf
        // throw.
        field = EditMode.valueOf(args.getString("field") ?: "NAME")

        roomId = args.getInt("room_id")
        viewerUserId = args.getInt("viewer_user_id")
        currentValue = args.getString("current")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.sheet_room_field_edit, container, false)

    override fun onStart() {
        super.onStart()
        input.requestFocus()
        input.post(ViewAction(input, 6))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = view.findViewById(R.id.input)
        error = view.findViewById(R.id.error)
        counter = view.findViewById(R.id.counter)
        save = view.findViewById(R.id.btn_save)

        val titleView: TextView = view.findViewById(R.id.title)
        val helper: TextView = view.findViewById(R.id.helper)

        when (field) {
            EditMode.NAME -> {
                titleView.setText(R.string.room_field_title_name)
                helper.setText(R.string.room_field_helper_name)
                input.setHint(R.string.room_field_hint_name)
                input.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                // The name stays on a single line with a Done key, and the editor action listener
                // below turns that key into a submit.
                input.maxLines = 1

                input.imeOptions = EditorInfo.IME_ACTION_DONE
                // The name is cut to its length limit as it is typed (the watcher's EditText form).
                input.addTextChangedListener(DispatchingTextWatcher(input))
            }

            EditMode.NOTICE -> {
                titleView.setText(R.string.room_field_title_notice)
                helper.setText(R.string.room_field_helper_notice)
                input.setHint(R.string.room_field_hint_notice)
                input.inputType =
                    InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE

                // The notice grows from 4 to 8 visible lines, with its text anchored at the top
                // start.
                input.minLines = 4
                input.maxLines = 8
                input.gravity = Gravity.TOP or Gravity.START
            }
        }

        // Seed only on a fresh build; after a config change the restored
        // text is what the user typed.
        if (savedInstanceState == null) {
            input.setText(currentValue.orEmpty())
            // This puts the cursor after the seeded text.
            input.setSelection(input.text.length)
        }

        input.addTextChangedListener(DispatchingTextWatcher(this, 15))
        // Only NAME submits on Done. Returning false for anything else leaves the default handling
        // in place.
        input.setOnEditorActionListener { _, actionId, _ ->
            if (field == EditMode.NAME && actionId == EditorInfo.IME_ACTION_DONE) {
                submit(); true
            } else false
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        save.setOnClickListener { submit() }

        // Runs once at creation so the counter, the error and the save state match the seeded text
        // before any typing.
        updateValidation()
    }

    /**
     * Returns the text to send, or null when it cannot be saved. For example, a notice of "  Hi "
     * against a current "Hi" trims to the same text and gives null, and so does a notice of 501
     * graphemes.
     */
    private fun validatedInput(): String? {
        val raw = input.text?.toString().orEmpty()
        return when (field) {
            EditMode.NAME -> {
                // The name uses the validator's accepted value rather than the raw text, so a
                // later comparison and the request both see that value.
                val accepted = (TextValidator.validate(raw, FamilyField.ROOM_TITLE, requireContext()) as? ValidResult)?.value
                if (accepted == null) null
                else if (accepted == currentValue.orEmpty().trim()) null
                else accepted
            }

            EditMode.NOTICE -> {
                val trimmed = raw.trim()
                when {
                    trimmed == currentValue.orEmpty().trim() -> null
                    // Length is counted in graphemes, not chars, so combined emoji count as one.
                    TextValidator.countGraphemes(raw.trim()) > 500 -> null
                    else -> trimmed
                }
            }
        }
    }

    internal fun updateValidation() {
        val raw = input.text?.toString().orEmpty()
        val ctx = requireContext()
        var message: String? = null

        when (field) {
            EditMode.NAME -> {
                counter.text =
                    "\u2066${TextValidator.countGraphemes(raw.trim())}/${TextValidator.maxLengthFor(FamilyField.ROOM_TITLE)}\u2069"
                counter.setTextColor(ctx.getColor(R.color.text_secondary))
                message = (TextValidator.validate(raw, FamilyField.ROOM_TITLE, ctx)
                        as? InvalidResult)?.message

                // No error for blank input or for the unchanged current title
                if (raw.isBlank() || raw.trim() == currentValue.orEmpty().trim()) {
                    message = null
                }
            }

            EditMode.NOTICE -> {
                val len = TextValidator.countGraphemes(raw.trim())
                // Past 500 graphemes the counter turns to the primary colour and the max-length
                // error names the limit "500".
                val over = len > 500
                counter.text = "\u2066$len/500\u2069"
                counter.setTextColor(
                    ctx.getColor(if (over) R.color.primary else R.color.text_secondary)
                )
                message = if (over) getString(
                    R.string.room_field_err_max,
                    "500"
                ) else null
            }
        }

        error.text = message
        // INVISIBLE rather than GONE keeps the error's space, so the layout does not jump.
        error.visibility = if (error.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // Save stays disabled while a request runs or while validatedInput gives null.
        save.isEnabled = !saving && validatedInput() != null
    }

    internal fun submit() {
        // This guards against a second request from a repeated tap or from the Done key.
        if (saving) return
        val value = validatedInput() ?: return
        saving = true
        // The label is kept so that a failure can restore it after the saving text is shown.
        val saveLabel = save.text
        save.isEnabled = false; save.setText(R.string.room_field_saving)
        input.isEnabled = false

        // Only the edited field is set in the request body.
        val body = when (field) {
            EditMode.NAME -> UpdateLantaRenIdentityRequestDto(title = value)
            EditMode.NOTICE -> UpdateLantaRenIdentityRequestDto(announcement = value)
        }

        // Bound to the view lifecycle, so the request is cancelled and dismiss skipped if the view
        // goes first; on failure the sheet is unlocked and the error is shown.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                ApiClient.lantaRenApi().updateRoomIdentity(roomId, body, viewerUserId)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it ends the coroutine rather than being shown as a
                // failed update.
                throw e
            } catch (e: Exception) {
                saving = false
                input.isEnabled = true
                save.text = saveLabel
                // Validation runs before the failure text is set, because its own error text would
                // otherwise replace update_failed, which is empty for a valid value.
                updateValidation()
                error.setText(R.string.update_failed)
                error.visibility = View.VISIBLE
                return@launch
            }
            // Reached only when the request returns without throwing.
            dismiss()
        }
    }
}
