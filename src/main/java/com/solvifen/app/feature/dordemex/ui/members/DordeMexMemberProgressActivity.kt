package com.solvifen.app.feature.dordemex.ui.members

import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.bindRow
import app.agency.BannerStyle
import app.agency.ScreenState
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.getTintedDrawable
import app.agency.setupHeader
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import databinding.LayoutMemberAccumulatedRecordBinding
import app.ui.binding.TripleTextBinding
import app.ui.binding.HeaderBinding
import android.content.Intent
import android.widget.Toast
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import ui.StatusBannerBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.dordemex.DordeMexMembersLoader
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.text.NicknameFormatter
import app.util.AppHelpers
import app.ui.window.AgencyRowBinder

/**
 * Shows one agency member's header and accumulated progress, driven by intent extras and the state
 * flow of DordeMexMembersLoader.
 */
class DordeMexMemberProgressActivity : BaseActivity() {

    lateinit var binding: LayoutMemberAccumulatedRecordBinding
    internal val viewModel: DordeMexMembersLoader by viewModels()
    private lateinit var statusBarController: StatusBarController
    var refreshController: PullRefreshController? = null

    private val memberId by lazy { intent.getIntExtra("user_id", 0) }
    private val hideBroker by lazy { intent.getBooleanExtra("hide_broker", false) }
    var retryCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-positive "user_id" extra defaults to 0 here, so the screen closes
        // before anything is inflated and nothing is loaded.
        if (memberId <= 0) { finish(); return }

        binding = LayoutMemberAccumulatedRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupHeader(binding.toolbar, this, getString(R.string.my_agency_members_action_accumulated_record), null)
        applyBottomPadding(binding.scroll)
        binding.summaryCard.clipToOutline = true
        // The controller is built on the loading skeleton and must exist before the state
        // collection below starts, because handleStateWithEmpty routes every error, empty and hide
        // call through it.
        statusBarController = StatusBarController(binding.loadingSkeleton)

        // Pulling the scroll view and tapping the empty layout's retry button both end in
        // viewModel.refresh, so the two paths reload the same way.
        refreshController = createPullRefresh(binding.loadingView, binding.scroll, binding.layoutContent, binding.layoutEmpty.btnLoadRetry, viewModel::refresh)

        // The header is filled only from intent extras, so it shows before any loaded data
        // arrives.
        bindHeader(intent.getStringExtra("display_id"))

        lifecycleScope.launch {
            // The collector starts before the load is triggered below, and collectLatest drops the
            // handling of an older state as soon as a newer one is emitted.
            viewModel.accumulatedProgressDetailState.collectLatest { state ->
                refreshController?.handleStateWithEmpty(state, binding.loadingSkeleton) {
                    getString(R.string.my_agency_members_empty)
                }
            }
        }

        // The loader receives the member id and broker flag before loadProgressDetail is started.
        viewModel.memberId = memberId
        viewModel.hideBroker = hideBroker
        viewModel.loadProgressDetail()
    }

    override fun onRestart() {
        super.onRestart()
        // Runs each time the activity comes back from being stopped, for example after returning
        // from the broker detail screen opened by btnViewBroker.
        viewModel.syncBadge()
    }

    override fun onDestroy() {
        // Pending hides are cancelled and the reference is cleared, so a state emitted after
        // destruction reaches no controller through the safe calls.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_BROKER_ID = 0
    }

    fun bindHeader(displayId: String?) {
        // The decoded name falls back to the default username string when the extra is absent or
        // decodes to an empty string.
        val nickname = NicknameFormatter.decodeText(intent.getStringExtra("name").orEmpty())
            .ifEmpty { getString(R.string.my_agency_members_default_username) }
        AgencyRowBinder.bindAvatarPlaceholder(20f, memberId, HeaderBinding.bind(binding.layoutHeader), nickname, intent.getStringExtra("avatar"))
        binding.tvNickname.text = nickname
        // Falls back to the member id when no usable display id was passed
        val finalDisplayId = displayId?.takeUnless { it.isBlank() } ?: memberId.toString()
        val idText = getString(R.string.my_agency_members_label_id_format, DateFormats.wrapInIsolate(finalDisplayId))
        binding.tvId.text = idText
        // mutate gives this activity its own drawable copy, so setting bounds and tint leaves
        // other users of the same resource unchanged; 12 dp at density 2.0 becomes a 24 px square.
        val arrow = getDrawable(2131232246)?.mutate()?.apply {
            val size = (12f * resources.displayMetrics.density).toInt()
            setBounds(0, 0, size, size)
            setTint(getColor(2131100059))
        }
        binding.tvId.setCompoundDrawablesRelative(null, null, arrow, null)
        AgencyRowBinder.bindCopyChip(binding.tvId, finalDisplayId)

        // -1 marks a missing "broker_id" extra, which hides the status view; 0 shows the empty
        // state, and any other id shows a badge with "broker_name", or with an empty string when
        // that name is absent.
        val pid = intent.getIntExtra("broker_id", -1)
        binding.userstatusTv.visibility = if (hideBroker || pid == -1) android.view.View.GONE else android.view.View.VISIBLE
        if (!hideBroker && pid != -1) {
            if (pid == 0) {
                AppHelpers.bindEmptyState(binding.userstatusTv)
            } else {
                val name = intent.getStringExtra("broker_name") ?: ""
                AppHelpers.bindStatusBadge(binding.userstatusTv, name)
            }
        }

        binding.btnViewBroker.setCompoundDrawablesRelative(
            getTintedDrawable(binding.btnViewBroker.context, 2131232274, 14f, 2131100035), null, null, null
        )
        binding.btnViewBroker.setOnClickListener {
            try {
                // This reads "broker_id" with default 0, not -1, so a missing extra opens the
                // broker detail screen with id 0.
                startActivity(Intent(this, DordeMexBrokerDetailActivity::class.java).putExtra("broker_id", intent.getIntExtra("broker_id", 0)))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } catch (_: Exception) { Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show() }
        }

        val joinedTime = intent.getLongExtra("joined_at", 0)
        // "joined_at" is read as epoch seconds; 0 or a negative value, including a missing extra,
        // hides the join-time row.
        binding.tvJoinTime.visibility = if (joinedTime <= 0) android.view.View.GONE else android.view.View.VISIBLE
        if (joinedTime > 0) {
            val formatted = DateFormats.epochSecondsToDate(joinedTime).format(DateFormats.dateFormat)
            binding.tvJoinTimeValue.text = DateFormats.wrapInIsolate(formatted)
        }
    }

    private fun formatPercent(value: Double): String {
        // The value is a ratio scaled by 100 before formatting, so 0.256 becomes 25.6 followed by
        // the percent label.
        return DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(value * 100) + " " + getString(R.string.progress_percent))
    }
    fun bindStatRow(row: TripleTextBinding, label: String, value: Long, @DrawableRes iconRes: Int) {
        // The count is shown as a plain amount, without the percent label suffix used by formatPercent.
        bindRow(row, label, DateFormats.wrapInIsolate(DateFormats.formatAmount(value)), null, iconRes)
    }

    /**
     * Ends the pull once a load has finished; a failure shows its banner ([banner], the skeleton
     * controller's), and a finished load with no content shows [emptyText] there.
     */
    private fun PullRefreshController.handleStateWithEmpty(state: ScreenState<*>, banner: StatusBannerBinding, emptyText: () -> String) {
        // Loading states return early, so the pull indicator stays up until a finished state
        // arrives.
        if (state.loading) return
        scheduleHide()
        val error = state.error
        when {
            // An error takes precedence over missing content, so a failed load shows its error
            // even when content is null.
            error != null -> statusBarController.showError(error)
            state.content == null -> statusBarController.showBanner(BannerStyle.OFFLINE, emptyText(), null)
            else -> statusBarController.hideBannerIfShown()
        }
    }
}
