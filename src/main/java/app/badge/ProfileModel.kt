package app.badge

import com.solvifen.app.core.network.model.HomeEffectDto
import com.solvifen.app.core.network.model.IdStyleDto
import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Profile data; unset optional fields default to empty strings, zero counts and false flags. Only
 * user_id, showId, nick_name and head_image must be supplied.
 */
data class ProfileModel(
    val id: String = "",
    val user_id: String,
    val specialIdCode: String = "",
    val showId: String,
    val nick_name: String,
    val signature: String = "",
    val aboutme: String = "",
    val head_image: String,
    val album_image_0: String = "",
    val album_image_1: String = "",
    val album_image_2: String = "",
    val sex: Int = 0,
    val birthday: String = "",
    val city: String = "",
    val province: String = "",
    val emotional_state: String = "",
    val job: String = "",
    val is_edit_sex: Int = 0,
    val is_authentication: Int = 0,
    val login_type: Int = 0,
    val focus_count: Long = 0L,
    val fans_count: Long = 0L,
    val visitor_count: Long = 0L,
    val unseen_visitors: Long = 0L,
    val friends_count: Long = 0L,
    val unseen_fans: Long = 0L,
    val user_level: Int = 0,
    val receiver_level: Int = 0,
    val is_vip: Int = 0,
    val can_use_gif_avatar: Boolean = false,
    val vip_icon: String? = null,
    val vip_level: Int = 0,
    val daily_top_rank: Int = 0,
    val is_admin: Boolean = false,
    val diamonds: Long = 0L,
    val use_diamonds: Long = 0L,
    val ticket: Long = 0L,
    val ticket_total: Long = 0L,
    val useable_ticket: Long = 0L,
    val interests: String = "",
    val languages: String = "",
    val avatar_frame_id: Int = 0,
    val avatar_frame_img: String = "",
    val noble_car_id: Int = 0,
    val noble_car_img: String = "",
    val chat_bubble_id: Int = 0,
    val chat_bubble_img: String = "",
    val vip_name_color: String = "",
    val name_style: NameStyleDto? = null,
    val id_style: IdStyleDto? = null,
    val home_effect: HomeEffectDto? = null,
    val is_following: Boolean = false,
    val has_blocked: Boolean = false,
    val is_blocked_by_target: Boolean = false,
    val is_friend: Boolean = false,
    val is_friend_request_pending: Boolean = false,
    val cpLoveBadge: CpLoveBadgeModel? = null,
    val cpRelationshipCards: List<String> = emptyList(),
    val cpEmptySocialSlots: Int = 0,
    val country_id: Int = 0,
    val region_group_id: Int = 0,
    val country_set_time: Long = 0L,
    val country_change_time: Long = 0L,
    val family: FamilyChipModel? = null,
) {
    /**
     * Display string for the ID line.
     *
     * Priority:
     *  1. specialIdCode (非空才显示)
     *  2. showId — 但只有当 showId 和 user_id & id 都不同时才返回。
     *  3. 都没有 → null。
     */
    fun getDisplayShowId(): String? {
        // Trimming makes a whitespace-only specialIdCode count as empty and fall through to
        // showId.
        val sid = specialIdCode.trim().toString()
        // A non-blank specialIdCode wins even if it equals user_id or id; only showId is filtered
        // against them.
        if (sid.isNotEmpty()) return sid

        val show = showId.trim().toString()
        if (show.isEmpty()) return null

        // 过滤掉 showId == user_id 或 showId == id 的情况
        val uid = user_id.trim().toString()
        // Comparison is on trimmed values, so " 123" and "123" count as the same ID and hide
        // showId.
        if (show == uid) return null
        val pid = id.trim().toString()
        // The id check is skipped when id is blank, so an empty id never suppresses showId.
        if (pid.isNotEmpty() && show == pid) return null

        // Returns the trimmed showId, e.g. showId " 8888 " with user_id "42" gives "8888".
        return show
    }
}
