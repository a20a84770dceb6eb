/*
 * Tracks which voice room entry is pending and which guards are active, builds the intents that
 * open the room screen, caches a device performance profile, uploads an image through a presigned
 * URL, and opens a debounced user profile sheet. All room, target, viewer, guard and entry-timer
 * fields are read and written only under stateLock: the clear methods zero them, and the match
 * methods compare call arguments against them. The device profile uses its own lock and volatile
 * fields, so checking the cache does not contend with room-state callers. The logging helpers turn
 * stages and timings into single breadcrumb lines for Crashlytics.
 */
package app.voice.room

import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import app.network.UploadApi
import app.ui.binding.ItemRowBinding
import app.upload.UploadClient
import com.solvifen.app.feature.voice.LantaRenActivity
import java.util.concurrent.CancellationException
import androidx.fragment.app.FragmentManager
import ui.sheet.DialogShowHelper

object LantaRenEntry {
    /**
     * Neither this field nor schemaVersion is read or reset by the methods here.
     */
    @JvmField var sessionToken = 1
    @JvmField var schemaVersion = 1
    /**
     * The guard flags and ids below change only inside stateLock; resetAllState and
     * clearStateIfMatch set every one of them back to false or 0.
     */
    @JvmField var joinGuardActive = false
    @JvmField var leaveGuardActive = false
    @JvmField var restoreGuardActive = false
    @JvmField var roomGuardActive = false
    /**
     * A value of 0 means nothing is pending, because the match methods that compare these ids to
     * the arguments first require the arguments to be positive.
     */
    @JvmField var pendingViewerId = 0
    @JvmField var pendingTargetId = 0
    @JvmField var pendingRoomId = 0
    @JvmField var entryUserId = 0
    // Room and target for which the entry timer in entryStartMillis was started.
    @JvmField var entryRoomId = 0
    @JvmField var entryTargetId = 0
    @JvmField var restoreRoomId = 0
    @JvmField var restoreTargetId = 0
    @JvmField var roomGuardRoomId = 0
    @JvmField var roomGuardUserId = 0
    /**
     * Written together with deviceProfileTimestamp inside profileLock. Both are volatile so the
     * lock-free check in getDeviceProfile sees recent values.
     */
    @Volatile @JvmField var cachedDeviceProfile: PerformanceSnapshot? = null
    @Volatile @JvmField var deviceProfileTimestamp = 0L
    /**
     * Holds a SystemClock.elapsedRealtime value, so it is compared only against the same clock. A
     * value of 0 means no entry timer is running.
     */
    @JvmField var entryStartMillis = 0L
    /**
     * Guards every room, guard and entry field above. It is separate from profileLock, so profile
     * refreshes never block room-state checks.
     */
    @JvmField val stateLock = Any()
    @JvmField val profileLock = Any()
    @JvmStatic
    fun resetAllState() {
        synchronized(stateLock) {
            pendingRoomId = 0
            pendingTargetId = 0
            restoreGuardActive = false
            restoreRoomId = 0
            restoreTargetId = 0
            pendingViewerId = 0
            leaveGuardActive = false
            joinGuardActive = false
            roomGuardActive = false
            roomGuardRoomId = 0
            roomGuardUserId = 0
            entryUserId = 0
            entryRoomId = 0
            entryTargetId = 0
            entryStartMillis = 0
        }
    }
    @JvmStatic
    fun clearRoomGuard(roomId: Int?, viewerId: Int?, tag: String?) {
        synchronized(stateLock) {
            if (!roomGuardActive) return
            if (roomId != null && roomGuardRoomId != roomId) return
            if (viewerId != null && roomGuardUserId != viewerId) return
            roomGuardActive = false
            roomGuardRoomId = 0
            roomGuardUserId = 0
        }
    }
    @JvmStatic
    fun clearRestoreGuard(roomId: Int?, targetId: Int?) {
        synchronized(stateLock) {
            if (!restoreGuardActive) return
            if (roomId != null && restoreRoomId != roomId) return
            if (targetId != null && restoreTargetId != targetId) return
            restoreGuardActive = false
            restoreRoomId = 0
            restoreTargetId = 0
        }
    }
    @JvmStatic
    fun clearStateIfMatch(roomId: Int, targetId: Int?) {
        synchronized(stateLock) {
            if (pendingRoomId != roomId || pendingTargetId != targetId!!) return
            pendingRoomId = 0
            pendingTargetId = 0
            restoreGuardActive = false
            restoreRoomId = 0
            restoreTargetId = 0
            pendingViewerId = 0
            leaveGuardActive = false
            joinGuardActive = false
            roomGuardActive = false
            roomGuardRoomId = 0
            roomGuardUserId = 0
            entryUserId = 0
            entryRoomId = 0
            entryTargetId = 0
            entryStartMillis = 0
        }
    }
    @JvmStatic
    fun markJoinGuardIfPending(roomId: Int, targetId: Int) {
        synchronized(stateLock) {
            // Only the pending room's current generation is guarded; an idle disconnect of an
            // older session leaves the guard alone.
            if (pendingRoomId == roomId && pendingTargetId == targetId) joinGuardActive = true
        }
    }
    @JvmStatic
    fun isRecentEntry(roomId: Int, targetId: Int?): Boolean = synchronized(stateLock) {
        val target = targetId!!
        if (roomId <= 0 || target <= 0) return false
        if (pendingRoomId != roomId || pendingTargetId != target) return false
        if (entryRoomId != roomId || entryTargetId != target) return false
        val elapsed = SystemClock.elapsedRealtime() - entryStartMillis
        elapsed in 0..5000L
    }
    @JvmStatic
    fun matchesPendingRoom(roomId: Int, targetId: Int?): Boolean = synchronized(stateLock) {
        // A null targetId matches any pending target, so only the room must agree.
        pendingRoomId == roomId && (targetId == null || pendingTargetId == targetId)
    }
    @JvmStatic
    fun isLeaveGuardMatch(roomId: Int?, viewerId: Int?): Boolean = synchronized(stateLock) {
        // Checks the room guard's own room and user. Both arguments must be non-null, since the !!
        // throws otherwise.
        roomGuardActive && roomGuardRoomId == roomId!! && roomGuardUserId == viewerId!!
    }
    @JvmStatic
    fun isJoinGuardMatch(roomId: Int?, targetId: Int?): Boolean = synchronized(stateLock) {
        // Tests leaveGuardActive against the pending room and target. Non-null arguments are
        // required.
        leaveGuardActive && pendingRoomId == roomId!! && pendingTargetId == targetId!!
    }
    @JvmStatic
    fun isRestoreGuardMatch(roomId: Int?, targetId: Int?): Boolean = synchronized(stateLock) {
        restoreGuardActive && restoreRoomId == roomId!! && restoreTargetId == targetId!!
    }
    @JvmStatic
    fun isJoinGuardMatchAlt(roomId: Int?, targetId: Int?): Boolean = synchronized(stateLock) {
        // Tests joinGuardActive, the flag set by markJoinGuardIfPending, against the pending room
        // and target.
        joinGuardActive && pendingRoomId == roomId!! && pendingTargetId == targetId!!
    }
    @JvmStatic
    fun isRestorableFor(roomId: Int, targetId: Int?): Boolean = synchronized(stateLock) {
        // A null target falls back to the pending one. For example, if the pending entry is room 9
        // with target 4, isRestorableFor(9, null) checks target 4. The entry must also be the
        // timed one, with entryStartMillis above 0, and no leave guard may be set.
        val effectiveTarget = targetId ?: pendingTargetId
        roomId > 0 &&
            effectiveTarget > 0 &&
            pendingRoomId == roomId &&
            pendingTargetId == effectiveTarget &&
            !leaveGuardActive &&
            entryRoomId == roomId &&
            entryTargetId == effectiveTarget &&
            entryStartMillis > 0L
    }
    @JvmStatic
    fun isRestorableRoom(roomId: Int): Boolean = isRestorableFor(roomId, null)
    @JvmStatic
    fun matchesAllIds(roomId: Int, targetId: Int, viewerId: Int): Boolean = synchronized(stateLock) {
        roomId > 0 && targetId > 0 && viewerId > 0 &&
            pendingRoomId == roomId && pendingTargetId == targetId && pendingViewerId == viewerId
    }
    @JvmStatic
    fun findLifecycleOwner(context: Context): androidx.lifecycle.LifecycleOwner? {
        var current: Context? = context
        while (current != null) {
            if (current is androidx.lifecycle.LifecycleOwner) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
    @JvmStatic
    fun logEntryEvent(
        traceId: String,
        roomId: Int,
        stage: String,
        detail: String? = null,
        viewerId: Int?
    ) {
        // Produces one line with optional parts left out. For example, stage "join", trace "abc",
        // room 12, viewer 7 and detail "ok" produce "stage=join trace=abc room=12 user=7 ok". A
        // room or viewer of 0 or less is omitted.
        val line = buildString {
            append("stage=").append(stage.trim())
            if (!traceId.isNullOrBlank()) append(" trace=").append(traceId.trim())
            if (roomId > 0) append(" room=").append(roomId)
            if (viewerId != null && viewerId > 0) append(" user=").append(viewerId)
            detail?.trim()?.takeIf { it.isNotEmpty() }?.let { append(" ").append(it) }
        }
        // Any exception thrown while getting or writing to Crashlytics is swallowed, so logging
        // never breaks the entry flow.
        runCatching {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("voice_entry $line")
        }
    }
    @JvmStatic
    fun logElapsedEvent(
        traceId: String,
        roomId: Int,
        stage: String,
        elapsedMs: Long,
        budgetMs: Long? = null,
        viewerId: Int?,
        detail: String? = null
    ) {
        // Over-budget is decided on the raw elapsed value, while the printed values are clamped at
        // 0. For example, elapsed 5200 with budget 5000 prints "elapsed_ms=5200 budget_ms=5000
        // over_budget=1". Without a budget, only elapsed_ms is written.
        val overBudget = budgetMs != null && elapsedMs > budgetMs
        val composedDetail = buildString {
            append("elapsed_ms=").append(elapsedMs.coerceAtLeast(0L))
            if (budgetMs != null) {
                append(" budget_ms=").append(budgetMs.coerceAtLeast(0L))
                append(" over_budget=").append(if (overBudget) 1 else 0)
            }
            detail?.trim()?.takeIf { it.isNotEmpty() }?.let { append(" ").append(it) }
        }
        logEntryEvent(traceId, roomId, stage, composedDetail, viewerId)
    }
    /**
     * getDeviceProfile reuses a cached profile for up to this many milliseconds.
     */
    private val deviceProfileCacheWindowMs = 5000L
    @JvmStatic
    fun createEntryIntent(
        context: Context,
        roomId: Int,
        traceId: String? = null,
        entryT0ElapsedMs: Long? = null
    ): Intent {
        // A blank traceId and an entry time of 0 or less are left out of the intent, so the
        // receiver sees no extra rather than an empty value.
        return Intent(context, LantaRenActivity::class.java).apply {
            putExtra(EXTRA_ROOM_ID, roomId)
            traceId?.takeIf { it.isNotBlank() }?.let { putExtra(EXTRA_VR_TRACE_ID, it) }
            entryT0ElapsedMs?.takeIf { it > 0L }?.let { putExtra(EXTRA_VR_ENTRY_T0_ELAPSED_MS, it) }
        }
    }
    @JvmStatic
    fun createPasswordEntryIntent(
        context: Context,
        roomId: Int,
        roomPassword: String,
        traceId: String? = null,
        entryT0ElapsedMs: Long? = null
    ): Intent {
        // Same intent as createEntryIntent, with the room password added as an extra.
        return createEntryIntent(
            context = context,
            roomId = roomId,
            traceId = traceId,
            entryT0ElapsedMs = entryT0ElapsedMs
        ).apply {
            putExtra(EXTRA_ROOM_PASSWORD, roomPassword)
        }
    }
    @JvmStatic
    fun createRestoreIntent(
        context: Context,
        roomId: Int,
        traceId: String? = null,
        entryT0ElapsedMs: Long? = null
    ): Intent {
        // Adds the authoritative-restore flag to a plain entry intent.
        return createEntryIntent(
            context = context,
            roomId = roomId,
            traceId = traceId,
            entryT0ElapsedMs = entryT0ElapsedMs
        ).apply {
            putExtra(EXTRA_REQUIRE_AUTHORITATIVE_RESTORE, true)
        }
    }
    @JvmStatic
    fun createPasswordRestoreIntent(
        context: Context,
        roomId: Int,
        roomPassword: String,
        traceId: String? = null,
        entryT0ElapsedMs: Long? = null
    ): Intent {
        // Built from createPasswordEntryIntent, so the intent carries both the password and the
        // restore flag.
        return createPasswordEntryIntent(
            context = context,
            roomId = roomId,
            roomPassword = roomPassword,
            traceId = traceId,
            entryT0ElapsedMs = entryT0ElapsedMs
        ).apply {
            putExtra(EXTRA_REQUIRE_AUTHORITATIVE_RESTORE, true)
        }
    }
    @JvmStatic
    fun readDeviceProfile(context: Context): PerformanceSnapshot {
        // Each system query is wrapped on its own, so a missing service or an exception counts as
        // "not constrained" for that signal alone.
        val powerManager = runCatching {
            context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        }.getOrNull()
        val activityManager = runCatching {
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        }.getOrNull()
        val powerSave = runCatching { powerManager?.isPowerSaveMode == true }.getOrDefault(false)
        val lowRam = runCatching { activityManager?.isLowRamDevice == true }.getOrDefault(false)
        val lowMemory = runCatching {
            activityManager?.let { manager ->
                ActivityManager.MemoryInfo().also(manager::getMemoryInfo).let { info ->
                    info.lowMemory || info.availMem <= 256L * 1024L * 1024L
                }
            } ?: false
        }.getOrDefault(false)
        val thermalPressure = runCatching {
            // Thermal status exists only from Android Q. On older versions this signal is always
            // false. Otherwise MODERATE or a higher status counts as pressure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                (powerManager?.currentThermalStatus ?: PowerManager.THERMAL_STATUS_NONE) >=
                    PowerManager.THERMAL_STATUS_MODERATE
            } else {
                false
            }
        }.getOrDefault(false)
        val batterySaver = powerSave
        // Any single pressure signal switches to the lighter effect settings.
        val constrained = batterySaver || lowRam || lowMemory || thermalPressure
        // Constrained devices get a 32 ms effect frame, 2 overlay waves and an alpha of 0.020. All
        // others get 16 ms, 3 waves and 0.008.
        return PerformanceSnapshot(
            constrained = constrained,
            compactEffects = constrained,
            effectFrameMs = if (constrained) 32L else 16L,
            maxOverlayWaves = if (constrained) 2 else 3,
            enterAnimAlpha = if (constrained) 0.020f else 0.008f,
            batterySaver = batterySaver,
            lowRamDevice = lowRam,
            lowMemoryState = lowMemory,
            thermalPressure = thermalPressure
        )
    }
    /**
     * Requests a presigned upload, sends the JPEG bytes to the returned URL with the returned
     * headers, and returns the key only if the upload reports success. Any other exception gives
     * null, but cancellation is rethrown so coroutine cancellation still propagates.
     */
    suspend fun uploadPresignedImage(api: UploadApi, contentLength: Int, imageBytes: ByteArray): String? {
        return try {
            val presign = api.presignUpload(
                userId = contentLength,
                ext = "jpg",
                type = "image"
            )
            val uploaded = UploadClient.upload(
                presign.upload_url,
                imageBytes,
                presign.headers.orEmpty(),
                "image/jpeg"
            )
            if (uploaded) presign.key else null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null
        }
    }
    @JvmStatic
    fun showUserProfileSheet(
        fragmentManager: FragmentManager,
        currentRoomId: Int,
        userId: Int,
        currentUserId: Int,
        rowBinding: ItemRowBinding? = null,
        preferredAvatarUrl: String? = null,
        placeholderDrawable: Drawable? = null,
        isMysteriousInRoom: Boolean? = null,
        displayName: String? = null,
        fromAdminRoster: Boolean = false,
        fromMessageId: Long = 0L,
        fromRowMasked: Boolean = false
    ) {
        // Returns without showing when the fragment manager has saved its state, before any tag is
        // marked pending.
        if (fragmentManager.isStateSaved) return
        // One tag per target user. This makes the duplicate-fragment check and the debounce apply
        // per user rather than globally.
        val tag = "VoiceUserProfileBottomSheet_$userId"
        if (fragmentManager.findFragmentByTag(tag) != null) return
        val nowMs = SystemClock.elapsedRealtime()
        // Skip if a sheet for this user is already pending or was opened less than 700 ms ago.
        val shouldShow = synchronized(FollowUserHost.pendingShows) {
            // The return statements inside this lock exit showUserProfileSheet entirely. For
            // example, if the last show was at 1000 ms, a call at 1500 (delta 500) is dropped, and
            // a call at 1700 (delta 700) proceeds.
            if (FollowUserHost.pendingShows.contains(tag)) return
            val lastMs = FollowUserHost.lastShownAt[tag]
            if (lastMs != null) {
                val delta = nowMs - lastMs
                if (delta in 0..699) return
            }
            // The tag is marked pending and stamped before the sheet is built, so a second call
            // racing in is rejected by the check above.
            FollowUserHost.pendingShows.add(tag)
            FollowUserHost.lastShownAt[tag] = nowMs
            true
        }
        if (shouldShow) {
            val sheet = FollowUserHost().apply {
                sheetTag = tag
                arguments = Bundle().apply {
                    putInt("arg_room_id", currentRoomId)
                    putInt("arg_target_user_id", userId)
                    putInt("arg_viewer_user_id", currentUserId)
                    putString("arg_preferred_avatar_url", preferredAvatarUrl)
                    putString("arg_display_name", displayName)
                    putBoolean("arg_from_admin_roster", fromAdminRoster)
                    putLong("arg_from_message_id", fromMessageId)
                    putBoolean("arg_row_masked", fromRowMasked)
                    isMysteriousInRoom?.let { putBoolean("arg_is_mysterious_in_room", it) }
                }
            }
            sheet.rowBinding = rowBinding
            // An Animatable placeholder is not passed on as the static avatar.
            sheet.staticAvatar = if (placeholderDrawable is Animatable) null else placeholderDrawable
            val shown = DialogShowHelper.show(sheet, fragmentManager, tag)
            // If the helper did not show the sheet, the pending mark is dropped so a later call
            // can try again. The timestamp stays, so the 700 ms window still applies.
            if (!shown && tag.isNotBlank()) {
                synchronized(FollowUserHost.pendingShows) {
                    FollowUserHost.pendingShows.remove(tag)
                }
            }
        }
    }
    @JvmStatic
    fun getDeviceProfile(context: Context, force: Boolean = false): PerformanceSnapshot {
        val nowMs = SystemClock.elapsedRealtime()
        val cached = cachedDeviceProfile
        if (!force && cached != null && nowMs - deviceProfileTimestamp <= deviceProfileCacheWindowMs) return cached
        return synchronized(profileLock) {
            val cachedInsideLock = cachedDeviceProfile
            val refreshNowMs = SystemClock.elapsedRealtime()
            if (!force && cachedInsideLock != null && refreshNowMs - deviceProfileTimestamp <= deviceProfileCacheWindowMs) {
                cachedInsideLock
            } else {
                // The application context is used for the system service lookups rather than the
                // caller's context.
                readDeviceProfile(context.applicationContext).also {
                    cachedDeviceProfile = it
                    deviceProfileTimestamp = refreshNowMs
                }
            }
        }
    }
    /**
     * Intent extra keys written by the intent builders above. A reader of these intents must use
     * the same strings.
     */
    private const val EXTRA_ROOM_ID = "extra_room_id"
    private const val EXTRA_ROOM_PASSWORD = "extra_room_password"
    private const val EXTRA_VR_TRACE_ID = "extra_vr_trace_id"
    private const val EXTRA_VR_ENTRY_T0_ELAPSED_MS = "extra_vr_entry_t0_elapsed_ms"
    private const val EXTRA_REQUIRE_AUTHORITATIVE_RESTORE = "extra_require_authoritative_restore"
}
