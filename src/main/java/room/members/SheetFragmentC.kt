/*
 * A bottom sheet that shows two entries in a four-column grid, binding its list and title by hand
 * from the inflated layout. onCreateDialog builds the BottomSheetDialog and attaches show and key
 * listeners. onStart draws the window edge to edge with a transparent navigation bar and dark
 * navigation icons. onViewCreated binds the views, reads the room_id argument and fills the
 * adapter, and onDestroyView clears the holder so it does not outlive the view.
 */
package room.members

import com.solvifen.app.R
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.ComponentHolder
import app.games.cardgame.LantaRenMoreGridItem
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.SystemBarUtil
import app.voice.room.ActionFunction1
import app.voice.room.BackKeyListener
import app.voice.room.BottomSheetShowListener2
import app.voice.room.EmojiAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.viewbinding.ViewBindings

class SheetFragmentC : AppBottomSheetFragment() {
    /**
     * Set only once both child views are found in onViewCreated, and null again after
     * onDestroyView.
     */
    var binding: ComponentHolder? = null
    /**
     * Created with the fragment, so the same adapter is reattached and refilled each time the view
     * is recreated.
     */
    private val adapter = EmojiAdapter(ActionFunction1(this, 24))
    var behavior: BottomSheetBehavior<*>? = null
    /**
     * Falls back to 0 when there are no arguments or no room_id entry.
     */
    internal var roomId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_sheet_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Window setup is skipped entirely unless the dialog is a BottomSheetDialog.
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.window?.let { SystemBarUtil.applyColor(0, it) }
        val window2 = dialog.window ?: return
        // Lets content lay out behind the system bars, so the transparent navigation bar shows the
        // sheet beneath it.
        WindowCompat.setDecorFitsSystemWindows(window2, false)
        window2.navigationBarColor = Color.TRANSPARENT
        // The controller picks its implementation for the running API level.
        val insetsController = WindowInsetsControllerCompat(window2, window2.decorView)
        insetsController.isAppearanceLightNavigationBars = true
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Tracks which lookup is in progress so the exception names the first absent view:
        // recycler_view if the list is missing, tv_title if only the title is.
        var missingId = R.id.recycler_view
        val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.recycler_view) as RecyclerView?
        if (recyclerView != null) {
            missingId = R.id.tv_title
            val titleView = ViewBindings.findChildViewById<View>(view, R.id.tv_title) as TextView?
            if (titleView != null) {
                // The root view must be a LinearLayout, or this cast throws.
                val binding = ComponentHolder(view as LinearLayout, recyclerView, titleView, 28)
                this.binding = binding
                roomId = arguments?.getInt("room_id", 0) ?: 0
                (binding.tertiary as TextView).text = getString(R.string.voice_room_more_gifts)
                (binding.secondary as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 4)
                (binding.secondary as RecyclerView).itemAnimator = null
                (binding.secondary as RecyclerView).adapter = adapter
                // Replaces whatever the adapter held, so recreating the view shows these two
                // entries again rather than adding duplicates.
                adapter.replaceItems(
                    listOf(
                        LantaRenMoreGridItem(
                            "friends",
                            getString(R.string.voice_room_more_friends),
                            R.drawable.voice_room_more_friends_icon,
                            showRedPoint = true
                        ),
                        LantaRenMoreGridItem(
                            "more",
                            getString(R.string.voice_room_more_more),
                            R.drawable.voice_room_more_more_icon,
                            showRedPoint = true
                        )
                    )
                )
                return
            }
        }
        // Reached only when a required child view is absent.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // 16 is the adjust-resize soft input mode, so the window resizes when the keyboard opens.
        dialog.window?.setSoftInputMode(16)
        dialog.setOnShowListener(BottomSheetShowListener2(this, 4))
        dialog.setOnKeyListener(BackKeyListener(this, 3))
        return dialog
    }

}
