/*
 * Binds one user row of a selectable relation list. It sets the row's direction from the app
 * locale, the decoded nickname with its name style, the ID badge, the avatar and the activated
 * selection state. Selection comes from the isSelected callback, so updateSelection can refresh a
 * row alone without a full bind. Row clicks go to a ClickDispatcher built from this holder, 25 and
 * the bound item.
 */
package app.rooms.ui

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import app.image.ImageLoader
import app.locale.LocaleUtil
import app.profile.relations.ProfileRelationUserModel
import app.text.NicknameFormatter
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import android.text.TextUtils
import app.vip.center.ClickDispatcher

class LanreRelViewHolder(
    view: View,
    val isSelected: (Int?) -> Boolean,
    val onToggle: (Int?) -> Unit
) : RecyclerView.ViewHolder(view) {
    private val avatarView: ImageView = view.findViewById(R.id.avatarView)
    private val nameText: TextView = view.findViewById(R.id.nameText)
    private val badge: UserIdBadgeView = view.findViewById(R.id.idView)
    private val selectionIndicator: ImageView = view.findViewById(R.id.friendSelectionIndicator)
    /**
     * Read once at construction, before any bind restyles the name, so every bind passes the
     * layout's original color rather than one left over from a recycled row.
     */
    private val defaultTextColor = nameText.currentTextColor

    fun bind(item: ProfileRelationUserModel) {
        // Direction follows the app locale, not the view's inherited one, and is reset on every
        // bind because holders are reused across items.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(LocaleUtil.getAppLocale(itemView.context)) == View.LAYOUT_DIRECTION_RTL
        val layoutDir = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        itemView.layoutDirection = layoutDir
        nameText.layoutDirection = layoutDir
        nameText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        nameText.textDirection = View.TEXT_DIRECTION_LOCALE
        nameText.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        nameText.text = NicknameFormatter.decodeText(item.nickName)
        AgencyRowBinder.applyNameStyleWithColor(
            nameText,
            item.nameStyle,
            item.vipNameColor,
            defaultTextColor
        )

        badge.setIdFrom(item.specialIdCode, item.displayId, item.userId, item.idStyle)

        // Falls back to the raw headImage when normalization returns null.
        val avatarUrl = AppUtils.normalizeMediaUrl(item.headImage) ?: item.headImage
        ImageLoader.load(avatarView, avatarUrl)

        updateSelection(item)

        itemView.setOnClickListener(ClickDispatcher(this, 25, item))
    }

    /**
     * Both the row and the indicator get the activated flag so that each can show selection; a
     * null userId is passed to isSelected unchanged.
     */
    fun updateSelection(item: ProfileRelationUserModel) {
        val selected = isSelected(item.userId)
        itemView.isActivated = selected
        selectionIndicator.isActivated = selected
    }
}
