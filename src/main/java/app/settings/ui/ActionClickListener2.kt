package app.settings.ui

import android.view.View
import app.adapter.ClickableListAdapter
import app.callbacks2.ContentItem
import app.main.work.Tab
import app.options.OptionItem
import app.shop.CardViewHolder
import app.support.chat.ChatAdapter
import app.support.chat.ChatEntry
import app.ui.sheet.ActionSheet
import app.ui.sheet.SheetAction
import app.util3.AppUtils
import com.solvifen.app.ui.MainTabBar
import com.google.android.material.card.MaterialCardView

/**
 * The kinds of another version that shared [ActionClickListener]'s (target, kind, value) form: 5 and 6 (a
 * `ClickableListAdapter`'s item click), 8 (`MainTabBar.selectTab`), 11 (a shop card's link), 13 (an `ActionSheet`
 * action), 14 (a support chat entry) and the default (an option's id). No file constructs ActionClickListener with
 * these kinds, and their classes stand nowhere. Kept out of the build, under its own name so the two never meet.
 */
@Suppress("UNCHECKED_CAST")
internal class ActionClickListener2(private val target: Any?, private val kind: Int, private val value: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
                when (kind) {
                    // Kind 5 passes value untyped and does nothing when no handler is set. Kind 6
                    // requires a handler.
                    5 -> ((target as ClickableListAdapter).onItemClick as ((Any?) -> Unit)?)?.invoke(value)
                    6 -> ((target as ClickableListAdapter).onItemClick as (ContentItem) -> Unit).invoke(value as ContentItem)
                    8 -> (target as MainTabBar).selectTab((value as Tab).key)
                    11 -> {
                        val url = target as String?
                        if (url != null && !url.isBlank()) {
                            val context = ((value as CardViewHolder).binding.root as MaterialCardView).context
                            AppUtils.openLink(context, url)
                        }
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
