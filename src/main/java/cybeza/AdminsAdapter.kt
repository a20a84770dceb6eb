/*
 * Shows room admins through a ListAdapter. submit maps each AudienceUserProfileDto to a Person,
 * and DIFF decides which rows change. mode is read when a row is bound and controls whether its
 * remove icon shows. A row tap passes the Person and the avatar's current drawable to onOpen; the
 * icon passes the Person to onRemove.
 */
package cybeza

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto

/**
 * The admins list of the room profile sheet. A row tap opens the admin's profile with the avatar
 * already shown; in REMOVE mode (the room owner's) each row also shows a remove control.
 */
class AdminsAdapter(
    private val onOpen: (Person, Drawable?) -> Unit,
    private val onRemove: (Person) -> Unit,
) : ListAdapter<AdminsAdapter.Person, AdminsAdapter.Holder>(DIFF) {

    enum class Mode { NONE, REMOVE }

    /**
     * Data-class equality covers all three fields, which areContentsTheSame relies on.
     */
    data class Person(val userId: Int, val nickName: String, val avatarUrl: String?)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = view.findViewById(R.id.iv_avatar)
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val removeView: ImageView = view.findViewById(R.id.iv_remove)
    }

    var mode: Mode = Mode.NONE

    fun submit(users: List<AudienceUserProfileDto>) {
        // head_image becomes avatarUrl; a null value is passed on to ImageLoader with the default
        // avatar resource.
        submitList(users.map { Person(it.user_id, it.nick_name, it.head_image) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_room_profile_admin, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val person = getItem(position)
        holder.nameView.text = person.nickName
        ImageLoader.load(holder.avatarView, person.avatarUrl, R.drawable.default_avatar)
        // The drawable is read when the tap happens, so it is whatever the avatar view shows at
        // that moment.
        holder.itemView.setOnClickListener { onOpen(person, holder.avatarView.drawable) }
        // The remove listener is always set, but the icon can only be tapped in REMOVE mode, since
        // it is GONE otherwise.
        holder.removeView.visibility = if (mode == Mode.REMOVE) View.VISIBLE else View.GONE
        holder.removeView.setOnClickListener { onRemove(person) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Person>() {
            // Rows are matched by userId, so a user whose nickname changes keeps the same row and
            // is rebound in place.
            override fun areItemsTheSame(oldItem: Person, newItem: Person) = oldItem.userId == newItem.userId

            // A change in any of id, name or avatarUrl marks the contents as changed and triggers
            // a rebind.
            override fun areContentsTheSame(oldItem: Person, newItem: Person) = oldItem == newItem
        }
    }
}
