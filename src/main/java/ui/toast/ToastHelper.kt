/*
 * Shows a short toast with a message taken from a string resource and asks for it to be centered
 * on screen.
 */
package ui.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastHelper {
    /**
     * Показать Toast по центру экрана.
     */
    fun showCenteredToast(context: Context, messageRes: Int) {
        val message = context.getString(messageRes)
        // The string is read with the given context, but the toast is made with the application
        // context.
        val toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
