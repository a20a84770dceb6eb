/*
 * Bottom sheet that lists packages for kinds 1 and 2 and buys the chosen one. onViewCreated reads
 * room, user and kind from the arguments, restores kind and package from saved state, wires the
 * tab and buy clicks, collects the balance flow while STARTED, and launches one preload coroutine
 * per kind. refreshUi builds all view state from packagesByKind, loadingKinds, kind, packageId and
 * purchasing. PurchaseBackdropJob resets purchasing and calls refreshUi when a purchase ends.
 */
package app.conversation

import com.solvifen.app.R
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.text.DecimalFormat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session2.BalanceManager
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.ActionFunction1
import app.voice.room.DialogShowListener
import app.voice.room.ResumeLambda
import app.obvotor.ObvoTorPackage
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.launch

class VoiceBackdropPackageSheet : AppBottomSheetFragment() {
    lateinit var kindStatic: View
    lateinit var kindGif: View
    lateinit var list: RecyclerView
    lateinit var loading: View
    lateinit var empty: TextView
    lateinit var buy: TextView
    lateinit var priceView: TextView
    val adapter = BackdropPackageAdapter(ActionFunction1(this, 22))
    /**
     * A missing key means the kind has no list yet, while an empty list means it has no packages;
     * refreshUi treats the two cases differently.
     */
    val packagesByKind = LinkedHashMap<Int, List<ObvoTorPackage>>()
    /**
     * refreshUi checks membership here, together with packagesByKind, to choose between the
     * loading view and the empty view.
     */
    val loadingKinds = mutableSetOf<Int>()
    @JvmField
    var roomId = 0
    @JvmField
    var userId = 0
    @JvmField
    var kind = 1
    @JvmField
    var packageId: Int? = null
    @JvmField
    var purchasing = false

    override fun getTheme(): Int = R.style.ThemeOverlay_SolviFen_BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(DialogShowListener(dialog, 6))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_voice_backdrop_packages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        roomId = requireArguments().getInt("room_id")
        userId = requireArguments().getInt("user_id")
        kind = savedInstanceState?.getInt("state_kind")
            ?: requireArguments().getInt("kind", 1)
        // onSaveInstanceState writes this key only when packageId is non-null, so a missing key
        // reads as 0, which takeIf turns back into null.
        packageId = savedInstanceState?.getInt("state_package_id")?.takeIf { it > 0 }
        kindStatic = view.findViewById(R.id.kindStaticView)
        kindGif = view.findViewById(R.id.kindGifView)
        list = view.findViewById(R.id.backdropPackageList)
        loading = view.findViewById(R.id.loadingView)
        empty = view.findViewById(R.id.emptyView)
        buy = view.findViewById(R.id.buyButton)
        priceView = view.findViewById(R.id.priceView)
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = adapter
        list.itemAnimator = null
        kindStatic.setOnClickListener(TabClickListener(this, 0))
        kindGif.setOnClickListener(TabClickListener(this, 1))
        buy.setOnClickListener(TabClickListener(this, 2))
        val appContext = requireContext().applicationContext
        BalanceManager.refreshBalanceAsync(appContext, "backdrop_packages", false)
        // repeatOnLifecycle stops collecting when the view drops below STARTED and starts again
        // when it returns, so balance updates arrive only while the sheet is started.
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                BalanceManager.balanceFlow.collect(ResumeLambda(this@VoiceBackdropPackageSheet, 3))
            }
        }
        refreshUi()
        // Both kinds are preloaded at once, each in its own coroutine tied to the view lifecycle,
        // so switching tabs can show data that is already loaded.
        viewLifecycleOwner.lifecycleScope.launch { PreloadPageCoroutine(this@VoiceBackdropPackageSheet, 1) }
        viewLifecycleOwner.lifecycleScope.launch { PreloadPageCoroutine(this@VoiceBackdropPackageSheet, 2) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("state_kind", kind)
        packageId?.let { outState.putInt("state_package_id", it) }
    }

    fun refreshUi() {
        // Callers such as PurchaseBackdropJob can run after the view is gone, so the method
        // returns before touching the lateinit views.
        if (view == null) return
        kindStatic.isSelected = kind == 1
        kindGif.isSelected = kind == 2
        val packages = getPackagesForKind()
        // If packageId is not in the current kind's list, for example after a tab switch, the
        // first package (fewest days) is selected and its id stored. An empty list sets packageId
        // to null.
        val selected = packages.find { it.id == packageId } ?: packages.firstOrNull().also { packageId = it?.id }
        val loadingShown = !packagesByKind.containsKey(kind) && kind !in loadingKinds
        loading.visibility = if (loadingShown) View.VISIBLE else View.GONE
        empty.visibility = if ((packagesByKind.containsKey(kind) && packages.isEmpty()) || (!packagesByKind.containsKey(kind) && kind in loadingKinds)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        list.visibility = if (packages.isEmpty()) View.GONE else View.VISIBLE
        adapter.items = packages
        adapter.selectedId = packageId
        adapter.refresh()
        buy.isEnabled = selected != null && !purchasing
        buy.text = when {
            purchasing -> getString(R.string.common_processing)
            selected != null -> {
                // US symbols always make the grouping separator a comma, whatever the device
                // locale: 12500 diamonds is shown as "12,500".
                val symbols = DecimalFormatSymbols(Locale.US)
                getString(R.string.voice_custom_bg_purchase_price, DecimalFormat("#,###", symbols).format(selected.priceDiamonds))
            }
            else -> getString(R.string.voice_custom_bg_purchase_button)
        }
    }

    /**
     * Returns a new list sorted by days, shortest first. A kind with no entry gives an empty list.
     */
    fun getPackagesForKind(): List<ObvoTorPackage> = packagesByKind[kind].orEmpty().sortedBy { it.days }
}
