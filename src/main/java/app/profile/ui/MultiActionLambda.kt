package app.profile.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.viewModelScope
import app.chat2.ChatStateStore
import app.chat2.SavedPosition
import app.dispatch3.DispatchRunnable
import app.image.ImageLoader
import app.legal.LegalDocType
import app.legal.LegalLinks
import app.shop.BubbleActionCoroutine
import app.shop.ShopFragment
import app.shop.StoreFragment
import app.shop.VehicleActionCoroutine
import app.store.model.StoreBubbleModel
import app.store.model.StoreVehicleModel
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch

/** Deferred UI actions; [kind] picks the one that [invoke] runs. */
internal class MultiActionLambda(
    private val target: Any?,
    private val value: Int,
    private val extra: Any?,
    private val kind: Int,
) : () -> Unit {

    /**
     * Same fields in a different order, so callers can pass extra before value.
     */
    constructor(target: Any?, extra: Any?, value: Int, kind: Int) : this(target, value, extra, kind)

    override fun invoke() {
        when (kind) {
            0 -> {
                val anchor = target as View
                // The bottom margin clears the anchor only while it is visible; a 40 px tall
                // visible anchor with value 8 gives 48.
                val margin = (if (anchor.visibility == View.VISIBLE) anchor.height else 0) + value
                val view = extra as View
                // Layout params are updated only on change, avoiding a needless relayout.
                if ((view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin != margin) {
                    view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = margin }
                }
            }
            1 -> {
                val action = extra as String?
                val activity = target as LantaRenActivity
                // A finishing or destroyed activity must not be touched again.
                if (activity.isFinishing || activity.isDestroyed) return
                // Leaving is best effort; a failure here still lets the activity close below.
                try {
                    activity.leaveRoomLocally(value, action)
                } catch (_: Exception) {}
                val decor = activity.window?.decorView
                if (decor != null) {
                    // Without a window the activity finishes at once instead of posting.
                    decor.post(DispatchRunnable(activity, 1))
                } else {
                    activity.finish()
                }
            }
            2 -> ImageLoader.load(target as ImageView, extra as String?, value)
            3 -> {
                val context = (target as Context?)!!
                val key = ChatStateStore.positionKey(context, value)
                val editor = ChatStateStore.prefs(context).edit()
                val position = extra as SavedPosition
                // commit writes synchronously, so the position is stored before this returns.
                editor.putLong("${key}_id", position.id).putInt("${key}_offset", position.offset).commit()
            }
            5 -> {
                val context = target as AboutActivity
                val title = context.getString(value)
                val url = LegalLinks.getUrl(context, extra as LegalDocType)
                val intent = Intent(context, SettingsWebViewActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                context.startActivity(intent)
            }
            6 -> {
                val viewModel = (target as ShopFragment).viewModel
                val id = (extra as StoreBubbleModel).id
                // Runs only when the model is idle and both ids are positive, which avoids
                // duplicate or invalid requests.
                if (!viewModel.isBusy && id > 0 && value > 0) {
                    viewModel.viewModelScope.launch(
                        block = BubbleActionCoroutine(viewModel, id, value, true, null, null),
                    )
                }
            }
            else -> {
                val viewModel = (target as StoreFragment).viewModel
                val id = (extra as StoreVehicleModel).id
                if (!viewModel.isBusy && id > 0 && value > 0) {
                    viewModel.viewModelScope.launch(
                        block = VehicleActionCoroutine(viewModel, id, value, true, null, null),
                    )
                }
            }
        }
    }
}
