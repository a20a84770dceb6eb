package app.voice.menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import com.solvifen.app.R
import com.solvifen.app.feature.voice.LantaRenActivity

class HostRoomDialog : DialogFragment() {

    var backdropView: View? = null

    var leftView: View? = null
    var rightView: View? = null
    var contentView: View? = null
    var isDismissing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_host_room, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->

            // Make window background fully transparent
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Allow fullscreen
            WindowCompat.setDecorFitsSystemWindows(window, false)

            // Configure status bar appearance
            try {
                // Draw system bar backgrounds and lay out over the whole screen
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                
                @Suppress("DEPRECATION")
                window.statusBarColor = android.graphics.Color.TRANSPARENT

                // Control status bar icon appearance
                val decorView = window.decorView
                // The compat controller picks its implementation by SDK level, so each device gets
                // the newest variant it supports.
                val controller = WindowInsetsControllerCompat(window, decorView)
                // Use light status bar icons
                controller.isAppearanceLightStatusBars = false
                @Suppress("DEPRECATION")
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } catch (_: Exception) {}

            // Adjust window attributes on Android 9+
            try {
                // The cutout mode exists only on API 28 and above, and the attributes are written
                // back because window.attributes must be reassigned to take effect.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    val lp = window.attributes
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window.attributes = lp
                }
            } catch (_: Exception) {}

            // remove any dims while keeping other attributes
            val attrs = window.attributes
            // setLayout writes width and height into the window attributes, so attrs is assigned
            // back afterwards with gravity and dim changes added, keeping the full-screen size.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            attrs.gravity = Gravity.CENTER
            // Zero dim plus clearing FLAG_DIM_BEHIND leaves no shade behind the dialog; the
            // backdrop view supplies its own fade instead.
            attrs.dimAmount = 0f
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = attrs
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentView = view.findViewById(R.id.contentChatOverlay)
        backdropView = view.findViewById(R.id.backdropTop)

        leftView = view.findViewById(R.id.leftCol)
        rightView = view.findViewById(R.id.rightCol)

        // A tap on the overlay only hides the menu: the columns leave and the dialog closes with no action.
        contentView?.setOnClickListener { dismissAnimated { dismissAllowingStateLoss() } }
        // Empty listeners consume taps on the columns so they do not reach the overlay, whose
        // click hides the menu.
        leftView?.setOnClickListener { }
        rightView?.setOnClickListener { }
        // The menu's items: minimise the room into the bubble, or leave it (the result goes to the room screen).
        view.findViewById<View>(R.id.closeMenuMinimize).setOnClickListener(RoomMenuClickListener(this, 1))
        view.findViewById<View>(R.id.closeMenuExit).setOnClickListener(RoomMenuClickListener(this, 2))

        // Posted so layout has run and contentView has a real height; before layout the height is
        // 0 and the screen height is used instead.
        view.post {
            backdropView?.visibility = View.GONE

            // Set initial off-screen positions for the columns
            val h = if (contentView?.height != null && contentView?.height!! > 0) contentView?.height!! else resources.displayMetrics.heightPixels
            val hf = h.toFloat()

            // left column: stay on the left, only slide up to off-screen
            leftView?.let {
                // Cancelling any running animation first stops a stale animation from overriding
                // these start positions.
                it.animate().cancel()
                it.alpha = 1f
                it.translationX = 0f
                it.translationY = -hf
            }
            // right column: stay on the right, only slide down to off-screen
            rightView?.let {
                it.animate().cancel()
                it.alpha = 1f
                it.translationX = 0f
                it.translationY = hf
            }

            // The second post lets the off-screen translations apply before the expand animation
            // starts from them.
            contentView?.post {
                animateExpand()
            }
        }
    }

    /**
     * Only the first call animates; later calls return without running onEnd, so callers must not
     * depend on onEnd firing more than once.
     */
    fun dismissAnimated(onEnd: () -> Unit) {
        if (isDismissing) {
            return
        }
        isDismissing = true
        val left = leftView
        val right = rightView
        val duration = 180L

        if (left != null && right != null) {
            val w = if (contentView?.width != null && contentView?.width!! > 0) contentView?.width!! else resources.displayMetrics.widthPixels
            val h = if (contentView?.height != null && contentView?.height!! > 0) contentView?.height!! else resources.displayMetrics.heightPixels
            val wf = w.toFloat()
            val hf = h.toFloat()

            val animator = DecelerateInterpolator()
            // Left → exit to top-right
            left.animate()
                .alpha(0f)
                .translationX(wf)
                .translationY(-hf)
                .setDuration(duration)
                .setInterpolator(animator)
                .start()

            // Right → exit to bottom-left
            right.animate()
                .alpha(0f)
                .translationX(-wf)
                .translationY(hf)
                .setDuration(duration)
                .setInterpolator(animator)
                .withEndAction {
                    onEnd()
                }
                .start()
        } else {
            // Without both columns there is nothing to animate, so onEnd runs at once.
            onEnd()
        }
    }

    private fun animateExpand() {
        // At this point views are positioned off-screen
        val left = leftView
        val right = rightView
        val bg = backdropView
        val duration = 260L
        // Backdrop: show with a short fade if not visible
        bg?.let {
            // Only a hidden backdrop restarts from alpha 0; one that is already visible fades from
            // its current alpha to 1.
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
                it.alpha = 0f
            }
            it.animate().alpha(1f).setDuration(duration).start()
        }

        if (left != null && right != null) {
            val animator = DecelerateInterpolator()
            // Left → glide in to the left column position
            left.animate()
                .alpha(1f)
                .translationX(0f)
                .translationY(0f)
                .setDuration(duration)
                .setInterpolator(animator)
                .start()

            // Right → glide in to the right column position
            right.animate()
                .alpha(1f)
                .translationX(0f)
                .translationY(0f)
                .setDuration(duration)
                .setInterpolator(animator)
                .start()
        }
    }
}
