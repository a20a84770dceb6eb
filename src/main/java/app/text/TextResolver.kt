package app.text

import android.content.Context
import com.solvifen.app.R
import com.solvifen.app.feature.dailytasks.data.DailyRewardDto
import java.text.NumberFormat
import java.util.Locale

/**
 * The daily tasks' texts (kind 20, the one kind its callers build): numbers in US digits,
 * formatted strings and plurals, and the names and amounts of rewards.
 */
class TextResolver(private val context: Context, private val kind: Int) {

    fun formatInteger(value: Int): String = NumberFormat.getIntegerInstance(Locale.US).format(value)

    fun getFormattedString(resId: Int, vararg args: Any?): String = context.getString(resId, *args)

    /** The plural for [count], which also fills its placeholder. */
    fun getQuantityText(pluralRes: Int, count: Int): String =
        context.resources.getQuantityString(pluralRes, count, formatInteger(count))

    /** The plural for [count]; [args] fill its placeholders, or the count when there are none. */
    fun getQuantityText(args: IntArray, pluralRes: Int, count: Int): String =
        if (args.isEmpty()) getQuantityText(pluralRes, count)
        else context.resources.getQuantityString(pluralRes, count, *args.map { formatInteger(it) }.toTypedArray())

    /** The reward's own name; crystals without one show their amount. */
    fun getRewardName(reward: DailyRewardDto): String =
        reward.name?.trim()?.takeIf { it.isNotEmpty() }
            ?: if (reward.type == "crystals") formatInteger(reward.amount) else reward.type

    /** Crystals show their amount; other rewards their name and how long they last. */
    fun formatRewardText(reward: DailyRewardDto): String {
        if (reward.type == "crystals") return formatInteger(reward.amount)
        val validity = if (reward.duration_days > 0) {
            getQuantityText(R.plurals.daily_tasks_reward_valid_days, reward.duration_days)
        } else {
            context.getString(R.string.daily_tasks_reward_permanently)
        }
        return "${getRewardName(reward)} ($validity)"
    }

    fun joinRewardTexts(rewards: List<DailyRewardDto>): String = rewards.joinToString(" + ") { formatRewardText(it) }
}
