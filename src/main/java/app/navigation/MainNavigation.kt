package app.navigation

import android.app.Activity
import android.content.Intent
import com.solvifen.app.ui.MainActivity

/** Opens the home screen as the only screen of the task, so Back cannot return to the sign-in. */
fun Activity.openMainScreen() {
    startActivity(
        Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
    finish()
}
