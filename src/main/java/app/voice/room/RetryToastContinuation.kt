/*
 * Runs a RoomManageRequest for one item on the IO dispatcher, then reloads the sheet. Any
 * exception shows a short toast instead, but only while the sheet has a context.
 */
package app.voice.room

import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程执行操作后刷新；失败时弹出错误提示。 */
class RetryToastContinuation(
    val owner: RoomManageSheet,
    val itemId: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val sheet = owner
        try {
            withContext(Dispatchers.IO, RoomManageRequest(sheet, itemId))
            // Runs only if the request returned without throwing.
            sheet.reload()
        } catch (e: Exception) {
            val context = sheet.context
            if (context != null) {
                // The API error text comes first, then the exception's message, then a fixed
                // string.
                val text = VoiceChatUtils.describeApiError(context, VoiceChatUtils.parseHttpException(e))
                    ?: e.message
                    ?: context.getString(2131886604)
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
