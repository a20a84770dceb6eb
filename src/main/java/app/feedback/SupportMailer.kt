/*
 * Composes a support e-mail and hands it to an app that handles mailto intents. When no such app
 * exists, it copies the address to the clipboard and shows a toast instead. buildDeviceInfo
 * produces the diagnostic footer, and sendFeedback appends it under a separator in the message
 * body. No state is kept between calls.
 */
package app.feedback

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.session2.UserSession2
import app.locale.LocaleUtil

object SupportMailer {

    /**
     * Lines are joined with newlines, and the language line comes last with no trailing newline.
     * The ID line is left out entirely when the session returns null.
     */
    fun buildDeviceInfo(context: Context): String {
        val builder = StringBuilder()
        val userId = UserSession2.getUserId(context)
        if (userId != null) {
            builder.append("ID: $userId").append('\n')
        }
        builder.append("App: 0.1.73 (73)\n")
        builder.append("Device: ${Build.MANUFACTURER} ${Build.MODEL}").append('\n')
        builder.append("System: Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})").append('\n')
        val locale = LocaleUtil.getAppLanguage(context).tag
        builder.append("Language: $locale")
        return builder.toString()
    }

    @JvmStatic fun sendFeedback(context: Context, rating: Int?) {
        val subject = context.getString(2131887170)
        // A rating of 3 yields " · ★★★". A null rating yields an empty string and leaves the
        // subject unchanged. A rating of 0 still appends " · ". A negative rating makes repeat
        // throw.
        val ratingLabel = rating?.let {
            " · " + "★".repeat(it)
        }.orEmpty()
        val fullSubject = if (ratingLabel.isNotEmpty()) {
            "$subject$ratingLabel"
        } else {
            subject
        }
        val body = buildString {
            append("\n\n\n—\n")
            append(buildDeviceInfo(context))
        }
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to e-mail apps. The recipient
        // goes in EXTRA_EMAIL as an array.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            putExtra(Intent.EXTRA_SUBJECT, fullSubject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no mail app installed, the address is copied to the clipboard and shown in a
            // long toast. A null clipboard service skips only the copy.
            val clipboard = context.getSystemService(ClipboardManager::class.java)
            clipboard?.setPrimaryClip(ClipData.newPlainText("support@mail.example", "support@mail.example"))
            Toast.makeText(context, context.getString(2131887171, "support@mail.example"), Toast.LENGTH_LONG).show()
        }
    }
}
