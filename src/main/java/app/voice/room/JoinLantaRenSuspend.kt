/*
 * Creates or reopens the user's voice room from a LantaRenFragment, then hands the room id to
 * VoiceBubbleManager. It first asks the API for the user's current room. If there is none, it
 * creates one and, when a background result is a String, sets it as the room cover. Failures
 * become a toast or a fragment error. The finally block clears busy state only when no room was
 * reached.
 */
package app.voice.room

import com.solvifen.app.R
import android.content.Context
import android.view.View
import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.dispatch3.VoiceBubbleManager
import app.network.ApiClient
import app.network.error.HttpException
import app.network2.NetworkMonitor
import app.session2.LantaRenBanNoticeTracker
import com.solvifen.app.core.network.model.CreateLantaRenRequestDto
import com.solvifen.app.core.network.model.UpdateLantaRenIdentityRequestDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import java.io.IOException
import java.util.concurrent.CancellationException

private suspend fun LantaRenFragment.joinLantaRenSuspend(
    userId: Int,
    ctx: Context,
    appContext: Context,
    title: String,
    category: VoiceCategoryDto,
    background: Deferred<*>?,
) {
    // Stays false until a room exists or the existing room is opened, so the finally block resets
    // state and busy UI only for failures up to and including creation.
    var showedDialog = false
    try {
        val existing = ApiClient.lantaRenApi.getMyLantaRen(userId)
        val existingRoom = existing.room
        // A room counts as existing only when has_room is true and room is non-null; either being
        // missing leads to creating a new room.
        val createResponse = if (!existing.has_room || existingRoom == null) {
            ApiClient.lantaRenApi.createLantaRen(
                CreateLantaRenRequestDto(title = title, category_id = category.id),
                user_id = userId,
            )
        } else {
            Toast.makeText(ctx, R.string.voice_room_toast_already_in_room, Toast.LENGTH_SHORT).show()
            showedDialog = true
            dismissSheet()
            VoiceBubbleManager.openRoom(appContext, existingRoom.room_id)
            return
        }
        showedDialog = true

        val bgJob = background
        if (bgJob != null) {
            // A failed await or a non-String result becomes null, so updated is false and the
            // cover toast shows, but the new room is still opened.
            val bgResult = runCatching { bgJob.await() }.getOrNull() as? String
            val updated = bgResult?.let { avatar ->
                runCatching {
                    ApiClient.lantaRenApi.updateRoomIdentity(
                        createResponse.room_id,
                        UpdateLantaRenIdentityRequestDto(cover_avatar_url = avatar),
                        user_id = userId,
                    )
                }.isSuccess
            } ?: false
            if (!updated) {
                Toast.makeText(ctx, R.string.voice_room_auto_cover_failed, Toast.LENGTH_LONG).show()
            }
        }

        requireView().findViewById<View>(R.id.joinProgress).visibility = View.GONE
        requireView().findViewById<View>(R.id.progressText).visibility = View.VISIBLE
        // A 220 ms pause with progressText visible before finishJoin runs and the room opens.
        delay(220)
        finishJoin()
        VoiceBubbleManager.openRoom(appContext, createResponse.room_id)
    } catch (ce: CancellationException) {
        // Rethrown so coroutine cancellation is not reported as a join error; the kotlinx
        // cancellation type aliases this class on the JVM.
        throw ce
    } catch (e: Exception) {
        when {
            // Checked first, so while suppressed even a 400 or an offline error only calls
            // finishJoin.
            LantaRenBanNoticeTracker.isSuppressed() -> {
                finishJoin()
            }

            e is HttpException && e.code == 400 ->
                showError(getString(R.string.voice_category_quota_reached))

            // IOExceptions and any error while offline skip this branch and get the offline toast.
            e !is IOException && NetworkMonitor.isOnline() -> {
                val errorText = VoiceChatUtils.describeApiError(
                    ctx,
                    VoiceChatUtils.parseHttpException(e),
                )
                val message = if (errorText != null) {
                    getString(R.string.voice_room_toast_join_failed_with_reason, errorText)
                } else {
                    // Used when describeApiError returns null for the parsed exception.
                    getString(R.string.voice_room_create_internal_retry)
                }
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
            }

            else -> Toast.makeText(ctx, R.string.error_offline, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Either return path sets the flag first, so this runs only when getMyLantaRen or
        // createLantaRen failed. The view check keeps setBusy from running after the fragment's
        // view is gone.
        if (!showedDialog) {
            state.value = false
            if (view != null) {
                setBusy(false)
            }
        }
    }
}
