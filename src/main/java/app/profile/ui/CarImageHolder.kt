package app.profile.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** InvitationAdapter's view type 0 row (layout/item_car_image): one car picture, the row itself. */
class CarImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view as ImageView
}
