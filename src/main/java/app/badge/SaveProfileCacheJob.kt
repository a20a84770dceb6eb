/*
 * Turns one ProfileModel into a JSON envelope and writes its text to the repository's cache file
 * for the given slot. Before building the envelope, save runs a one-time cache migration guarded
 * by the shared ProfileRepository.ready flag. The envelope holds schema 1, the caller's cachedAtMs
 * and profile_json, which is the whole profile encoded as a nested JSON string. The result of the
 * file write is returned unchanged.
 */
package app.badge

import app.errors2.CacheStore
import com.solvifen.app.core.network.model.toJson
import org.json.JSONArray
import org.json.JSONObject

class SaveProfileCacheJob(
    private val repository: ProfileRepository,
    private val slot: Int,
    private val cachedAtMs: Long,
    private val profile: ProfileModel,
) {
    /**
     * Only the migration step is wrapped in runCatching, so an exception from a toJson call or
     * from the write reaches the caller.
     */
    fun save(): Any? {
        val profiles = ProfileRepository.memoryProfiles
        val context = repository.appCtx
        // Prepares the cache storage once per process; failures are ignored.
        if (!ProfileRepository.ready) {
            runCatching {
                CacheStore.migrate(context, "profile_cache")
            }
            // The flag is set after the attempt whatever its outcome, so a failed migration is not
            // retried while the process lives.
            ProfileRepository.ready = true
        }
        val envelope = JSONObject().apply {
            put("schema", 1)
            // The timestamp comes from the constructor rather than the clock here, so for
            // cachedAtMs = 5000 the envelope stores 5000 whenever the write happens.
            put("cached_at_ms", cachedAtMs)
            // The inner object is turned into a string by toString before it is stored, so a
            // reader must parse profile_json a second time, for example
            // "profile_json":"{\"id\":7,...}".
            put("profile_json", JSONObject().apply {
                // Each put maps one ProfileModel property to a snake_case key; with org.json,
                // putting a null value removes the key instead of storing null.
                put("id", profile.id)
                put("user_id", profile.userId)
                put("special_id_code", profile.specialIdCode)
                put("show_id", profile.showId)
                put("nick_name", profile.nickName)
                put("signature", profile.signature)
                put("aboutme", profile.aboutme)
                put("head_image", profile.headImage)
                put("album_image_0", profile.albumImage0)
                put("album_image_1", profile.albumImage1)
                put("album_image_2", profile.albumImage2)
                put("sex", profile.sex)
                put("birthday", profile.birthday)
                put("city", profile.city)
                put("province", profile.province)
                put("emotional_state", profile.emotionalState)
                put("job", profile.job)
                put("is_edit_sex", profile.isEditSex)
                put("is_authentication", profile.isAuthentication)
                put("login_type", profile.loginType)
                put("focus_count", profile.focusCount)
                put("fans_count", profile.fansCount)
                put("visitor_count", profile.visitorCount)
                put("unseen_visitors", profile.unseenVisitors)
                put("friends_count", profile.friendsCount)
                put("unseen_fans", profile.unseenFans)
                put("user_level", profile.userLevel)
                put("receiver_level", profile.receiverLevel)
                put("is_vip", profile.isVip)
                put("can_use_gif_avatar", profile.canUseGifAvatar)
                // A null vipIcon is stored as an empty string, so vip_icon is always present in
                // the output.
                put("vip_icon", profile.vipIcon ?: "")
                put("vip_level", profile.vipLevel)
                put("daily_top_rank", profile.dailyTopRank)
                put("is_admin", profile.isAdmin)
                put("diamonds", profile.diamonds)
                put("use_diamonds", profile.useDiamonds)
                put("ticket", profile.ticket)
                put("ticket_total", profile.ticketTotal)
                put("useable_ticket", profile.useableTicket)
                put("interests", profile.interests)
                put("languages", profile.languages)
                put("avatar_frame_id", profile.avatarFrameId)
                put("avatar_frame_img", profile.avatarFrameImg)
                put("noble_car_id", profile.nobleCarId)
                put("noble_car_img", profile.nobleCarImg)
                put("chat_bubble_id", profile.chatBubbleId)
                put("chat_bubble_img", profile.chatBubbleImg)
                put("vip_name_color", profile.vipNameColor)
                // The three style objects are added only when non-null, each converted by its
                // toJson extension.
                profile.nameStyle?.let { put("name_style", it.toJson()) }
                profile.idStyle?.let { put("id_style", it.toJson()) }
                profile.homeEffect?.let { put("home_effect", it.toJson()) }
                put("is_following", profile.isFollowing)
                put("has_blocked", profile.hasBlocked)
                put("is_friend", profile.isFriend)
                put("is_friend_request_pending", profile.isFriendRequestPending)
                // cp_love_badge is written only when the profile has a badge; its two nullable
                // image fields drop out of the object when null.
                profile.cpLoveBadge?.let { badge ->
                    put("cp_love_badge", JSONObject().apply {
                        put("relationship_id", badge.relationshipId)
                        put("partner_user_id", badge.partnerUserId)
                        put("partner_nick_name", badge.partnerNickName)
                        put("partner_head_image", badge.partnerHeadImage)
                        put("partner_avatar_frame_img", badge.partnerAvatarFrameImg)
                        put("current_level", badge.currentLevel)
                        put("total_points", badge.totalPoints)
                        put("linked_days", badge.linkedDays)
                    })
                }
                put("cp_empty_social_slots", profile.cpEmptySocialSlots)
                // The card array is always written, so an empty list yields [] and cards keep
                // their list order.
                put("cp_relationship_cards", JSONArray().apply {
                    profile.cpRelationshipCards.forEach { card ->
                        put(JSONObject().apply {
                            // Each card uses the same keys as the love badge plus
                            // relationship_type.
                            put("relationship_id", card.relationshipId)
                            put("relationship_type", card.relationshipType)
                            put("partner_user_id", card.partnerUserId)
                            put("partner_nick_name", card.partnerNickName)
                            put("partner_head_image", card.partnerHeadImage)
                            put("partner_avatar_frame_img", card.partnerAvatarFrameImg)
                            put("current_level", card.currentLevel)
                            put("total_points", card.totalPoints)
                            put("linked_days", card.linkedDays)
                        })
                    }
                })
                put("country_id", profile.countryId)
                put("region_group_id", profile.regionGroupId)
                put("country_set_time", profile.countrySetTime)
                put("country_change_time", profile.countryChangeTime)
            }.toString())
        }
        // The whole envelope is written as one string to the file for this slot, and the write's
        // return value becomes the result of save.
        return repository.cacheFile(slot).write(envelope.toString())
    }
}
