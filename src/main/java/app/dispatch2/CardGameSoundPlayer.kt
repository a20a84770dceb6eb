/*
 * Plays short game sound cues through a SoundPool whose work runs on a dedicated HandlerThread.
 * The constructor starts that thread, posts a DispatchRunnable built from the given map, and ties
 * teardown to the owning activity's destruction. playSound then posts each play onto the same
 * thread, where the sound id is looked up by key in soundIds.
 */
package app.dispatch2

import android.app.Activity
import android.app.Application
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import app.cards2.SoundCues
import app.dispatch.DispatchRunnable
import java.util.HashMap
import java.util.LinkedHashMap

class CardGameSoundPlayer(context: Activity, downloadDirectoryPath: LinkedHashMap<String, String>) {
    var muted = false
    var softVolume = false
    val activity: Activity = context
    /**
     * Started here so its looper exists before soundHandler is built on the next line.
     */
    val soundThread: HandlerThread = HandlerThread("card-game-sounds").apply { start() }
    val soundHandler: Handler = Handler(soundThread.looper)
    /**
     * At most four streams play at once; a play beyond that makes SoundPool stop a lower-priority
     * stream.
     */
    val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
    val soundIds = HashMap<String, Int>()

    init {
        soundHandler.post(DispatchRunnable(downloadDirectoryPath, 27, this))
        // When the activity is destroyed, the pool is released and the sound thread quits.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {
                // Lifecycle callbacks registered on the application fire for every activity, so
                // events for any other activity are ignored.
                if (a !== activity) return
                a.application.unregisterActivityLifecycleCallbacks(this)
                soundHandler.post(SoundPlayerRunnable(this@CardGameSoundPlayer, 0))
                // quitSafely still runs messages already queued, so the runnable posted just above
                // runs before the looper stops.
                soundThread.quitSafely()
            }
        })
    }

    fun playSound(key: String) {
        if (muted) return
        // muted and the volume are read at call time, so a play already posted still sounds after
        // muting. Both channels get 0.2 when softVolume is set, otherwise 0.4.
        val volume = if (softVolume) 0.2f else 0.4f
        soundHandler.post {
            // A key whose sound did not load (no raw resource) plays nothing.
            soundIds[key]?.let { soundPool.play(it, volume, volume, 1, 0, 1.0f) }
        }
    }

    companion object {
        /**
         * Maps each cue key to that key prefixed with card_game_, so a key k becomes card_game_k.
         * LinkedHashMap keeps cue order, and a repeated key keeps the last value.
         */
        val soundNames: LinkedHashMap<String, String> =
            SoundCues.cues.associateTo(LinkedHashMap()) { it.key to "card_game_${it.key}" }
    }
}
