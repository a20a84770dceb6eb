/*
 * Routes clicks on the chat settings screen by mode: 0 checks the input and saves, 1 closes the
 * screen, 2 to 4 toggle the private chat, call and identity switches, 5 opens the private tier
 * picker, and any other value opens the call tier picker. The save runs in the activity's
 * lifecycleScope, so it is cancelled if the activity is destroyed. Each tier picker reports back
 * through a ChoiceListener, which stores the chosen id and refreshes the controls.
 */
package app.chat.message

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity
import kotlinx.coroutines.launch

class ClickListener(private val activity: C2CChatSettingsActivity, private val mode: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            with(activity) {
                when (mode) {
                    // Submit: a tier must be chosen for every enabled feature before saving
                    0 -> {
                        val currentPrivate = privateChatSettings
                        // Submit does nothing until the private chat settings are loaded, but call
                        // settings may be null and are then left out of the call check.
                        if (currentPrivate != null) {
                            val nextPrivateEnabled = binding.switchPrivateChat.isChecked
                            // A switched-off feature needs no tier, so only an enabled switch with
                            // no tier shows the inline error and a toast, and no save is started.
                            if (nextPrivateEnabled && privateSelectedTierId == null) {
                                binding.tvPrivateTierError.visibility = View.VISIBLE
                                Toast.makeText(this, getString(R.string.c2c_settings_private_tier_required), Toast.LENGTH_SHORT).show()
                            } else {
                                val currentCall = callSettings
                                val nextCallEnabled = binding.switchCall.isChecked
                                // With null call settings this check is skipped and the save goes
                                // ahead with currentCall set to null.
                                if (currentCall != null && nextCallEnabled && callSelectedTierId == null) {
                                    binding.tvCallTierError.visibility = View.VISIBLE
                                    Toast.makeText(this, getString(R.string.c2c_settings_call_tier_required), Toast.LENGTH_SHORT).show()
                                } else {
                                    // The settings and switch states read above are held in
                                    // locals, so the save uses the values taken at the moment of
                                    // the click.
                                    lifecycleScope.launch {
                                        saveSettings(
                                            currentPrivate = currentPrivate,
                                            nextPrivateEnabled = nextPrivateEnabled,
                                            currentCall = currentCall,
                                            nextCallEnabled = nextCallEnabled
                                        )
                                    }
                                }
                            }
                        }
                    }

                    1 -> finish()
                    // Each of these row clicks toggles its switch only while that switch is
                    // enabled, so a disabled switch keeps its state.
                    2 -> if (binding.switchPrivateChat.isEnabled) binding.switchPrivateChat.toggle()
                    3 -> if (binding.switchCall.isEnabled) binding.switchCall.toggle()
                    4 -> if (binding.switchIdentity.isEnabled) binding.switchIdentity.toggle()
                    // The current private tier is passed as selectedId, and ChoiceListener mode 0
                    // writes the new pick back to privateSelectedTierId.
                    5 -> showTierSelectionDialog(
                        title = R.string.c2c_settings_active_title,
                        options = privateTierOptions,
                        selectedId = privateSelectedTierId,
                        onSelected = ChoiceListener(this, 0)
                    )

                    else -> showTierSelectionDialog(
                        title = R.string.c2c_settings_call_title,
                        options = callTierOptions,
                        selectedId = callSelectedTierId,
                        onSelected = ChoiceListener(this, 1)
                    )
                }
            }
        }
    }
