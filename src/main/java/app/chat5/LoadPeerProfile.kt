/*
 * Runs in a coroutine, fetching the peer's profile through the repository and building the
 * header's gallery from album images or the avatar. Any exception is swallowed, so on failure the
 * header and the message list stay untouched.
 */
package app.chat5

import app.chat.message.ProfileHeader

/**
 * Loads the peer's profile, publishes it as the profile header and renders the
 * messages when there are initial ones.
 */
suspend fun MessageScreenEnv.loadPeerProfile() : Unit = with(deps) {
    try {
        val profile = profileRepository.getProfile(peerUserId())
        // Trims the three album slots and drops null or blank ones. Duplicates are removed while
        // order is kept, e.g. " a ", null, "a" gives ["a"].
        val photos = sequenceOf(
            profile.albumImage0,
            profile.albumImage1,
            profile.albumImage2
        )
            .map { it.orEmpty().trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .toList()
        val avatarUrl = profile.headImage.trim()
        val galleryUrls = if (photos.isNotEmpty()) {
            photos
        } else {
            // Without album photos the avatar is the only gallery entry; a blank avatar yields an
            // empty gallery.
            listOf(avatarUrl).take(1).filter { it.isNotEmpty() }
        }

        // Runs before the header is published; if it throws, the header is left unset.
        applyPeerNameStyle(profile.nameStyle, profile.vipNameColor)
        peerProfileHeader.setField(
            ProfileHeader(
                userId = peerUserId(),
                nickname = profile.nickName,
                vipNameColor = profile.vipNameColor,
                nameStyle = profile.nameStyle,
                aboutMe = profile.signature.ifBlank { profile.aboutme },
                sex = profile.sex,
                birthday = profile.birthday,
                level = profile.userLevel,
                receiverLevel = profile.receiverLevel,
                isVip = profile.isVip == 1,
                vipIcon = profile.vipIcon,
                vipLevel = profile.vipLevel,
                isAdmin = profile.isAdmin,
                dailyTopRank = profile.dailyTopRank,
                galleryUrls = galleryUrls
            )
        )

        // Rendering happens only after the header has been published.
        if (hasInitialMessages()) {
            renderMessages()
        }
    } catch (e: Exception) {
        // A failed load leaves the header as it is.
    }
}
