/*
 * Holds the views of several screens in one ViewBinding whose sixteen slots are typed only as
 * View, ImageView, TextView or Any. Each secondary constructor takes one screen's concrete widget
 * types and forwards them by position, so a slot can hold unrelated widgets depending on which
 * constructor built it. The getters near the end cast slots back to the ticket exchange screen's
 * types, and inflate builds that screen from its layout. A casting getter on a binding made by
 * another constructor can throw ClassCastException.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

import app.lantaren.board.ViewWrapper

import com.solvifen.app.core.ui.FullHeightRecyclerView
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.user.UserBadgesRowView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R

class ScreenBinding(
    @JvmField val contentContainer: View,
    @JvmField val avatarImage: ImageView,
    @JvmField val secondaryImage: ImageView,
    @JvmField val actionView: View,
    @JvmField val labelViews: Any,
    @JvmField val emptyText: Any,
    @JvmField val listView: View,
    @JvmField val footerContainer: View,
    @JvmField val headerView: View,
    @JvmField val badgeView: Any,
    @JvmField val statusText: View,
    @JvmField val emptyStateHolder: Any,
    @JvmField val progressBar: View,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: View,
    @JvmField val countText: View,
) : ViewBinding {
    /**
     * In the typed constructors and in inflate this is the layout's top ConstraintLayout; in the
     * root-view constructor it is the view found by id inside root.
     */
    override fun getRoot(): View = contentContainer

    /**
     * Maps a tabs-and-pager screen: the two TabLayouts land in emptyText and progressBar, the
     * ProgressBar in statusText and the ViewPager2 in emptyStateHolder.
     */
    constructor(
        contentContainer: ConstraintLayout,
        actionView: UserBadgesRowView,
        avatarImage: ImageView,
        footerContainer: ConstraintLayout,
        labelViews: ConstraintLayout,
        secondaryImage: ImageView,
        badgeView: ImageView,
        statusText: ProgressBar,
        listView: FrameLayout,
        emptyText: TabLayout,
        progressBar: TabLayout,
        titleText: TextView,
        subtitleText: TextView,
        countText: TextView,
        emptyStateHolder: ViewPager2,
        headerView: View,
    ) : this(
        contentContainer,
        avatarImage,
        secondaryImage,
        actionView,
        labelViews,
        emptyText,
        listView,
        footerContainer,
        headerView,
        badgeView,
        statusText,
        emptyStateHolder,
        progressBar,
        titleText,
        subtitleText,
        countText,
    )

    /**
     * Maps a screen with two edit fields, placed in statusText and listView; a PanelBinding goes
     * to emptyText, a ScrollView to progressBar and a SwitchMaterial to emptyStateHolder.
     */
    constructor(
        contentContainer: ConstraintLayout,
        avatarImage: ImageView,
        secondaryImage: ImageView,
        actionView: AppCompatButton,
        labelViews: MaterialCardView,
        statusText: AppCompatEditText,
        listView: AppCompatEditText,
        footerContainer: ConstraintLayout,
        headerView: View,
        badgeView: ImageView,
        emptyText: PanelBinding,
        progressBar: ScrollView,
        emptyStateHolder: SwitchMaterial,
        titleText: TextView,
        subtitleText: TextView,
        countText: TextView,
    ) : this(
        contentContainer,
        avatarImage,
        secondaryImage,
        actionView,
        labelViews,
        emptyText,
        listView,
        footerContainer,
        headerView,
        badgeView,
        statusText,
        emptyStateHolder,
        progressBar,
        titleText,
        subtitleText,
        countText,
    )

    /**
     * Maps the ticket exchange screen that inflate builds; the Toolbar ends up in countText and
     * the PullRefreshLayout in subtitleText.
     */
    constructor(
        contentContainer: ConstraintLayout,
        badgeView: ContentBinding,
        actionView: AppCompatButton,
        headerView: View,
        labelViews: View,
        avatarImage: ImageView,
        secondaryImage: ImageView,
        statusText: FrameLayout,
        listView: LinearLayout,
        emptyText: LinearLayout,
        footerContainer: ConstraintLayout,
        progressBar: FullHeightRecyclerView,
        emptyStateHolder: NestedScrollView,
        subtitleText: PullRefreshLayout,
        countText: Toolbar,
        titleText: TextView,
    ) : this(
        contentContainer,
        avatarImage,
        secondaryImage,
        actionView,
        labelViews,
        emptyText,
        listView,
        footerContainer,
        headerView,
        badgeView,
        statusText,
        emptyStateHolder,
        progressBar,
        titleText,
        subtitleText,
        countText,
    )

    /**
     * Binds an already inflated view by id. labelViews becomes a two-item List of TextViews and
     * emptyStateHolder a ViewWrapper, so readers must cast those slots to List or ViewWrapper, not
     * View.
     */
    constructor(root: View) : this(
        headerView = root.findViewById<View>(2131364128),
        avatarImage = root.findViewById<ImageView>(2131362087),
        contentContainer = root.findViewById<View>(2131364635),
        footerContainer = root.findViewById<View>(2131364633),
        titleText = root.findViewById<TextView>(2131365470),
        subtitleText = root.findViewById<TextView>(2131365469),
        badgeView = root.findViewById<View>(2131365609),
        actionView = root.findViewById<View>(2131365608),
        labelViews = listOf(*arrayOf(
                root.findViewById<TextView>(2131364397),
                root.findViewById<TextView>(2131364405),
            ), ),
        countText = root.findViewById<TextView>(2131365513),
        secondaryImage = root.findViewById<ImageView>(2131363354),
        statusText = root.findViewById<TextView>(2131365512),
        listView = root.findViewById<RecyclerView>(2131364251),
        emptyText = root.findViewById<TextView>(2131365255),
        progressBar = root.findViewById<ProgressBar>(2131363870),
        // The wrapper is created first; the view is styled and hidden afterwards.
        emptyStateHolder = root.findViewById<View>(2131363736).let { holderView ->
            ViewWrapper(holderView).also {
                holderView.setBackgroundResource(2131231558)
                // GONE keeps the holder out of layout until something makes it visible.
                holderView.visibility = View.GONE
            }
        },
    )
    // The ticket exchange screen's slots (the ContentBinding constructor) under the names FendeViaActivity reads.
    val ivClose: ImageView get() = avatarImage
    /**
     * Getters without a cast, like this one, work on every binding, because the slot is already
     * typed as ImageView.
     */
    val ivSecondary: ImageView get() = secondaryImage
    /**
     * Casts on each read; this succeeds only if actionView really is an AppCompatButton, which
     * only the constructors that take one guarantee by type.
     */
    val btnAction: AppCompatButton get() = actionView as AppCompatButton
    val tvPinTitle: ContentBinding get() = badgeView as ContentBinding
    /**
     * A TabLayout from the tabs constructor is not a LinearLayout, so this cast throws on such a
     * binding.
     */
    val llEmptyState: LinearLayout get() = emptyText as LinearLayout
    val llContent: LinearLayout get() = listView as LinearLayout
    /**
     * Only the ticket exchange mapping puts a FullHeightRecyclerView here; the ProgressBar from
     * the root-view constructor fails this cast.
     */
    val llTopTabs: FullHeightRecyclerView get() = progressBar as FullHeightRecyclerView
    /**
     * Under this name the slot holds the pull-to-refresh container; the root-view constructor
     * stores a TextView there instead.
     */
    val pullRefreshController: PullRefreshLayout get() = subtitleText as PullRefreshLayout
    /**
     * titleText is already declared as a TextView, so no cast is needed.
     */
    val tvCoinSubtitle: TextView get() = titleText

    companion object {
        /** The ticket exchange screen (layout/activity_ticket_exchange.xml), as FendeViaActivity inflates it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ScreenBinding {
            // With a null parent, the root element's layout_ attributes are not turned into
            // LayoutParams.
            val root = inflater.inflate(R.layout.activity_ticket_exchange, null, false)
            // The root must be a ConstraintLayout. Each findViewById type is inferred from the
            // matching constructor parameter, so a widget of another type throws
            // ClassCastException here.
            return ScreenBinding(
                contentContainer = root as ConstraintLayout,
                badgeView = ContentBinding.bind(root.findViewById(R.id.ticket_exchange_pin_title)),
                actionView = root.findViewById(R.id.ticket_exchange_action),
                headerView = root.findViewById(R.id.ticket_exchange_header),
                labelViews = root.findViewById<View>(R.id.ticket_exchange_labels),
                avatarImage = root.findViewById(R.id.ticket_exchange_close),
                secondaryImage = root.findViewById(R.id.ticket_exchange_history),
                statusText = root.findViewById(R.id.ticket_exchange_status),
                listView = root.findViewById(R.id.ticket_exchange_content),
                emptyText = root.findViewById(R.id.ticket_exchange_empty),
                footerContainer = root.findViewById(R.id.ticket_exchange_footer),
                progressBar = root.findViewById(R.id.ticket_exchange_rules),
                emptyStateHolder = root.findViewById(R.id.ticket_exchange_scroll),
                subtitleText = root.findViewById(R.id.ticket_exchange_pull),
                countText = root.findViewById(R.id.ticket_exchange_toolbar),
                titleText = root.findViewById(R.id.ticket_exchange_subtitle),
            )
        }
    }
}
