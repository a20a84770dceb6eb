package app.rewards

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 奖励中心 ViewPager2 适配器：三 tab 对应三个 [RewardsHistoryFragment].
 *
 * filter key：
 *  - position=0 → "earned"（收到）
 *  - position=1 → "used"（使用）
 *  - position=2 → "sent"（已送）
 *
 * 通过 Bundle 的 "filter" 参数传入 [RewardsHistoryFragment]。
 */
internal class RewardsPagerAdapter(
  activity: FragmentActivity,
) : FragmentStateAdapter(activity) {
  /**
   * Tab count comes from FILTERS, so adding a filter adds a tab.
   */
  override fun getItemCount(): Int = FILTERS.size

  override fun createFragment(position: Int): Fragment {
    // The position indexes FILTERS directly: 0 → "earned", 1 → "used", 2 → "sent"; a position
    // beyond the list throws.
    val filter = FILTERS[position]
    val fragment: Fragment = RewardsHistoryFragment()
    // The filter goes in as an argument rather than a constructor parameter, so it is restored
    // when the fragment is recreated.
    fragment.arguments = Bundle().apply { putString("filter", filter) }
    return fragment
  }

  companion object {
    val FILTERS = listOf("earned", "used", "sent")
  }
}
