package app.joincode

/** Receives the outcome of the room password dialog: the code the user entered, or a cancel. */
interface JoinCodeCallback {
    fun onCodeEntered(code: String)

    fun onCancelled()
}
