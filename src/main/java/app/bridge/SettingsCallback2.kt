package app.bridge

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import app.banner.CardGameOverlay
import app.cardgame.core.CardGamePresenter
import app.tasks.FeedLoader
import app.feed.NewestLaunchFragment
import app.media.edit.SwitchLambda
import app.messaging.MessageDispatcher
import app.rooms.WebPageHost
import app.withdraw.CreateWithdrawAccountAction
import app.withdraw.WithdrawFlowSheet
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [SettingsCallback]'s kinds (1, 5): callbacks of
 * screens and bridges that no file of this tree holds. No file constructs SettingsCallback with
 * these kinds. Kept out of the build, under its own name so the two never meet.
 */
class SettingsCallback2(
    val owner: Any?,
    val kind: Int,
    val extra: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val nil = Unit
        val host = owner
        val tag = extra
        return when (kind) {
            1 -> nil.also {
                val type = p1 as String
                val payload = p2 as Map<String, Any?>
                val onRefused = (tag as CardGameOverlay).bridge::refused
                MessageDispatcher.send((host as CardGamePresenter).channel, type, payload, onRefused)
            }
            5 -> {
                val pos = p1 as Int
                // The clicked view is only type-checked; the position alone is forwarded.
                p2 as View
                (host as NewestLaunchFragment).newestLaunchAdapter?.let {
                    (tag as FeedLoader).clickHandler.onItemClick(it, pos)
                }
                nil
            }
            else -> nil
        }
    }
}
