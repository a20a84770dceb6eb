package app.media.edit

import android.view.View

/**
 * The report sheet's buttons: [kind] 0 the back button closes the sheet, 1 the reasons' error or
 * empty text loads the reasons again, 2 the send button sends the report.
 */
class ReportClickListener(private val views: ReportViews, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = views.fragment
        when (kind) {
            0 -> fragment.dismiss()
            1 -> fragment.viewModel.resetState()
            else -> fragment.viewModel.submit()
        }
    }
}
