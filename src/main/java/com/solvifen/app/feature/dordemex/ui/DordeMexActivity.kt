/*
 * An Android screen that shows the user's agency. It inflates its layout, wires a back button and
 * pull-to-refresh through RefreshHelper, and asks AgencyViewModel to load data. The lifecycle
 * drives reloads: onCreate loads without forcing, each resume after the first forces a reload, and
 * onStart collects AgencySession.agencyId and reloads when the id changes. onStop cancels that
 * collection, dismisses any dialog and stops the pulsing dot. The code card and member card come
 * from view stubs that are inflated on first use and cached, and the bottom system inset is moved
 * between the scroll view and the bottom bar.
 */
package com.solvifen.app.feature.dordemex.ui

import agency.AgencyListAdapter
import agency.AgencyViewModel
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import binding.IncludeMemberBinding
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import common.RefreshHelper
import common.RefreshState
import common.RefreshStyle
import databinding.ActivityMyAgencyBinding
import databinding.IncludeCodesBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sheet.ActionSheet
import store.AgencySession

class DordeMexActivity : BaseActivity() {

    private lateinit var binding: ActivityMyAgencyBinding

    private val viewModel: AgencyViewModel by viewModels()

    private val codeAdapter = AgencyListAdapter { }
    private val memberAdapter = AgencyListAdapter { }

    private var refreshController: RefreshState? = null
    private var pendingCode: Int? = null
    private var footerLayout: LinearLayout? = null
    private var hasPendingRefresh: Boolean = false

    private var collectJob: Job? = null
    private var agencyId: Long? = null

    private var dialog: AlertDialog? = null

    private var isLoading: Boolean = false
    private var progressCount = 0

    private var savedBottomInset: Int? = null
    private var baseBottomPadding: Int? = null
    private var bottomInset: Int = 0

    private var pulseAnimator: ObjectAnimator? = null
    private var hasResumed = false

    private var codesBinding: IncludeCodesBinding? = null
    private var memberBinding: IncludeMemberBinding? = null

    private var actionSheet: ActionSheet? = null

    override fun isEdgeToEdge(): Boolean = false

    /**
     * Moves the system bottom inset either onto the scroll content or onto the bottom bar,
     * depending on whether the bottom bar is shown.
     */
    private fun updateBottomPadding(bottomBarVisible: Boolean) {
        val inset = bottomInset
        // With clipToPadding off, scrolled content can draw into the bottom padding area instead
        // of being cut off at it.
        binding.scrollView.clipToPadding = false
        // Only one view gets the inset, so it is never applied twice. With an inset of 48: if the
        // bar is visible, the scroll view gets 0 and the bar gets its base plus 48; if the bar is
        // hidden, the scroll view gets 48 and the bar keeps its base.
        val scrollBottom = if (bottomBarVisible) 0 else inset
        if (binding.scrollView.paddingBottom != scrollBottom) {
            val scrollView = binding.scrollView
            scrollView.setPadding(
                scrollView.paddingLeft,
                binding.scrollView.paddingTop,
                binding.scrollView.paddingRight,
                scrollBottom
            )
        }
        // The bar's original padding is captured on the first call and reused afterwards. Reading
        // the current padding each time would stack the inset: with a base of 16 and an inset of
        // 48, the first visible call gives 64, but a second call would give 112.
        var barBottom = baseBottomPadding ?: binding.bottomBar.paddingBottom.also { baseBottomPadding = it }
        if (bottomBarVisible) {
            barBottom += inset
        }
        if (binding.bottomBar.paddingBottom != barBottom) {
            val bottomBar = binding.bottomBar
            bottomBar.setPadding(
                bottomBar.paddingLeft,
                binding.bottomBar.paddingTop,
                binding.bottomBar.paddingRight,
                barBottom
            )
        }
    }

    /**
     * Inflates the member stub on first use and binds its list and click handlers.
     * Later calls return the cached binding.
     */
    private fun inflateMemberViews(): IncludeMemberBinding {
        memberBinding?.let { return it }

        // A ViewStub can be inflated only once, because it replaces itself in the hierarchy, so
        // the cached binding returned above must be set before any later call.
        val inflated = binding.memberStub.inflate()

        val memberBinding = IncludeMemberBinding.bind(inflated)

        this.memberBinding = memberBinding
        memberBinding.memberList.setLayoutManager(LinearLayoutManager(this))
        memberBinding.memberList.setAdapter(memberAdapter)
        // The badge text is read when the click happens, so whatever the badge shows at that
        // moment is what gets copied.
        memberBinding.memberBadgeCodeTxt.setOnClickListener { v: View? ->
            copyToClipboard(
                memberBinding.memberBadgeCodeTxt.getText().toString()
            )
        }
        memberBinding.closeBtn.setOnClickListener { v: View? -> }
        return memberBinding
    }

    private fun copyToClipboard(s: String) {
        val service = getSystemService(CLIPBOARD_SERVICE)
        val cm = if (service is ClipboardManager) service else null
        // If the service is missing or has an unexpected type, nothing is copied and no toast is
        // shown.
        if (cm == null) return
        // "agency-code" is only the clip's descriptive label; the copied content is s.
        cm.setPrimaryClip(ClipData.newPlainText("agency-code", s))
        Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }

    /**
     * Inflates the code card stub on first use and binds its list and click handlers.
     * Later calls return the cached binding.
     */
    private fun inflateCodeViews(): IncludeCodesBinding {
        codesBinding?.let { return it }

        val inflated = binding.codeStub.inflate()

        val codesBinding = IncludeCodesBinding.bind(inflated)

        this.codesBinding = codesBinding
        codesBinding.sliderReco.setLayoutManager(LinearLayoutManager(this))
        codesBinding.sliderReco.setAdapter(codeAdapter)
        codesBinding.idReco.setOnClickListener { v: View? -> }
        codesBinding.statusBadge.setOnClickListener { v: View? -> }
        codesBinding.moreBtn.setOnClickListener { v: View? -> }
        codesBinding.offlineSubText.setOnClickListener { v: View? -> }
        return codesBinding
    }

    /**
     * A true argument starts the dot pulsing and a false one stops it and hides the dot.
     */
    private fun setPulseVisible(isOnline: Boolean) {
        if (!isOnline) {
            stopPulse()
            return
        }

        // Until the code card is inflated there is no dot to animate, so nothing starts.
        val dotView = codesBinding?.offlineDot ?: return
        // Prevent duplicate animator creation.
        if (pulseAnimator?.isRunning == true) return

        dotView.visibility = View.VISIBLE

        // Alpha runs from 0.12 to 1 over 720 ms and then reverses without end, so one full
        // fade-out-and-back cycle takes 1440 ms.
        pulseAnimator = ObjectAnimator.ofFloat(dotView, View.ALPHA, 0.12f, 1f).apply {
            duration = 720L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    private fun stopPulse() {
        val animator = pulseAnimator
        if (animator != null) {
            animator.cancel()
        }
        // The reference is cleared even when the code card was never inflated, so the next start
        // builds a new animator.
        pulseAnimator = null

        val dotView = codesBinding?.offlineDot ?: return
        // Alpha is reset because a cancelled animation leaves the dot at whatever partial alpha it
        // had reached.
        dotView.alpha = 1f
        dotView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAgencyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The listener returns the insets unchanged and applies no padding to the toolbar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar) { _, insets -> insets }
        ViewCompat.requestApplyInsets(binding.toolbar)
        binding.backButton.setOnClickListener { v: View? -> finish() }
        binding.titleText.setText(getString(R.string.my_agency))
        // Pull-to-refresh calls a forced load, and the second callback copies the refreshing state
        // into isLoading. The footer container is also kept in footerLayout.
        refreshController = RefreshHelper.attach(
            binding.pullRefreshLayout,
            binding.footerContainer.also { footerLayout = it },
            binding.contentLayout,
            { viewModel.load(true) },
            { refreshing -> isLoading = refreshing },
            {},
            RefreshStyle(48.0f, 0.0f, 34.0f, 38.0f, 38.0f)
        )
        binding.headerActionIcon.setOnClickListener { v: View? -> }
        binding.primaryButton.setOnClickListener { v: View? -> }
        binding.secondaryButton.setOnClickListener { v: View? -> }
        viewModel.state.observe(this) { }
        // The first load is not forced.
        viewModel.load(false)
    }

    override fun onResume() {
        super.onResume()
        // The dot pulses only while progressCount is above zero.
        setPulseVisible(progressCount > 0)
        // The first resume comes straight after onCreate's load, so only later resumes force a
        // reload.
        if (!hasResumed) {
            hasResumed = true
            return
        }
        viewModel.load(true)
    }

    override fun onStart() {
        super.onStart()
        // This guard keeps a single collector running; onStop clears the job so the next start
        // creates a new one.
        if (collectJob == null) {
            val idFlow = AgencySession.agencyId
            // The current id is recorded first, so an emission equal to it does not trigger a
            // reload.
            agencyId = idFlow.value
            collectJob = idFlow.onEach { id ->
                if (id != agencyId) {
                    agencyId = id
                    viewModel.load(true)
                }
            }.launchIn(lifecycleScope)
        }
    }

    override fun onStop() {
        super.onStop()
        dialog?.dismiss()
        dialog = null
        collectJob?.cancel()
        collectJob = null
        // Stopping the pulse here means no animation runs while the screen is hidden; onResume
        // restarts it if it is still needed.
        stopPulse()
    }

    fun isToolbarEnabled(): Boolean = false
}
