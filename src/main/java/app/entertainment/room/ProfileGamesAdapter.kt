package app.entertainment.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import com.solvifen.app.feature.games.model.GameCatalogItemDto

/**
 * The profile page's games row (RelationsController): a tile a catalog game, its picture and name;
 * a tap opens the game in its sheet. RelationsController sets [items] and dispatches the diff.
 */
class ProfileGamesAdapter(private val host: FragmentManager) : RecyclerView.Adapter<ProfileGamesAdapter.Holder>() {

    var items: List<GameCatalogItemDto> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.profile_game_icon)
        val name: TextView = view.findViewById(R.id.profile_game_name)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_game, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val game = items[position]
        ImageLoader.load(holder.icon, game.img)
        holder.name.text = game.name.orEmpty()
        // The profile page is in no room, so the game opens with room 0.
        holder.itemView.setOnClickListener { AgencyRowBinder.openGame(host, 0, game) }
    }
}
