/*
 * Loads the profile of targetId through a ProfileRepository built on the activity's application
 * context, returning null on any failure.
 */
package app.call.host

import app.badge.ProfileModel
import app.badge.ProfileRepository
import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadCalleeProfileCoroutine(
    event: CallActivity,
    targetId: Int,
): ProfileModel? =
    runCatching { ProfileRepository(event.applicationContext).getProfile(targetId) }.getOrNull()
