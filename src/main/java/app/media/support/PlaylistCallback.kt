/*
 * Turns one value into a playlist screen action chosen by kind: kind 0 plays a clicked MusicTrack
 * and reapplies the search filter, kind 1 starts a drag for a TrackViewHolder, and any other kind
 * takes a Boolean permission result, shows a toast, may open the app's details settings, then
 * finishes the activity.
 */
package app.media.support

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity

/**
 * 列表回调，通过 [kind] 派发到不同处理逻辑。
 */
class PlaylistCallback(
    val activity:MusicPlaylistActivity,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {// trackAdapter（点击曲目）
                val track = value as MusicTrack
                AudioMixingManager.play(activity, track)
                activity.applySearchFilter()
                return Unit
            }
            1 -> {// trackAdapter（开始拖拽，仅在没有搜索关键字时）
                val vh = value as TrackViewHolder
                // Dragging is refused while a query is typed, matching
                // TrackDragCallback.getMovementFlags, so the list is never reordered while it is
                // filtered.
                if ((activity.searchEdit.text?.toString() ?: "").trim().isBlank()) {
                    activity.itemTouchHelper?.startDrag(vh)
                }
                return Unit
            }
            else -> {// 权限结果：提示，必要时跳转应用详情设置，然后关闭页面
                val permanentlyDenied = value as Boolean
                Toast.makeText(activity, 2131888351, Toast.LENGTH_LONG).show()
                if (!permanentlyDenied) {
                    try {
                        activity.startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.packageName, null)
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
                // The page closes whether or not the settings screen could be started, since the
                // exception is caught above.
                activity.finish()
                return Unit
            }
        }
    }
}
