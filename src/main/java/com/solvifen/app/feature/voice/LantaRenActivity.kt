package com.solvifen.app.feature.voice

import android.os.Bundle
import app.core.refresh.BaseActivity
import app.dispatch3.VoiceBubbleManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * The voice room screen, opened through LantaRenEntry's intents (extra_room_id, extra_room_password,
 * extra_vr_trace_id, extra_vr_entry_t0_elapsed_ms, extra_require_authoritative_restore). While one
 * is alive, VoiceBubbleManager holds it as the live room and BaseActivity does not treat the room
 * session as orphaned. The room's parts (app/voice/room, app/room/ui …) join it as they compile:
 * see docs/base-activity.md.
 */
class LantaRenActivity : BaseActivity() {
    @JvmField
    var roomId = 0

    @JvmField
    var roomPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instanceCounter.incrementAndGet()
        roomId = intent.getIntExtra("extra_room_id", 0)
        roomPassword = intent.getStringExtra("extra_room_password")
        VoiceBubbleManager.liveActivityRef = WeakReference(this)
    }

    override fun onDestroy() {
        instanceCounter.decrementAndGet()
        if (VoiceBubbleManager.liveActivityRef?.get() === this) VoiceBubbleManager.liveActivityRef = null
        super.onDestroy()
    }

    companion object {
        /** How many voice room screens are alive in the process. */
        @JvmField
        val instanceCounter = AtomicInteger()
    }
}
