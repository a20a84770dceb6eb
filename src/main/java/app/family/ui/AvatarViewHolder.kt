/*
 * Looks up a row's avatar image, its enclosing frame and a badge image once, when the holder is
 * built, so binding can reuse these references.
 */
package app.family.ui

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

class AvatarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val avatarImage: ImageView = view.findViewById(R.id.tvTopupTip)
    val frameLayout: FrameLayout = view.findViewById(R.id.viewTopupMain)
    val badgeImage: ImageView = view.findViewById(R.id.ivProfileIcon)
}
