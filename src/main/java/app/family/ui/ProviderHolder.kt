package app.family.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import app.core.HandlerPoster
import app.datastore.StoreFactory
import app.files.FileProducer
import app.dispatch3.VoiceBubbleManager
import app.handlers.FallbackHandler
import javax.inject.Provider
import app.joincode.JoinCodeCallback
import app.lambdas.DefaultsFactory
import app.settings.StoreSerializer
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

// Holds two values whose meaning depends on the constructor used.
class ProviderHolder : JoinCodeCallback, Provider<Any> {

    @JvmField
    var first: Any? = null

    @JvmField
    val second: Any?

    // Constructors and Initializers
    constructor() {
        val handler = Handler(Looper.getMainLooper())
        second = handler
        first = HandlerPoster(handler, 19)
    }

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    constructor(animation: Animation) {
        first = animation
        second = null
    }

    constructor(animator: Animator) {
        first = null
        second = AnimatorSet()
        (second as AnimatorSet).play(animator)
    }

    /**
     * Only valid for the constructor given two Provider2 instances, one supplying a Context and
     * one a CoroutineContext.
     */
    override fun get(): Any {
        val context = (first as Provider<*>).get() as Context
        val blockingDispatcher = (second as Provider<*>).get() as CoroutineContext
        return StoreFactory.create(
            StoreSerializer,
            FallbackHandler(DefaultsFactory(10), 9),
            CoroutineScope(blockingDispatcher),
            FileProducer(context, 7),
        )
    }

    override fun onCancelled() {}

    /**
     * Only valid when built with the activity as first and the room as second; opens that room
     * with the entered code.
     */
    override fun onCodeEntered(code: String) {
        val roomId = (second as LantaRenDto).room_id
        VoiceBubbleManager.openPasswordRoom(first as FamilyRoomsActivity, roomId, code, null, 0)
    }
}
