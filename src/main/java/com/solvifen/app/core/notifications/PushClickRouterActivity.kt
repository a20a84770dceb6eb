package com.solvifen.app.core.notifications

import android.app.Activity
import android.os.Bundle
import app.tasks.PostAction

/**
 * The screen a tapped notification opens: it shows nothing, and PostAction kind 8 records where the
 * notification leads (chat, friend requests, system inbox …), clears that notification and opens
 * the app there, then finishes this activity.
 */
class PushClickRouterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PostAction(this, 8).run()
    }
}
