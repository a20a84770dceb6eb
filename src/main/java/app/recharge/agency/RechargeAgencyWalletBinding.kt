package app.recharge.agency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.legal.LegalAgreementView

/**
 * Views of the recharge agency wallet (`layout/fragment_recharge_agency_wallet`) that
 * RechargeAgencyWalletFragment, its scroll check (SheetScrollAction 0), its agency header collector
 * (AgencyStateCollector) and its recent activity collector read.
 */
class RechargeAgencyWalletBinding(
    private val rootView: LinearLayout,
    @JvmField val pullRefreshLayout: PullRefreshLayout,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val contentContainer: LinearLayout,
    @JvmField val primaryLinkText: TextView,
    @JvmField val primaryButton: MaterialButton,
    @JvmField val secondaryButton: MaterialButton,
    @JvmField val recentActivityContainer: LinearLayout,
    @JvmField val recentActivityList: RecyclerView,
    @JvmField val secondaryLinkText: TextView,
    @JvmField val refreshIndicatorContainer: View,
    @JvmField val bottomContainer: LinearLayout,
    @JvmField val legalAgreement: LegalAgreementView,
    /** Shown in place of the recent activity list when it has no rows or failed (RecentActivityCollector). */
    @JvmField val emptyText: TextView,
    // The agency header that AgencyStateCollector renders from the view model's agency state.
    @JvmField val loadingBar: ProgressBar,
    @JvmField val errorText: TextView,
    @JvmField val avatarImage: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val nickText: TextView,
    /** A UserIdBadgeView (layout); typed View here as that class is not in the build yet. */
    @JvmField val userIdBadge: View,
    @JvmField val detailText: TextView,
    @JvmField val statusChip: TextView,
    @JvmField val balanceText: TextView,
    @JvmField val statusText: TextView,
    @JvmField val summaryText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    /** The recent activity list under the name RecentActivityCollector reads. */
    val recyclerView: RecyclerView get() = recentActivityList

    /** The scrolling content under the name AgencyStateCollector reads. */
    val contentScroll: NestedScrollView get() = scrollView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RechargeAgencyWalletBinding =
            bind(inflater.inflate(R.layout.fragment_recharge_agency_wallet, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): RechargeAgencyWalletBinding = RechargeAgencyWalletBinding(
            view as LinearLayout,
            view.findViewById(R.id.pullRefreshLayout),
            view.findViewById(R.id.scrollView),
            view.findViewById(R.id.contentContainer),
            view.findViewById(R.id.primaryLinkText),
            view.findViewById(R.id.primaryButton),
            view.findViewById(R.id.secondaryButton),
            view.findViewById(R.id.recentActivityContainer),
            view.findViewById(R.id.recentActivityList),
            view.findViewById(R.id.secondaryLinkText),
            view.findViewById(R.id.refreshIndicatorContainer),
            view.findViewById(R.id.bottomContainer),
            view.findViewById(R.id.legalAgreement),
            view.findViewById(R.id.recentActivityEmpty),
            view.findViewById(R.id.loadingBar),
            view.findViewById(R.id.errorText),
            view.findViewById(R.id.avatarImage),
            view.findViewById(R.id.titleText),
            view.findViewById(R.id.nickText),
            view.findViewById(R.id.userIdBadge),
            view.findViewById(R.id.detailText),
            view.findViewById(R.id.statusChip),
            view.findViewById(R.id.balanceText),
            view.findViewById(R.id.statusText),
            view.findViewById(R.id.summaryText),
        )
    }
}
