package app.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.session2.BanNotice
import com.solvifen.app.R
import java.text.DateFormat
import java.util.Date

/**
 * Tells the user that the account is banned: the reason, until when (or that the ban is
 * permanent), and a way to appeal when the backend gave one. Nothing is shown on a finishing
 * activity.
 */
fun Activity.showBanNotice(notice: BanNotice) {
    if (isFinishing || isDestroyed) return
    val lines = mutableListOf<String>()
    (notice.reasonNote ?: notice.reasonCode)?.takeIf { it.isNotBlank() }?.let { lines += it }
    val until = notice.banUntil
    when {
        notice.permanent -> lines += getString(R.string.ban_notice_permanent)
        // The backend sends the end of the ban in seconds.
        until != null -> lines += getString(R.string.ban_notice_until, DateFormat.getDateTimeInstance().format(Date(until * 1000L)))
    }
    val builder = AlertDialog.Builder(this)
        .setTitle(getString(R.string.account_banned_access_denied))
        .setMessage(lines.joinToString("\n"))
        .setPositiveButton(getString(R.string.ok), null)
    val appeal = notice.appealUrl?.takeIf { it.startsWith("https://") }
    if (appeal != null) {
        builder.setNeutralButton(getString(R.string.ban_notice_appeal)) { _, _ ->
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appeal))) }
        }
    }
    builder.show()
}
