/*
 * Inflates a scroll layout, builds adapters for three card lists, wires the three "more" labels,
 * and feeds four view-model flows into SectionStateCollector instances. onCreateView checks each
 * required child in turn and throws, naming the first one missing; onViewCreated then reads the
 * binding, which onDestroyView clears. The view model comes from activityViewModels, so it is
 * scoped to the host activity. Collectors run in the view's lifecycle scope, so they are cancelled
 * when the view is destroyed.
 */
package app.profile.ui

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.logtable.GiftsAdapter
import app.vip.center.FramesAdapter
import com.solvifen.app.core.ui.FullHeightRecyclerView
import kotlinx.coroutines.launch

class GiftsFragment : Fragment() {
    /**
     * The binding is non-null only between a successful onCreateView and onDestroyView; the !!
     * reads below throw outside that window.
     */
    var binding: FragmentGiftsBinding? = null
    lateinit var giftsAdapter: GiftsAdapter
    lateinit var carsAdapter: InvitationAdapter
    lateinit var framesAdapter: FramesAdapter

    val viewModel: ProfileViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558653, container, false)
        // i always holds the ID about to be checked, so the exception at the end names the first
        // child lookup that came back null.
        var i = 2131364254
        val recyclerView = ViewBindings.findChildViewById(view, 2131364254) as RecyclerView?
        if (recyclerView != null) {
            i = 2131364264
            val recyclerView2 = ViewBindings.findChildViewById(view, 2131364264) as RecyclerView?
            if (recyclerView2 != null) {
                i = 2131364271
                val fullHeightRecyclerView = ViewBindings.findChildViewById(view, 2131364271) as FullHeightRecyclerView?
                if (fullHeightRecyclerView != null) {
                    i = 2131364381
                    val textView = ViewBindings.findChildViewById(view, 2131364381) as TextView?
                    if (textView != null) {
                        i = 2131364382
                        val textView2 = ViewBindings.findChildViewById(view, 2131364382) as TextView?
                        if (textView2 != null) {
                            i = 2131364384
                            val textView3 = ViewBindings.findChildViewById(view, 2131364384) as TextView?
                            if (textView3 != null) {
                                i = 2131364385
                                val textView4 = ViewBindings.findChildViewById(view, 2131364385) as TextView?
                                if (textView4 != null) {
                                    i = 2131364386
                                    val textView5 = ViewBindings.findChildViewById(view, 2131364386) as TextView?
                                    if (textView5 != null) {
                                        i = 2131364387
                                        val textView6 = ViewBindings.findChildViewById(view, 2131364387) as TextView?
                                        if (textView6 != null) {
                                            // The root of the inflated layout must be a
                                            // NestedScrollView, or this cast throws.
                                            val nestedScrollView = view as NestedScrollView
                                            this.binding = FragmentGiftsBinding(nestedScrollView, recyclerView, recyclerView2, fullHeightRecyclerView, textView, textView2, textView3, textView4, textView5, textView6)
                                            return nestedScrollView
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric ID into a
        // readable name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(i))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means the fragment keeps no reference to a destroyed view
        // hierarchy.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lateinit adapters are assigned anew each time a view is created, and always before
        // any click listener or collector is attached below.
        this.giftsAdapter = GiftsAdapter(2131558844, 1)
        val binding = this.binding!!
        val rvWalletItems = binding.rvGifts
        ViewUtils.setupCardsList(rvWalletItems, giftsAdapter)
        this.framesAdapter = FramesAdapter(GiftsPalette.FRAMES)
        val rvShortcuts = this.binding!!.rvFrames
        ViewUtils.setupCardsList(rvShortcuts, framesAdapter)
        this.carsAdapter = InvitationAdapter(GiftsPalette.CARS, 0)
        val rvAboutLinks = this.binding!!.rvCars
        ViewUtils.setupCardsList(rvAboutLinks, carsAdapter)
        (this.binding!!.giftsMore as TextView).setOnClickListener(ClickDispatcher(ShortcutClickHandler(this, 0), 0))
        (this.binding!!.framesMore as TextView).setOnClickListener(ClickDispatcher(ShortcutClickHandler(this, 1), 0))
        (this.binding!!.carsMore as TextView).setOnClickListener(ClickDispatcher(ShortcutClickHandler(this, 2), 0))
        // collect suspends until it is cancelled, so each flow needs its own launch; putting all
        // four in one coroutine would never reach the second collect.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.loadStateView.collect(SectionStateCollector(this@GiftsFragment, 0)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.itemsView.collect(SectionStateCollector(this@GiftsFragment, 1)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.followingView.collect(SectionStateCollector(this@GiftsFragment, 2)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.videosView.collect(SectionStateCollector(this@GiftsFragment, 3)) }
    }
}
