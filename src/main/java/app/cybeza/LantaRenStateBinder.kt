/*
 * Wraps a fixed set of room-state views so a LantaRenStateDto can be bound through
 * ReflectUtils.bindRoomState with a single function call.
 */
package app.cybeza

import android.content.res.Resources
import android.widget.ImageView
import android.widget.TextView
import app.dispatch4.ReflectUtils
import com.solvifen.app.core.network.model.LantaRenStateDto

class LantaRenStateBinder(
    private val resources: Resources,
    private val nickView: TextView,
    private val countView: TextView,
    private val timeView: TextView,
    private val avatarView: ImageView,
    private val callback: (Any?) -> Any?
) : (Any?) -> Any? {
    /**
     * arg must be a LantaRenStateDto; all view binding is delegated, with the callback passed
     * through.
     */
    override fun invoke(arg: Any?): Any? {
        // Any other argument type throws ClassCastException here, before any view is touched.
        val dto = arg as LantaRenStateDto
        ReflectUtils.bindRoomState(dto, resources, nickView, countView, timeView, avatarView, callback)
        return Unit
    }
}
