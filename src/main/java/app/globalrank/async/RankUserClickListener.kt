package app.globalrank.async

import android.view.View
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto

/**
 * A tap on a [UserRankAdapter] list row ([kind] 0) or on its avatar (1): both open the tapped
 * user through the holder's callback, as a podium row's avatar does.
 */
class RankUserClickListener(
    private val holder: MyRankViewHolder,
    private val item: GlobalRankUserItemDto,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.onUserClicked(item)
    }
}
