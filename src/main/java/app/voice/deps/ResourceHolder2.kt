package app.voice.deps

import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch
import password.PasswordDialog
import password.PasswordDialogListener
import password.PasswordSubmitter
import password.SubmitPasswordTask

/**
 * ResourceHolder's roles for another version's room password dialog (`PasswordDialog`, its
 * listener and submitter): this program asks for a room's password with CodeEntryDialog, which
 * takes a join model and a dismiss callback. Kept out of the build, under its own name so the two
 * never meet.
 */
class ResourceHolder2(val type: Int, val target: Any?, var first: Int, var second: Int) :
    PasswordSubmitter, PasswordDialogListener {

    override suspend fun submitPassword(password: String) {
        when (type) {
            0 -> (target as LantaRenInviteController).deps.api.joinLantaRen(first, second, password)
            9 -> ProfileRelationsActivity.lantaRenApi(target as ProfileRelationsActivity)
                .joinLantaRen(first, second, password)
            else -> UserHomeActivity.lantaRenApi(target as UserHomeActivity)
                .joinLantaRen(first, second, password)
        }
    }

    override fun onCancel() {}

    override fun onPasswordEntered(password: String) {
        val dialog = target as PasswordDialog
        dialog.scope.launch(block = SubmitPasswordTask(first, password, second, dialog))
    }
}
