/*
 * Shows and edits the user's paid private-chat and paid-call settings. Both are loaded from two
 * view models when the screen opens and saved together from one button. Each loaded DTO goes to
 * its bind method, which rebuilds the tier choices, keeps the selected tier only if it is still
 * offered, and sets the switches while isUpdatingUi is raised. Every switch change, tier pick,
 * bind and save ends in updateControlStates, which works out enabled state, visibility and save
 * availability from the stored DTOs and the current switch and tier values. A successful call save
 * also passes the server's availability flag to CallHostController.
 */
package com.solvifen.app.feature.main.c2c

import app.call.host.CallHostController
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CPrivateChatSettingsResponseDto
import com.solvifen.app.core.network.model.CallSettingsResponseDto
import com.solvifen.app.databinding.ActivityC2cChatSettingsBinding
import java.util.Locale
import kotlinx.coroutines.launch
import app.chat.message.Choice
import app.session2.UserSession2 as UserSession
import com.google.android.material.bottomsheet.BottomSheetDialog

class C2CChatSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityC2cChatSettingsBinding

    /**
     * Stays 0 until onCreate accepts a positive session id; it is then passed to both load calls
     * and to the chat save, but not to the call save.
     */
    internal var currentUserId: Int = 0

    // Set while settings are bound so the switch listeners ignore programmatic changes.
    internal var isUpdatingUi = false

    /**
     * Rebuilt from the server's options on every private bind; while it is empty the tier row
     * stays hidden and showTierSelectionDialog returns without opening.
     */
    internal var privateTierOptions: List<Choice> = emptyList()
    /**
     * Null means no tier is chosen; this value is sent as tierOptionDiamondId when saving.
     */
    internal var privateSelectedTierId: Int? = null
    /**
     * Null until the first successful load; updateControlStates skips the private section while it
     * is null, and the save rule counts null as satisfied.
     */
    internal var privateChatSettings: C2CPrivateChatSettingsResponseDto? = null

    internal var callTierOptions: List<Choice> = emptyList()
    internal var callSelectedTierId: Int? = null
    internal var callSettings: CallSettingsResponseDto? = null

    /**
     * Both view models are looked up lazily through ViewModelProvider, so each is created on first
     * use and kept by the provider across configuration changes.
     */
    internal val chatViewModel: C2CPrivateChatSettingsViewModel by lazy {
        ViewModelProvider(this)[C2CPrivateChatSettingsViewModel::class.java]
    }
    internal val callViewModel: CallSettingsViewModel by lazy {
        ViewModelProvider(this)[CallSettingsViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityC2cChatSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only the system-bar top inset is applied, as top padding on the top bar; the insets are
        // returned unchanged so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.topBar) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
            insets
        }
        binding.backButton.setOnClickListener { finish() }
        binding.titleText.text = getString(R.string.c2c_chat_settings_title)

        // A missing session id becomes 0, so one check covers both missing and non-positive ids,
        // and the screen finishes before any listener or load is set up.
        val userId = UserSession.getUserId(this) ?: 0
        if (userId <= 0) {
            Toast.makeText(this, getString(R.string.missing_speaker_identity), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        currentUserId = userId

        // Changing the paid switch only re-evaluates the controls; nothing is sent until the save
        // button is pressed.
        binding.privateChatPaidSwitch.setOnCheckedChangeListener { _, _ ->
            if (isUpdatingUi) return@setOnCheckedChangeListener
            updateControlStates()
        }
        // Tapping a row toggles its switch, so row taps reach the same checked-change listener as
        // tapping the switch itself.
        binding.privateChatPaidRow.setOnClickListener {
            binding.privateChatPaidSwitch.toggle()
        }
        binding.callPaidRow.setOnClickListener {
            binding.callPaidSwitch.toggle()
        }
        binding.callAvailabilityRow.setOnClickListener {
            binding.callAvailableSwitch.toggle()
        }
        binding.privateTierRow.setOnClickListener {
            // The picked option id is stored and the controls are refreshed; both dialogs use the
            // same title resource.
            showTierSelectionDialog(R.string.paid_c2c_tier_dialog_title, privateTierOptions, privateSelectedTierId) {
                privateSelectedTierId = it
                updateControlStates()
            }
        }
        binding.callTierRow.setOnClickListener {
            showTierSelectionDialog(R.string.paid_c2c_tier_dialog_title, callTierOptions, callSelectedTierId) {
                callSelectedTierId = it
                updateControlStates()
            }
        }

        binding.callPaidSwitch.setOnCheckedChangeListener { _, _ ->
            if (isUpdatingUi) return@setOnCheckedChangeListener
            updateControlStates()
        }
        binding.callAvailableSwitch.setOnCheckedChangeListener { _, _ ->
            if (isUpdatingUi) return@setOnCheckedChangeListener
            updateControlStates()
        }
        binding.directCallSwitch.setOnCheckedChangeListener { _, _ ->
            if (isUpdatingUi) return@setOnCheckedChangeListener
            updateControlStates()
        }
        binding.saveButton.setOnClickListener {
            // Every control is locked before the coroutine starts; the final updateControlStates
            // re-enables them from the current state, even when one or both saves return null.
            disableControls()
            lifecycleScope.launch {
                // The chat save runs first. The paid switch is sent both as isEnabled and as the
                // "paid"/"free" pricing mode, and a null result leaves the previously bound state
                // on screen.
                chatViewModel.save(
                    currentUserId,
                    isEnabled = binding.privateChatPaidSwitch.isChecked,
                    pricingMode = if (binding.privateChatPaidSwitch.isChecked) "paid" else "free",
                    tierOptionDiamondId = privateSelectedTierId,
                )?.let { bindPrivateChatSettings(it) }
                // The call save starts only after the chat save has finished, and it is not passed
                // the user id.
                callViewModel.save(
                    pricingMode = if (binding.callPaidSwitch.isChecked) "paid" else "free",
                    isAvailableForCalls = binding.callAvailableSwitch.isChecked,
                    acceptDirectCalls = binding.directCallSwitch.isChecked,
                    tierOptionDiamondId = callSelectedTierId,
                )?.let {
                    bindCallSettings(it)
                    // The server's "available for calls" arms the wait for matched calls (CallHostController).
                    CallHostController.setWanted(this@C2CChatSettingsActivity, it.is_available_for_calls)
                }
                updateControlStates()
            }
        }

        // The loads run one after the other; a null result leaves that section unbound, so
        // updateControlStates does not touch its controls.
        lifecycleScope.launch {
            chatViewModel.load(currentUserId)?.let { bindPrivateChatSettings(it) }
            callViewModel.load(currentUserId)?.let { bindCallSettings(it) }
        }
    }

    private fun bindPrivateChatSettings(settings: C2CPrivateChatSettingsResponseDto) {
        privateChatSettings = settings
        // Each server option becomes a Choice whose name is the diamond price with grouping, e.g.
        // 1500 becomes "1,500". With enabled = false, bindTierLabel and the dialog show the bare
        // name, and a blank tier_title falls back to tier_code.
        privateTierOptions = ArrayList<Choice>().apply {
            settings.available_options.forEach { option ->
                add(Choice(
                    id = option.option_id,
                    name = String.format(Locale.US, "%,d", option.price_diamonds),
                    enabled = false,
                    rangeText = option.tier_title.ifBlank { option.tier_code },
                    label = getString(R.string.paid_c2c_choice_chat_label, option.price_diamonds, option.tier_title.ifBlank { option.tier_code }),
                ))
            }
        }
        // The server's selection is kept only if it matches an option. For example, selected 7
        // with options 3 and 5 gives null, which shows the tier-required text in paid mode and
        // disables saving.
        privateSelectedTierId = settings.selected_tier_option_id?.takeIf { selected -> privateTierOptions.any { it.id == selected } }

        // The flag is raised only around the switch assignment, so the listener does not refresh
        // halfway through the bind; the bind refreshes once at its end.
        isUpdatingUi = true
        val paidMode = settings.pricing_mode.equals("paid", ignoreCase = true)
        binding.privateChatPaidSwitch.isChecked = paidMode
        isUpdatingUi = false
        binding.privateChatDisabledText.visibility = if (settings.is_global_enabled) View.GONE else View.VISIBLE
        // The same value is used as the plural quantity and as the formatted number inside the
        // quota text.
        val freeSeconds = settings.default_free_daily_quota
        binding.privateChatInfoText.text = buildString {
            append(getString(R.string.c2c_chat_settings_free_quota_format, resources.getQuantityString(R.plurals.c2c_chat_settings_minute_count, freeSeconds, formatInteger(freeSeconds))))
            append("\n")
            append(getString(R.string.c2c_chat_settings_receiver_level_format, formatInteger(settings.receiver_level)))
        }
        updateControlStates()
    }

    /**
     * Mirrors the private bind, but uses the per-minute price; enabled = true makes the tier label
     * and dialog chip use the selected-format string.
     */
    private fun bindCallSettings(settings: CallSettingsResponseDto) {
        callSettings = settings
        callTierOptions = ArrayList<Choice>().apply {
            settings.available_options.forEach { option ->
                add(Choice(
                    id = option.option_id,
                    name = String.format(Locale.US, "%,d", option.price_per_minute),
                    enabled = true,
                    rangeText = option.tier_title.ifBlank { option.tier_code },
                    label = getString(R.string.paid_c2c_choice_call_label, option.price_per_minute, option.tier_title.ifBlank { option.tier_code }),
                ))
            }
        }
        callSelectedTierId = settings.selected_tier_option_id?.takeIf { selected -> callTierOptions.any { it.id == selected } }

        isUpdatingUi = true
        val paidMode = settings.pricing_mode.equals("paid", ignoreCase = true)
        binding.callPaidSwitch.isChecked = paidMode
        // Availability and direct calls show as checked only in paid mode; for example, server
        // available = true with free pricing leaves the switch unchecked. Because save reads these
        // switches, saving in free mode sends false for both.
        binding.callAvailableSwitch.isChecked = settings.is_available_for_calls && paidMode
        binding.directCallSwitch.isChecked = settings.accept_direct_calls && paidMode
        isUpdatingUi = false
        binding.callDisabledText.visibility = if (settings.is_global_call_enabled) View.GONE else View.VISIBLE
        // trial_seconds is both the plural quantity and the formatted number.
        binding.callTrialText.text = resources.getQuantityString(
            R.plurals.c2c_call_settings_free_trial_format,
            settings.trial_seconds,
            formatInteger(settings.trial_seconds),
        )
        updateControlStates()
    }

    /**
     * Only enabled state changes here, and visibility is left alone; updateControlStates is what
     * turns the controls back on.
     */
    private fun disableControls() {
        binding.saveButton.isEnabled = false
        binding.privateChatPaidSwitch.isEnabled = false
        binding.privateChatPaidRow.isEnabled = false
        binding.privateTierRow.isEnabled = false
        binding.callPaidSwitch.isEnabled = false
        binding.callPaidRow.isEnabled = false
        binding.callAvailableSwitch.isEnabled = false
        binding.directCallSwitch.isEnabled = false
        binding.callAvailabilityRow.isEnabled = false
        binding.callTierRow.isEnabled = false
    }

    /**
     * Reads the live switch values rather than the DTO's pricing mode, so unsaved edits decide
     * what is shown. Each section is skipped until its DTO has been bound.
     */
    internal fun updateControlStates() {
        val settings = privateChatSettings
        if (settings != null) {
            val paidMode = binding.privateChatPaidSwitch.isChecked
            val hasTierOptions = privateTierOptions.isNotEmpty()
            val hasSelectedTier = privateSelectedTierId != null && privateTierOptions.any { it.id == privateSelectedTierId }
            // Despite its name, this decides whether the tier row is shown and tappable: the
            // feature is on globally, paid mode is selected and at least one tier exists.
            val showSave = settings.is_global_enabled && paidMode && hasTierOptions

            // When the feature is off globally, the paid switch is disabled but keeps its checked
            // state.
            binding.privateChatPaidSwitch.isEnabled = settings.is_global_enabled
            binding.privateChatPaidRow.isEnabled = settings.is_global_enabled

            binding.privateChatPaidSection.visibility = if (settings.is_global_enabled && paidMode) View.VISIBLE else View.GONE
            binding.privateTierRow.visibility = if (showSave) View.VISIBLE else View.GONE
            binding.privateTierRow.isEnabled = showSave
            bindTierLabel(binding.privateTierValue, privateTierOptions.firstOrNull { it.id == privateSelectedTierId })

            binding.privateNoTiersText.visibility = if (settings.is_global_enabled && paidMode && !hasTierOptions) View.VISIBLE else View.GONE
            binding.privateTierRequiredText.visibility = if (settings.is_global_enabled && paidMode && hasTierOptions && !hasSelectedTier) View.VISIBLE else View.GONE
        }

        val callSettingsState = callSettings
        if (callSettingsState != null) {
            val enabled = callSettingsState.is_global_call_enabled
            val paidMode = binding.callPaidSwitch.isChecked
            val hasTierOptions = callTierOptions.isNotEmpty()
            val hasSelectedTier = callSelectedTierId != null && callTierOptions.any { it.id == callSelectedTierId }
            // Both flags are the same condition; the call tier row additionally needs at least one
            // tier option.
            val showAvailability = enabled && paidMode
            val showCustomControls = enabled && paidMode

            binding.callPaidSwitch.isEnabled = enabled
            binding.callPaidRow.isEnabled = enabled
            binding.callAvailableSwitch.isEnabled = showAvailability
            binding.directCallSwitch.isEnabled = showAvailability
            binding.callAvailabilityRow.isEnabled = showAvailability
            // The availability row is also dimmed to half opacity when it cannot be used.
            binding.callAvailabilityRow.alpha = if (showAvailability) 1f else 0.5f

            binding.callPaidSection.visibility = if (showAvailability) View.VISIBLE else View.GONE
            binding.callTierRow.visibility = if (showCustomControls && hasTierOptions) View.VISIBLE else View.GONE
            binding.callTierRow.isEnabled = showCustomControls && hasTierOptions
            bindTierLabel(binding.callTierValue, callTierOptions.firstOrNull { it.id == callSelectedTierId })

            binding.callNoTiersText.visibility = if (showCustomControls && !hasTierOptions) View.VISIBLE else View.GONE
            binding.callTierRequiredText.visibility = if (showCustomControls && hasTierOptions && !hasSelectedTier) View.VISIBLE else View.GONE
        }

        // Saving is allowed unless a paid mode is active without a selected tier.
        val noChanges = (settings == null || !settings.is_global_enabled || !binding.privateChatPaidSwitch.isChecked || privateTierOptions.isEmpty() || (privateSelectedTierId != null && privateTierOptions.any { it.id == privateSelectedTierId }))
            && (callSettingsState == null || !callSettingsState.is_global_call_enabled || !binding.callPaidSwitch.isChecked || callTierOptions.isEmpty() || (callSelectedTierId != null && callTierOptions.any { it.id == callSelectedTierId }))
        // Each section's clause is true when its DTO is missing, the feature is off globally, free
        // mode is selected, there are no tiers, or a valid tier is selected. For example, paid
        // private chat with options 3 and 5 and no selection gives false, and the button is
        // disabled.
        binding.saveButton.isEnabled = noChanges
    }

    /**
     * With no option, the hint text is shown in the lighter colour with no icon; otherwise the
     * tier is shown in the darker colour with a diamond icon at its start.
     */
    private fun bindTierLabel(view: TextView, option: Choice?) {
        if (option == null) {
            view.setCompoundDrawablesRelative(null, null, null, null)
            view.setTextColor(getColor(R.color.bs_ref_palette_neutral70))
            view.text = getString(R.string.c2c_chat_settings_tier_select_hint)
            return
        }
        view.setTextColor(getColor(R.color.bs_ref_palette_neutral90))
        view.text = if (option.enabled) getString(R.string.c2c_chat_settings_tier_selected_format, option.name) else option.name
        val icon = getDrawable(R.drawable.ic_diamond_small)
        // 16 dp is converted to pixels; for example, density 2.75 gives 44 px for each side.
        icon?.setBounds(0, 0, (16 * resources.displayMetrics.density).toInt(), (16 * resources.displayMetrics.density).toInt())
        view.setCompoundDrawablesRelative(icon, null, null, null)
    }

    /**
     * Builds one radio-style row per option in a bottom sheet. It returns without showing anything
     * when there are no options or the activity is finishing.
     */
    internal fun showTierSelectionDialog(titleRes: Int, options: List<Choice>, selectedTierId: Int?, onSelected: (Int) -> Unit) {
        if (options.isEmpty() || isFinishing) return
        val sheet = BottomSheetDialog(this, R.style.BaseBottomSheetDialogTheme)
        val sheetRoot = layoutInflater.inflate(R.layout.dialog_range, null, false)
        // Required views are looked up by id, and a NullPointerException naming the resource is
        // thrown if one is absent from the inflated layout.
        val list = sheetRoot.findViewById<LinearLayout>(R.id.custom_recycler_view)
            ?: throw NullPointerException("Missing required view with ID: " + sheetRoot.resources.getResourceName(R.id.custom_recycler_view))
        val receiverLabel = sheetRoot.findViewById<TextView>(R.id.receiver_level_label)
            ?: throw NullPointerException("Missing required view with ID: " + sheetRoot.resources.getResourceName(R.id.receiver_level_label))
        val title = sheetRoot.findViewById<TextView>(R.id.title)
            ?: throw NullPointerException("Missing required view with ID: " + sheetRoot.resources.getResourceName(R.id.title))
        title.text = getString(titleRes)
        // The receiver level always comes from the private chat settings, even when the dialog
        // lists call tiers, and the label is hidden while those settings are unloaded.
        val level = privateChatSettings?.receiver_level
        receiverLabel.visibility = if (level != null) View.VISIBLE else View.GONE
        level?.let { receiverLabel.text = getString(R.string.c2c_chat_settings_receiver_level_format, formatInteger(it)) }

        options.forEach { option ->
            val row = layoutInflater.inflate(R.layout.tier_item, list, false)
            val radio = row.findViewById<ImageView>(R.id.radio_button_view)
                ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.radio_button_view))
            val chip = row.findViewById<TextView>(R.id.tier)
                ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.tier))
            val range = row.findViewById<TextView>(R.id.range)
                ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.range))
            // A null selectedTierId marks no row as selected.
            val selected = selectedTierId != null && option.id == selectedTierId
            chip.text = if (option.enabled) getString(R.string.c2c_chat_settings_tier_selected_format, option.name) else option.name
            val nominal = option.rangeText.trim()
            // Tier names starting with a digit are isolated so bidi text renders them correctly.
            range.text = if (nominal.isNotEmpty() && nominal[0].isDigit()) {
                getString(R.string.c2c_chat_settings_tier_price_format, "\u2066$nominal\u2069")
            } else nominal
            // Hidden when rangeText is blank, which matches the trimmed text being empty.
            range.visibility = if (option.rangeText.isBlank()) View.GONE else View.VISIBLE
            row.isSelected = selected
            radio.setImageResource(if (selected) R.drawable.ic_button_selected else R.drawable.ic_button_unselect)
            // The full label, price plus tier, is used as the row's accessibility description.
            row.contentDescription = option.label
            // Only a row tap calls onSelected; dismissing the sheet any other way leaves the
            // selection unchanged.
            row.setOnClickListener {
                onSelected(option.id)
                sheet.dismiss()
            }
            list.addView(row)
        }
        sheet.setContentView(sheetRoot)
        // The sheet container's background is replaced with a transparent one once the sheet is
        // shown.
        sheet.setOnShowListener { sheet.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT) }
        sheet.show()
    }

    /**
     * Locale.US keeps ASCII digits on any device locale, and no grouping is applied, e.g. 1500
     * becomes "1500".
     */
    private fun formatInteger(value: Int): String = String.format(Locale.US, "%d", value)
}
