package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.solvifen.app.R

/** Views of res/layout/activity_c2c_chat_settings.xml (C2CChatSettingsActivity). */
class ActivityC2cChatSettingsBinding(
    val root: LinearLayout,
    val topBar: FrameLayout,
    val backButton: ImageView,
    val titleText: TextView,
    val privateChatPaidRow: LinearLayout,
    val privateChatPaidSwitch: SwitchCompat,
    val privateChatDisabledText: TextView,
    val privateChatInfoText: TextView,
    val privateChatPaidSection: LinearLayout,
    val privateTierRow: LinearLayout,
    val privateTierValue: TextView,
    val privateNoTiersText: TextView,
    val privateTierRequiredText: TextView,
    val callPaidRow: LinearLayout,
    val callPaidSwitch: SwitchCompat,
    val callDisabledText: TextView,
    val callTrialText: TextView,
    val callPaidSection: LinearLayout,
    val callAvailabilityRow: LinearLayout,
    val callAvailableSwitch: SwitchCompat,
    val directCallSwitch: SwitchCompat,
    val callTierRow: LinearLayout,
    val callTierValue: TextView,
    val callNoTiersText: TextView,
    val callTierRequiredText: TextView,
    val saveButton: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityC2cChatSettingsBinding {
            val root = inflater.inflate(R.layout.activity_c2c_chat_settings, null, false) as LinearLayout
            return ActivityC2cChatSettingsBinding(
                root,
                root.findViewById(R.id.c2c_settings_top_bar),
                root.findViewById(R.id.c2c_settings_back),
                root.findViewById(R.id.c2c_settings_title),
                root.findViewById(R.id.c2c_settings_private_paid_row),
                root.findViewById(R.id.c2c_settings_private_paid_switch),
                root.findViewById(R.id.c2c_settings_private_disabled),
                root.findViewById(R.id.c2c_settings_private_info),
                root.findViewById(R.id.c2c_settings_private_paid_section),
                root.findViewById(R.id.c2c_settings_private_tier_row),
                root.findViewById(R.id.c2c_settings_private_tier_value),
                root.findViewById(R.id.c2c_settings_private_no_tiers),
                root.findViewById(R.id.c2c_settings_private_tier_required),
                root.findViewById(R.id.c2c_settings_call_paid_row),
                root.findViewById(R.id.c2c_settings_call_paid_switch),
                root.findViewById(R.id.c2c_settings_call_disabled),
                root.findViewById(R.id.c2c_settings_call_trial),
                root.findViewById(R.id.c2c_settings_call_paid_section),
                root.findViewById(R.id.c2c_settings_call_availability_row),
                root.findViewById(R.id.c2c_settings_call_available_switch),
                root.findViewById(R.id.c2c_settings_direct_call_switch),
                root.findViewById(R.id.c2c_settings_call_tier_row),
                root.findViewById(R.id.c2c_settings_call_tier_value),
                root.findViewById(R.id.c2c_settings_call_no_tiers),
                root.findViewById(R.id.c2c_settings_call_tier_required),
                root.findViewById(R.id.c2c_settings_save),
            )
        }
    }
}
