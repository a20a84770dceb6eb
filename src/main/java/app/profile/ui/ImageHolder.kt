/*
 * Row holder that looks up the row's image view once at creation.
 */
package app.profile.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class ImageHolder(v: View) : RecyclerView.ViewHolder(v) {
	val image: ImageView = v.findViewById(2131363195)
}
