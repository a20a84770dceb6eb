/*
 * Fetches the user's profile on the IO dispatcher and stores its head image through UserSession2.
 */
package app.main.work

import app.session2.UserSession2
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HeadImageLoader(
    private val activity: MainActivity,
    private val myUserId: Int,
) {

    suspend fun run() {
        try {
            val profileRes = withContext(Dispatchers.IO) {
                fetchNormalServerTimeSync(myUserId)
            }
            // The profile call runs on the IO dispatcher, and this store runs back on the caller's
            // context.
            UserSession2.setHeadImage(activity, profileRes.head_image)
        } catch (e: Exception) {
            // Failures here are ignored.
        }
    }
}
