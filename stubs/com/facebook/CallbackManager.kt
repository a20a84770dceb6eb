// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the holder that a
// login result is handed to.
package com.facebook

import android.content.Intent

interface CallbackManager {
    class ActivityResultParameters(val requestCode: Int, val resultCode: Int, val data: Intent?)

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {}
    }
}
