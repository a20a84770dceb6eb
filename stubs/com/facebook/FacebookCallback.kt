// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the listener of a
// login's outcome.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}
