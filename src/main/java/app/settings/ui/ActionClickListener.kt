/*
 * One click listener class serves rows and buttons on many screens: kind picks a branch, and each
 * branch casts target and value to the types it expects and calls into them. A wrong pairing of
 * kind and arguments throws ClassCastException only when the view is clicked, and a kind with no
 * branch makes the click do nothing. Kinds 9, 10 and 12 behave the same, closing an AlertDialog
 * and then running a callback.
 */
package app.settings.ui

import android.view.View
import app.account.model.BlacklistUserModel
import app.language.AppLanguage
import app.settings.about.DiagnosisCheck
import app.ui.animation2.MixedListAdapter
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.settings.ui.LanguageSettingsActivity
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity

/** Kinds 5, 6, 8, 11, 13, 14 and the default of another version stand in ActionClickListener2 (kept out). */
@Suppress("UNCHECKED_CAST")
class ActionClickListener(private val target: Any?, private val kind: Int, private val value: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
                when (kind) {
                    0 -> (target as AccountSecurityActivity).handleRowClick(value as LeadVisual)
                    1 -> {
                        val adapter = target as BlacklistAdapter
                        // Only the user id is passed on, so the adapter's handler never sees the
                        // rest of the model.
                        adapter.onItemClick.invoke((value as BlacklistUserModel).userId)
                    }
                    2 -> {
                        val activity = target as LanguageSettingsActivity
                        // The choice is stored before renderLanguages so the redraw marks the new
                        // language.
                        activity.selectedLanguage = value as AppLanguage
                        activity.renderLanguages()
                    }
                    3 -> {
                        val row = target as PrivacyRow
                        // Only a disabled switch reacts: the activity shows the message for that
                        // row's key and label, and a tap on an enabled row does nothing here.
                        if (!row.toggle.isEnabled) {
                            (value as PrivacySettingsActivity).showToggleMessage(row.key, row.labelRes)
                        }
                    }
                    // ?.invoke skips the call when the adapter has no handler set.
                    4 -> (target as MixedListAdapter).onItemClick?.invoke(value as FinancialWalletLedgerItemDto)
                    7 -> {
                        val activity = target as NetworkDiagnosisActivity
                        val intent = activity.buildFixIntent(value as DiagnosisCheck)
                        // buildFixIntent can return null, and then nothing starts; runCatching
                        // drops any failure from startActivity, such as no app to open the intent.
                        if (intent != null) {
                            runCatching { activity.startActivity(intent) }
                        }
                    }
                    // Dismiss comes first, so the callback always runs after the dialog has been
                    // asked to close.
                    9 -> {
                        (target as androidx.appcompat.app.AlertDialog).dismiss()
                        (value as () -> Unit).invoke()
                    }
                    10 -> {
                        (target as androidx.appcompat.app.AlertDialog).dismiss()
                        (value as () -> Unit).invoke()
                    }
                    12 -> {
                        (target as androidx.appcompat.app.AlertDialog).dismiss()
                        (value as () -> Unit).invoke()
                    }
                }
            }
    }
