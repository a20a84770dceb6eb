/*
 * Handles a click on one of two profile-editor fields, chosen by kind: 0 opens a country picker
 * and any other value opens a birthday picker sheet. Both paths first hide the keyboard through
 * the activity. The country path writes the picked country into the activity and the region label,
 * then enables saving. The birthday path seeds the sheet's year, month and day from whatever
 * birthday the activity's binding already holds.
 */
package app.profile.edit

import android.os.Bundle
import android.view.View
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.R
import app.session2.UserSession2
import app.ui.binding.ActivityEditProfileBinding
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import java.util.Calendar
import java.util.TimeZone
import text.TextPatterns
import ui.sheet.DialogShowHelper

/**
 * 点击监听器，处理国家选择和生日选择。
 */
class BirthdayPickerClickListener(
    val activity: EditProfileActivity,
    val binding: ActivityEditProfileBinding,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // ── 国家选择器 ──
                activity.keyboardScrollHelper?.hideKeyboard()
                val userId = UserSession2.getUserId(activity)

                // A country picked earlier in this session takes priority over the stored
                // regionId, so reopening the picker preselects the latest choice.
                val currentCountryId = activity.country?.id ?: activity.regionId

                VoiceChatUtils.showCountryPicker(
                    activity,
                    "profile",
                    userId,
                    currentCountryId,
                    activity.suggestedCountryId,
                    { picked ->
                        // The picked country is shown and sent on save when it differs from the stored one.
                        activity.country = picked
                        binding.regionText.text = activity.getString(R.string.country_format, picked.getFlag(activity), picked.getDisplayName(activity))
                        binding.regionText.setTextColor(activity.getColor(R.color.kyc_call_accent))
                        activity.enableSave()
                    },
                    null
                )
            }
            else -> {
                // ── 生日选择器 ──
                activity.keyboardScrollHelper?.hideKeyboard()
                // Reading in UTC keeps an epoch at midnight UTC on its own calendar day whatever
                // the device zone is; calendar becomes null when no usable birthday exists.
                var calendar: Calendar? = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // The tag holds the birthday as epoch seconds in a string; a blank, non-numeric or
                // 0 value falls through to parsing the visible text.
                val existingEpoch = (activity.binding.birthdayText.tag as? String)?.takeIf { !it.isBlank() }?.toLongOrNull()
                if (existingEpoch != null && existingEpoch != 0L) {
                    calendar?.setTimeInMillis(existingEpoch * 1000L)
                } else {
                    val existing = activity.binding.birthdayText.text?.toString().orEmpty()
                    if (TextPatterns.datePattern.matches(existing)) {
                        val parts = existing.split("-")
                        val y = parts[0].toIntOrNull()
                        val m = parts[1].toIntOrNull()
                        val d = parts[2].toIntOrNull()
                        if (y != null && m != null && d != null) {
                            // Calendar months are zero-based, so the text 1995-07-14 becomes
                            // set(1995, 6, 14) with the time cleared to midnight.
                            calendar?.set(y, m - 1, d, 0, 0, 0)
                            calendar?.set(Calendar.MILLISECOND, 0)
                        } else {
                            calendar = null
                        }
                    } else {
                        calendar = null
                    }
                }
                val initialYear = calendar?.get(Calendar.YEAR)
                // One is added back so the sheet receives a 1-based month; for example, MONTH 6
                // gives 7.
                val initialMonth = calendar?.let { it.get(Calendar.MONTH) + 1 }
                val initialDay = calendar?.get(Calendar.DAY_OF_MONTH)
                val pickerDialog = BirthdayPickerDialog().apply {
                    arguments = Bundle().apply {
                        // Without a seed date the sheet opens on 1990-01-01.
                        putInt("arg_year", initialYear ?: 1990)
                        putInt("arg_month", initialMonth ?: 1)
                        putInt("arg_day", initialDay ?: 1)
                    }
                    onDateSelected = this@BirthdayPickerClickListener
                }
                DialogShowHelper.show(pickerDialog, activity.supportFragmentManager, "birthday_picker_sheet")
            }
        }
    }
}
