/*
 * Bottom sheet for adding or editing a withdrawal account. It loads countries from the
 * WithdrawAccountStore, then the methods for the chosen country, then the input fields for the
 * chosen method, and builds one row with an EditText per field at runtime. Each load runs in the
 * view lifecycle scope and is guarded by a sequence counter, so only the latest request may change
 * the form or clear its loading flag. The loading and submitting flags together drive the loading
 * overlay and whether submit is enabled. Passing an account switches to edit mode: its name and
 * phone fill the inputs, and its country, method and extra field values are restored once the
 * lists arrive.
 */
package app.withdraw

import com.solvifen.app.R
import androidx.viewbinding.ViewBindings
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentDialog
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.callback.WithdrawSavedCallback
import app.country.countryCodeLabel
import app.country.countryName
import app.dispatch4.ToolbarBinding
import app.onboarding.ProfileTextWatcher
import androidx.core.content.ContextCompat
import app.store.WithdrawAccountStore
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.DialogShowListener
import app.ui.back.SheetBackCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawMethodFieldDto
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.IOException

// The country and method rows are ToolbarBinding's icon row (bindDoubleLabel, kind 10): its views
// by name.
private val ToolbarBinding.icon: ImageView get() = second as ImageView
/**
 * These casts throw ClassCastException if the bound row's views are not of these types.
 */
private val ToolbarBinding.valueText: TextView get() = third as TextView
private val ToolbarBinding.subtitleText: TextView get() = fourth as TextView

/**
 * With no listener there is nothing to load from, so onCreate removes the sheet at once and
 * onViewCreated returns early.
 */
class WithdrawAccountDialog(
    private val isDefaultAccount: Boolean = false,
    internal val listener: WithdrawAccountStore? = null,
    internal val account: WithdrawAccountDto? = null,
    internal val onSaved: WithdrawSavedCallback? = null,
) : AppBottomSheetFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; code run after the view is gone must
     * use binding?. rather than binding!!.
     */
    internal var binding: WithdrawAccountBinding? = null

    internal var selectedCountry: WithdrawCountryDto? = null
    internal var selectedMethod: WithdrawMethodDto? = null

    /**
     * Handles to the running method-list and field loads, cancelled before a new one starts and in
     * onDestroyView.
     */
    private var countryJob: Job? = null
    private var methodJob: Job? = null
    /**
     * Each load captures the incremented value and ignores its own result once the counter has
     * moved on.
     */
    internal var countryJobSeq = 0
    internal var methodJobSeq = 0
    /**
     * Loading and submitting flags; updateSubmitButton disables submit when any of them is true.
     */
    internal var loadingCountries = false
    internal var submitting = false
    private var busyFields = false
    private var loadingMethod = false

    internal var pendingStatus: Int? = null

    /**
     * The lists last returned by the store for the current country and method.
     */
    internal var countries: List<WithdrawCountryDto> = emptyList()
    internal var methods: List<WithdrawMethodDto> = emptyList()
    internal var fields: List<WithdrawMethodFieldDto> = emptyList()
    /**
     * Keyed by field key, in the order buildFields added them; a repeated key keeps only the last
     * editor and row in the map, though both stay on screen.
     */
    internal val editors = linkedMapOf<String, EditText>()
    internal val layouts = linkedMapOf<String, FrameLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a listener present the sheet shows as usual; otherwise it stops showing as a dialog
        // and dismisses itself.
        if (listener != null) return
        showsDialog = false
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558531, container, false)
        val root = view as FrameLayout
        // Id of the child view being looked up, reported when it is missing.
        var missingId = 2131362087
        val inflated = run {
            val closeButton = ViewBindings.findChildViewById(view, 2131362087) as ImageButton? ?: return@run null
            missingId = 2131362205
            val submitButton = ViewBindings.findChildViewById(view, 2131362205) as MaterialButton? ?: return@run null
            missingId = 2131362251
            val loadingOverlay = ViewBindings.findChildViewById(view, 2131362251) as FrameLayout? ?: return@run null
            missingId = 2131362543
            val firstFrame = ViewBindings.findChildViewById(view, 2131362543) as FrameLayout? ?: return@run null
            missingId = 2131362544
            val secondFrame = ViewBindings.findChildViewById(view, 2131362544) as FrameLayout? ?: return@run null
            missingId = 2131362549
            // Some lookups only check that the view exists and do not keep the result.
            ViewBindings.findChildViewById(view, 2131362549) as LinearLayout? ?: return@run null
            missingId = 2131362676
            val fieldsContainer = ViewBindings.findChildViewById(view, 2131362676) as LinearLayout? ?: return@run null
            missingId = 2131362763
            val fullNameInput = ViewBindings.findChildViewById(view, 2131362763) as EditText? ?: return@run null
            missingId = 2131362772
            val phoneInput = ViewBindings.findChildViewById(view, 2131362772) as EditText? ?: return@run null
            missingId = 2131363870
            ViewBindings.findChildViewById(view, 2131363870) as ProgressBar? ?: return@run null
            missingId = 2131363921
            val countryRowView = ViewBindings.findChildViewById<View>(view, 2131363921) ?: return@run null
            // The country and method rows are wrapped with bindDoubleLabel so the icon, value and
            // subtitle accessors above work on them.
            val countryRow = ToolbarBinding.bindDoubleLabel(countryRowView)
            missingId = 2131363923
            val methodRowView = ViewBindings.findChildViewById<View>(view, 2131363923) ?: return@run null
            val methodRow = ToolbarBinding.bindDoubleLabel(methodRowView)
            missingId = 2131364324
            ViewBindings.findChildViewById(view, 2131364324) as NestedScrollView? ?: return@run null
            missingId = 2131364618
            val defaultSwitch = ViewBindings.findChildViewById(view, 2131364618) as SwitchMaterial? ?: return@run null
            missingId = 2131365488
            val titleText = ViewBindings.findChildViewById(view, 2131365488) as TextView? ?: return@run null
            missingId = 2131365558
            val secondText = ViewBindings.findChildViewById(view, 2131365558) as TextView? ?: return@run null
            WithdrawAccountBinding(
                root, closeButton, submitButton,
                loadingOverlay, firstFrame, secondFrame, fieldsContainer,
                fullNameInput, phoneInput, countryRow, methodRow, defaultSwitch, titleText,
                secondText, 8,
            )
        }
        if (inflated != null) {
            binding = inflated
            return root
        }
        // Reached only when a lookup returned null; the inflated view is thrown away.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Cancelling both jobs and bumping both counters means any result that still arrives fails
        // its sequence check instead of touching a destroyed view.
        countryJob?.cancel()
        countryJob = null
        methodJob?.cancel()
        methodJob = null
        countryJobSeq++
        methodJobSeq++
        super.onDestroyView()
        // Cleared after super so the view is released; later coroutine code sees null and stops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a store there is nothing to load; onCreate has already dismissed the sheet.
        val sourceListener = listener ?: return
        val localBinding = binding!!
        val editMode = account != null
        localBinding.titleText.text = getString(
            if (editMode) R.string.edit_address else R.string.add_address
        )
        // The close button's click listener is also what the back callback below is given, and
        // that callback is registered with the view lifecycle so it goes away with the view.
        localBinding.closeButton.setOnClickListener(WithdrawAccountClickListener(this, 1))
        (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            SheetBackCallback(0, localBinding.closeButton, null),
        )
        // Both rows start with their icon and the gray prompt text until a selection is restored
        // or made.
        ToolbarBinding.bindDoubleLabel(localBinding.countryRow.root).also { countryRow ->
            countryRow.icon.setImageResource(R.drawable.ic_global)
            setRowText(countryRow, R.string.select_country)
        }
        localBinding.countryRow.root.setOnClickListener(WithdrawAccountClickListener(this, 2))
        ToolbarBinding.bindDoubleLabel(localBinding.methodRow.root).also { methodRow ->
            methodRow.icon.setImageResource(R.drawable.ic_bank)
            setRowText(methodRow, R.string.select_withdrawal_method)
        }
        localBinding.methodRow.root.setOnClickListener(WithdrawAccountClickListener(this, 3))
        localBinding.phoneInput.addTextChangedListener(TextVisibilityWatcher(this, 0))
        localBinding.fullNameInput.addTextChangedListener(TextVisibilityWatcher(this, 1))
        // Edit mode follows the account's isDefault flag (1 means checked); a new account takes
        // isDefaultAccount. For example, isDefault 0 with isDefaultAccount true stays unchecked
        // because account is not null.
        localBinding.defaultSwitch.isChecked = (account?.isDefault == 1) || (account == null && isDefaultAccount)
        localBinding.submitButton.setOnClickListener(WithdrawAccountClickListener(this, 0))
        // Called once here so the button state matches the flags before any load starts.
        updateSubmitButton()
        account?.also { dto ->
            localBinding.fullNameInput.setText(dto.fullName)
            localBinding.phoneInput.setText(dto.phone.orEmpty())
        }
        // Countries load once per view; in edit mode restoreSelection then chains into the method
        // and field loads.
        viewLifecycleOwner.lifecycleScope.launch {
            setLoadingCountries(true)
            try {
                countries = sourceListener.loadCountries()
                restoreSelection()
            } catch (e: Exception) {
                // Cancellation comes from the view being destroyed, so it gets no toast; every
                // other failure is shown briefly and leaves the country list empty.
                if (e !is CancellationException) {
                    context?.let { Toast.makeText(it, errorMessage(e), Toast.LENGTH_SHORT).show() }
                }
            } finally {
                // Runs on success, failure and cancellation, so the countries flag never stays
                // set.
                setLoadingCountries(false)
            }
        }
    }

    override fun getTheme(): Int = 2131952525

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sheetDialog = BottomSheetDialog(requireContext(), 2131952525)
        sheetDialog.setOnShowListener(DialogShowListener(sheetDialog, 18))
        return sheetDialog
    }

    /**
     * IOException gets one message; every other exception gets a general one.
     */
    internal fun errorMessage(e: Exception): String {
        if (e is IOException) {
            return getString(2131888601)
        }
        return getString(2131890369)
    }

    /**
     * Appends to fieldsContainer and the editor maps without clearing them, so the caller must
     * clear all three first, as reloadFields does.
     */
    internal fun buildFields(fieldList: List<WithdrawMethodFieldDto>) {
        val ctx = requireContext()
        val density = resources.displayMetrics.density
        // Sizes are in dp converted to pixels; at density 2.0 a field is 124 px tall, with a 16 px
        // top margin for the first field and 20 px for the rest.
        val horizontalPadding = (10f * density).toInt()
        val fieldHeight = (62f * density).toInt()
        val iconWrapperPadding = (14f * density).toInt()
        val iconWrapperSize = (36f * density).toInt()
        val iconSize = (20f * density).toInt()
        // Existing values for an edited account, looked up by the exact field key.
        val initialFields = account?.extraFields ?: emptyMap()

        fieldList.forEachIndexed { index, fieldDto ->
            val container = FrameLayout(ctx).apply {
                background = ContextCompat.getDrawable(ctx, R.drawable.bg_withdraw_field)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    fieldHeight,
                ).apply {
                    // The first field sits closer to whatever is above the container than the gap
                    // between later fields.
                    topMargin = if (index == 0) (8f * density).toInt() else horizontalPadding
                }
            }
            val row = LinearLayout(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(iconWrapperPadding, 0, iconWrapperPadding, 0)
            }
            val iconWrapper = FrameLayout(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(iconWrapperSize, iconWrapperSize)
                background = ContextCompat.getDrawable(ctx, R.drawable.bg_circle_gray)
            }
            val icon = ImageView(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    iconSize,
                    iconSize,
                    Gravity.CENTER,
                )
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // The key is matched before the input type, and the first matching test wins. "
                // Paypal_Email" becomes "paypal_email" and gets the mail icon; "wallet_phone" gets
                // the telephone icon because the phone test runs before the wallet test.
                val key = fieldDto.fieldKey.trim().lowercase()
                setImageResource(
                    when {
                        "email" in key -> R.drawable.ic_mail_line
                        "phone" in key || "mobile" in key || "whatsapp" in key -> R.drawable.ic_telephone_line
                        "account" in key || "card" in key || "iban" in key || "wallet" in key ||
                            "address" in key || "trc" in key || "usdt" in key || "crypto" in key -> R.drawable.ic_bank
                        else -> when (fieldDto.inputType.trim().lowercase()) {
                            "email" -> R.drawable.ic_mail_line
                            "phone" -> R.drawable.ic_telephone_line
                            "number", "decimal" -> R.drawable.ic_card_2_line
                            else -> R.drawable.ic_wallet_line
                        }
                    },
                )
                imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.black_50))
            }
            val editText = EditText(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f,
                ).apply { marginStart = horizontalPadding }
                background = null
                setTextColor(0xff111827.toInt())
                setHintTextColor(0xff9ca3af.toInt())
                textSize = 15f
                isSingleLine = true
                maxLines = 1
                gravity = Gravity.CENTER_VERTICAL
                includeFontPadding = false
                setPadding(
                    (2f * density).toInt(), 0,
                    (2f * density).toInt(), 0,
                )
                val label = StringBuilder(fieldDto.label)
                // Required fields (isRequired == 1) show " *" after their label, e.g. "IBAN *".
                if (fieldDto.isRequired == 1) label.append(" *")
                hint = label.toString()
                // Any type other than the four listed, including an empty one, falls back to plain
                // text.
                inputType = when (fieldDto.inputType.trim().lowercase()) {
                    "number" -> InputType.TYPE_CLASS_NUMBER
                    "decimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    "phone" -> InputType.TYPE_CLASS_PHONE
                    else -> InputType.TYPE_CLASS_TEXT
                }
                // Email is a variation of the text class, so its value differs from
                // TYPE_CLASS_TEXT and it is forced left-to-right too, along with number, decimal
                // and phone.
                if (inputType != InputType.TYPE_CLASS_TEXT) {
                    textDirection = View.TEXT_DIRECTION_LTR
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                }
                // The watcher is attached before the prefilled text is set, so it also receives
                // that initial change.
                addTextChangedListener(ProfileTextWatcher(3, container, this@WithdrawAccountDialog))
                // Blank stored values are skipped, so the field shows its hint rather than spaces.
                initialFields[fieldDto.fieldKey]?.toString()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { setText(it) }
            }
            row.addView(iconWrapper.apply { addView(icon) })
            row.addView(editText)
            container.addView(row)
            binding!!.fieldsContainer.addView(container)
            editors[fieldDto.fieldKey] = editText
            layouts[fieldDto.fieldKey] = container

            // A help line is added under the field only when the text is non-blank after trimming.
            val helpText = fieldDto.help?.trim().orEmpty()
            if (helpText.isNotEmpty()) {
                val helpView = TextView(ctx).apply {
                    text = helpText
                    textSize = 11f
                    setTextColor(ctx.getColor(R.color.black_40))
                    val horizontal = (16f * density).toInt()
                    setPadding(
                        horizontal,
                        (6f * density).toInt(),
                        horizontal,
                        0,
                    )
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                }
                binding!!.fieldsContainer.addView(helpView)
            }
        }
    }

    /**
     * Edit mode only. Country codes match ignoring case; if no listed country matches, nothing is
     * selected and no methods load.
     */
    internal fun restoreSelection() {
        val dto = account ?: return
        val country = countries.firstOrNull {
            it.countryCode.equals(dto.countryCode, ignoreCase = true)
        } ?: return
        selectedCountry = country
        updateCountryLabel()
        loadMethodFields(country.countryCode, dto.methodCode)
    }

    private fun setLoadingCountries(value: Boolean) {
        loadingCountries = value
        // The overlay stays visible while either load runs; each setter clears only its own flag.
        binding?.loadingOverlay?.isVisible = value || loadingMethod
        updateSubmitButton()
    }

    fun setLoadingFields(value: Boolean) {
        loadingMethod = value
        binding?.loadingOverlay?.isVisible = value || loadingCountries
        updateSubmitButton()
    }

    fun setSubmitting(value: Boolean) {
        submitting = value
        updateSubmitButton()
    }

    fun updateSubmitButton() {
        val localBinding = binding ?: return
        // busyFields enters this check but is not changed in this class.
        val disabled = loadingCountries || submitting || busyFields || loadingMethod
        localBinding.submitButton.isEnabled = !disabled
        localBinding.submitButton.alpha = if (disabled) 0.6f else 1f
    }

    fun reloadFields() {
        val method = selectedMethod ?: return
        // A new request replaces the old one, and the counter makes sure a late result from the
        // old one is dropped.
        methodJob?.cancel()
        val seq = ++methodJobSeq
        val methodId = method.id
        methodJob = viewLifecycleOwner.lifecycleScope.launch {
            val store = listener ?: return@launch
            setLoadingFields(true)
            try {
                val result = store.loadMethodFields(methodId)
                // For example, reload A takes seq 3, then B takes seq 4; when A returns, 3 != 4,
                // so its fields are discarded and its finally leaves the loading flag for B to
                // clear.
                if (seq != methodJobSeq) return@launch
                fields = result
                editors.clear()
                layouts.clear()
                // The old rows and help lines are removed before buildFields appends the new ones.
                binding?.fieldsContainer?.removeAllViews()
                buildFields(result)
            } catch (e: Exception) {
                if (seq == methodJobSeq) {
                    context?.let { Toast.makeText(it, errorMessage(e), Toast.LENGTH_SHORT).show() }
                }
            } finally {
                if (seq == methodJobSeq) setLoadingFields(false)
            }
        }
    }

    fun loadMethodFields(countryCode: String, methodCode: String?) {
        // Codes are normalized before the request, so " ng" is sent as "NG".
        val code = countryCode.trim().uppercase()
        countryJob?.cancel()
        val seq = ++countryJobSeq
        countryJob = viewLifecycleOwner.lifecycleScope.launch {
            val store = listener ?: return@launch
            setLoadingFields(true)
            try {
                val result = store.loadMethods(code)
                if (seq != countryJobSeq) return@launch
                methods = result
                // The account's method code must match exactly; a null or unknown code leaves no
                // method selected, the prompt shown, and no field load started.
                selectedMethod = result.firstOrNull { it.methodCode == methodCode }
                updateMethodLabel()
                // Runs only after the method label is set, so the field load always uses the
                // method just chosen.
                reloadFields()
            } catch (e: Exception) {
                if (seq == countryJobSeq) {
                    context?.let { Toast.makeText(it, errorMessage(e), Toast.LENGTH_SHORT).show() }
                }
            } finally {
                // When reloadFields has started an active field load, that load clears the flag in
                // its own finally; clearing it here would hide the overlay too early.
                if (seq == countryJobSeq && methodJob?.isActive != true) setLoadingFields(false)
            }
        }
    }

    /**
     * With no country selected the row goes back to the gray prompt.
     */
    fun updateCountryLabel() {
        val country = selectedCountry
        val localBinding = binding!!
        val item = ToolbarBinding.bindDoubleLabel(localBinding.countryRow.root)
        if (country == null) {
            setRowText(item, R.string.select_country)
            return
        }
        val countryName = countryName(requireContext(), country)
        val code = countryCodeLabel(country.countryCode)
        // Blank parts are dropped, so a missing name or code label shows only the other part with
        // no stray space.
        item.valueText.text = listOf(code, countryName).filter { it.isNotBlank() }.joinToString(" ")
        // Chosen values use dark text; setRowText uses the same gray as the field hints to mark a
        // prompt.
        item.valueText.setTextColor(0xff111827.toInt())
        item.subtitleText.isVisible = false
    }

    fun updateMethodLabel() {
        val method = selectedMethod
        val localBinding = binding!!
        val item = ToolbarBinding.bindDoubleLabel(localBinding.methodRow.root)
        if (method == null) {
            setRowText(item, R.string.select_withdrawal_method)
            return
        }
        item.valueText.text = method.displayName
        item.valueText.setTextColor(0xff111827.toInt())
        item.subtitleText.isVisible = false
    }

    fun setRowText(item: ToolbarBinding, @StringRes resId: Int) {
        item.valueText.text = getString(resId)
        item.valueText.setTextColor(0xff9ca3af.toInt())
        item.subtitleText.isVisible = false
    }

    /**
     * Swaps the field background between its focused and normal shapes.
     */
    fun setHighlighted(view: View, highlighted: Boolean) {
        view.background = ContextCompat.getDrawable(
            view.context,
            if (highlighted) R.drawable.bg_withdraw_field_focused else R.drawable.bg_withdraw_field,
        )
    }

    fun hideKeyboard() {
        val host = activity ?: return
        // Falls back to the sheet's root when nothing has focus, so there is still a window token
        // to pass.
        val focus = host.currentFocus ?: binding!!.root
        try {
            val imm = host.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(focus.windowToken, 0)
        } catch (e: Exception) {
        }
        focus.clearFocus()
    }

}
