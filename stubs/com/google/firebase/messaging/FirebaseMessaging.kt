// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the members the app
// calls (getInstance, getToken, deleteToken). The real SDK needs Google Play services and a Firebase
// project to hand out a registration token; neither exists on this host, so, as the real SDK does
// without Play services, a token request fails with SERVICE_NOT_AVAILABLE and deleting the (absent)
// token succeeds. The results are play-services-tasks' real Task objects.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    fun deleteToken(): Task<Void> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
