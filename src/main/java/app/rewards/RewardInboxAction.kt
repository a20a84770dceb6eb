/*
 * Runs one of three fragment actions, chosen by kind, behind one no-argument function that returns
 * Any, so each caller has to cast the result.
 */
package app.rewards

import android.view.View
import app.rewards.repo.RewardRepository

/** дії фрагмента історії: 0 - чи можна прокрутити список вгору, 1 - перезавантаження, інше - репозиторій */
internal class RewardInboxAction(
    private val fragment: RewardsHistoryFragment,
    private val kind: Int,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        // A hidden list counts as not scrollable upward, whatever its scroll offset.
        0 -> fragment.binding.listView.visibility == View.VISIBLE &&
            fragment.binding.listView.canScrollVertically(-1)
        1 -> {
            fragment.loadData(true)
            Unit
        }
        else -> RewardRepository(fragment.requireContext())
    }
}
