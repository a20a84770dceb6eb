package app.greeting

import com.solvifen.app.R
import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Holds one user cell's views: root container, avatar, badge and name.
 */
class GreetingViewHolder(view: View) : BaseViewHolder(view) {

    val root: View = view.findViewById(R.id.cl)
    val avatar: ImageView = view.findViewById(R.id.roundedImageView)
    val badge: ImageView = view.findViewById(R.id.ivPersonLogo)
    val nameText: TextView = view.findViewById(R.id.tvName)

}
