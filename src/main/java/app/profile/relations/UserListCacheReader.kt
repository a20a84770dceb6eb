/*
 * Reads back a user list cached for one owner, room and relation mode, using the keys that
 * UserListCacheWriter fills. It returns null for non-positive ids, a missing or stale timestamp,
 * absent or unparsable JSON, or a list with no users, so null means a cache miss and an empty list
 * is never returned.
 */
package app.profile.relations

import app.util2.AppUtils
import com.solvifen.app.core.network.model.idStyleFromJson
import com.solvifen.app.core.network.model.nameStyleFromJson
import org.json.JSONArray

class UserListCacheReader(
    private val viewModel: RelationsViewModel,
    private val cacheOwnerId: Int,
    private val cacheRoomId: Int,
    private val cacheMode: RelationType
) {
    suspend fun read(): List<ProfileRelationUserModel>? {
        // The writer stores nothing for non-positive ids, so no entry can exist for them.
        if (cacheOwnerId <= 0 || cacheRoomId <= 0) return null

        val prefs = viewModel.relationsRepository.value
        // A missing timestamp reads as 0L and is rejected below; for example, an entry saved at
        // 1,000,000 ms and read at 1,300,001 ms is 300,001 ms old and is rejected.
        val cachedAt = prefs.getLong(
            AppUtils.profileRelationsKey(cacheOwnerId, cacheRoomId, cacheMode, "cached_at_ms"),
            0L
        )
        // entries older than five minutes are not used
        if (cachedAt <= 0L || System.currentTimeMillis() - cachedAt > 300000L) return null

        val usersJson = prefs.getString(
            AppUtils.profileRelationsKey(cacheOwnerId, cacheRoomId, cacheMode, "users_json"),
            null
        ) ?: return null

        val users = try {
            val array = JSONArray(usersJson)
            val list = ArrayList<ProfileRelationUserModel>(array.length())
            val length = array.length()
            for (i in 0 until length) {
                // Entries that are not objects are skipped instead of failing the whole list.
                val item = array.optJSONObject(i) ?: continue
                // Missing fields fall back to zero, false or empty text. The four nullable strings
                // are null only when they were stored as JSON null, which matches how the writer
                // puts them.
                list.add(
                    ProfileRelationUserModel(
                        userId = item.optInt("userId", 0),
                        nickName = item.optString("nickName", ""),
                        headImage = item.optString("headImage", ""),
                        userLevel = item.optInt("userLevel", 0),
                        receiverLevel = item.optInt("receiverLevel", 0),
                        isAdmin = item.optBoolean("isAdmin", false),
                        sex = item.optInt("sex", 0),
                        birthday = if (item.isNull("birthday")) null else item.optString("birthday", ""),
                        vipIconUrl = if (item.isNull("vipIconUrl")) null else item.optString("vipIconUrl", ""),
                        vipLevel = item.optInt("vipLevel", 0),
                        vipNameColor = if (item.isNull("vipNameColor")) null else item.optString("vipNameColor", ""),
                        nameStyle = nameStyleFromJson(item.optJSONObject("nameStyle")),
                        idStyle = idStyleFromJson(item.optJSONObject("idStyle")),
                        currentLantaRenId = item.optInt("currentLantaRenId", 0),
                        isInOwnLantaRen = item.optBoolean("isInOwnLantaRen", false),
                        isInLantaRen = item.optBoolean("isInLantaRen", false),
                        displayId = item.optString("displayId", ""),
                        specialIdCode = if (item.isNull("specialIdCode")) null else item.optString("specialIdCode", ""),
                        lastVisitedAtMillis = item.optLong("lastVisitedAtMillis", 0L)
                    )
                )
            }
            list
        } catch (_: Throwable) {
            // Any parse error, including malformed JSON, becomes null here and then an empty list
            // through the elvis, which the final check turns back into null.
            null
        } ?: emptyList()

        return if (users.isEmpty()) null else users
    }
}
