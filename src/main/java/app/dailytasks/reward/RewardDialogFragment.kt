/*
 * Shows a full-screen reward panel dialog. onCreateView inflates the layout, and onViewCreated
 * looks up each child view, builds the RoomPanelBinding, styles the panel and wires the clicks.
 * onResume then stretches the window. The binding and ringBackground fields are set only in
 * onViewCreated and cleared in onDestroyView, so they hold values only while the view exists.
 * RewardStartedBlock runs whenever the view lifecycle is at least STARTED.
 */
package app.dailytasks.reward

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import app.valnoto.TaskRunner
import app.ui.binding.RoomPanelBinding
import app.ui.cutout.FontProvider
import app.ui.follow.InsetPaddingListener
import app.ui.window.AgencyRowBinder
import com.solvifen.app.feature.dailytasks.ui.DailyRingView
import com.solvifen.app.feature.dailytasks.ui.RewardArtView
import kotlinx.coroutines.launch

class RewardDialogFragment : DialogFragment() {

    override fun getTheme(): Int {
        return 2131951958
    }

    var binding: RoomPanelBinding? = null
    internal var ringBackground: GlowBackgroundDrawable? = null
    var claimPending = false

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131558609, container, false)
    }

    override
    fun onDestroyView() {
        // Both are dropped before super so the fragment keeps no views or drawable once its view
        // hierarchy is gone. A later onViewCreated builds fresh ones.
        binding = null
        ringBackground = null
        super.onDestroyView()
    }

    override
    fun onResume() {
        super.onResume()
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions. The safe
        // calls skip all of this if there is no dialog or window.
        dialog?.window?.apply {
            setLayout(-1, -1)
            AgencyRowBinder.setDecorFitsSystemWindows(this, false)
            // Cutout mode exists only from API 28. The attributes are read, changed and assigned
            // back because the window applies layout changes on that assignment.
            if (Build.VERSION.SDK_INT >= 28) {
                val layoutParams = attributes
                FontProvider.applyCutoutMode(layoutParams)
                attributes = layoutParams
            }
        }
    }

    override
    fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Id of the view currently being looked up; reported if it is missing.
        var missingId = 2131361910
        // Each lookup first stores its id in missingId. A null result leaves the run block via
        // return@run, and the code after the block turns that id into an exception naming the
        // missing view.
        run {
            val rewardArtView = ViewBindings.findChildViewById<RewardArtView>(view, missingId) ?: return@run
            missingId = 2131362023
            val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@run
            missingId = 2131362025
            val tvRewardCodeActive = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131362480
            val tvRewardCode = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131362481
            val tvRewardHint = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@run
            missingId = 2131362547
            val tvRewardHistory = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = 2131363401
            val tvRewardStatus = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131364107
            val viewPredefinedPhrases = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131364118
            val viewWarRooms = ViewBindings.findChildViewById<DailyRingView>(view, missingId) ?: return@run
            // The root itself must be a FrameLayout. Otherwise the cast throws ClassCastException
            // rather than the missing-view exception.
            val rootLayout = view as FrameLayout
            missingId = 2131364450
            val flRewardPanel = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@run
            missingId = 2131364592
            val tvRewardWalletBalance = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131364774
            val tvRewardSource = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            binding = RoomPanelBinding(
                rootLayout, rewardArtView, frameLayout, tvRewardCodeActive, tvRewardCode,
                tvRewardHint, tvRewardHistory, tvRewardStatus, viewPredefinedPhrases,
                viewWarRooms, rootLayout, flRewardPanel, tvRewardWalletBalance, tvRewardSource
            )
            ringBackground = GlowBackgroundDrawable(requireContext())
            flRewardPanel.background = ringBackground
            rewardArtView.setCrystalRatio(0.60f)
            // The layout's own bottom padding is read before any insets are applied and is handed
            // to the listener as its base.
            val initialBottomPadding = tvRewardHistory.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(
                tvRewardHistory,
                InsetPaddingListener(initialBottomPadding, 17)
            )
            tvRewardCodeActive.setOnClickListener(CheckinClickListener(this, 0))
            rootLayout.setOnClickListener(CheckinClickListener(this, 1))
            frameLayout.setOnClickListener(CheckinClickListener(this, 2))
            // The pre-draw task runs only on first creation, not when the dialog is restored from
            // saved state.
            if (savedInstanceState == null) {
                OneShotPreDrawListener.add(flRewardPanel, TaskRunner(flRewardPanel, flRewardPanel))
            }
            // This is launched in the view lifecycle scope, so it is cancelled with the view.
            // repeatOnLifecycle restarts RewardStartedBlock each time the view reaches STARTED and
            // cancels it when the view drops below that state.
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(
                    Lifecycle.State.STARTED,
                    RewardStartedBlock(this@RewardDialogFragment)
                )
            }
            // Returning here skips the throw below, which is reached only when a lookup failed.
            return
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
