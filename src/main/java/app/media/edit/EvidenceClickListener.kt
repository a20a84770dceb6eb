/*
 * Click handler for one evidence item: kind 0 asks the view model to remove the item's uri, and
 * any other kind retries it.
 */
package app.media.edit

import android.view.View

class EvidenceClickListener(
    private val views: ReportViews,
    private val item: ReportEvidence,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> views.fragment.viewModel.removeEvidence(item.uri)
            else -> views.fragment.viewModel.retryEvidence(item.uri)
        }
    }
}
