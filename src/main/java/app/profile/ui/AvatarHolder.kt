/*
 * Row holder that looks up and keeps the row's avatar frame view once.
 */
package app.profile.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.user.AvatarFrameView

class AvatarHolder(v: View) : RecyclerView.ViewHolder(v) {
	val avatarFrame: AvatarFrameView = v.findViewById(2131361925)
}
