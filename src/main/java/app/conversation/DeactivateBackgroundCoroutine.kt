/*
 * Deactivates the user's applied uploaded background through the repository on the IO dispatcher.
 * It then updates the activity's cached mine rows, the mine selection, the current background and
 * the result intent. Every outcome, including the early return on a null response, ends in the
 * finally block, which clears applying and refreshes the UI.
 */
package app.conversation

import android.widget.Toast
import app.voice.packagecache.ObvoTorRepository
import app.voice.internal.RoleCodec
import com.solvifen.app.R.string
import com.solvifen.app.core.network.model.DeactivateObvoTorResponseDto
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

suspend fun LantaRenBackgroundActivity.deactivateBackground(row: MineBackgroundRow) {
        try {
            val response: DeactivateObvoTorResponseDto = withContext(Dispatchers.IO) {
                ObvoTorRepository.deactivate(
                    scopeId = row.submission.kind,
                    roomId = roomId,
                    userId = viewerUserId,
                )
            } ?: run {
                // Returning here still runs the finally block.
                Toast.makeText(this, string.voice_bg_error, Toast.LENGTH_SHORT).show()
                return
            }
            // 停用后不再生效 —— 更新缓存里的「当前生效」标记, 并按返回的兜底背景更新已选结果。
            mineItems = mineItems?.map { it.withActive(false) }
            selectedKeys[AmountBreakdown.MINE] = null
            val fallback = response.fallbackBackground()
            // A missing id becomes 0 and a blank image URL becomes null; resultIntent is set back
            // to null when there is no fallback.
            currentId = response.voice_bg ?: 0
            currentUrl = response.voice_bg_image?.trim()?.ifEmpty { null }
            resultIntent = fallback?.let {
                RoleCodec.resultIntent(currentId, it.first, it.second)
            }
            Toast.makeText(this, string.voice_bg_deactivated, Toast.LENGTH_SHORT).show()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            showError(error)
            // 失败后重新拉取一次。
            fetchMineBackdrops(force = false)
        } finally {
            applying = false
            refreshUi()
        }
}
