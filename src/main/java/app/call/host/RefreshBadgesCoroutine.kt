/*
 * Loads a user's profile on the IO dispatcher and shows it in the CallActivity badge row, with age
 * computed from the birthday.
 */
package app.call.host

import app.badge3.Options
import app.buffer.AgeCalculator
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.user.UserBadgesRowView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.refreshBadgesCoroutine(activity: CallActivity, userId: Int) {
    val profile = withContext(Dispatchers.IO) {
        loadCalleeProfileCoroutine(activity, userId)
    } ?: return
    // A failed load returns above without touching views, and a result is dropped if
    // activity.retryCount no longer equals userId, so a late load cannot fill the row.
    if (activity.retryCount != userId) return
    (activity.binding.refreshLayout as UserBadgesRowView).bind(
        sex = profile.sex,
        age = AgeCalculator.calculateAge(profile.birthday),
        userLevel = profile.userLevel,
        receiverLevel = profile.receiverLevel,
        vipLevel = profile.vipLevel,
        isAdmin = profile.isAdmin,
        dailyTopRank = profile.dailyTopRank,
        options = Options(0, true, true, true, true),
    )
}
