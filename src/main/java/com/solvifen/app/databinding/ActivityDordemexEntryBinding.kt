/*
 * Inflates the agency entry layout into a ViewBinding whose fields group related views. The
 * toolbar and status banner are wrapped by ToolbarBinding.bind and StatusBannerBinding.bind, the
 * skeleton by Skeleton, and the card's twelve views by EntryCard. The nested holders all point
 * into the same tree, built in the single inflate call, rather than owning separate layouts.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import app.dispatch4.ToolbarBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/**
 * Views of res/layout/activity_dordemex_entry.xml (DordeMexEntryActivity, the agency entry): the header,
 * the pull-to-refresh scroll, the loading skeleton, the failed-load row, the entry card (the viewer's
 * agency, its role's figures and the button into the owner's, broker's or host's screen), the
 * status banner and the rank banner.
 */
class ActivityDordemexEntryBinding(
    private val rootView: FrameLayout,
    val toolbar: ToolbarBinding,
    val refreshLayout: PullRefreshLayout,
    val refreshContent: View,
    val scrollView: NestedScrollView,
    val refreshDots: View,
    val skeleton: Skeleton,
    val avatarRow: View,
    val card: View,
    val entryCard: EntryCard,
    val banner: StatusBannerBinding,
    val rankBanner: TextView,
) : ViewBinding {
    /**
     * Narrows the ViewBinding root to FrameLayout so callers need no cast, while rootView stays
     * private.
     */
    override fun getRoot(): FrameLayout = rootView

    /** The skeleton shown while the first load runs. */
    class Skeleton(val payload: View)

    /** The entry card's views. */
    class EntryCard(
        val avatarView: ImageView,
        val nameView: TextView,
        val codeView: TextView,
        val titleView: TextView,
        val subtitleView: TextView,
        val valueView: TextView,
        val detailView: TextView,
        val iconView: ImageView,
        val labelView: TextView,
        val valueTextView: TextView,
        val divider: View,
        val actionView: View,
    )

    companion object {
        /**
         * Static for Java callers.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDordemexEntryBinding {
            // The root must be a FrameLayout. It is not attached here, so the caller attaches it.
            val root = inflater.inflate(R.layout.activity_dordemex_entry, null, false) as FrameLayout
            // The EntryCard views are searched from root, not from card, so their ids must not
            // repeat elsewhere in the layout or the first match in the tree would be taken.
            // avatarRow receives the view with id entry_error_row. The toolbar and banner bindings
            // receive the views with ids entry_toolbar and entry_banner.
            return ActivityDordemexEntryBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.entry_toolbar)),
                root.findViewById(R.id.entry_refresh),
                root.findViewById(R.id.entry_refresh_content),
                root.findViewById(R.id.entry_scroll),
                root.findViewById(R.id.entry_refresh_dots),
                Skeleton(root.findViewById(R.id.entry_skeleton)),
                root.findViewById(R.id.entry_error_row),
                root.findViewById(R.id.entry_card),
                EntryCard(
                    root.findViewById(R.id.entry_card_avatar),
                    root.findViewById(R.id.entry_card_name),
                    root.findViewById(R.id.entry_card_code),
                    root.findViewById(R.id.entry_card_title),
                    root.findViewById(R.id.entry_card_subtitle),
                    root.findViewById(R.id.entry_card_value),
                    root.findViewById(R.id.entry_card_detail),
                    root.findViewById(R.id.entry_card_icon),
                    root.findViewById(R.id.entry_card_label),
                    root.findViewById(R.id.entry_card_value_text),
                    root.findViewById(R.id.entry_card_divider),
                    root.findViewById(R.id.entry_card_action),
                ),
                StatusBannerBinding.bind(root.findViewById(R.id.entry_banner)),
                root.findViewById(R.id.entry_rank_banner),
            )
        }
    }
}
