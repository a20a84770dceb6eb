package app.ui

import app.account.model.FacebookCredential
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.core.network.model.MiroLixJoinRequestDto
import com.solvifen.app.core.network.model.MiroLixTransferRequestDto
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import androidx.core.view.ViewCompat
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.network.MiroLixApi
import app.search.cache.SearchUsersRepository
import app.settings.ui.AccountAction
import app.settings.ui.linkFacebookAccount
import app.session2.UserSession2 as UserSession
import java.util.concurrent.atomic.AtomicInteger

class MultiAdapter : FacebookCallback<LoginResult>, androidx.core.view.OnApplyWindowInsetsListener {
    val target: Any

    constructor(target: Any) {
        this.target = target
    }

    constructor(context: Application) {
        target = ApiClient.retrofit(context).create(MiroLixApi::class.java)
    }

    // Pool queue, completion latch or counter, depending on kind
    constructor(kind: Int) {
        target = when (kind) {
            else -> AtomicInteger(0)
        }
    }

    constructor(context: Context) {
        target = SearchUsersRepository(context)
    }

    suspend fun joinMiroLix(code: String) =
        (target as MiroLixApi).joinMiroLix(MiroLixJoinRequestDto(code))

    suspend fun searchUsers(keyword: String) = (target as SearchUsersRepository).searchUsers(1, 20, keyword)

    suspend fun searchTransferCandidates(page: Int, query: String) =
        (target as MiroLixApi).searchMiroLixTransfer(query, page).items

    suspend fun requestTransfer(targetId: String) =
        (target as MiroLixApi).requestMiroLixTransfer(MiroLixTransferRequestDto(targetId))

    override fun onSuccess(result: LoginResult) {
        val activity = target as AccountSecurityActivity
        // The previous action is captured before linkType is reset to LINK, because the
        // branch below depends on what was pending before this result arrived.
        val previousAction = activity.linkType
        activity.linkType = AccountAction.LINK
        val token = result.accessToken.token
        // A null or blank token is handled like a failed sign-in: the flag is cleared and an error
        // toast is shown.
        if (token != null && !token.isBlank()) {
            if (previousAction == AccountAction.DELETE_ACCOUNT) {
                activity.pendingAction = false
                // When the pending action was account deletion, the token is used for deletion and
                // no link is attempted.
                activity.runSecurityAction(FacebookCredential(token))
                return
            }
            val userId = UserSession.currentUserId(activity)
            // Without a current user, nothing is launched and pendingAction keeps its earlier
            // value.
            if (userId != null) {
                activity.pendingAction = true
                activity.lifecycleScope.launch { activity.linkFacebookAccount(userId, token) }
            }
            return
        }
        activity.pendingAction = false
        Toast.makeText(activity, activity.getString(2131889393), Toast.LENGTH_SHORT).show()
    }

    override fun onCancel() {
        val activity = target as AccountSecurityActivity
        activity.pendingAction = false
        activity.linkType = AccountAction.LINK
    }

    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        // The view the listener is set on (RegionActivity's section, ProfileRelationsActivity's avatar
        // section) takes the insets only when it fits system windows: its own inset handling pads it.
        if (view.fitsSystemWindows) ViewCompat.onApplyWindowInsets(view, insets)
        return insets.consumeSystemWindowInsets()
    }

    override fun onError(error: FacebookException) {
        val activity = target as AccountSecurityActivity
        activity.pendingAction = false
        // After a failure, linkType returns to LINK, the same state as after cancel and
        // success.
        activity.linkType = AccountAction.LINK
        Log.w("AccountSecurityActivity", "Facebook sign-in failed: " + error.message, error)
        val message = activity.getString(2131889392)
        activity.showToast(message)
    }
}
