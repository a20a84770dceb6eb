package app.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.entertainment.room.ViewActionHandler
import app.extras.ItemActionListener
import app.ui.binding.AmountStepBinding
import kotlinx.coroutines.launch

/**
 * Profile fragment that shows a user's relationships in a list.
 */
class UserRelationshipsFragment : Fragment() {

    val viewModel by activityViewModels<ProfileViewModel>()

    private var _binding: AmountStepBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it elsewhere throws.
     */
    val binding get() = _binding!!

    lateinit var relationshipsAdapter: CardAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AmountStepBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same action serves the list items and the text below the list.
        val itemAction = ItemActionListener(this, 10)
        relationshipsAdapter = CardAdapter(
            ViewActionHandler(this, 19),
            itemAction,
        )
        // The adapter is rebuilt on each new view, so it never outlives the view it was made for.
        binding.recyclerView.setupList(relationshipsAdapter)
        binding.actionText.setOnClickListener(CallbackClickListener(itemAction, 1))

        // Launched in the view lifecycle scope so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = RelationshipsUiCoroutine(this, null))
    }
}
