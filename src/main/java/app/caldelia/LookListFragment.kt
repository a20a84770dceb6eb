/*
 * Base of the look tabs: a subclass supplies fetchRows and applyWorn, and this class loads rows
 * into LookRowAdapter and turns taps into wear changes. Its coroutines run on the view lifecycle
 * scope and read binding again after suspending, since onDestroyView nulls it. A tap goes from the
 * adapter's lambda to wear, then to applyWorn, ProfileRepository.clear() and load.
 */
package app.caldelia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge.ProfileRepository
import app.session2.UserSession2
import app.shop.FragmentSvipListBinding
import com.bumptech.glide.Glide
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * A tab of the look screen (CaldeLiaActivity's pager, TabPagerAdapter type 0) that lists one kind of owned
 * decoration: cover, name, and whether it is worn. Tapping an active one wears it, tapping the worn one takes
 * it off (0), as the frames tab does; the list reloads on every resume and after each change.
 */
abstract class LookListFragment : Fragment(R.layout.fragment_svip_list) {
    /**
     * Set only between onViewCreated and onDestroyView; code running later must check it before
     * touching views.
     */
    internal var binding: FragmentSvipListBinding? = null
    /**
     * Held by the fragment rather than the view, so submitted rows outlive a view rebuild and
     * load's error branch sees them through itemCount.
     */
    internal val adapter = LookRowAdapter { row -> wear(row) }

    /** The user's decorations of this tab's kind. */
    abstract suspend fun fetchRows(repository: ProfileRepository, userId: Int): List<LookRow>

    /** Wears [id] (0 = none). */
    abstract suspend fun applyWorn(repository: ProfileRepository, id: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentSvipListBinding.bind(view)
        binding = b
        b.recycler.layoutManager = LinearLayoutManager(requireContext())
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
            // The view may already be gone when the coroutine starts.
            val b = binding ?: return@launch
            b.progress.visibility = View.VISIBLE
            b.emptyLayout.visibility = View.GONE
            try {
                val context = requireContext()
                // A missing user id is thrown with the unknown-error text, so the catch shows it
                // like a failed fetch.
                val userId = UserSession2.getUserId(context) ?: throw IllegalStateException(getString(R.string.error_unknown))
                val rows = fetchRows(ProfileRepository(context), userId)
                // Read again after the suspending fetch; if the view went away meanwhile, the rows
                // are not shown.
                val current = binding ?: return@launch
                adapter.submit(rows)
                current.recycler.visibility = View.VISIBLE
                current.emptyLayout.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                current.emptyText.setText(R.string.look_list_empty)
                current.retryButton.visibility = View.GONE
            } catch (e: CancellationException) {
                // Cancellation, as when the view lifecycle ends, must propagate rather than show
                // as an error.
                throw e
            } catch (e: Exception) {
                val current = binding ?: return@launch
                // Rows already shown stay; with none, the error text and the retry button replace the list.
                if (adapter.itemCount == 0) {
                    current.recycler.visibility = View.GONE
                    current.emptyLayout.visibility = View.VISIBLE
                    current.emptyText.text = e.message ?: getString(R.string.error_unknown)
                    current.retryButton.visibility = View.VISIBLE
                }
            } finally {
                // Runs after success, failure or cancellation; the null check skips it once the
                // view is gone.
                binding?.progress?.visibility = View.GONE
            }
        }
    }

    /**
     * Inactive rows ignore taps. Example: tapping worn row 7 sends 0, and tapping unworn active
     * row 7 sends 7.
     */
    private fun wear(row: LookRow) {
        if (!row.isActive) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                applyWorn(ProfileRepository(requireContext()), if (row.isWorn) 0 else row.id)
                // Reached only if applyWorn succeeds; a failure skips the clear and the reload and
                // shows a toast instead.
                ProfileRepository.clear()
                load()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(requireContext(), e.message ?: getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/** One owned decoration of a look tab. */
data class LookRow(val id: Int, val name: String, val coverUrl: String?, val isActive: Boolean, val isWorn: Boolean)

/** A look tab's rows (res/layout/item_look_row.xml); a tap goes to [onClick]. */
class LookRowAdapter(private val onClick: (LookRow) -> Unit) : RecyclerView.Adapter<LookRowAdapter.Holder>() {
    private var rows: List<LookRow> = emptyList()

    /**
     * Redraws every row, without diffing or change animations.
     */
    fun submit(list: List<LookRow>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_look_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.name.text = row.name
        // Worn wins over active; a row neither worn nor active shows the expired label.
        holder.state.setText(if (row.isWorn) R.string.look_row_worn else if (row.isActive) R.string.look_row_use else R.string.look_row_expired)
        if (row.coverUrl.isNullOrBlank()) {
            // Clearing cancels a Glide load still pending for this recycled view, so an earlier
            // row's cover cannot arrive here.
            Glide.with(holder.cover).clear(holder.cover)
            holder.cover.setImageDrawable(null)
        } else {
            Glide.with(holder.cover).load(row.coverUrl).into(holder.cover)
        }
        // The listener captures this bind's row, so a rebound holder reports the row it shows now.
        holder.itemView.setOnClickListener { onClick(row) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.look_row_cover)
        val name: TextView = view.findViewById(R.id.look_row_name)
        val state: TextView = view.findViewById(R.id.look_row_state)
    }
}
