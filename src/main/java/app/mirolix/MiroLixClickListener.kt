/*
 * Handles clicks for the host center screen, choosing what to do by the action code it was built
 * with. Code 0 forces a status reload, 1 closes the activity, and any other value opens a bottom
 * sheet. The sheet inflates one option row per menu entry into its container. It then shows the
 * sheet through DialogHelper and gives the cancel text a BindingClickListener tied to the shown
 * dialog.
 */
package app.mirolix

import android.view.LayoutInflater
import android.view.View
import app.agency.archive.BindingClickListener
import com.solvifen.app.R
import com.solvifen.app.databinding.BottomSheetMoreActionsBinding
import com.solvifen.app.databinding.ItemBsMenuOptionBinding
import com.solvifen.app.feature.host.ui.MiroLixActivity

class MiroLixClickListener(
    val activity: MiroLixActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val host = this.activity

        when (this.action) {
            0 -> {
                // Reload the host center status
                host.viewModel.refreshStatus(true)
            }

            1 -> {
                // Finish activity
                host.finish()
            }

            else -> {
                // Show more actions bottom sheet
                if (!DialogHelper.canShowDialog(host)) {
                    // Nothing is inflated when the host cannot show a dialog.
                    return
                }

                val binding = BottomSheetMoreActionsBinding.inflate(LayoutInflater.from(host))
                val llMenuContainer = binding.llBsMenuContainer

                // Each entry: icon, title and description resources
                listOf(
                    Triple(R.drawable.ic_set_goal, 2131887318, 2131887317),
                    Triple(R.drawable.ic_guide_book, 2131887314, 2131887313),
                    Triple(R.drawable.ic_working_hours, 2131887320, 2131887319),
                    Triple(R.drawable.ic_host_center_agency, 2131887316, 2131887315)
                ).forEachIndexed { index, (icon, title, desc) ->
                    val menuItem = ItemBsMenuOptionBinding.inflate(LayoutInflater.from(host), llMenuContainer, true)

                    val iconView = menuItem.ivBsOptionIcon
                    val titleView = menuItem.tvBsOptionTitle
                    val tvDesc = menuItem.tvBsOptionDescription
                    val dividerTop = menuItem.vBsDividerTop

                    // Only rows after the first get a top divider, so there are separators between
                    // rows but none above the first.
                    if (index > 0) {
                        dividerTop.visibility = View.VISIBLE
                    } else {
                        dividerTop.visibility = View.GONE
                    }

                    iconView.setImageResource(icon)
                    // The set-goal icon keeps its own colors because its tint is cleared. It also
                    // gets 9 dp of padding on each side, converted to pixels for the host.
                    if (icon == R.drawable.ic_set_goal) {
                        iconView.setImageTintList(null)
                        val padding = DialogHelper.dpToPx(host, 9)
                        iconView.setPadding(padding, padding, padding, padding)
                    }
                    titleView.setText(title)
                    tvDesc.setText(desc)
                }

                val dialog = DialogHelper.showBottomSheet(host, binding.root)
                binding.tvBsCancel.setOnClickListener(BindingClickListener(dialog, 2))
            }
        }
    }
}
