/*
 * Routes clicks from several views of a LantaRenFragment by an integer action code fixed at
 * construction, so one listener class serves many buttons. Most branches first check the
 * fragment's shared uiState.busy flag, so taps are ignored while a request is in flight. Codes 1
 * and 2 both open the gallery for an image and set pendingDismiss, and later taps on either are
 * ignored while that flag stays set. Any other code checks the user id, the selected category and
 * the room title, then sets busy and launches JoinLantaRenSuspend.
 */
package app.voice.room

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult
import app.util3.AppUtils
import com.solvifen.app.R
import kotlinx.coroutines.launch

internal class LantaRenClickListener(
    private val owner: LantaRenFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment = owner
        when (actionType) {
            0 -> {
                if (!fragment.uiState.busy) fragment.openCategoryPicker()
            }
            1 -> {
                if (!fragment.uiState.busy && !fragment.pendingDismiss) {
                    fragment.pendingDismiss = true
                    fragment.galleryLauncher.launch("image/*")
                }
            }
            2 -> {
                if (!fragment.uiState.busy && !fragment.pendingDismiss) {
                    fragment.pendingDismiss = true
                    fragment.galleryLauncher.launch("image/*")
                }
            }
            3 -> {
                if (!fragment.uiState.busy) {
                    fragment.hasPickedImage = false
                    fragment.bindPreview(true)
                }
            }
            4 -> {
                // Code 4 reloads the categories without checking busy, unlike every other branch.
                fragment.loadCategories()
            }
            else -> {
                val ui = fragment.uiState
                if (!ui.busy) {
                    val context = fragment.requireContext()
                    val userId = AppUtils.getUserId(context)

                    // A null user id shows the required-fields message and stops there.
                    if (userId == null) {
                        Toast.makeText(context, R.string.msg_fill_required, Toast.LENGTH_SHORT).show()
                    } else {
                        val selected = fragment.selectedCategory
                        // With no category selected the click does nothing and shows no message.
                        if (selected != null) {
                            val title = TextValidator.validate(
                                fragment.titleEdit.text,
                                FamilyField.ROOM_TITLE,
                                context
                            )
                            // An invalid title shows the validator's message; only a ValidResult
                            // goes on to the join, so any other result type is dropped silently.
                            if (title is InvalidResult) {
                                fragment.showError(title.message)
                            } else {
                                if (title is ValidResult) {
                                    // Setting busy on the shared uiState before launching makes
                                    // repeated taps fall through every busy check above until
                                    // something clears it.
                                    if (!ui.busy) {
                                        ui.busy = true
                                        fragment.setBusy(true)
                                        val appContext = context.applicationContext
                                        // The block runs in the view lifecycle scope, so it is
                                        // cancelled when the fragment's view is destroyed; the
                                        // fragment's scope is passed only when an image was
                                        // picked, otherwise null.
                                        fragment.viewLifecycleOwner.lifecycleScope.launch(
                                            block = JoinLantaRenSuspend(
                                                userId = userId,
                                                appContext = appContext,
                                                fragment = fragment,
                                                context = context,
                                                title = title.value,
                                                selected = selected,
                                                scope = fragment.scope?.takeIf { fragment.hasPickedImage }
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
