/*
 * Looks up the child views of one evidence item layout once, under root, and keeps them so callers
 * can update the thumbnail, overlay, retry icon, progress, label and delete button without
 * repeated findViewById lookups.
 */
package app.media.edit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import com.google.android.material.progressindicator.CircularProgressIndicator

class EvidenceItemHolder(
    val root: View,
) {
    val thumbnail: ImageView = root.findViewById(R.id.evidence_item_thumbnail)
    val overlay: View = root.findViewById(R.id.evidence_item_overlay)
    val retryIcon: ImageView = root.findViewById(R.id.evidence_item_retry)
    val progress: CircularProgressIndicator = root.findViewById(R.id.evidence_item_progress)
    val label: TextView = root.findViewById(R.id.evidence_item_label)
    val deleteButton: ImageView = root.findViewById(R.id.evidence_item_delete)
}
