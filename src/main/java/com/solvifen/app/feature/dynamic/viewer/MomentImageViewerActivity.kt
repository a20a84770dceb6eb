/*
 * Shows a black, full-screen, paged viewer over a list of image URLs passed in the launching
 * intent. newIntent packs the URLs and a start position as extras, and onCreate reads them back.
 * If the list is empty, onCreate finishes at once; otherwise it styles the window to draw under
 * the system bars and wires the pager. The counter label is refreshed on every page selection and
 * once for the starting page. imageUrls must be filled before updateCounter runs, since both
 * visibility and total come from its size.
 */
package com.solvifen.app.feature.dynamic.viewer

import app.adapter2.CompositeAdapter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.BaseActivity
import app.chat2.ClickDispatcher
import com.solvifen.app.R
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import listener.ViewInsetsListener
import app.util3.AppUtils

class MomentImageViewerActivity : BaseActivity() {
    companion object {
        /**
         * Used when the intent carries no "extra_start" extra.
         */
        const val defaultStartIndex = 0

        /** Opens the viewer on [urls] at [startIndex] (the extras onCreate reads). */
        fun newIntent(context: android.content.Context, urls: List<String>, startIndex: Int): android.content.Intent =
            android.content.Intent(context, MomentImageViewerActivity::class.java)
                .putStringArrayListExtra("extra_urls", ArrayList(urls))
                .putExtra("extra_start", startIndex)
    }

    /**
     * These overrides opt out of base-class behaviour; the window and insets are instead
     * configured by hand in onCreate.
     */
    override fun isSwipeEnabled(): Boolean = false

    override fun shouldHideKeyboardOnOutsideTouch(): Boolean = false

    override fun isEdgeToEdge(): Boolean = false

    /**
     * Filled once in onCreate; its size drives counter visibility and the clamp on the start
     * index.
     */
    internal var imageUrls: List<String> = emptyList()
    lateinit var pager: ViewPager2

    /**
     * Passes a 1-based position and the total to the string resource, e.g. position 2 of 5 URLs
     * gives arguments 3 and 5. With a single image the counter is INVISIBLE, so it keeps its
     * layout space.
     */
    fun updateCounter(position: Int) {
        counter.visibility = if (imageUrls.size > 1) View.VISIBLE else View.INVISIBLE
        counter.text =
            getString(R.string.image_viewer_counter, position + 1, imageUrls.size)
    }
    lateinit var counter: TextView

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields an empty list. Each URL is normalized, and a null result keeps
        // the original string, so the list stays the same length as the extras.
        imageUrls = intent.getStringArrayListExtra("extra_urls")
            .orEmpty()
            .map { AppUtils.normalizeHttpsUrl(it) ?: it }
        // Finishing before setContentView means the lateinit views are never touched for an empty
        // list.
        if (imageUrls.isEmpty()) {
            finish()
            return
        }

        setContentView(R.layout.activity_moment_image_viewer)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
        window.decorView.setBackgroundColor(Color.BLACK)
        // Short-edges cutout mode exists from API 28; the attributes are reassigned so the window
        // applies the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.also { attrs ->
                attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attrs
            }
        }
        // Status and navigation bar icons are set dark-background style to match the black viewer
        // on every API level (the controller picks its implementation by API level).
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }

        val root = findViewById<View>(R.id.root)
        val content = findViewById<View>(R.id.content)
        counter = findViewById<TextView>(R.id.counter)
        pager = findViewById<ViewPager2>(R.id.view_pager)
        val close = findViewById<ImageButton>(R.id.close)

        ViewCompat.setOnApplyWindowInsetsListener(root, ViewInsetsListener(content, 18))

        pager.adapter = CompositeAdapter(this, 8)
        // Keeps one neighbouring page built on each side of the current one.
        pager.offscreenPageLimit = 1
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateCounter(position)
            }
        })
        // Clamps into valid pages; e.g. 7 with three URLs becomes 2, and -1 becomes 0. lastIndex
        // is at least 0 here because empty lists already finished.
        val startIndex = intent.getIntExtra("extra_start", defaultStartIndex)
            .coerceIn(0, imageUrls.lastIndex)
        pager.setCurrentItem(startIndex, false)
        updateCounter(startIndex)
        close.setOnClickListener(ClickDispatcher(this, 5))
    }
}
