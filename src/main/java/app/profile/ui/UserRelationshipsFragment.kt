package app.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.badge.ProfileBadgeState
import app.badge.ProfileSuccess
import app.entertainment.room.ViewActionHandler
import app.extras.ItemActionListener
import app.session2.UserSession2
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
        binding.actionText.setOnClickListener(ClickDispatcher(itemAction, 1))

        // Launched in the view lifecycle scope so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = RelationshipsUiCoroutine(this))
    }

    /**
     * Shows the loaded profile's relationship cards (ResumeLambda kind 16). On the signed-in user's own
     * page an add tile follows them while a social slot is free, and the text below the list shows.
     */
    fun showRelationships(state: ProfileBadgeState) {
        val profile = (state as? ProfileSuccess)?.profile ?: return
        if (_binding == null) return
        val cards = profile.cpRelationshipCards.map {
            RelationshipCard(
                GlowKind.forType(it.relationshipType),
                it.relationshipId,
                it.partnerUserId,
                it.partnerNickName,
                it.partnerHeadImage.orEmpty(),
                it.currentLevel,
                it.linkedDays,
            )
        }
        val own = profile.userId == UserSession2.getUserId(requireContext())?.toString()
        relationshipsAdapter.submitList(if (own && profile.cpEmptySocialSlots > 0) cards + AddCardItem else cards)
        binding.actionText.visibility = if (own) View.VISIBLE else View.GONE
    }
}
