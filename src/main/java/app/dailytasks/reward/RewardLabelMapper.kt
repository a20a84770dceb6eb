/*
 * Maps a reward to its short name for mode 0 or 1, or to its full formatted text for any other
 * mode.
 */
package app.dailytasks.reward

import app.text.TextResolver
import com.solvifen.app.feature.dailytasks.data.DailyRewardDto

/** 奖励标签映射：短标签(name) / 完整文本(text)。*/
class RewardLabelMapper(
    val formatter: TextResolver,
    val mode: Int // 0、1=短标签，其他=完整文本
) : (DailyRewardDto) -> Any {
    override fun invoke(reward: DailyRewardDto): Any {
        return when (mode) {
            0, 1 -> formatter.getRewardName(reward)
            else -> formatter.formatRewardText(reward)
        }
    }
}
