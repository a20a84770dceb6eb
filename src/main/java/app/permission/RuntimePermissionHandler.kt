package app.permission

import android.content.Context
import android.widget.Toast
import com.solvifen.app.R

/** What a screen does when the user refuses a permission it asked for: [kind] 5 says the permission is needed. */
class RuntimePermissionHandler(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        Toast.makeText(context, R.string.msg_permission_required, Toast.LENGTH_SHORT).show()
    }
}
