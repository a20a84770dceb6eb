package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store2.StoreDataSource
import com.bumptech.glide.Glide
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * A catalogue page of the store screen (StoreActivity's pager, TabPagerAdapter type 4): the first page of
 * one catalogue in a two-column grid of cards (cover, name, lowest price in diamonds), with a spinner and an
 * empty or error text with a retry button. It reloads on every resume, as the CP page does.
 */
abstract class StoreCatalogFragment : Fragment(R.layout.fragment_svip_list) {
    internal var binding: FragmentSvipListBinding? = null
    internal val adapter = StoreCardAdapter()

    /** This page's catalogue, as cards. */
    abstract suspend fun fetchCards(source: StoreDataSource): List<StoreCard>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentSvipListBinding.bind(view)
        binding = b
        b.recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        b.recycler.adapter = adapter
        b.retryButton.setOnClickListener { load() }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    internal fun load() {
        viewLifecycleOwner.lifecycleScope.launch {
            val b = binding ?: return@launch
            b.progress.visibility = View.VISIBLE
            b.emptyLayout.visibility = View.GONE
            try {
                val cards = fetchCards(StoreDataSource(requireActivity().application))
                val current = binding ?: return@launch
                adapter.submit(cards)
                current.recycler.visibility = View.VISIBLE
                current.emptyLayout.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
                current.emptyText.setText(R.string.store_catalog_empty)
                current.retryButton.visibility = View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val current = binding ?: return@launch
                // Cards already shown stay; with none, the error text and the retry button replace the grid.
                if (adapter.itemCount == 0) {
                    current.recycler.visibility = View.GONE
                    current.emptyLayout.visibility = View.VISIBLE
                    current.emptyText.text = e.message ?: getString(R.string.error_unknown)
                    current.retryButton.visibility = View.VISIBLE
                }
            } finally {
                binding?.progress?.visibility = View.GONE
            }
        }
    }

    internal companion object {
        /** How many items a page asks for (the catalogue's first page only). */
        const val PAGE_SIZE = 50
    }
}

/** One store card: its cover (blank when the item has only an animation), name and price in diamonds. */
data class StoreCard(val name: String, val coverUrl: String?, val priceDiamonds: Int)

/** The store page's grid of [StoreCard]s (res/layout/item_store_card.xml). */
class StoreCardAdapter : RecyclerView.Adapter<StoreCardAdapter.Holder>() {
    private var cards: List<StoreCard> = emptyList()

    fun submit(list: List<StoreCard>) {
        cards = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = cards[position]
        holder.name.text = card.name
        holder.price.text = card.priceDiamonds.toString()
        if (card.coverUrl.isNullOrBlank()) {
            Glide.with(holder.cover).clear(holder.cover)
            holder.cover.setImageDrawable(null)
        } else {
            Glide.with(holder.cover).load(card.coverUrl).into(holder.cover)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.store_card_cover)
        val name: TextView = view.findViewById(R.id.store_card_name)
        val price: TextView = view.findViewById(R.id.store_card_price)
    }
}
