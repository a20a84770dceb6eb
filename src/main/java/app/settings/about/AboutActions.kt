/*
 * Runs the About screen's actions, with the constructor's kind choosing which one invoke performs.
 * Kind 0 shows a five-star rating dialog that sends low ratings to the activity's dispatch and any
 * other choice to the store listing. Kind 1 opens the network diagnosis screen. Kind 2 asks for
 * confirmation and, on confirm, builds a new instance with kind 3. Any other kind clears caches:
 * Glide memory on the calling thread, ClearCacheAction on the IO dispatcher, then a toast, then a
 * recomputed cache size written to the support row's subtitle.
 */
package app.settings.about

import com.solvifen.app.R
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.files.ErrorMapper
import app.settings.ui.LeaderboardConsentHelper
import com.bumptech.glide.Glide
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Because it implements () -> Unit, an instance can be passed wherever a no-argument function is
 * expected, and nothing happens until invoke is called.
 */
internal class AboutActions(private val activity: AboutActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Rate-app dialog
                val rateCallback: () -> Unit = { activity.openStoreListing() }
                // Used only for ratings of 1 or 2 stars, which receive the star count.
                val supportCallback: (Int) -> Unit = { stars -> activity.dispatch(stars) }
                
                // The dialog has no title bar and takes the inflated binding's root as its whole
                // content.
                val binding = DialogRateAppBinding.inflate(LayoutInflater.from(activity))
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(binding.root)
                dialog.setCanceledOnTouchOutside(true)
                
                // Children are clipped to the outline of the root and of the thumbs-up background.
                binding.root.clipToOutline = true
                binding.thumbsUpBg.clipToOutline = true
                binding.ratingPromptText.text = activity.getString(R.string.rating_prompt, activity.getString(R.string.app_name))
                
                // Captured by the star listeners and the Next button; 0 means no star was tapped.
                var selectedStars = 0
                // starSpacing, read from the star-size dimension, becomes each star's width and
                // height. starSize, read from the spacing dimension, becomes the gap before every
                // star after the first.
                val starSpacing = activity.resources.getDimensionPixelSize(R.dimen.rating_star_size)
                val starSize = activity.resources.getDimensionPixelSize(R.dimen.rating_star_spacing)
                val activeColor = ColorStateList.valueOf(activity.getColor(R.color.warning_yellow))
                val inactiveColor = ColorStateList.valueOf(activity.getColor(R.color.text_disabled))
                
                val stars = mutableListOf<ImageView>()
                // All five stars start in the inactive tint, and their descriptions are numbered 1
                // to 5.
                for (i in 0 until 5) {
                    val starView = ImageView(activity).apply {
                        setImageResource(R.drawable.ic_star_filled)
                        imageTintList = inactiveColor
                        contentDescription = activity.getString(R.string.star_n, i + 1)
                        layoutParams = LinearLayout.LayoutParams(starSpacing, starSpacing).apply {
                            if (i > 0) marginStart = starSize
                        }
                    }
                    binding.starsContainer.addView(starView)
                    stars.add(starView)
                }
                
                // Tapping the star at index k sets selectedStars to k + 1 and tints stars 0..k
                // active and the rest inactive. For example, tapping the third star (index 2)
                // lights three stars.
                stars.forEachIndexed { index, starView ->
                    starView.setOnClickListener {
                        selectedStars = index + 1
                        stars.forEachIndexed { i, star ->
                            star.imageTintList = if (i < selectedStars) activeColor else inactiveColor
                        }
                    }
                }
                
                binding.cancelButton.setOnClickListener { dialog.dismiss() }
                // The dialog is dismissed before routing. A rating of 1–2 goes to supportCallback,
                // while 0 (no tap) or 3–5 goes to the store listing.
                binding.nextButton.setOnClickListener {
                    dialog.dismiss()
                    if (selectedStars in 1..2) {
                        supportCallback(selectedStars)
                    } else {
                        rateCallback()
                    }
                }
                
                // The transparent background and zero decor padding leave only the layout's own
                // shape visible, over a 0.6 dim.
                dialog.window?.apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    decorView.setPadding(0, 0, 0, 0)
                    addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    setDimAmount(0.6f)
                }
                
                dialog.show()
                
                // Width is set after show(): screen width minus the margin on both sides, capped
                // at the max width. For example, a 1080 px screen, a 24 px margin and a 600 px max
                // give min(1032, 600) = 600; height wraps the content.
                dialog.window?.apply {
                    val displayWidth = activity.resources.displayMetrics.widthPixels
                    val marginSize = activity.resources.getDimensionPixelSize(R.dimen.dialog_rate_app_margin) * 2
                    val maxWidth = activity.resources.getDimensionPixelSize(R.dimen.dialog_rate_app_max_width)
                    val targetWidth = (displayWidth - marginSize).coerceAtMost(maxWidth)
                    
                    setLayout(targetWidth, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
            1 -> {
                // Open the network diagnosis screen
                val intent = Intent(activity, NetworkDiagnosisActivity::class.java)
                activity.startActivity(intent)
            }
            // Any kind outside 0–2 reaches the clearing branch, so the confirm callback's kind 3
            // clears the cache.
            2 -> {
                // Ask before clearing the cache; confirming runs the clear-cache action
                LeaderboardConsentHelper.createConsentDialog(
                    activity,
                    activity.getString(R.string.clear_cache_dialog_title),
                    activity.getString(R.string.clear_cache_dialog_message),
                    activity.getString(R.string.clear_cache_dialog_confirm),
                    activity.getString(R.string.cancel)
                ) { AboutActions(activity, 3).invoke() }
            }
            else -> {
                // Clear cache
                try {
                    // Any exception from the memory clear is ignored, so disk clearing still runs.
                    Glide.get(activity.applicationContext).clearMemory()
                } catch (_: Exception) { }
                
                // The coroutine belongs to the activity's lifecycleScope, so it is cancelled if
                // the activity is destroyed. The toast appears only after the IO work returns.
                activity.lifecycleScope.launch {
                    // ClearCacheAction(activity, null) is run as a suspend CoroutineScope block on
                    // Dispatchers.IO.
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.IO, ClearCacheAction(activity, null) as suspend CoroutineScope.() -> Unit)
                    Toast.makeText(activity, R.string.cache_cleared, Toast.LENGTH_SHORT).show()
                    
                    // Update cache size display
                    val row = activity.supportRow ?: return@launch
                    // This runs only when supportRow is non-null; otherwise the return@launch
                    // above skips the refresh.
                    activity.lifecycleScope.launch {
                        // Sums cacheDir, externalCacheDir and dataDir/code_cache. Null directories
                        // are skipped, and a failure counts as 0 for that directory.
                        val totalBytes = withContext(Dispatchers.IO) {
                            var size = 0L
                            activity.cacheDir?.let {
                                size += try { ErrorMapper.getFolderSize(it) } catch (_: Exception) { 0L }
                            }
                            activity.externalCacheDir?.let {
                                size += try { ErrorMapper.getFolderSize(it) } catch (_: Exception) { 0L }
                            }
                            try {
                                val codeCacheDir = File(activity.applicationInfo.dataDir, "code_cache")
                                size += ErrorMapper.getFolderSize(codeCacheDir)
                            } catch (_: Exception) { }
                            size
                        }
                        // A total of 0 or less prints "0 B". Otherwise the size is divided by 1024
                        // until it drops below 1024 or reaches EB. For example, 1,572,864 bytes →
                        // 1536 KB → "1.5 MB", while 500 bytes prints "500 B" as a whole number.
                        // Locale.US keeps the decimal point a dot.
                        val humanReadableSize = if (totalBytes <= 0) {
                            "0 B"
                        } else {
                            val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB")
                            var size = totalBytes.toDouble()
                            var unitIndex = 0
                            while (size >= 1024 && unitIndex < units.size - 1) {
                                size /= 1024
                                unitIndex++
                            }
                            if (unitIndex == 0) "${totalBytes} B" else String.format(Locale.US, "%.1f %s", size, units[unitIndex])
                        }
                        row.subtitleText.text = activity.getString(R.string.cache_size_format, humanReadableSize)
                        row.subtitleText.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
