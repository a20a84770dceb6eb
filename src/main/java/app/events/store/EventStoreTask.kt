package app.events.store

import app.settings.ui.AccountAction
import app.voice.menu.RoomMenuAction
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import android.os.Bundle

class EventStoreTask(
    val store: Any?,
    val context: Any?,
    val data: Any?,
    val kind: Int
) : OnCompleteListener<Void?>, FragmentResultListener {

    override fun onFragmentResult(key: String, bundle: Bundle) {
        val action = bundle.getString("action") ?: ""
        if (action == "minimize") {
            val fn = store as RoomMenuAction
            fn.invoke()
        } else if (action == "exit") {
            val fn = context as RoomMenuAction
            fn.invoke()
        }
        // The close-menu listener is taken off after its first result, so a later result with
        // the same key cannot run it again.
        (data as FragmentManager).clearFragmentResultListener("voice_room_close_menu_result")
    }

    override fun onComplete(settingsOpenResult: Task<Void?>) {
        val linkType = context as AccountAction
        val activity = store as AccountSecurityActivity
        activity.initialLinkType = linkType
        val intent = (data as GoogleSignInClient).signInIntent
        activity.passwordLauncher.launch(intent, null)
    }
}
