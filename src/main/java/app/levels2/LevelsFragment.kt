/*
 * Shows the levels screen for a user or another LevelsType, taken from the "type" argument.
 * onViewCreated binds the layout, sets up a horizontal badge list and a vertical level list, and
 * picks texts and visible sections by type. It then applies the default palette, installs
 * pull-to-refresh, collects levelsFlow and requests an unforced fetch, while a pull requests a
 * forced one. Every binding!! access assumes the window between onViewCreated and onDestroyView.
 */
package app.levels2

import app.voice.room.BlacklistAdapter
import app.voice.room.ResumeLambda
import app.callbacks2.LambdaDispatcher
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.lantaren.chat.GridSpacingDecoration
import app.ui.follow.InsetPaddingListener
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvifen.app.R
import com.solvifen.app.core.ui.VoiceWaveRefreshView

class LevelsFragment : Fragment(R.layout.fragment_levels) {

    /**
     * Scoped to the host activity, so a recreated view reuses the same instance and its
     * levelsFlow.
     */
    internal val viewModel: LevelsViewModel by activityViewModels()

    /**
     * Non-null only from onViewCreated until the end of onDestroyView; binding!! outside that
     * window throws.
     */
    internal var binding: FragmentLevelsBinding? = null

    /**
     * Resolved once on first use; a missing argument or a name matching no LevelsType constant
     * falls back to USER.
     */
    private val viewType by lazy {
        val type = arguments?.getString("type") ?: LevelsType.USER.name
        runCatching { LevelsType.valueOf(type) }.getOrDefault(LevelsType.USER)
    }

    /**
     * Replaced in each onViewCreated with an adapter built from viewType; reading it before then
     * throws.
     */
    internal lateinit var badgeAdapter: BlacklistAdapter

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached to
     * listView after view recreation.
     */
    internal val levelAdapter = BlacklistAdapter(LambdaDispatcher(this, 10))

    private var theme: LevelsPalette = LevelsPalette.DEFAULT
    internal var isRetryPending = false
    internal var isEmptyShown = false

    // Per-screen pull-to-refresh bundle owned by setupPullRefreshDefault(...) in
    // onViewCreated. Torn down in onDestroyView before the binding is cleared.
    internal var refreshHandle: PullRefreshController? = null

    override fun onDestroyView() {
        // Cancel any pending hide before the handle is dropped, and reset the layout while the
        // binding is still set.
        refreshHandle?.cancelHide()
        refreshHandle = null
        binding!!.refreshLayout.resetState()
        super.onDestroyView()
        binding = null
    }

    internal fun applyTheme(palette: LevelsPalette) {
        theme = palette
        val density = resources.displayMetrics.density
        binding!!.containerView.background =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(palette.top, palette.glow),
            )
        val glow =
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                gradientType = GradientDrawable.RADIAL_GRADIENT
                gradientRadius = GLOW_RADIUS_DP * density
                colors =
                    intArrayOf(
                        palette.glow,
                        ColorUtils.setAlphaComponent(palette.glow, Color.alpha(palette.glow) * 35 / 100),
                        Color.TRANSPARENT,
                    )
            }
        binding!!.progressView.background = glow
        binding!!.avatarView.setIndicatorColor(palette.ringIndicator)
        binding!!.avatarView.setTrackColor(0x33FFFFFF)
        binding!!.badgeView.setIndicatorColor(Color.WHITE)
        binding!!.badgeView.setTrackColor(Color.TRANSPARENT)
        binding!!.barView.gradientStartColor = palette.fillStart
        binding!!.barView.gradientEndColor = palette.fillEnd
        // Drops any shader already on the fill paint before the redraw with the colours set above.
        binding!!.barView.fillPaint.shader = null
        binding!!.barView.invalidate()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding = FragmentLevelsBinding.bind(view)
        isEmptyShown = false
        isRetryPending = false
        // Captured before the listener is installed, so InsetPaddingListener receives the layout's
        // own bottom padding.
        val scrollPadding = binding!!.scrollView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.scrollView,
            InsetPaddingListener(scrollPadding, INSET_BOTTOM),
        )
        badgeAdapter = BlacklistAdapter(viewType)
        binding!!.recyclerHolder.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding!!.recyclerHolder.adapter = badgeAdapter
        // 10 dp truncated to whole pixels: 27.5 at density 2.75 becomes 27.
        val spacingPx = (SPACING_DP * resources.displayMetrics.density).toInt()
        binding!!.recyclerHolder.addItemDecoration(
            GridSpacingDecoration(spacingPx, 2),
        )
        binding!!.listView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.listView.adapter = levelAdapter
        binding!!.titleView.setText(
            if (viewType == LevelsType.USER) R.string.profile_usr_level else R.string.profile_usr_level_er,
        )
        binding!!.vipBadge.setText(
            if (viewType == LevelsType.USER) R.string.profile_usr_level_hint else R.string.profile_usr_level_hint_er,
        )
        // Exactly one section shows: contentLayout for USER, headerLayout for any other type.
        binding!!.contentLayout.visibility = if (viewType == LevelsType.USER) View.VISIBLE else View.GONE
        binding!!.headerLayout.visibility = if (viewType != LevelsType.USER) View.VISIBLE else View.GONE
        applyTheme(LevelsPalette.DEFAULT)

        // Kept so onDestroyView can cancel it; childScrollUp lets the pull start only when the
        // scroll view cannot scroll further up.
        refreshHandle =
            setupPullRefreshDefault(
                layout = binding!!.refreshLayout,
                view = binding!!.frameTwo,
                view1 = binding!!.contentHolder.root,
                childScrollUp = { binding!!.scrollView.canScrollVertically(-1) },
                applyPull = {},
                refreshAction = ::pullToRefresh,
            )

        // The refresh header draws its wave in white on this screen.
        (binding!!.contentHolder.root.getChildAt(0) as? VoiceWaveRefreshView)?.setSolidColor(Color.WHITE)

        // Render every UI state while the view is alive.
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection is cancelled with the view and
            // launched again by the next onViewCreated.
            viewModel.levelsFlow.collect(ResumeLambda(this@LevelsFragment, 23))
        }

        // Initial fetch.
        viewModel.fetchLevels(forceRefresh = false)
    }

    /**
     * Pull-to-refresh callback: asks the view model for a fresh level fetch.
     */
    private fun pullToRefresh() {
        viewModel.fetchLevels(forceRefresh = true)
    }

    companion object {
        private const val INSET_BOTTOM = 27
        private const val SPACING_DP = 10
        private const val GLOW_RADIUS_DP = 66f
    }
}
