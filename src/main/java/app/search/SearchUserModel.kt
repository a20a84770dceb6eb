package app.search

import com.solvifen.app.core.network.model.IdStyleDto
import com.solvifen.app.core.network.model.NameStyleDto

/** One user found by the user search, as the search results and the recipient picker show it. */
data class SearchUserModel(
    val userId: Int,
    val displayId: String?,
    val nickName: String,
    val headImage: String?,
    val userLevel: Int,
    val receiverLevel: Int,
    val isAdmin: Boolean,
    val vipLevel: Int,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
    val idStyle: IdStyleDto?,
    val dailyTopRank: Int = 0,
    val blocked: Boolean,
)
