package app.entertainment.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.feature.games.model.GameCatalogItemDto

/**
 * Catalog games, a tile each (its picture and name): the profile page's games row (RelationsController, a tap routes
 * by provider through ViewActionHandler 2), the room's games slider (GamesSliderState, a page a game, a tap opens the
 * games centre through DispatchLambda 15) and the games centre's grid (GameRoomFragment, ViewActionHandler 0). A tap
 * hands the game to [onGameClick]. RelationsController sets [items] and dispatches the diff; the others [submitList].
 */
class ProfileGamesAdapter(
    private val onGameClick: (Any?) -> Any?,
    private val layout: Int = R.layout.item_profile_game,
) : RecyclerView.Adapter<ProfileGamesAdapter.Holder>() {

    var items: List<GameCatalogItemDto> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.profile_game_icon)
        val name: TextView = view.findViewById(R.id.profile_game_name)
    }

    fun submitList(games: List<GameCatalogItemDto>) {
        items = games
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val game = items[position]
        ImageLoader.load(holder.icon, game.img)
        holder.name.text = game.name.orEmpty()
        holder.itemView.setOnClickListener { onGameClick(game) }
    }
}
