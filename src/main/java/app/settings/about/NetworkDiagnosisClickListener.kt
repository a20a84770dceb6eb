/*
 * Handles the diagnosis screen's buttons, one listener per button chosen by kind: 0 finishes the
 * activity, 1 calls startDiagnosis again, and any other value shares a report. The report is built
 * from the activity's status text, rows and problems, so it reflects whatever the last run left
 * there.
 */
package app.settings.about

import com.solvifen.app.R
import android.content.Intent
import android.view.View
import app.feedback.SupportMailer
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity
import java.text.DateFormat
import java.util.Date

internal class NetworkDiagnosisClickListener(
    private val activity: NetworkDiagnosisActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> { // back
                activity.finish()
            }
            1 -> { // rerun
                activity.startDiagnosis()
            }
            else -> { // share
                // The report's order is a title line, the current date and time in the default
                // locale, the status text, device info, then one block per row with its status
                // name, label and message.
                val sb = StringBuilder()
                sb.append("${activity.getString(R.string.app_name)} · ${activity.getString(R.string.network_diagnosis_title)}\n")
                sb.append("${DateFormat.getDateTimeInstance().format(Date())}\n")
                sb.append("${activity.binding.statusText.text}\n\n")
                sb.append(SupportMailer.buildDeviceInfo(activity))
                sb.append("\n")
                for ((key, row) in activity.rows) {
                    sb.append("\n[${row.status.name}] ${activity.getString(key.labelRes)}\n")
                    sb.append(row.message)
                    sb.append("\n")
                }
                if (activity.problems.isNotEmpty()) {
                    // One entry per probe, with a null latency printed as -1. For example, problem
                    // X, attempt 2 and no latency give "X→2=-1ms".
                    sb.append(activity.problems.joinToString(prefix = "Probes (ms): ") { "${it.problem}→${it.attempt}=${it.latencyMs ?: -1}ms" })
                    sb.append("\n")
                }
                val text = sb.toString().trim()

                // The subject repeats the report's first-line header, and the body is the trimmed
                // report.
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("info@support.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "${activity.getString(R.string.app_name)} · ${activity.getString(R.string.network_diagnosis_title)}")
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                // If the chooser cannot start, the exception is swallowed and the button does
                // nothing.
                runCatching {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.network_diagnosis_share)))
                }
            }
        }
    }
}
