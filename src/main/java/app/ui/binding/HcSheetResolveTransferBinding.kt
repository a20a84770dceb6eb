/*
 * Builds the transfer confirm sheet's views from its layout: two included agency lines, the notes
 * container and the send button. inflate resolves each agency line through agencyLine, which also
 * binds that line's avatar, so both lines come back wrapped in the same binding type.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import layouts.ErrorOverlayBinding

/**
 * Views of res/layout/hc_sheet_resolve_transfer.xml, the transfer request's confirm sheet (MiroLixTransferClickListener
 * 2): the agency left and the agency joined (layout_hc_agency_line each), the notes' container and the send button.
 */
class HcSheetResolveTransferBinding(
    val root: LinearLayout,
    val sheetFromAgency: ErrorOverlayBinding,
    val sheetToAgency: ErrorOverlayBinding,
    val sheetRowsContainer: LinearLayout,
    val sheetActionButton: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HcSheetResolveTransferBinding {
            val root = inflater.inflate(R.layout.hc_sheet_resolve_transfer, null, false) as LinearLayout
            return HcSheetResolveTransferBinding(
                root,
                agencyLine(root.findViewById(R.id.sheet_from_agency)),
                agencyLine(root.findViewById(R.id.sheet_to_agency)),
                root.findViewById(R.id.sheet_rows_container),
                root.findViewById(R.id.sheet_action_button),
            )
        }

        /**
         * Both agency lines use the same child ids, so each lookup runs on that line's own view
         * rather than on the sheet root, which would find only the first match. HeaderBinding.bind
         * throws NullPointerException if the avatar lacks its photo or letter child.
         */
        private fun agencyLine(line: LinearLayout): ErrorOverlayBinding = ErrorOverlayBinding(
            line,
            line.findViewById(R.id.hc_agency_line_label),
            HeaderBinding.bind(line.findViewById<View>(R.id.hc_agency_line_avatar)),
            line.findViewById(R.id.hc_agency_line_name),
            line.findViewById(R.id.hc_agency_line_code),
            line.findViewById(R.id.hc_agency_line_mode),
        )
    }
}
