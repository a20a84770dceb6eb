/*
 * Shows a bottom sheet asking the user to confirm handing family ownership to one candidate. The
 * candidate must be set before the view is created, or bindCandidate must be called again.
 * onViewCreated wires the close button, the confirmation checkbox and the transfer button, then
 * binds the candidate's nickname, id and avatar. setLoading and the checkbox both feed
 * updateTransferButton, and setErrorMessage shows feedback in the footer.
 */
package app.family.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.ImageLoader
import app.text.NicknameFormatter
import app.ui.binding.TransferOwnershipConfirmBinding
import app.ui.sheet.AppBottomSheetFragment
import app.util3.AppUtils
import app.lantaren.effects.CheckedChangeListener
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto

class TransferOwnershipFragment : AppBottomSheetFragment() {

    /**
     * Gets the confirmed transfer through onTransferClick with the candidate's user_id. If it is
     * null, the click does nothing.
     */
    var transferRequest: TransferRequest? = null

    var candidate: FamilyTransferCandidateDto? = null
    var binding: TransferOwnershipConfirmBinding? = null
    /**
     * JvmName renames the generated setter so it does not clash on the JVM with
     * setLoading(Boolean) below.
     */
    @set:JvmName("setLoadingValue") var loading: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TransferOwnershipConfirmBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding lets updateTransferButton, setLoading and setErrorMessage return
        // early once the view is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.run {
            title.setOnClickListener(TransferOwnerClickListener(this@TransferOwnershipFragment, 0))
            container.setOnCheckedChangeListener(CheckedChangeListener(this@TransferOwnershipFragment, 2))
            subtitle.setOnClickListener(TransferOwnerClickListener(this@TransferOwnershipFragment, 1))
        }
        bindCandidate()
    }

    /** The close button (TransferOwnerClickListener 0): closes the sheet; it is disabled while a transfer runs. */
    fun onTitleClick() {
        dismiss()
    }

    fun updateTransferButton() {
        val view = binding ?: return
        // The button is enabled only when the box is checked and no request is in flight.
        view.subtitle.isEnabled = view.container.isChecked && !loading
    }

    fun bindCandidate() {
        val selected = candidate ?: return
        binding!!.run {
            // A blank decoded nickname falls back to the set-nickname string.
            overlay.text = NicknameFormatter.decodeText(selected.nick_name).trim().ifBlank { getString(R.string.profile_set_nickname) }
            action.setIdFrom(null, selected.display_id, selected.user_id, null)
            ImageLoader.load(icon, AppUtils.normalizeHttpsUrl(selected.head_image.orEmpty().trim()), R.drawable.icon_account_avatar_filled)
        }
        updateTransferButton()
    }

    fun setLoading(value: Boolean) {
        loading = value
        binding?.run {
            title.isEnabled = !value
            container.isEnabled = !value
            // While loading, the button label is emptied and content is shown, and both revert
            // when loading ends.
            content.visibility = if (value) View.VISIBLE else View.GONE
            subtitle.text = if (value) "" else getString(R.string.common_transfer)
        } ?: return
        updateTransferButton()
    }

    fun setErrorMessage(message: String?) {
        val view = binding ?: return
        val text = message?.trim().orEmpty()
        view.footer.text = text
        // A null or whitespace-only message hides the footer.
        view.footer.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }
}
