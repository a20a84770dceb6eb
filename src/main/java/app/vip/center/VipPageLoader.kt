/*
 * Fetches the session user's friend relations and publishes them through the shared resultRef
 * before rendering via FragmentDialogs.showFriends. Views are touched directly, so load() runs in
 * the lifecycleScope coroutine started by the click listener.
 */
package app.vip.center

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.agency.AgencyRepository
import app.profile.relations.RelationType
import app.dialogs.FragmentDialogs
import app.relations.SkeletonBinding
import app.session2.UserSession2
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

// Loads the friend list into the picker sheet; shows the error text when loading fails.
class VipPageLoader(val context: AppCompatActivity, val resultRef: Ref.ObjectRef<Any?>, val binding: AgencyRepository, val adapter: FramesAdapter) {

    suspend fun load() {
        val progress = binding.tertiary as ProgressBar
        // A missing session id falls back to 0 and is still sent to loadRelations.
        val userId = UserSession2.getUserId(context) ?: 0
        try {
            val resp = SkeletonBinding(context).loadRelations(RelationType.FRIENDS, userId)
            resultRef.element = resp
            progress.visibility = View.GONE
            FragmentDialogs.showFriends(resultRef, binding, adapter)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            progress.visibility = View.GONE
            (binding.emptyText as TextView).apply { visibility = View.VISIBLE; setText(2131889740) }
        }
    }
}
