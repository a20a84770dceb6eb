/*
 * Caches the name, badges, subtitle and avatar views of a user row, with a helper that loads an
 * image URL into a view or hides that view.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvifen.app.feature.user.UserBadgesRowView

internal class UserBadgeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val nameView: TextView = view.findViewById(2131365271)

    /**
     * Captured at construction, before binding code can recolor the name, so it holds the layout's
     * own text color.
     */
    val defaultTextColor = nameView.currentTextColor

    val badgesRow: UserBadgesRowView = view.findViewById(2131365572)

    val subtitleView: TextView = view.findViewById(2131365452)

    val avatarView: ImageView = view.findViewById(2131363147)

    val frameView: ImageView = view.findViewById(2131363149)

    val badgeIconView: ImageView = view.findViewById(2131363151)

    companion object {
        // Null, empty or blank URLs set GONE and return; otherwise the view is made VISIBLE before
        // Glide loads the URL center-cropped into it.
        internal fun loadImageOrHide(imageView: ImageView, url: String?) {
            if (url.isNullOrBlank()) {
                imageView.visibility = View.GONE
                return
            }
            imageView.visibility = View.VISIBLE
            Glide.with(imageView.context)
                .load(url)
                .centerCrop()
                .into(imageView)
        }
    }
}
