package api

import android.content.Context
import app.network.ApiClient
import app.network.ProfileApi
import app.search.SearchUserModel
import app.search.cache.SearchUsersRepository

/** The recipient picker's lookups: the users a typed id or name finds, and the viewer's friends. */
class RecipientApiClient(context: Context) {

    private val appContext: Context = context.applicationContext

    /** The first page of the user search for [query]. */
    suspend fun fetchInfo(query: String): List<SearchUserModel> =
        SearchUsersRepository(appContext).searchUsers(1, 20, query).first

    /** The friends of [userId], as the picker lists them. */
    suspend fun fetchRelationUsers(userId: Int): List<SearchUserModel> =
        ApiClient.getRetrofit(appContext).create(ProfileApi::class.java).getFriends(userId).map { dto ->
            SearchUserModel(
                userId = dto.user_id,
                displayId = dto.display_id,
                nickName = dto.nick_name,
                headImage = dto.head_image,
                userLevel = dto.user_level,
                receiverLevel = dto.receiver_level,
                isAdmin = dto.is_admin,
                vipLevel = dto.noble_level,
                vipNameColor = dto.vip_name_color,
                nameStyle = dto.name_style,
                idStyle = dto.id_style,
                dailyTopRank = dto.daily_top_rank ?: 0,
                blocked = false,
            )
        }
}
