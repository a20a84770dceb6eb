/*
 * Bottom sheet that shows the daily tasks help layout. It builds a BottomSheetDialog in the
 * fragment's own theme and attaches a show listener to it. It also pads the panel for window
 * insets, starting from the bottom padding set in the layout, and sends close-button clicks
 * through ClickDispatcher.
 */
package app.dailytasks.reward

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.profile.ui.ClickDispatcher
import app.ui.follow.InsetPaddingListener
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.DialogShowListener
import com.solvifen.app.R

class HelpSheetFragment : AppBottomSheetFragment() {
    override fun getTheme(): Int = R.style.Theme_App_SettingsRouteBottomSheet

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(DialogShowListener(this, 10))
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_daily_tasks_help_sheet, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val panel = view.findViewById<View>(R.id.help_sheet_panel)
        // The panel's bottom padding is read here, before any inset pass has run, and passed to
        // the listener together with 16.
        ViewCompat.setOnApplyWindowInsetsListener(panel, InsetPaddingListener(panel.paddingBottom, 16))
        view.findViewById<View>(R.id.help_sheet_close).setOnClickListener(ClickDispatcher(this, 5))
    }
}
