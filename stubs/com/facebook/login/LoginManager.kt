// Stand-in for Facebook Login (facebook-login), which no registry here serves. Its login contract
// starts an intent that no installed screen answers, and every result it reads is a cancel, so
// nobody is signed in.
package com.facebook.login

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun logOut() {}

    /** How a login would be shown; the stand-in shows none, so the choice is only kept. */
    private var behavior: LoginBehavior? = null

    fun setLoginBehavior(loginBehavior: LoginBehavior): LoginManager {
        behavior = loginBehavior
        return this
    }

    fun createLogInActivityResultContract(callbackManager: CallbackManager? = null): FacebookLoginActivityResultContract =
        FacebookLoginActivityResultContract(callbackManager)

    inner class FacebookLoginActivityResultContract(private val callbackManager: CallbackManager?) :
        ActivityResultContract<Collection<String>, CallbackManager.ActivityResultParameters>() {
        override fun createIntent(context: Context, input: Collection<String>): Intent =
            Intent("com.facebook.login.LOGIN").putExtra("permissions", input.toTypedArray())

        override fun parseResult(resultCode: Int, intent: Intent?): CallbackManager.ActivityResultParameters {
            callback?.onCancel()
            return CallbackManager.ActivityResultParameters(0, resultCode, intent)
        }
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
