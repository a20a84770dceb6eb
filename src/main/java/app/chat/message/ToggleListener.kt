/*
 * Refreshes the settings controls whenever one of the switches changes, unless isUpdatingUi shows
 * that the change was made by code rather than by the user.
 */
package app.chat.message

import android.widget.CompoundButton
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity

class ToggleListener(private val activity: C2CChatSettingsActivity, private val mode: Int) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            with(activity) {
                when (mode) {
                    // Private chat switch: turning it off also clears the dependent switches
                    0 -> {
                        if (!isUpdatingUi) {
                            if (!isChecked) {
                                // The flag stays raised while identity and stranger are cleared,
                                // so any handler that checks isUpdatingUi skips those nested
                                // changes and updateControlStates runs only once below.
                                isUpdatingUi = true
                                binding.switchIdentity.isChecked = false
                                binding.switchStranger.isChecked = false
                                isUpdatingUi = false
                            }
                            updateControlStates()
                        }
                    }

                    // Modes 1, 2 and every higher value only refresh the controls, and they skip
                    // the refresh while an update is in progress.
                    1 -> {
                        if (!isUpdatingUi) updateControlStates()
                    }

                    2 -> {
                        if (!isUpdatingUi) updateControlStates()
                    }

                    else -> {
                        if (!isUpdatingUi) updateControlStates()
                    }
                }
            }
        }
    }
