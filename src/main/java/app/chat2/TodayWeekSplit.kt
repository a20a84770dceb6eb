package app.chat2

import com.solvifen.app.core.network.model.C2CConversationSummaryDto

/** Items split into a "today" part and a "week" part. */
data class Split(
    val today: List<C2CConversationSummaryDto>,
    val week: List<C2CConversationSummaryDto>,
)
