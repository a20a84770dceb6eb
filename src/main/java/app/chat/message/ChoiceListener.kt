/*
 * Stores the chosen tier's id on the settings activity, as the private chat tier when mode is 0
 * and as the call tier for any other mode, then calls updateControlStates so the controls reflect
 * the new choice.
 */
package app.chat.message

import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity

class ChoiceListener(private val activity: C2CChatSettingsActivity, private val mode: Int) : (Choice) -> Unit {
        override fun invoke(choice: Choice) {
            with(activity) {
                when (mode) {
                    // 0 selects the private chat tier, anything else the call tier
                    0 -> privateSelectedTierId = choice.id
                    else -> callSelectedTierId = choice.id
                }
                updateControlStates()
            }
        }
    }
