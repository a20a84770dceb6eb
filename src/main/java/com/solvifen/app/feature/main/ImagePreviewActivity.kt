/*
 * Shows one image at full screen from a URL passed in the launching intent. onCreate finishes at
 * once when that extra is missing or blank; otherwise it stores the URL, turns the window into a
 * black frame that reaches into display cutouts with light system-bar icons, binds the views and
 * starts a Glide load into the image view. The close button, the save button, the inset handling
 * and the load listener each get a callback object that holds this activity. saveImage suspends,
 * so it has to be called from a coroutine.
 */
package com.solvifen.app.feature.main

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import app.core.refresh.BaseActivity
import app.callbacks.CallbackAdapter
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.image.ZoomableImageView
import app.chat2.AreaLimitedSampleStrategy
import app.chat2.ImageLoadListener
import app.chat2.ImagePreviewClickListener
import androidx.core.view.WindowInsetsControllerCompat
import app.media.MediaCoroutine
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import kotlinx.coroutines.coroutineScope
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils

/**
 * 全屏图片预览页：关闭按钮、保存按钮与可缩放图片，swipeToDismiss 已关闭。
 */
class ImagePreviewActivity : BaseActivity() {

    /**
     * Assigned in onCreate after setContentView; reading them earlier, or after the early finish
     * on a blank source, throws UninitializedPropertyAccessException.
     */
    lateinit var image: ZoomableImageView
    lateinit var placeholder: View
    lateinit var progress: ProgressBar
    lateinit var saveButton: ImageButton
    var imageUrl: String = ""
    override fun isEdgeToEdge(): Boolean = false
    override fun shouldHideKeyboardOnOutsideTouch(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        val src = intent.getStringExtra(EXTRA_SRC) ?: ""
        if (src.isBlank()) {
            // Returning right after finish skips every view lookup, so the lateinit fields stay
            // unassigned.
            finish(); return
        }
        // Keeps the raw source when normalizeHttpsUrl returns null.
        imageUrl = AppUtils.normalizeHttpsUrl(src) ?: src
        AgencyRowBinder.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.BLACK
        window.decorView.setBackgroundColor(android.graphics.Color.BLACK)
        // layoutInDisplayCutoutMode exists from API 28; SHORT_EDGES lets the window extend into
        // cutouts on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        // The insets controller for the running API level.
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = false
        insetsController.isAppearanceLightNavigationBars = false

        val root = findViewById<View>(R.id.preview_root)
        image = findViewById(R.id.preview_image)
        placeholder = findViewById(R.id.preview_placeholder)
        progress = findViewById(R.id.preview_progress)
        saveButton = findViewById(R.id.save_button)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root, CallbackAdapter(this, 16))

        // Both buttons use the same listener class, told apart only by its second argument.
        findViewById<ImageButton>(R.id.close_button).setOnClickListener(ImagePreviewClickListener(this, 0))
        saveButton.setOnClickListener(ImagePreviewClickListener(this, 1))

        image.swipeToDismissEnabled = false
        progress.visibility = View.VISIBLE
        // The sample strategy set through DownsampleStrategy.OPTION replaces Glide's default
        // downsampling for this request.
        Glide.with(this)
            .load(imageUrl)
            .set(DownsampleStrategy.OPTION, AreaLimitedSampleStrategy.INSTANCE)
            .listener(ImageLoadListener(this, 1))
            .into(image)
    }

    /** Puts the image at [url] into the gallery, fetched through Glide's cache; a failed save ends quietly. */
    suspend fun saveImage(url: String) = coroutineScope { MediaCoroutine(this@ImagePreviewActivity, url).invoke(this) }

    companion object {
        const val EXTRA_SRC = "extra_src"
    }
}
