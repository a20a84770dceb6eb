/*
 * Shows a follow prompt beside the host card for the current target user and, after enough resumed
 * time, opens a user card sheet. setTargetUserId resets per-user state, fetches the profile in up
 * to two attempts and, if the user is not followed nor prompted in the last 24 hours, starts
 * promptJob to show the sheet. A tap on the prompt view, or a follow result from the sheet, goes
 * through checkAndShowPrompt, which hides the prompt and sends toggleFollow. updateVisibility
 * derives the prompt's visibility and the host card's end padding from hostId, targetUserId,
 * relation and promptDismissed.
 */
package app.ui.follow

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.core.view.updatePaddingRelative
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.R
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FollowPromptController(
    val activity: LantaRenActivity,
    private val promptView: View,
    private val hostCard: View,
    private val hostIdProvider: () -> Int,
    private val ownerIdProvider: () -> Boolean
) {
    /**
     * Holds one last-prompt time in milliseconds per host and user pair, under keys of the form
     * last_prompt_<hostId>_<userId>.
     */
    private val prefs by lazy {
        activity.getSharedPreferences("voice_room_follow_prompt_v1", Context.MODE_PRIVATE)
    }

    /** The users API, built on first use (FetchCoroutine and FollowStatusCoroutine read it too). */
    internal val pendingLazy = lazy { ApiClient.getRetrofit(activity).create(ProfileApi::class.java) }
    private val usersApi by pendingLazy

    /** Whether a follow started by FollowToggleCoroutine is still running. */
    internal var followInProgress = false

    /**
     * The JvmName keeps the generated setter from clashing on the JVM with the setTargetUserId
     * function, which takes the same Int? argument.
     */
    @set:JvmName("setTargetUserIdValue") var targetUserId: Int? = null
    private var relation: FollowRelation = FollowRelation.UNKNOWN
    private var hostAvatarUrl: String? = null
    private var promptDismissed = false
    private var nickName: String = ""
    private var fetchJob: Job? = null
    private var promptJob: Job? = null
    /**
     * Resumed time still to wait before the sheet may show; it is reset to 60 seconds for each new
     * target user and reduced whenever the wait is paused.
     */
    private var delayMs = 60_000L

    fun setRelation(relation: FollowRelation) {
        this.relation = relation
        if (relation == FollowRelation.FOLLOWING) promptJob?.cancel()
        updateVisibility()
    }

    fun bind() {
        promptView.setOnClickListener { checkAndShowPrompt() }

        activity.supportFragmentManager.setFragmentResultListener(
            "voice_room_follow_prompt.follow",
            activity
        ) { _, result ->
            val userId = result.getInt("user_id", 0)
            // A missing or zero user_id, or a result for a user other than the current target, is
            // ignored.
            if (userId <= 0 || userId != targetUserId) return@setFragmentResultListener

            // The sheet's follow button only posts the user: the follow is sent here, as a tap on
            // the prompt view sends it.
            checkAndShowPrompt()
        }

        activity.lifecycleScope.launch {
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    if (!ownerIdProvider.invoke()) break
                    delay(3_000L)
                }
            }
        }

        updateVisibility()
    }

    fun checkAndShowPrompt() {
        val targetUserId = targetUserId ?: return
        val hostId = hostIdProvider.invoke()
        // These are the same conditions as in updateVisibility, so a follow is only sent while the
        // prompt is showing.
        val shouldShow = hostId > 0 && targetUserId > 0 && targetUserId != hostId &&
            relation == FollowRelation.NOT_FOLLOWING && !promptDismissed
        if (!shouldShow) return
        // Set before the request, so repeat taps send no second follow; the prompt stays hidden
        // even if the request fails.
        promptDismissed = true
        updateVisibility()
        activity.lifecycleScope.launch {
            val followed = runCatching {
                withContext(Dispatchers.IO) { usersApi.toggleFollow(targetUserId, hostId) }
            }.isSuccess
            // A failed call leaves relation as it was, and a result that arrives after the target
            // changed is dropped.
            if (followed && this@FollowPromptController.targetUserId == targetUserId) setRelation(FollowRelation.FOLLOWING)
        }
    }

    fun setTargetUserId(userId: Int?) {
        // Hopping to the UI thread keeps every read and write of this state on the main thread.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (!isMainThread) {
            activity.runOnUiThread { setTargetUserId(userId) }
            return
        }

        if (userId == targetUserId) return

        targetUserId = userId
        relation = FollowRelation.UNKNOWN
        promptDismissed = false
        fetchJob?.cancel()
        promptJob?.cancel()
        delayMs = 60_000L
        updateVisibility()

        // Null clears the target: state is reset and the prompt hidden, with nothing fetched.
        if (userId == null) return

        val hostId = hostIdProvider.invoke()
        // No profile is fetched for the host itself or for invalid ids, so relation stays UNKNOWN
        // and the prompt stays hidden.
        if (hostId <= 0 || userId <= 0 || userId == hostId) return

        val requestHostId = hostIdProvider.invoke()
        fetchJob =
            activity.lifecycleScope.launch {
                // Up to two attempts: a failed first one waits five seconds and retries; if both
                // fail, relation stays UNKNOWN.
                repeat(2) {
                    val dto =
                        runCatching {
                            withContext(Dispatchers.IO) { usersApi.getProfile(userId, requestHostId, false) }
                        }.getOrNull()

                    if (targetUserId != userId) return@launch
                    if (dto != null) {
                        nickName = dto.nick_name
                        hostAvatarUrl = dto.head_image

                        setRelation(
                            if (dto.is_following == true) FollowRelation.FOLLOWING else FollowRelation.NOT_FOLLOWING
                        )

                        if (relation == FollowRelation.NOT_FOLLOWING) {
                            val hostId = hostIdProvider.invoke()
                            val key = "last_prompt_${hostId}_$userId"
                            // A stored 0 counts as never prompted. For example, a prompt 10 hours
                            // ago gives 36,000,000 ms, inside the 86,400,000 ms window, so no
                            // sheet is scheduled; a stored time in the future gives a negative
                            // difference, outside the window, so it is scheduled.
                            val lastPromptAt = prefs.getLong(key, 0L).takeIf { it > 0L }
                            // Prompt at most once a day for the same host and user.
                            if (lastPromptAt == null || System.currentTimeMillis() - lastPromptAt !in 0L until 24L * 60L * 60L * 1000L) {
                                promptJob?.cancel()
                                promptJob = activity.lifecycleScope.launch {
                                    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                        // Only resumed time counts towards the delay; the rest is kept for the next resume.
                                        val startMs = SystemClock.elapsedRealtime()
                                        try {
                                            delay(delayMs)
                                        } finally {
                                            val elapsed = SystemClock.elapsedRealtime() - startMs
                                            // Example: a pause after 20 seconds of a 60-second
                                            // wait leaves 40,000 ms for the next resume; after a
                                            // full wait delayMs is 0, so later resumes go straight
                                            // on.
                                            delayMs = (delayMs - elapsed.coerceAtLeast(0L)).coerceAtLeast(0L)
                                        }

                                        while (true) {
                                            // While ownerIdProvider is true, the sheet is held
                                            // back and checked again every three seconds.
                                            if (ownerIdProvider.invoke()) {
                                                delay(3_000L)
                                                continue
                                            }

                                            if (targetUserId != userId || relation != FollowRelation.NOT_FOLLOWING || promptDismissed) break

                                            val fm = activity.supportFragmentManager
                                            // Showing a fragment after state is saved would throw,
                                            // and a sheet already shown under this tag must not be
                                            // doubled.
                                            if (fm.isStateSaved || fm.findFragmentByTag("LantaRenFollowPromptSheet") != null) break

                                            prefs.edit {
                                                putLong(
                                                    "last_prompt_${hostIdProvider.invoke()}_$userId",
                                                    System.currentTimeMillis()
                                                )
                                            }

                                            UserCardFragment().apply {
                                                arguments = bundleOf(
                                                    "owner_id" to userId,
                                                    "name" to nickName,
                                                    "avatar" to hostAvatarUrl
                                                )
                                            }.show(fm, "LantaRenFollowPromptSheet")
                                            break
                                        }

                                        // Cancelling the outer job stops repeatOnLifecycle from
                                        // running this block again on the next resume, so a
                                        // finished pass is not repeated.
                                        promptJob?.cancel()
                                    }
                                }
                            }
                        }
                        return@launch
                    }

                    if (it == 0) delay(5_000L)
                }
            }
    }

    fun updateVisibility() {
        val hostId = hostIdProvider.invoke()
        val targetUserId = targetUserId
        val shouldShow =
            hostId > 0 && targetUserId != null && targetUserId > 0 && targetUserId != hostId &&
                relation == FollowRelation.NOT_FOLLOWING && !promptDismissed
        promptView.visibility = if (shouldShow) View.VISIBLE else View.GONE

        val endPadding = activity.resources.getDimensionPixelSize(
            if (shouldShow) {
                R.dimen.follow_prompt_host_card_end_padding
            } else {
                R.dimen.follow_prompt_host_card_end_padding_hidden
            }
        )

        if (hostCard.paddingEnd != endPadding) {
            hostCard.updatePaddingRelative(end = endPadding)
        }
    }

}
