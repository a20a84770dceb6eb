/*
 * Runs startup steps one after another on the caller's coroutine: permission request, FCM token
 * sync, two cooldown-gated refreshes, and then the section feed load. Each refresh body is wrapped
 * in runCatching, so an exception inside it is caught.
 */
package app.main.work

import app.badge.RewardBadgeUpdater
import app.callbacks2.PermissionChecker
import app.support.chat.SupportTimeouts
import app.wallet.FcmTokenSync
import com.solvifen.app.R
import com.solvifen.app.ui.MainActivity
import section.SectionSource

internal class StartupTasks(
    private val activity: MainActivity,
) {

    suspend fun run() {
        // Permission check
        PermissionChecker.requestMissingPermissions(activity, false)
        // FCM token sync
        FcmTokenSync.sync(activity, false)
        // Support count
        SupportTimeouts.TIMEOUT.execCooldown(false) {
            runCatching {
                // The support badge is the server's unread count plus assistant replies, each
                // taken as 0 when null; e.g. 3 and null give 3.
                activity.updateBottomBarBadge(
                    R.id.nav_support,
                    (activity.api.getUnreadCount() ?: 0) + (activity.assistantReplyCount ?: 0)
                )
            }
        }
        // Reward badges
        RewardBadgeUpdater.fetchTimeout.execCooldown(false) {
            runCatching {
                // The activity flag is set only when the fetch returns a non-null result.
                activity.api.getRewardBadges(true)
                    ?.updatePrefsFromBadges(activity)
                    ?.also { activity.privacyPortraitHidden = it }
            }
        }
        // Section feed
        SectionSource.load(activity)
    }
}
