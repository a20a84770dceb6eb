/*
 * Builds a document-picker intent limited to image MIME types and turns its result into a Uri, or
 * null on cancel. The kind value selects a branch. Two shared instances sit in the companion for
 * launchers to register.
 */
package app.family.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

// 'image picker'
class GetImageContract(val kind: Int) :
    ActivityResultContract<Any?, Any?>() {

    override fun createIntent(context: Context, input: Any?): Intent {
        return when (kind) {
            0 -> {
                val mimeArray = (input as Array<String>).takeIf { it.isNotEmpty() }
                    ?: arrayOf("image/*")
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeArray)
                }
            }
            else -> {
                val mimeArray = (input as Array<String>).takeIf { it.isNotEmpty() }
                    ?: arrayOf("image/*")
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeArray)
                }
            }
        }
    }

    override fun parseResult(i: Int, intent: Intent?): Any? {
        return when (kind) {
            // Returns null for any result other than RESULT_OK or when no intent came back.
            // Otherwise it returns the chosen document's Uri.
            0 -> if (i != Activity.RESULT_OK || intent == null) null else intent.data
            else -> if (i != Activity.RESULT_OK || intent == null) null else intent.data
        }
    }

    companion object {
        @JvmField
        val imageContract = GetImageContract(0)
        @JvmField
        val imageContractAlt = GetImageContract(1)
    }
}
