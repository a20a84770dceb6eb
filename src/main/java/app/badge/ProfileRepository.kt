package app.badge

import android.content.Context
import app.avatar.UserAvatarState
import app.errors2.CacheFile
import app.errors2.CacheStore
import app.network.ProfileApi
import app.session2.BalanceManager
import app.session2.UserSession
import app.session2.UserSession2
import app.util3.AppUtils
import agency.AgencyRoleStore
import agency.RoleCodec
import com.solvifen.app.core.network.model.ProfileResponseDto
import com.solvifen.app.core.network.model.homeEffectFromJson
import com.solvifen.app.core.network.model.idStyleFromJson
import com.solvifen.app.core.network.model.nameStyleFromJson
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Loads and caches user profiles. Network responses pass through fromDto, and the result is stored
 * in a process-wide memory map, in a per-user disk entry, or in both. Side data such as balance,
 * head image, show id and chat bubble is pushed into session helpers along the way.
 */
class ProfileRepository(private val context: Context) {
    /**
     * The application context is what builds the API client and names the disk cache entries in
     * cacheFile.
     */
    internal val appCtx = context.applicationContext
    internal val store by lazy(LazyThreadSafetyMode.PUBLICATION) { app.network.ApiClient.create(appCtx) }

    /**
     * PUBLICATION mode lets concurrent first reads each build a client, but only one instance is
     * published and kept by every caller afterwards.
     */
    internal val api by lazy(LazyThreadSafetyMode.PUBLICATION) {
        app.network.ApiClient
            .create(appCtx)
            .create(ProfileApi::class.java)
    }


    companion object {
        @Volatile
        internal var ready: Boolean = false

        /**
         * Shared by every ProfileRepository instance because it lives in the companion. Keys come
         * from cacheKey, and each write here is paired with a write to memoryCachedAt under the
         * same key.
         */
        internal val memoryProfiles = ConcurrentHashMap<String, ProfileModel>()
        /**
         * Holds the epoch-millisecond time each memoryProfiles entry was stored. A missing key
         * reads as 0, which both freshness checks treat as not fresh, so such a profile is only
         * reachable through peekProfile.
         */
        internal val memoryCachedAt = ConcurrentHashMap<String, Long>()

        /** Drops the profiles kept in memory, so the next read fetches or reads the disk again. */
        fun clear() {
            memoryProfiles.clear()
            memoryCachedAt.clear()
        }

        /**
         * Builds the memory key as "viewer:target". The signed-in user's own profile uses target
         * 0, so viewer 17 stores their own profile under "17:0".
         */
        internal fun cacheKey(viewerUserId: Int, targetUserId: Int): String {
            // Negative ids are clamped to 0 rather than rejected, so cacheKey(-5, 42) gives
            // "0:42".
            val safeViewer = if (viewerUserId < 0) 0 else viewerUserId
            val safeTarget = if (targetUserId < 0) 0 else targetUserId
            return "$safeViewer:$safeTarget"
        }

        // Normalizes a media URL and trims it; a missing URL becomes an empty string.
        private fun String?.trimOrEmpty(): String = AppUtils.normalizeMediaUrl(this)?.trim().orEmpty()

        /**
         * Maps a server response into the app model, normalizing values so the rest of the code
         * can rely on ranges.
         */
        private fun fromDto(dto: ProfileResponseDto): ProfileModel {
            // id and showId fall back to user_id as a string. Text fields are trimmed, and null
            // text becomes "". sex is clamped to 0..2 (5 becomes 2), isVip to 0..1, and counts,
            // levels and balances to at least 0. vipLevel is taken from noble_level. Optional ids
            // default to 0 and optional flags to false.
            return ProfileModel(
                id = dto.id ?: dto.user_id.toString(),
                userId = dto.user_id.toString(),
                specialIdCode = dto.special_id_code?.trim().orEmpty(),
                showId = dto.showId ?: dto.user_id.toString(),
                nickName = dto.nick_name.trim(),
                signature = dto.signature.orEmpty().trim(),
                aboutme = dto.aboutme.orEmpty().trim(),
                headImage = dto.head_image.trimOrEmpty(),
                albumImage0 = dto.album_image_0.trimOrEmpty(),
                albumImage1 = dto.album_image_1.trimOrEmpty(),
                albumImage2 = dto.album_image_2.trimOrEmpty(),
                sex = dto.sex.coerceIn(0, 2),
                birthday = dto.birthday.orEmpty().trim(),
                city = dto.city.orEmpty().trim(),
                province = dto.province.orEmpty().trim(),
                emotionalState = dto.emotional_state.orEmpty().trim(),
                job = dto.job.orEmpty().trim(),
                isEditSex = dto.is_edit_sex,
                isAuthentication = dto.is_authentication,
                loginType = dto.login_type,
                focusCount = dto.focus_count.coerceAtLeast(0),
                fansCount = dto.fans_count.coerceAtLeast(0),
                visitorCount = dto.visitor_count.coerceAtLeast(0),
                unseenVisitors = dto.unseen_visitors.coerceAtLeast(0),
                friendsCount = dto.friends_count.coerceAtLeast(0),
                unseenFans = dto.unseen_fans.coerceAtLeast(0),
                userLevel = dto.user_level.coerceAtLeast(0),
                receiverLevel = dto.receiver_level.coerceAtLeast(0),
                isVip = dto.is_vip.coerceIn(0, 1),
                canUseGifAvatar = dto.can_use_gif_avatar,
                vipIcon = dto.vip_icon.trimOrEmpty().takeIf { it.isNotBlank() },
                vipLevel = dto.noble_level.coerceAtLeast(0),
                dailyTopRank = dto.daily_top_rank ?: 0,
                interests = dto.interests.orEmpty().trim(),
                languages = dto.languages.orEmpty().trim(),
                avatarFrameId = dto.avatar_frame_id ?: 0,
                avatarFrameImg = dto.avatar_frame_img.trimOrEmpty(),
                nobleCarId = dto.noble_car_id ?: 0,
                nobleCarImg = dto.noble_car_img.trimOrEmpty(),
                chatBubbleId = dto.chat_bubble_id ?: 0,
                chatBubbleImg = AppUtils.normalizeMediaUrl(dto.chat_bubble_img).orEmpty(),
                vipNameColor = dto.vip_name_color.orEmpty().trim(),
                nameStyle = dto.name_style,
                idStyle = dto.id_style,
                homeEffect = dto.home_effect?.let {
                    // A home effect whose svga URL normalizes to null is dropped entirely: the let
                    // returns null, so the profile gets no homeEffect at all rather than one
                    // without animation.
                    val svga = AppUtils.normalizeMediaUrl(it.svga) ?: return@let null
                    // Only svga and cover are replaced. All other effect fields are copied from
                    // the response as they are.
                    it.copy(
                        svga = svga,
                        cover = AppUtils.normalizeMediaUrl(it.cover),
                    )
                },
                isFollowing = dto.is_following ?: false,
                hasBlocked = dto.has_blocked ?: false,
                isBlockedByTarget = dto.is_blocked_by_target ?: false,
                isFriend = dto.is_friend ?: false,
                isFriendRequestPending = dto.is_friend_request_pending ?: false,
                cpLoveBadge = dto.cp_love_badge?.let {
                    // The love badge exists only when the response carries one. Its partner image
                    // URLs are normalized and trimmed like the profile's own images.
                    CpLoveBadgeModel(
                        relationshipId = it.relationship_id,
                        partnerUserId = it.partner_user_id,
                        partnerNickName = it.partner_nick_name,
                        partnerHeadImage = it.partner_head_image.trimOrEmpty(),
                        partnerAvatarFrameImg = it.partner_avatar_frame_img.trimOrEmpty(),
                        currentLevel = it.current_level,
                        totalPoints = it.total_points,
                        linkedDays = it.linked_days,
                    )
                },
                cpRelationshipCards = dto.cp_relationship_cards
                    .map { CpRelationshipCardModel(
                        relationshipId = it.relationship_id,
                        relationshipType = it.relationship_type,
                        partnerUserId = it.partner_user_id,
                        partnerNickName = it.partner_nick_name,
                        partnerHeadImage = it.partner_head_image.trimOrEmpty(),
                        partnerAvatarFrameImg = it.partner_avatar_frame_img.trimOrEmpty(),
                        currentLevel = it.current_level,
                        totalPoints = it.total_points,
                        linkedDays = it.linked_days,
                    ) },
                cpEmptySocialSlots = dto.cp_empty_social_slots.coerceAtLeast(0),
                countryId = dto.country_id ?: 0,
                regionGroupId = dto.region_group_id ?: 0,
                countrySetTime = dto.country_set_time ?: 0L,
                countryChangeTime = dto.country_change_time ?: 0L,
                family = dto.family?.let {
                    // The family name is trimmed, while level icon, frame and logo are passed
                    // through without URL normalization.
                    FamilyChipModel(
                        familyId = it.family_id,
                        name = it.name.trim(),
                        familyLevel = it.family_level,
                        familyLevelIcon = it.family_level_icon,
                        familyLevelFrame = it.family_level_frame,
                        logo = it.logo,
                        memberCount = it.member_count,
                        memberLimit = it.member_limit,
                    )
                },
                diamonds = dto.diamonds.coerceAtLeast(0),
                useDiamonds = dto.use_diamonds.coerceAtLeast(0),
                ticket = dto.ticket.coerceAtLeast(0).toLong(),
                ticketTotal = dto.ticket_total.coerceAtLeast(0).toLong(),
                useableTicket = dto.useable_ticket.coerceAtLeast(0).toLong(),
                isAdmin = dto.is_admin,
            )
        }

        // Rebuilds a profile from the JSON kept in the disk cache; the family chip is not restored.
        private fun parseProfileJson(json: String): ProfileModel {
            // JSONObject throws on malformed text. readCachedProfile wraps this call in
            // runCatching and treats a failure as a cache miss.
            val obj = JSONObject(json)
            // Missing keys fall back to optString "", optInt/optLong 0 and optBoolean false.
            // Unlike fromDto, no clamping is applied here, so values come back exactly as stored.
            // Image URLs are normalized again on the way in, but chatBubbleImg is not.
            return ProfileModel(
                id = obj.optString("id"),
                userId = obj.optString("user_id"),
                specialIdCode = obj.optString("special_id_code"),
                showId = obj.optString("show_id"),
                nickName = obj.optString("nick_name"),
                signature = obj.optString("signature"),
                aboutme = obj.optString("aboutme"),
                headImage = obj.optString("head_image").trimOrEmpty(),
                albumImage0 = obj.optString("album_image_0").trimOrEmpty(),
                albumImage1 = obj.optString("album_image_1").trimOrEmpty(),
                albumImage2 = obj.optString("album_image_2").trimOrEmpty(),
                sex = obj.optInt("sex"),
                birthday = obj.optString("birthday"),
                city = obj.optString("city"),
                province = obj.optString("province"),
                emotionalState = obj.optString("emotional_state"),
                job = obj.optString("job"),
                isEditSex = obj.optInt("is_edit_sex"),
                isAuthentication = obj.optInt("is_authentication"),
                loginType = obj.optInt("login_type"),
                focusCount = obj.optLong("focus_count"),
                fansCount = obj.optLong("fans_count"),
                visitorCount = obj.optLong("visitor_count"),
                unseenVisitors = obj.optLong("unseen_visitors"),
                friendsCount = obj.optLong("friends_count"),
                unseenFans = obj.optLong("unseen_fans"),
                userLevel = obj.optInt("user_level"),
                receiverLevel = obj.optInt("receiver_level"),
                isVip = obj.optInt("is_vip"),
                canUseGifAvatar = obj.optBoolean("can_use_gif_avatar"),
                vipIcon = obj.optString("vip_icon").trimOrEmpty().takeIf { it.isNotBlank() },
                vipLevel = obj.optInt("vip_level"),
                dailyTopRank = obj.optInt("daily_top_rank"),
                isAdmin = obj.optBoolean("is_admin"),
                diamonds = obj.optLong("diamonds"),
                useDiamonds = obj.optLong("use_diamonds"),
                ticket = obj.optLong("ticket"),
                ticketTotal = obj.optLong("ticket_total"),
                useableTicket = obj.optLong("useable_ticket"),
                interests = obj.optString("interests"),
                languages = obj.optString("languages"),
                avatarFrameId = obj.optInt("avatar_frame_id"),
                avatarFrameImg = obj.optString("avatar_frame_img").trimOrEmpty(),
                nobleCarId = obj.optInt("noble_car_id"),
                nobleCarImg = obj.optString("noble_car_img").trimOrEmpty(),
                chatBubbleId = obj.optInt("chat_bubble_id"),
                chatBubbleImg = obj.optString("chat_bubble_img"),
                vipNameColor = obj.optString("vip_name_color"),
                nameStyle = nameStyleFromJson(obj.optJSONObject("name_style")),
                idStyle = idStyleFromJson(obj.optJSONObject("id_style")),
                homeEffect = homeEffectFromJson(obj.optJSONObject("home_effect")),
                isFollowing = obj.optBoolean("is_following"),
                hasBlocked = obj.optBoolean("has_blocked"),
                isBlockedByTarget = obj.optBoolean("is_blocked_by_target"),
                isFriend = obj.optBoolean("is_friend"),
                isFriendRequestPending = obj.optBoolean("is_friend_request_pending"),
                cpLoveBadge = obj.optJSONObject("cp_love_badge")?.let {
                    // When "cp_love_badge" is absent or not an object, optJSONObject returns null
                    // and the profile has no badge.
                    CpLoveBadgeModel(
                        relationshipId = it.optInt("relationship_id"),
                        partnerUserId = it.optInt("partner_user_id"),
                        partnerNickName = it.optString("partner_nick_name"),
                        partnerHeadImage = it.optString("partner_head_image").trimOrEmpty(),
                        partnerAvatarFrameImg = it.optString("partner_avatar_frame_img").trimOrEmpty(),
                        currentLevel = it.optInt("current_level"),
                        totalPoints = it.optInt("total_points"),
                        linkedDays = it.optInt("linked_days"),
                    )
                },
                cpRelationshipCards = buildList<CpRelationshipCardModel> {
                    // A missing or non-array "cp_relationship_cards" yields an empty list instead
                    // of failing the whole parse.
                    val cards = obj.optJSONArray("cp_relationship_cards")
                    if (cards != null) {
                        for (index in 0 until cards.length()) {
                            // Entries that are not JSON objects are skipped, so an array like
                            // [{...}, 3, {...}] produces two cards.
                            val card = cards.optJSONObject(index) ?: continue
                            add(
                                CpRelationshipCardModel(
                                    relationshipId = card.optInt("relationship_id"),
                                    relationshipType = card.optString("relationship_type"),
                                    partnerUserId = card.optInt("partner_user_id"),
                                    partnerNickName = card.optString("partner_nick_name"),
                                    partnerHeadImage = card.optString("partner_head_image").trimOrEmpty(),
                                    partnerAvatarFrameImg = card.optString("partner_avatar_frame_img").trimOrEmpty(),
                                    currentLevel = card.optInt("current_level"),
                                    totalPoints = card.optInt("total_points"),
                                    linkedDays = card.optInt("linked_days"),
                                )
                            )
                        }
                    }
                },
                cpEmptySocialSlots = obj.optInt("cp_empty_social_slots"),
                countryId = obj.optInt("country_id"),
                regionGroupId = obj.optInt("region_group_id"),
                countrySetTime = obj.optLong("country_set_time"),
                countryChangeTime = obj.optLong("country_change_time"),
            )
        }
    }

    /**
     * Each user id gets its own disk entry named "profile_cache_<id>". This is where cacheProfile
     * writes and readCachedProfile reads.
     */
    internal fun cacheFile(userId: Int): CacheFile = CacheStore.entry(appCtx, "profile_cache_$userId")

    /**
     * Stores the signed-in user's own profile under key "viewer:0". If no user id is in the
     * DataStore, the profile's own userId is parsed instead. When neither exists, for example
     * userId "abc" and no session, nothing is cached.
     */
    suspend fun cacheProfile(profile: ProfileModel) {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: profile.userId.toIntOrNull() ?: return
        // The same timestamp goes into memory and into the disk save, so both layers agree on the
        // profile's age.
        val cachedAt = System.currentTimeMillis()
        val key = cacheKey(userId, 0)
        // Memory is updated before the disk write starts, so a readCachedProfile call made while
        // the save is still running already hits memory.
        memoryProfiles[key] = profile
        memoryCachedAt[key] = cachedAt

        // The disk save runs on the IO dispatcher, and this suspend call does not return until
        // SaveProfileCacheJob.save() finishes.
        withContext(Dispatchers.IO) {
            SaveProfileCacheJob(this@ProfileRepository, userId, cachedAt, profile).save()
        }
    }

    /**
     * Converts a response and fans it out to the balance, avatar, session and cache helpers, then
     * returns the converted model. Each side effect sits in its own runCatching, so a failure in
     * one neither skips the later ones nor prevents the return.
     */
    suspend fun persistProfile(dto: ProfileResponseDto): ProfileModel {
        val resolved = fromDto(dto)
        runCatching {
            BalanceManager.updateFromProfile(
                context = context,
                profile = dto,
                source = "profile.cache",
            )
        }
        // The viewer id decides which avatar path runs. If the DataStore is empty, the profile's
        // own user_id is used. Only when that does not parse as an Int does the head image go
        // straight to UserSession.
        val viewerId = UserSession2.readUserIdFromDataStore(context) ?: resolved.userId.toIntOrNull()
        val headImage = resolved.headImage
        if (viewerId != null) {
            runCatching { AppUtils.syncUserHeadImage(viewerId, context, headImage) }
            runCatching { UserAvatarState.update(viewerId, headImage, resolved.nickName) }
        } else {
            // A blank head image is saved as null instead of "".
            runCatching { UserSession.instance.saveHeadImage(context, headImage.ifBlank { null }) }
        }
        runCatching { UserSession.instance.saveShowId(context, resolved.showId.ifBlank { null }) }
        runCatching {
            // A blank bubble image is passed as null. The cap insets default to 0, a blank text
            // colour becomes null, and each corner URL is normalized separately.
            val bubbleUrl = resolved.chatBubbleImg.ifBlank { null }
            UserSession.instance.saveChatBubble(
                context,
                bubbleId = resolved.chatBubbleId,
                imageUrl = bubbleUrl,
                capLeft = dto.chat_bubble_cap_left ?: 0,
                capTop = dto.chat_bubble_cap_top ?: 0,
                capRight = dto.chat_bubble_cap_right ?: 0,
                capBottom = dto.chat_bubble_cap_bottom ?: 0,
                textColor = dto.chat_bubble_text_color?.trim()?.takeIf { it.isNotBlank() },
                cornerTlUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_tl),
                cornerTrUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_tr),
                cornerBlUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_bl),
                cornerBrUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_br),
            )
        }
        // Caching runs last, after all session writes have been attempted.
        runCatching { cacheProfile(resolved) }
        return resolved
    }

    /**
     * Returns the own profile from memory or disk if it is at most 300,000 ms (5 minutes) old.
     * With ignoreTimeout the age is ignored. It returns null when no user is signed in, when
     * nothing is cached, or when the entry is stale or unreadable. It never touches the network.
     */
    suspend fun readCachedProfile(ignoreTimeout: Boolean): ProfileModel? {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: return null
        val cacheKey = cacheKey(userId, 0)
        val cachedAt = memoryCachedAt[cacheKey] ?: 0L
        // The memory entry needs a positive timestamp even with ignoreTimeout. An entry saved
        // 200,000 ms ago qualifies, while one saved 301,000 ms ago falls through to the disk read.
        if (cachedAt > 0L && (ignoreTimeout || System.currentTimeMillis() - cachedAt <= 300_000L)) {
            memoryProfiles[cacheKey]?.let { return it }
        }

        // A null read from the disk entry ends the lookup with null.
        val json = withContext(Dispatchers.IO) {
            cacheFile(userId).read()
        } ?: return null

        val wrapper = runCatching { JSONObject(json) }.getOrNull() ?: return null

        // The disk entry is a wrapper object holding "cached_at_ms" and "profile_json". A missing
        // timestamp reads as 0.
        val cachedAtDisk = wrapper.optLong("cached_at_ms", 0L)
        val profileDataJson = wrapper.optString("profile_json", "")

        // Without ignoreTimeout, a disk entry with timestamp 0 is always stale. With
        // ignoreTimeout, it is accepted whatever its timestamp.
        val isFresh = ignoreTimeout || (cachedAtDisk > 0L && System.currentTimeMillis() - cachedAtDisk <= 300_000L)

        if (!isFresh) return null
        if (profileDataJson.isBlank()) return null

        val profile = runCatching { parseProfileJson(profileDataJson) }.getOrNull() ?: return null

        // The disk timestamp, not the current time, is copied into memory. Memory freshness
        // therefore keeps counting from the original save: an entry saved 4 minutes ago stays
        // fresh in memory for only about 1 more minute.
        memoryProfiles[cacheKey] = profile
        memoryCachedAt[cacheKey] = cachedAtDisk

        return profile
    }

    /**
     * Fetches the signed-in user's profile and updates role, balance, avatar and session data. The
     * result is stored in memory only; no disk write happens here. It throws IllegalStateException
     * when no user is signed in or the response has user_id <= 0.
     */
    suspend fun fetchMyProfile(): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        // The refresh value is the current time plus a random offset below 1,000,000, so two calls
        // in a row send different values.
        val refresh = System.currentTimeMillis() + (Math.random() * 1_000_000).toLong()
        val dto = api.getMyProfile(userId, refresh)
        if (dto.user_id <= 0) throw IllegalStateException()
        val resolved = fromDto(dto)
        // Role and balance updates may fail silently. If saveShowId or saveChatBubble throws, the
        // exception leaves this method and the memory cache below is not updated.
        runCatching {
            AgencyRoleStore.setStoredRole(
                context,
                userId,
                RoleCodec.parse(dto.my_agency_role),
            )
        }
        runCatching {
            BalanceManager.updateFromProfile(
                context = context,
                profile = dto,
                source = "profile.me",
            )
        }
        runCatching { AppUtils.syncUserHeadImage(userId, context, resolved.headImage) }
        UserSession.instance.saveShowId(context, resolved.showId.ifBlank { null })
        UserSession.instance.saveChatBubble(
            context,
            bubbleId = resolved.chatBubbleId,
            imageUrl = resolved.chatBubbleImg.ifBlank { null },
            capLeft = dto.chat_bubble_cap_left ?: 0,
            capTop = dto.chat_bubble_cap_top ?: 0,
            capRight = dto.chat_bubble_cap_right ?: 0,
            capBottom = dto.chat_bubble_cap_bottom ?: 0,
            textColor = dto.chat_bubble_text_color?.trim()?.takeIf { it.isNotBlank() },
            cornerTlUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_tl),
            cornerTrUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_tr),
            cornerBlUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_bl),
            cornerBrUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_br),
        )
        // The result is stored under the same "viewer:0" key that readCachedProfile checks, with
        // the current time as its timestamp.
        val cacheKey = cacheKey(userId, 0)
        memoryProfiles[cacheKey] = resolved
        memoryCachedAt[cacheKey] = System.currentTimeMillis()
        return resolved
    }

    /**
     * Ids <= 0 return an empty list without a request. Frame images are normalized as HTTPS URLs,
     * and a null result becomes "".
     */
    suspend fun fetchAvatarFrames(userId: Int): List<AvatarFrameSummary> {
        if (userId <= 0) return emptyList()
        return api.getAvatarFrames(userId).map {
            AvatarFrameSummary(
                id = it.id,
                name = it.name,
                img = AppUtils.normalizeHttpsUrl(it.img).orEmpty(),
                isActive = it.is_active,
                expiresAt = it.expires_at,
            )
        }
    }

    /**
     * The preview image prefers title_img and falls back to img. svgaUrl always comes from img and
     * stays nullable when normalization yields null.
     */
    suspend fun fetchCars(userId: Int): List<CarSummary> {
        if (userId <= 0) return emptyList()
        return api.getCars(userId).map {
            CarSummary(
                id = it.id,
                name = it.name,
                img = AppUtils.normalizeHttpsUrl(it.title_img ?: it.img).orEmpty(),
                svgaUrl = AppUtils.normalizeHttpsUrl(it.img),
                isActive = it.is_active,
                expiresAt = it.expires_at,
            )
        }
    }

    /**
     * Follows the same pattern as fetchCars: the preview prefers title_img, and bubbleUrl is the
     * normalized img or null.
     */
    suspend fun fetchChatBubbles(userId: Int): List<ChatBubbleSummaryModel> {
        if (userId <= 0) return emptyList()
        return api.getChatBubbles(userId).map {
            ChatBubbleSummaryModel(
                id = it.id,
                name = it.name,
                img = AppUtils.normalizeHttpsUrl(it.title_img ?: it.img).orEmpty(),
                bubbleUrl = AppUtils.normalizeHttpsUrl(it.img),
                isActive = it.is_active,
                expiresAt = it.expires_at,
            )
        }
    }

    /**
     * Ids <= 0 return an empty list. Icon URLs are normalized as HTTPS and default to "".
     */
    suspend fun fetchGifts(userId: Int): List<GiftSummaryModel> {
        if (userId <= 0) return emptyList()
        return api.getGifts(userId).map {
            GiftSummaryModel(
                giftId = it.gift_id,
                name = it.name,
                icon = AppUtils.normalizeHttpsUrl(it.icon).orEmpty(),
                count = it.count,
                ticket = it.ticket,
            )
        }
    }

    /**
     * Always hits the network, passing ignoreTimeout through to the API. The result is stored in
     * memory under "viewer:target", for example "17:42" when user 17 views user 42. It throws
     * IllegalStateException with no signed-in viewer or when user_id <= 0.
     */
    suspend fun fetchProfile(userId: Int, ignoreTimeout: Boolean): ProfileModel {
        val viewerUserId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()

        val dto = api.getProfile(userId, viewerUserId, ignoreTimeout)
        if (dto.user_id <= 0) throw IllegalStateException()
        val resolved = fromDto(dto)
        val cacheKey = cacheKey(viewerUserId, userId)
        memoryProfiles[cacheKey] = resolved
        memoryCachedAt[cacheKey] = System.currentTimeMillis()
        return resolved
    }

    /**
     * A memory entry for this viewer and target younger than 60,000 ms (1 minute) is returned
     * directly. One stored 45,000 ms ago is reused, while one stored 61,000 ms ago triggers
     * fetchProfile.
     */
    suspend fun getProfile(userId: Int): ProfileModel {
        val viewerUserId = UserSession2.readUserIdFromDataStore(context)
        if (viewerUserId != null) {
            val cacheKey = cacheKey(viewerUserId, userId)
            val cachedAt = memoryCachedAt[cacheKey] ?: 0L
            val hasFreshMemoryCache =
                cachedAt > 0L &&
                    System.currentTimeMillis() - cachedAt <= 60_000L
            if (hasFreshMemoryCache) memoryProfiles[cacheKey]?.let { return it }
        }

        // With no signed-in viewer the cache is skipped, and fetchProfile then throws
        // IllegalStateException.
        return fetchProfile(userId, ignoreTimeout = false)
    }

    // Exposes the in-memory profile without triggering a network request.
    // Returns null when no viewer is signed in or nothing is cached.
    fun peekProfile(userId: Int): ProfileModel? {
        // No age check is made here, so the returned profile may be older than the limits
        // getProfile and readCachedProfile enforce.
        val viewerUserId = UserSession2.readUserIdFromDataStore(context) ?: return null
        return memoryProfiles[cacheKey(viewerUserId, userId)]
    }

    /**
     * Sends a single-field profile update. The returned profile then goes to memory and the disk
     * cache through cacheProfile. Unlike the fetch methods, the response's user_id is not checked.
     */
    suspend fun updateAvatarFrame(frameId: Int): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        val dto = api.updateProfile(userId, mapOf("avatar_frame_id" to frameId))
        val resolved = fromDto(dto)
        cacheProfile(resolved)
        return resolved
    }

    /**
     * The bubble settings are written to the session before caching, using the same mapping as
     * persistProfile. A failure in saveChatBubble propagates and skips the cache write.
     */
    suspend fun updateChatBubble(bubbleId: Int): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        val dto = api.updateProfile(userId, mapOf("chat_bubble_id" to bubbleId))
        val resolved = fromDto(dto)
        UserSession.instance.saveChatBubble(
            context,
            bubbleId = resolved.chatBubbleId,
            imageUrl = resolved.chatBubbleImg.ifBlank { null },
            capLeft = dto.chat_bubble_cap_left ?: 0,
            capTop = dto.chat_bubble_cap_top ?: 0,
            capRight = dto.chat_bubble_cap_right ?: 0,
            capBottom = dto.chat_bubble_cap_bottom ?: 0,
            textColor = dto.chat_bubble_text_color?.trim()?.takeIf { it.isNotBlank() },
            cornerTlUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_tl),
            cornerTrUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_tr),
            cornerBlUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_bl),
            cornerBrUrl = AppUtils.normalizeMediaUrl(dto.chat_bubble_corner_br),
        )
        cacheProfile(resolved)
        return resolved
    }

    /**
     * Like the other update methods, this uses the profile returned by the server, not a locally
     * patched copy, as the new cached state.
     */
    suspend fun updateHomeEffect(effectId: Int): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        // Patch path: send only the field being changed and update the local cache
        val dto = api.updateProfile(userId, mapOf("home_effect_id" to effectId))
        val resolved = fromDto(dto)
        cacheProfile(resolved)
        return resolved
    }

    /**
     * The new ID style arrives in the response's id_style and is cached through cacheProfile under
     * "viewer:0".
     */
    suspend fun updateIdStyle(styleId: Int): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        // Patch path: send only the field being changed
        val dto = api.updateProfile(userId, mapOf("id_style_id" to styleId))
        val resolved = fromDto(dto)
        cacheProfile(resolved)
        return resolved
    }

    /**
     * The new name style arrives in the response's name_style. This method follows the same
     * request-convert-cache order as the other update methods.
     */
    suspend fun updateNameStyle(styleId: Int): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        // Patch path: send only the field being changed
        val dto = api.updateProfile(userId, mapOf("name_style_id" to styleId))
        val resolved = fromDto(dto)
        cacheProfile(resolved)
        return resolved
    }

    /**
     * The car id goes in the "noble_car_id" field. The returned noble car image is normalized and
     * trimmed by fromDto before caching.
     */
    suspend fun updateNobleCar(carId: Int): ProfileModel {
        val userId = UserSession2.readUserIdFromDataStore(context) ?: throw IllegalStateException()
        val dto = api.updateProfile(userId, mapOf("noble_car_id" to carId))
        val resolved = fromDto(dto)
        cacheProfile(resolved)
        return resolved
    }


}
