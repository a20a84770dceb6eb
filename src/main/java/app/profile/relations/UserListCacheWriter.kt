/*
 * Turns a user list into a JSON array and stores it, together with the current time, under keys
 * built from owner, room and mode. UserListCacheReader loads it back only while that timestamp is
 * under five minutes old.
 */
package app.profile.relations

import app.util2.AppUtils
import com.solvifen.app.core.network.model.toJson
import org.json.JSONArray
import org.json.JSONObject

class UserListCacheWriter(
    private val ownerId: Int,
    private val roomId: Int,
    private val users: List<ProfileRelationUserModel>,
    private val viewModel: RelationsViewModel,
    private val mode: RelationType
) {
    suspend fun write() {
        // Nothing is stored for non-positive ids or an empty list, so any earlier entry under the
        // same keys stays as it was.
        if (ownerId <= 0 || roomId <= 0 || users.isEmpty()) return

        val editor = viewModel.relationsRepository.value.edit()
        // The timestamp and the JSON are staged on one editor and committed by the single apply at
        // the end.
        editor.putLong(
            AppUtils.profileRelationsKey(ownerId, roomId, mode, "cached_at_ms"),
            System.currentTimeMillis()
        )
        editor.putString(
            AppUtils.profileRelationsKey(ownerId, roomId, mode, "users_json"),
            JSONArray().apply {
                users.forEach { user ->
                    put(
                        JSONObject()
                            .put("userId", user.userId)
                            .put("nickName", user.nickName)
                            .put("headImage", user.headImage)
                            .put("userLevel", user.userLevel)
                            .put("receiverLevel", user.receiverLevel)
                            .put("isAdmin", user.isAdmin)
                            .put("sex", user.sex)
                            .put("birthday", user.birthday ?: JSONObject.NULL)
                            .put("vipIconUrl", user.vipIconUrl ?: JSONObject.NULL)
                            .put("vipLevel", user.vipLevel)
                            .put("vipNameColor", user.vipNameColor ?: JSONObject.NULL)
                            .put("nameStyle", user.nameStyle?.toJson() ?: JSONObject.NULL)
                            .put("idStyle", user.idStyle?.toJson() ?: JSONObject.NULL)
                            .put("currentLantaRenId", user.currentLantaRenId)
                            .put("isInOwnLantaRen", user.isInOwnLantaRen)
                            .put("isInLantaRen", user.isInLantaRen)
                            .put("displayId", user.displayId)
                            .put("specialIdCode", user.specialIdCode ?: JSONObject.NULL)
                            .put("lastVisitedAtMillis", user.lastVisitedAtMillis)
                    )
                }
            }.toString()
        )
        editor.apply()
    }
}
