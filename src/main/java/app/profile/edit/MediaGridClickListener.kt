/*
 * One click listener serves three owners, chosen by mode: the edit-profile album cells, a
 * bottom-sheet option list, and an image grid in moments. Both constructors store an owner, an int
 * index and an optional extra object. onClick casts these back to the types its mode expects.
 */
package app.profile.edit

import app.vip.center.ActivityCallbackAdapter
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import common.Navigator
import com.google.android.material.bottomsheet.BottomSheetDialog

/** 多用途点击监听，按 [mode] 区分：0 资料页相册格子，1 弹窗选项，2 动态图片点击。 */
class MediaGridClickListener : View.OnClickListener {
    val mode: Int
    val binding: KeyEvent.Callback
    val isAddButton: Int
    val mediaCount: Any?

    constructor(target: MomentMediaGridView, index: Int, imageView: ImageView?) {
        this.mode = 2
        this.binding = target
        this.isAddButton = index
        this.mediaCount = imageView
    }

    /**
     * target must implement KeyEvent.Callback, as activities and dialogs do, or the cast throws
     * here.
     */
    constructor(target: Any, extra: Any?, index: Int, mode: Int) {
        this.mode = mode
        this.binding = target as KeyEvent.Callback
        this.mediaCount = extra
        this.isAddButton = index
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = this.binding as EditProfileActivity
                activity.keyboardScrollHelper?.hideKeyboard()
                // The picker entry depends on whether the extra view is visible, and the stored
                // index is passed along.
                val full = (mediaCount as View).visibility == View.VISIBLE
                Navigator.openMediaPicker(activity, if (full) CacheEntry.ALBUM_EMPTY else CacheEntry.ALBUM_FILLED, isAddButton)
            }

            // The sheet is dismissed before the callback runs with the stored index.
            1 -> {
                (this.binding as BottomSheetDialog).dismiss()
                (mediaCount as ActivityCallbackAdapter).invoke(isAddButton)
            }

            else -> {
                (this.binding as MomentMediaGridView).onImageClickListener?.invoke(isAddButton, mediaCount as ImageView?)
            }
        }
    }
}
