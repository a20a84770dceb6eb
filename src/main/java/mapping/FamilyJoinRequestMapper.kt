package mapping

import app.family.ui.FamilyJoinRequestModel
import com.solvifen.app.core.network.model.FamilyJoinRequestItemDto

/** Turns the server's join-request rows into the rows the requests list shows. */
object FamilyJoinRequestMapper {
    @JvmStatic
    fun mapFamilyJoinRequest(dto: FamilyJoinRequestItemDto): FamilyJoinRequestModel =
        FamilyJoinRequestModel(
            requestId = dto.request_id,
            userId = dto.user_id,
            nickName = dto.nick_name,
            headImage = dto.head_image,
            createTime = dto.create_time,
            sex = dto.sex,
            birthday = dto.birthday,
            userLevel = dto.user_level,
            receiverLevel = dto.receiver_level,
            nobleIcon = dto.noble_icon,
            nobleLevel = dto.noble_level,
            // No daily rank is sent for users outside the ranking; 0 stands for none.
            dailyTopRank = dto.daily_top_rank ?: 0,
            isAppAdmin = dto.is_app_admin,
        )
}
