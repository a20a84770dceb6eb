package login

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ListClickListener
import app.entertainment.room.ViewActionHandler
import com.solvifen.app.R

/**
 * The sign-in country picker's list (FilterController): one row a country, its flag, name and dial
 * code; a tap hands the country to [onClick] through the row's holder. FilterController swaps
 * [items] and dispatches the diff itself.
 */
class CountryListAdapter(
    var items: List<CountryInfo>,
    private val onClick: ViewActionHandler,
) : RecyclerView.Adapter<CountryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder =
        CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_login_country, parent, false), onClick)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = items[position]
        holder.nameView.text = country.name
        holder.dialCodeView.text = country.dialCode
        holder.flagView.text = country.flagEmoji
        holder.itemView.setOnClickListener(ListClickListener(holder, 13, country))
    }
}
