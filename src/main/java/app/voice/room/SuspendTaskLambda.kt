/*
 * Runs one suspend job, chosen by kind, against a target of the matching type. The jobs wait on a
 * game load or realtime safe point, kick a user, load regions or withdraw data, run a pending
 * task, or delete migrated preference keys. Most branches return Unit; the kick branch returns an
 * event or null.
 */
package app.voice.room

import app.deps.DepsHolder
import app.network.ApiClient
import app.prefs.LegacyPrefsMigrator
import app.prefs.PrefsFiles
import app.tasks.PendingTask
import app.voice.profile.ProfileToolEvent
import app.voice.profile.VoiceProfileTool
import app.cybeza.RoomDeps
import app.cybeza.LantaRenDeps3
import app.withdraw.WithdrawViewModel
import app.ui.MultiAdapter
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.IOException

class SuspendTaskLambda(
    val target: Any,
    val kind: Int,
) {
    suspend operator fun invoke(): Any? =
        when (kind) {
            0 -> {
                (target as LantaRenActivity).roomController().waitForGameLoad(12_000L)
                Unit
            }

            1 -> {
                val target = target as SheetOwner
                // If the kick succeeds, the member is removed from the cache and a KICK event is
                // returned; otherwise the result is null.
                val gate = ApiClient.lantaRenApi().kickUser(target.roomId, target.userId, target.operatorId).ok
                if (gate) {
                    VoiceMemberCache.removeMember(target.roomId, target.userId)
                    ProfileToolEvent(VoiceProfileTool.KICK, 0L, 0, 180)
                } else null
            }

            2 -> {
                (target as RegionActivity).profileApi.loadRegions()
                Unit
            }

            3 -> {
                ((target as DepsHolder).value as LantaRenDeps3).awaitSudRealtimeSafePoint()
                Unit
            }

            4 -> {
                ((target as MultiAdapter).target as RoomDeps).awaitSudRealtimeSafePoint()
                Unit
            }

            5 -> {
                with(target as LegacyPrefsMigrator) {
                    val editor = prefs.edit()
                    // A null keys list means every key in the file is removed.
                    if (keys == null) {
                        editor.clear()
                    } else {
                        keys.forEach(editor::remove)
                    }
                    // commit writes synchronously, and a false result becomes an IOException so
                    // the caller sees the failure.
                    if (!editor.commit()) {
                        throw IOException("Unable to delete migrated keys from SharedPreferences.")
                    }
                    // The backing file is deleted only when no entries remain and both context and
                    // name are set.
                    if (prefs.all.isEmpty()) {
                        val context = context
                        val name = name
                        if (context != null && name != null) {
                            PrefsFiles.deleteSharedPreferences(context, name)
                        }
                    }
                    // Leaves keys empty rather than null, so a repeat run removes nothing instead
                    // of clearing the whole file.
                    keys?.clear()
                }
                Unit
            }

            6 -> (target as PendingTask).invoke()

            else -> (target as WithdrawViewModel).repository.api.load()
        }
}
