/*
 * When called, launches SaveImageCoroutine in the image helper's scope, passing the helper, the
 * uri, the helper's context and the slot. The two branches differ only in the last argument: mode
 * 0 passes true and every other mode passes false.
 */
package app.chat2

import android.net.Uri
import app.chat.media.SaveImageCoroutine
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.launch

class UriSendAction(
    val activity: ChatMessagesActivity,
    val slot: Int,
    val uri: Uri,
    val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val helper = activity.imageMessageHelper
                val deps = helper.components
                val context = deps.context
                deps.scope.launch(block = SaveImageCoroutine(helper, uri, context, slot, true))
            }
            else -> {
                val helper = activity.imageMessageHelper
                val deps = helper.components
                val context = deps.context
                deps.scope.launch(block = SaveImageCoroutine(helper, uri, context, slot, false))
            }
        }
    }
}
