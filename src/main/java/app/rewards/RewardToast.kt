package app.rewards

import android.content.Context
import android.widget.Toast
import app.text.TextResolver
import com.solvifen.app.feature.dailytasks.data.DailyRewardDto

/** Tells what a claim granted; nothing is shown for an empty grant. */
fun showRewardToast(context: Context, rewards: List<DailyRewardDto>) {
    if (rewards.isEmpty()) return
    Toast.makeText(context, TextResolver(context, 20).joinRewardTexts(rewards), Toast.LENGTH_SHORT).show()
}
