/*
 * Listens for a Play services task to finish, then stores an account link type on an activity and
 * starts Google sign-in through that activity's launcher.
 */
package app.events.store

import app.settings.ui.AccountAction
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class EventStoreTask(
    val store: Any?,
    val context: Any?,
    val data: Any?,
    val kind: Int
) : OnCompleteListener<Void?> {

    /**
     * The task result is not read, and each untyped field is cast on use, so a field of the wrong
     * type throws ClassCastException.
     */
    override fun onComplete(settingsOpenResult: Task<Void?>) {
        val linkType = context as AccountAction
        val activity = store as AccountSecurityActivity
        activity.initialLinkType = linkType
        val intent = (data as GoogleSignInClient).signInIntent
        activity.passwordLauncher.launch(intent, null)
    }
}
