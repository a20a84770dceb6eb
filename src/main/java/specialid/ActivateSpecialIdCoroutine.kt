/*
 * Sends the current license id and the desired suffix to the activation service and turns the
 * outcome into a Result. On success it saves the returned display id, evicts the user's cached
 * profile from memory and disk, shows a toast and finishes the activity. On failure it shows an
 * error message, clears the activity's dialog and turns loading off.
 */
package specialid

import android.widget.Toast

import app.badge.ProfileRepository
import app.session2.UserSession
import app.session2.UserSession2

import com.solvifen.app.core.network.model.SpecialIdLicenseDto
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.activateSpecialId(
    activity: SpecialIdActivity,
    currentLicense: SpecialIdLicenseDto,
    desiredSuffix: String
) {
    // Any Throwable other than cancellation becomes a failed Result instead of propagating.
    val activateResult = try {
        val result = activity.apiHolder.value.service
            .activateSpecialId(
                mapOf(
                    "license_id" to currentLicense.license_id,
                    "desired_suffix" to desiredSuffix
                )
            )
        kotlin.Result.success(result)
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; without this the Throwable catch
        // below would turn it into an ordinary failure.
        throw cancellation
    } catch (throwable: Throwable) {
        kotlin.Result.failure(throwable)
    }
    activateResult.fold(onSuccess = { result ->
        UserSession.instance.saveShowId(activity, result.display_id)
        val repository = activity.profileRepository.value
        // Drop the current user's cached profile so it is loaded again with the new id
        val userId = UserSession2.getUserId(repository.appCtx)
        if (userId != null) {
            // Both memory maps use the same key, so one key removes the profile and its cached-at
            // entry together.
            val cacheKey = ProfileRepository.cacheKey(userId, 0)
            ProfileRepository.memoryProfiles.remove(cacheKey)
            ProfileRepository.memoryCachedAt.remove(cacheKey)
            // Deleting files runs on the IO dispatcher so the calling thread is not blocked, and
            // the results of both deletes are ignored.
            withContext(Dispatchers.IO) { repository.cacheFile(userId).let { it.dataFile().delete(); it.backupFile().delete() } }
        }
        Toast.makeText(activity, activity.getString(2131889486, result.display_id), Toast.LENGTH_SHORT).show()
        activity.finish()
    }, onFailure = { throwable ->
        activity.showMessage(SpecialIdUtils.errorMessage(activity, throwable))
        activity.dialog = null
        activity.setLoading(false)
    })
}
