/*
 * Runs on the container's thread to show one gift either as an animated GIF or as a particle burst
 * around a static icon, and resumes the suspended caller when the display ends. Case 0 adds an
 * ImageView, registers a MediaStarterHolder in the manager's pending tasks, starts a Glide GIF
 * load and tears everything down after 2800 ms or on load failure. Any other case builds one flash
 * view, eight icon pieces and one core icon, animates them and removes them through a single
 * guarded finish after 2050 ms or on cancel. Both paths acquire a player by animation type and
 * return it through recyclePlayer on teardown.
 */
package app.media3

import com.solvifen.app.R
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import app.settings.ui.DispatchLambda
import com.bumptech.glide.Glide
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class MediaStarter(
    private val manager: MediaAssetManager,
    private val cont: CancellableContinuation<Unit>,
    private val task: VoiceGiftAnimationEvent,
    private val url: String,
    private val reporter: DispatchLambda,
    private val case: Int
) : Runnable {
    override fun run() {
        when (case) {
            0 -> {
                // When disabled, nothing is created and the caller is resumed at once.
                if (!manager.enabledCheck()) {
                    cont.resume(Unit)
                } else {
                    val ctx = manager.context
                    val view = ImageView(ctx).apply {
                        // -2 is WRAP_CONTENT in both directions, so the view takes the GIF's own
                        // size, centered in the container.
                        layoutParams = FrameLayout.LayoutParams(-2, -2).apply { gravity = Gravity.CENTER }
                        adjustViewBounds = true
                    }
                    manager.container.addView(view)

                    val player: ExoPlayer = manager.acquirePlayer(task.animationType)
                    val holder = MediaStarterHolder(manager, player, cont, view)
                    // The holder stays in pendingTasks until teardown removes it; the delayed
                    // teardown checks this membership to tell whether the player still needs
                    // recycling.
                    manager.pendingTasks += holder

                    try {
                        Glide.with(view)
                            .asGif()
                            .load(url)
                            .listener(MediaLoadListener(reporter, manager, player, view, holder, cont))
                            .into(view)
                    } catch (e: Exception) {
                        // A synchronous throw from Glide gets the same teardown as the async
                        // failure listener, and the return skips posting the delayed teardown.
                        reporter("gif_load_failed")
                        try { manager.recyclePlayer(player); Glide.with(view).clear(view); manager.container.removeView(view) } catch (_: Exception) {}
                        manager.removeTask(holder)
                        if (cont.isActive) cont.resume(Unit)
                        return
                    }
                    view.postDelayed({
                        // The player is recycled only while the holder is still pending, so one
                        // already recycled by the failure listener is not recycled twice; clearing
                        // the GIF and detaching the view always run.
                        try { if (holder in manager.pendingTasks) manager.recyclePlayer(player); Glide.with(view).clear(view); manager.container.removeView(view) } catch (_: Exception) {}
                        manager.removeTask(holder)
                        if (cont.isActive) cont.resume(Unit)
                    }, 2800L)
                }
            }
            else -> {
                if (!manager.enabledCheck()) {
                    if (cont.isActive) cont.resume(Unit)
                } else {
                    val ctx = manager.context
                    val dm = ctx.resources.displayMetrics
                    val dens = dm.density
                    // Sizes are dp scaled by density with a pixel floor: at density 2.0 the core
                    // is 280 px, while at 0.75 it would be 105 px and is raised to 120.
                    val coreSize = (140f * dens).toInt().coerceAtLeast(120)
                    val burstSize = (240f * dens).toInt().coerceAtLeast(180)
                    val pieceSize = (30f * dens).toInt().coerceAtLeast(20)
                    // totalSize sets the number of flying pieces; piecesList is presized to match.
                    val totalSize = 8
                    val allViews = mutableListOf<View>()
                    val player = manager.acquirePlayer(task.animationType)

                    // done makes finish run its teardown once, since the timer, a cancel and a
                    // core load failure can each call it.
                    var done = false
                    lateinit var finisher: Runnable
                    var cancel: (() -> Unit)? = null

                    // Tears down every view of the burst once, releases the player and resumes the caller.
                    fun finish() {
                        if (!done) {
                            done = true
                            // Removing the posted finisher keeps it from running again after an
                            // early finish.
                            runCatching { manager.container.removeCallbacks(finisher) }
                            // Each view is cancelled, cleared and detached under its own
                            // runCatching, so a failure on one still lets the rest be removed.
                            for (view in allViews) {
                                runCatching { view.animate().cancel() }
                                runCatching { if (view is ImageView) Glide.with(view).clear(view) }
                                runCatching { manager.container.removeView(view) }
                            }
                            allViews.clear()
                            manager.recyclePlayer(player)
                            // cancel is the same lambda instance registered through launchIfIdle,
                            // so removeTask receives that registered reference.
                            manager.removeTask(cancel)
                            if (cont.isActive) cont.resume(Unit)
                        }
                    }

                    // finisher and cancel are assigned before launchIfIdle, so a finish that runs
                    // from this point on finds both set.
                    finisher = Runnable { finish() }
                    val onCancel = { finish() }
                    cancel = onCancel
                    manager.launchIfIdle(onCancel)

                    // The flash view shows a drawable resource rather than the gift URL and starts
                    // invisible at half scale.
                    val trigger = ImageView(ctx).apply {
                        layoutParams = FrameLayout.LayoutParams(burstSize, burstSize).apply { gravity = Gravity.CENTER }
                        setImageResource(R.drawable.anim_burst_particle)
                        alpha = 0f; scaleX = 0.5f; scaleY = 0.5f
                    }
                    manager.container.addView(trigger)
                    allViews += trigger

                    val piecesList = ArrayList<ImageView>(8)
                    repeat(totalSize) {
                        val piece = ImageView(ctx).apply {
                            layoutParams = FrameLayout.LayoutParams(pieceSize, pieceSize).apply { gravity = Gravity.CENTER }
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            alpha = 0f; scaleX = 0.5f; scaleY = 0.5f
                        }
                        manager.container.addView(piece)
                        allViews += piece
                        piecesList += piece
                        // A failing load of a single piece is ignored; only the core icon load
                        // aborts the burst.
                        runCatching { Glide.with(piece).load(url).into(piece) }
                    }

                    val coreIcon = ImageView(ctx).apply {
                        layoutParams = FrameLayout.LayoutParams(coreSize, coreSize).apply { gravity = Gravity.CENTER }
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        alpha = 0f; scaleX = 0.35f; scaleY = 0.35f; translationY = 28f * dens
                    }
                    manager.container.addView(coreIcon)
                    allViews += coreIcon

                    try {
                        Glide.with(coreIcon).load(url).into(coreIcon)
                    } catch (e: Exception) {
                        // If the core load throws, finish removes the views already added, and the
                        // return skips the animations and the 2050 ms timer.
                        reporter("png_icon_load_failed")
                        finish()
                        return
                    }

                    // The flash fades to 0.85 and grows to 1.2 over 420 ms, then is hidden when it
                    // ends.
                    trigger.animate().alpha(0.85f).scaleX(1.2f).scaleY(1.2f).setDuration(420L)
                        .setInterpolator(DecelerateInterpolator()).withEndAction { trigger.alpha = 0f }.start()

                    // The core rises from 28 dp below center to center over 430 ms with an
                    // overshoot tension of 2.2, so it briefly passes its targets before settling.
                    coreIcon.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f).setDuration(430L)
                        .setInterpolator(OvershootInterpolator(2.2f)).withEndAction { coreIcon.translationY = 0f }.start()

                    piecesList.forEachIndexed { index, piece ->
                        val dir = if (index % 2 == 0) 1f else -1f
                        val xOffset = (48..132).random() * dens * dir
                        // The negative offset moves pieces upward by 120 to 240 dp; at density 2.0
                        // that is 240 to 480 px.
                        val yOffset = -((120..240).random() * dens)
                        val rot = (-45..45).random().toFloat()

                        // Start delays stagger the fade-in: piece 0 starts at 120 ms and piece 7
                        // at 372 ms, each fading in over 150 ms before moving to its offset and
                        // rotation.
                        piece.animate().alpha(0.95f).scaleX(1f).scaleY(1f).setStartDelay(index * 36L + 120L)
                            .setDuration(150L).setInterpolator(DecelerateInterpolator())
                            .withEndAction { piece.animate().translationX(xOffset).translationY(yOffset).rotation(rot).start() }
                            .start()
                    }
                    // The timer ends the burst at 2050 ms, well after the last piece has faded in
                    // at 372 + 150 = 522 ms.
                    manager.container.postDelayed(finisher, 2050L)
                }
            }
        }
    }
}
