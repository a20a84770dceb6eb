/*
 * A bottom sheet for choosing a gift, a gift category and a quantity to send to one recipient,
 * either in a call or one-to-one. onCreate reads the arguments that newInstance packs, and
 * onViewCreated binds the views and shows the recipient. It then loads the gift catalog in a
 * coroutine, builds the category row from the catalog, and calls filterGifts. filterGifts narrows
 * allGifts to the selected type, hands the result to the grid, and keeps selectedGift and the
 * grid's highlighted id in step. The select handlers and click listeners receive the sheet itself
 * and work through its internal members.
 */
package app.chat

import androidx.recyclerview.widget.AsyncListDiffer
import com.solvifen.app.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelpers
import app.session2.UserSession2
import app.ui.sheet.AppBottomSheetFragment
import app.util3.AppUtils
import app.util4.ImageLoader
import app.voice.room.GiftAdapter
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class GiftPickerSheet : AppBottomSheetFragment() {

    /**
     * The call session id, or 0 when the argument is missing or the target is not a call.
     */
    internal var sessionId = 0
    internal var peerUserId = 0
    private var peerName: String? = null
    private var peerAvatar: String? = null

    private lateinit var categoriesRecycler: RecyclerView
    private lateinit var giftsRecycler: RecyclerView
    private lateinit var headerView: TextView
    internal lateinit var quantityView: TextView
    internal lateinit var sendButton: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TextView
    private lateinit var recipientAvatarView: ImageView
    /** The sender's diamond balance, shown once a send returns it. */
    internal lateinit var tvBalance: TextView

    /**
     * Null means no category filter, so filterGifts shows every gift.
     */
    internal var selectedType: Int? = null
    /**
     * Kept in step with giftsAdapter.selectedValue by filterGifts, which stores this gift's
     * gift_id there.
     */
    internal var selectedGift: GiftCatalogItemDto? = null
    internal var sending = false
    /**
     * Either "call" or "c2c" as set by newInstance; a missing argument falls back to "c2c".
     */
    internal var contextType: String = "c2c"

    internal val categoriesAdapter = GiftAdapter(GiftSelectHandler(this, 0), 7)

    /**
     * Built without a kind argument, so its items are the AsyncListDiffer that filterGifts submits
     * to.
     */
    internal val giftsAdapter = GiftAdapter(GiftSelectHandler(this, 1))

    /** The entries of [categoriesAdapter] (kind 7). */
    @Suppress("UNCHECKED_CAST")
    private val categoryItems get() = categoriesAdapter.items as ArrayList<EmojiItemDto>

    internal var allGifts: List<GiftCatalogItemDto> = emptyList()
    internal var giftsSnapshot: Any = emptyList<Any>()

    /**
     * The first option (1) is the starting quantity.
     */
    internal val quantityOptions = listOf(1, 9, 99, 999)
    /**
     * Renaming the JVM setter keeps it from clashing with the setQuantity(Int) function, which has
     * the same JVM signature.
     */
    @set:JvmName("setQuantityValue") internal var quantity = quantityOptions.first()

    /**
     * A missing argument gives "c2c", 0 or null, so the sheet still opens without a bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contextType = arguments?.getString("context_type") ?: "c2c"
        sessionId = arguments?.getInt("session_id") ?: 0
        peerUserId = arguments?.getInt("peer_user_id") ?: 0
        peerName = arguments?.getString("peer_name")
        peerAvatar = arguments?.getString("peer_avatar")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sheet_gift_picker, container, false)
    }

    /**
     * This runs in onStart because the dialog's bottom-sheet container exists by then; a dialog
     * that is not a BottomSheetDialog is left as it is.
     */
    override fun onStart() {
        super.onStart()
        // Transparent container, opened fully expanded.
        (dialog as? com.google.android.material.bottomsheet.BottomSheetDialog)?.let { d ->
            d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                backgroundTintList = null
                elevation = 0f
                val bh = com.google.android.material.bottomsheet.BottomSheetBehavior.from(this)
                bh.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed, dragging down hides the sheet instead of stopping at a
                // collapsed height.
                bh.skipCollapsed = true
                bh.isFitToContents = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        categoriesRecycler = view.findViewById(R.id.giftCategoriesRecycler)
        giftsRecycler = view.findViewById(R.id.giftsRecycler)
        headerView = view.findViewById(R.id.giftPickerHeader)
        quantityView = view.findViewById(R.id.giftQuantityButton)
        sendButton = view.findViewById(R.id.btnSendGift)
        progressBar = view.findViewById(R.id.giftsLoading)
        emptyView = view.findViewById(R.id.giftsEmpty)
        recipientAvatarView = view.findViewById(R.id.giftRecipientAvatar)
        tvBalance = view.findViewById(R.id.tvBalance)

        val recipientNameView = view.findViewById<TextView>(R.id.giftRecipientName)
        // A null or blank peer name falls back to the generic new-user label.
        val displayName = peerName?.takeIf { it.isBlank().not() } ?: getString(R.string.user_label_new)
        recipientNameView.text = displayName
        ImageLoader.loadImage(
            recipientAvatarView,
            AppUtils.normalizeMediaUrl(peerAvatar),
            R.drawable.ic_avatar_default
        )

        categoriesRecycler.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        categoriesRecycler.adapter = categoriesAdapter
        giftsRecycler.layoutManager = GridLayoutManager(requireContext(), 4)
        giftsRecycler.adapter = giftsAdapter
        // With no item animator, list swaps and selection redraws show without the default change
        // animations.
        giftsRecycler.itemAnimator = null
        categoriesRecycler.isNestedScrollingEnabled = false
        giftsRecycler.isNestedScrollingEnabled = true

        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        // Grouping uses US symbols, so 999 shows as "999" and a value such as 1200 would show as
        // "1,200".
        quantityView.text = AppHelpers.normalizeArabicDigits(DecimalFormat("#,###", symbols).format(quantity))
        quantityView.setOnClickListener(SendGiftClickListener(this, 0))
        sendButton.setOnClickListener(SendGiftClickListener(this, 1))

        val userId = UserSession2.getUserId(requireContext()) ?: 0
        progressBar.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        // The coroutine is tied to the view's lifecycle, so it is cancelled once the view is
        // destroyed and does not touch views that are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val gifts = app.network.ApiClient.giftApi.value.getGiftCatalog()
                allGifts = gifts

                selectedGift = gifts.firstOrNull()

                // The categories are the distinct gift types in ascending order; for example,
                // types [3, 1, 3, 2] give [1, 2, 3].
                val categories = gifts.map { it.type }.distinct().sorted()
                val catalog = categories.map { type ->
                    val img = gifts.firstOrNull { it.type == type }?.icon ?: return@map null
                    EmojiItemDto(id = null, image = img, type = type)
                }.filterNotNull()
                // The old size is taken before clearing, so the removal notice covers every row
                // shown before.
                val oldCount = categoryItems.size
                categoryItems.clear()
                // The leading entry has a null type, the same null that filterGifts treats as
                // showing all gifts.
                categoryItems.add(EmojiItemDto(id = null, image = null, type = null))
                categoryItems.addAll(catalog)

                categoriesAdapter.notifyItemRangeRemoved(0, oldCount)
                categoriesAdapter.notifyItemRangeInserted(0, categoryItems.size)
                filterGifts()
            } catch (e: Exception) {
                // On failure the category row is reduced to the single null-type entry, and the
                // empty view is shown.
                allGifts = emptyList()
                selectedGift = null
                categoryItems.clear()
                categoryItems.add(EmojiItemDto(id = null, image = null, type = null))
                categoriesAdapter.notifyDataSetChanged()
                emptyView.visibility = View.VISIBLE
            } finally {
                // The spinner is hidden whether the load succeeded or failed.
                progressBar.visibility = View.GONE
            }
        }
    }

    /** The quantity picked from the quantity menu, shown on its button as the sheet first shows it. */
    internal fun setQuantity(value: Int) {
        // The value is stored before formatting, so quantity matches the text on the button.
        quantity = value
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        quantityView.text = AppHelpers.normalizeArabicDigits(DecimalFormat("#,###", symbols).format(value))
    }

    override fun getTheme(): Int = R.style.Theme_SolviFen_BottomSheetDialog

    /**
     * For example, if gift 5 of type 1 is selected and selectedType becomes 2, gift 5 is no longer
     * listed. The first type-2 gift becomes selected, and the cells for both ids are redrawn. An
     * empty result sets the selection to null.
     */
    internal fun filterGifts() {
        val type = selectedType
        val filtered = if (type == null) allGifts else allGifts.filter { it.type == type }

        // The gift grid (GiftAdapter mode 0) shows its list through an AsyncListDiffer, which
        // takes the filtered list in place of the one it showed.
        @Suppress("UNCHECKED_CAST")
        (giftsAdapter.items as AsyncListDiffer<GiftCatalogItemDto>).submitList(filtered)

        emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE

        // Keep the current selection while it is still listed, else select the first gift.
        val currentGiftId = selectedGift?.gift_id
        if (selectedGift == null || filtered.none { it.gift_id == currentGiftId }) {
            selectedGift = filtered.firstOrNull()
            // The previous highlighted id is needed so that its cell can be redrawn without the
            // highlight.
            val prev = giftsAdapter.selectedValue as Int?
            val newId = selectedGift?.gift_id
            if (prev != newId) {
                giftsAdapter.selectedValue = newId
                giftsAdapter.notifyGiftChanged(prev)
                giftsAdapter.notifyGiftChanged(newId)
            }
        }
    }

    companion object {
        /**
         * The sheet for one gift target, with the arguments [onCreate] reads: a call (CallItem) sends
         * in the call's context with its session id, a chat (ChatItem) one-to-one.
         */
        @JvmStatic
        fun newInstance(target: app.util3.ImageLoaderHolder): GiftPickerSheet = GiftPickerSheet().apply {
            // These keys must match the ones onCreate reads. A chat target always gets session id
            // 0.
            arguments = androidx.core.os.bundleOf(
                "context_type" to if (target is CallItem) "call" else "c2c",
                "session_id" to ((target as? CallItem)?.sessionId ?: 0),
                "peer_user_id" to target.userId(),
                "peer_name" to target.displayName(),
                "peer_avatar" to target.avatarUrl(),
            )
        }
    }
}
