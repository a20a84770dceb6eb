// Stand-in for the Facebook SDK's app events (facebook-core), which no registry here serves. Activating
// it records that the app did so; no event leaves the device.
package com.facebook.appevents

import android.app.Application

class AppEventsLogger private constructor() {
    companion object {
        @Volatile
        var activated = false
            private set

        @JvmStatic
        fun activateApp(application: Application, applicationId: String?) {
            activated = true
        }
    }
}
