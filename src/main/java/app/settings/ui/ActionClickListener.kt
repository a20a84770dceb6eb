package app.settings.ui

import android.view.View
import app.account.model.BlacklistUserModel
import app.adapter.ClickableListAdapter
import app.callbacks2.ContentItem
import app.language.AppLanguage
import app.main.work.Tab
import app.options.OptionItem
import app.settings.about.DiagnosisCheck
import app.shop.CardViewHolder
import app.support.chat.ChatAdapter
import app.support.chat.ChatEntry
import app.ui.sheet.ActionSheet
import app.ui.sheet.SheetAction
import app.util3.AppUtils
import app.ui.animation2.MixedListAdapter
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.settings.ui.LanguageSettingsActivity
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity
import com.solvifen.app.ui.MainTabBar
import com.google.android.material.card.MaterialCardView

@Suppress("UNCHECKED_CAST")
class ActionClickListener(private val target: Any?, private val kind: Int, private val value: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
                when (kind) {
                    0 -> (target as AccountSecurityActivity).handleRowClick(value as LeadVisual)
                    1 -> {
                        val adapter = target as BlacklistAdapter
                        adapter.onItemClick.invoke((value as BlacklistUserModel).userId)
                    }
                    2 -> {
                        val activity = target as LanguageSettingsActivity
                        activity.selectedLanguage = value as AppLanguage
                        activity.renderLanguages()
                    }
                    3 -> {
                        val row = target as PrivacyRow
                        // Only a disabled toggle reacts here, showing its locked hint. For this
                        // kind, value is the activity.
                        if (!row.toggle.isEnabled) {
                            (value as PrivacySettingsActivity).showToggleMessage(row.key, row.labelRes)
                        }
                    }
                    4 -> (target as MixedListAdapter).onItemClick?.invoke(value as FinancialWalletLedgerItemDto)
                    // Kind 5 passes value untyped and does nothing when no handler is set. Kind 6
                    // requires a handler.
                    5 -> ((target as ClickableListAdapter).onItemClick as ((Any?) -> Unit)?)?.invoke(value)
                    6 -> ((target as ClickableListAdapter).onItemClick as (ContentItem) -> Unit).invoke(value as ContentItem)
                    7 -> {
                        val activity = target as NetworkDiagnosisActivity
                        val intent = activity.buildFixIntent(value as DiagnosisCheck)
                        // buildFixIntent can return null when a check has no fix. runCatching
                        // ignores a failed start, such as when no activity handles the intent.
                        if (intent != null) {
                            runCatching { activity.startActivity(intent) }
                        }
                    }
                    8 -> (target as MainTabBar).selectTab((value as Tab).key)
                    9 -> {
                        (target as androidx.appcompat.app.AlertDialog).dismiss()
                        (value as () -> Unit).invoke()
                    }
                    10 -> {
                        (target as androidx.appcompat.app.AlertDialog).dismiss()
                        (value as () -> Unit).invoke()
                    }
                    11 -> {
                        val url = target as String?
                        if (url != null && !url.isBlank()) {
                            val context = ((value as CardViewHolder).binding.root as MaterialCardView).context
                            AppUtils.openLink(context, url)
                        }
                    }
                    12 -> {
                        (target as androidx.appcompat.app.AlertDialog).dismiss()
                        (value as () -> Unit).invoke()
                    }
                    13 -> {
                        val sheet = target as ActionSheet
                        sheet.onActionSelected?.invoke(value as SheetAction)
                        // The action is reported before c0 is called on the sheet.
                        sheet.c0()
                    }
                    14 -> (target as ChatAdapter).onEntryClick.invoke(value as ChatEntry)
                    else -> (target as (Int?) -> Unit).invoke((value as OptionItem).id)
                }
            }
    }
