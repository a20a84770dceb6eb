package com.solvifen.app.feature.dordemex.ui.entry

import agency.AgencyRole
import agency2.Agency
import agency2.AgencyEntryLoader
import agency2.ObserveEntryCoroutine
import agency2.ProviderFunction
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.image.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.databinding.ActivityDordemexEntryBinding
import kotlinx.coroutines.launch

/**
 * The agency entry that the profile menu opens: the viewer's agency and role (owner or broker) with
 * the role's figures, and the way into the owner's, broker's or host center's screen; an ended or
 * missing affiliation shows a dialog that closes it. The state is AgencyEntryLoader's, rendered while
 * the screen is started (ObserveEntryCoroutine). It takes no extras.
 */
class DordeMexEntryActivity : BaseActivity() {

    /** ProviderFunction's kinds: 1 the store, 0 the factory, 2 the creation extras. */
    internal val viewModel: AgencyEntryLoader by ViewModelLazy(
        AgencyEntryLoader::class,
        { ProviderFunction(this, 1)() as ViewModelStore },
        { ProviderFunction(this, 0)() as ViewModelProvider.Factory },
        { ProviderFunction(this, 2)() as CreationExtras }
    )
    lateinit var binding: ActivityDordemexEntryBinding
    lateinit var statusBarController: StatusBarController
    var refreshController: PullRefreshController? = null

    /** The failure count whose offline banner was last shown, so one failure shows it once. */
    var pendingTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDordemexEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupHeader(binding.toolbar, this, getString(R.string.my_agency), null)
        applyBottomPadding(binding.scrollView)
        statusBarController = StatusBarController(binding.banner)
        refreshController = createPullRefresh(
            binding.refreshLayout, binding.scrollView, binding.refreshContent, binding.refreshDots,
            viewModel::refresh
        )
        lifecycleScope.launch { ObserveEntryCoroutine(this@DordeMexEntryActivity).observe() }
        viewModel.load()
    }

    override fun onRestart() {
        super.onRestart()
        viewModel.refresh()
    }

    override fun onDestroy() {
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    /** Shows the agency on the entry card: its avatar, name and code; the card comes into view. */
    internal fun bindEntryCard(card: ActivityDordemexEntryBinding.EntryCard, agency: Agency, role: AgencyRole) {
        ImageLoader.load(card.avatarView, agency.avatar, 0)
        card.nameView.text = agency.name
        card.codeView.text = agency.code
        card.codeView.visibility = if (agency.code.isEmpty()) View.GONE else View.VISIBLE
        binding.card.visibility = View.VISIBLE
    }

    /**
     * The entry's rank banner, for the owner and the broker alike: the agency's place in its rank system (the
     * entry's rank block, else the agency mode); hidden while the agency has no rank.
     */
    @Suppress("UNUSED_PARAMETER")
    internal fun bindBanners(agency: Agency, role: AgencyRole) {
        val rank = agency.rank
        binding.rankBanner.visibility = if (rank != null) View.VISIBLE else View.GONE
        if (rank != null) binding.rankBanner.text = getString(R.string.my_agency_entry_rank_banner, agency.rankSystem.orEmpty(), rank)
    }

    companion object {
        @JvmField
        val initialTab = 0
    }
}
