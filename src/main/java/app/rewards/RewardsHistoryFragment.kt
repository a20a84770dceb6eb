/*
 * Shows the reward history list for the one filter passed in the arguments. onCreateView inflates
 * the binding, and onViewCreated wires the list, pull-to-refresh and scroll listener before
 * starting the first load. loadData cancels any running jobs, clears the loading flag and hands
 * off to loadFirstPage in the view's lifecycle scope. The pages, loading and job fields are shared
 * state between these steps.
 */
package app.rewards

import com.solvifen.app.R
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.logtable.TableScrollListener
import app.rewards.repo.RewardRepository
import com.solvifen.app.core.network.model.RewardInboxItemDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 奖励历史子 Fragment：展示 收到 / 使用 / 已发 三类记录列表.
 *
 * filter 通过 Bundle 参数 "filter" 传入（"earned"/"used"/"sent"），缺省为 "earned".
 */
class RewardsHistoryFragment : Fragment(R.layout.fragment_rewards_history) {
  /**
   * Set only between onCreateView and onDestroyView; outside that window the binding getter throws
   * instead of returning null.
   */
  internal var _binding: FragmentRewardsHistoryBinding? = null
  internal val binding: FragmentRewardsHistoryBinding
    get() = _binding ?: error("RewardsHistoryFragment binding accessed outside view lifecycle")

  /** 列表展示的 filter 类别：earned / used / sent */
  internal val filter: String by lazy { getFilter() }

  /** The history pages come from the rewards repository. */
  internal val repository by lazy { RewardRepository(requireContext().applicationContext) }

  /**
   * Lives as long as the fragment, not the view, so onViewCreated attaches it and onDestroyView
   * detaches it again.
   */
  internal val adapter = RewardInboxAdapter(RewardInboxAdapter.ITEM_CALLBACK)

  internal val items = ArrayList<RewardInboxItemDto>()

  /**
   * Null means no page count is known; loadData leaves it as it is, and only the pull-to-refresh
   * hook resets it.
   */
  internal var pages: Int? = null

  internal var loading = false

  /** 加载协程，重新加载前取消. */
  internal var loadJob: Job? = null
  /**
   * Cancelled together with loadJob at the start of every loadData call.
   */
  internal var collectJob: Job? = null

  /** 通用下拉刷新控制器. onViewCreated setup / onDestroyView release. */
  internal var pullRefreshHelper: PullRefreshController? = null

  /** 从 fragment args 读取 filter，缺省 "earned". */
  private fun getFilter(): String = arguments?.getString("filter") ?: "earned"

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val bd = FragmentRewardsHistoryBinding.inflate(inflater, container, false)
    _binding = bd
    return bd.root
  }

  override fun onDestroyView() {
    // Cancels any pending hide before the controller reference is dropped.
    pullRefreshHelper?.cancelHide()
    pullRefreshHelper = null

    // These calls must come before _binding is cleared, because the binding getter throws once it
    // is null.
    binding.actionPanel.resetState()
    binding.listView.adapter = null
    _binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    binding.listView.layoutManager = LinearLayoutManager(requireContext())
    binding.listView.adapter = adapter

    // applyPull clears pages on pull-to-refresh so paging starts again from the first page.
    pullRefreshHelper =
      setupPullRefreshDefault(
        layout = binding.actionPanel,
        view = binding.extraSlot,
        view1 = binding.footer.root,
        refreshAction = { loadData(forceRefresh = true) },
        childScrollUp = { false },
        applyPull = { pages = null },
      )

    // The listener is given this fragment as well as the value 13.
    binding.listView.addOnScrollListener(TableScrollListener(this, 13))

    // Not forced, so the first load shows the progress area instead of the content panels.
    loadData(forceRefresh = false)
  }

  /**
   * 加载首页数据.
   *
   * · 取消旧的 loadJob / collectJob，并复位 loading.
   * · forceRefresh=true（下拉刷新）时不切换到 loading 显示.
   */
  internal fun loadData(forceRefresh: Boolean) {
    // Taken before the old jobs are cancelled and passed on to loadFirstPage.
    val startedAt = SystemClock.elapsedRealtime()
    loadJob?.cancel()
    collectJob?.cancel()
    loading = false

    // A normal load (forceRefresh=false) hides the action panel, root layout and panel and shows
    // progress; a pull refresh leaves the current content visible under the refresh indicator.
    if (!forceRefresh) {
      binding.progressArea.visibility = View.VISIBLE
      binding.actionPanel.visibility = View.GONE
      binding.rootLayout.visibility = View.GONE
      binding.panel.visibility = View.GONE
    }

    // Launched in the view lifecycle scope, so destroying the view cancels it even if loadData is
    // never called again.
    loadJob =
      viewLifecycleOwner.lifecycleScope.launch {
        loadFirstPage(forceRefresh, startedAt)
      }
  }
}
