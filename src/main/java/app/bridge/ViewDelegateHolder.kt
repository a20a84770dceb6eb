package app.bridge

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout

/**
 * One holder implements many unrelated callback interfaces; each method casts delegate to the type
 * it needs, so only the methods matching the constructor that set delegate and kind may be called,
 * and any other call fails with a ClassCastException. It stands as the binding of an included layout (its root). The
 * window-insets role of another version and the OkHttp callback of VoiceChatUtils2.postJson (kind 16, built only by
 * that kept-out file) stand in ViewDelegateHolder2; the roles that copied libraries' own code (RecyclerView's item animation and bounds checks,
 * Room's migration table, media3's muxer and frame graph, Tink's provider order, profileinstaller, Coil's bitmap cache,
 * Crashlytics, Play Billing's proxy activity, CoordinatorLayout's insets, ContentInfoCompat) are gone: nothing
 * constructed them, and that code stands in the libraries.
 */
class ViewDelegateHolder : ViewBinding {
    val kind: Int
    var delegate: Any? = null

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Kind 7 keeps the group's overlay rather than the group itself.
     */
    constructor(group: ViewGroup) {
        kind = 7
        delegate = group.overlay
    }

    override fun getRoot(): View {
        // Kind 23 holds a skeleton layout; every other kind is read as a LinearLayout.
        if (kind != 23) {
            return delegate as LinearLayout
        }
        return delegate as DordeMexSkeletonLayout
    }
}
