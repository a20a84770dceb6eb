package com.solvifen.app.feature.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.chat2.BurnPhotoTimeoutCoroutine
import app.chat2.ImageLoadListener
import app.chat2.burnCountdown
import app.core.refresh.BaseActivity
import com.bumptech.glide.Glide
import com.solvifen.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shows a view-once (burn) photo of the private chat (OpenBurnPhotoAction starts it): the image, and once it has loaded
 * a countdown of the seconds the server allows (BurnCountdownTicker), after which the screen closes. An image that fails
 * to load, or is not there within 20 s (BurnPhotoTimeoutCoroutine), closes it with a toast.
 */
class BurnPhotoPreviewActivity : BaseActivity() {
    /** The viewing time: [totalMs] allowed, [accumulatedMs] spent before the run that began at [startedAt] (elapsed). */
    class Timer(val totalMs: Long) {
        var startedAt: Long? = null
        var accumulatedMs: Long = 0L
    }

    lateinit var countdown: TextView
    lateinit var progress: View
    lateinit var timer: Timer
    var loadJob: Job? = null
    var imageLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_burn_photo_preview)
        countdown = findViewById(R.id.burn_photo_countdown)
        progress = findViewById(R.id.burn_photo_progress)
        timer = Timer(intent.getIntExtra(EXTRA_DURATION_SECONDS, 10) * 1000L)
        loadJob = lifecycleScope.launch { BurnPhotoTimeoutCoroutine(this@BurnPhotoPreviewActivity).invoke() }
        Glide.with(this).load(intent.getStringExtra(EXTRA_SRC)).listener(ImageLoadListener(this, 0))
            .into(findViewById<ImageView>(R.id.burn_photo_image))
    }

    /** The image shows: its time starts running. */
    fun onImageReady() {
        timer.startedAt = SystemClock.elapsedRealtime()
        lifecycleScope.launch { burnCountdown() }
    }

    fun finishAfterTimeout() {
        if (imageLoaded) return
        Toast.makeText(this, R.string.burn_photo_open_failed, Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        const val EXTRA_SRC = "extra_src"
        const val EXTRA_DURATION_SECONDS = "extra_duration_seconds"

        fun createIntent(activity: Context, imageUrl: String, durationSeconds: Int): Intent =
            Intent(activity, BurnPhotoPreviewActivity::class.java)
                .putExtra(EXTRA_SRC, imageUrl)
                .putExtra(EXTRA_DURATION_SECONDS, durationSeconds.coerceIn(1, 60))

        @JvmStatic
        fun onImageLoadFailed(activity: BurnPhotoPreviewActivity) {
            activity.loadJob?.cancel()
            activity.loadJob = null
            activity.progress.visibility = View.GONE
            Toast.makeText(activity, R.string.burn_photo_open_failed, Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }
}
