package recent

import android.content.Context
import app.search.SearchUserModel
import com.solvifen.app.core.network.model.idStyleFromJson
import com.solvifen.app.core.network.model.nameStyleFromJson
import org.json.JSONArray

/**
 * The recipients [userId] picked last, most recent first, as the picker stores them
 * ("recipient_picker" preferences, key "recent_<userId>"); empty without a user or a readable list.
 * Entries without a positive user id are skipped.
 */
fun readRecentUsers(context: Context, userId: Int?): List<SearchUserModel> {
    if (userId == null) return emptyList()
    val raw = context.applicationContext.getSharedPreferences("recipient_picker", Context.MODE_PRIVATE)
        .getString("recent_$userId", null) ?: return emptyList()
    val array = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
    return (0 until array.length()).mapNotNull { index ->
        val item = array.optJSONObject(index) ?: return@mapNotNull null
        val id = item.optInt("user_id")
        if (id <= 0) return@mapNotNull null
        SearchUserModel(
            userId = id,
            displayId = item.optString("display_id").takeIf { item.has("display_id") },
            nickName = item.optString("nick_name"),
            headImage = item.optString("head_image").takeIf { item.has("head_image") },
            userLevel = 0,
            receiverLevel = 0,
            isAdmin = false,
            vipLevel = item.optInt("vip_level"),
            vipNameColor = item.optString("vip_name_color").takeIf { item.has("vip_name_color") },
            nameStyle = nameStyleFromJson(item.optJSONObject("name_style")),
            idStyle = idStyleFromJson(item.optJSONObject("id_style")),
            blocked = false,
        )
    }
}
