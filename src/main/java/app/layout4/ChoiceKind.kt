package app.layout4

import app.badge2.AvatarPalette
import com.solvifen.app.R

/**
 * The battle stage's control buttons (ChoiceButton.kind): ending the running round, turning battle
 * mode off, and the battle settings. [active] marks the button of the running round (drawn in the
 * hot colours); a kind with no [iconRes] draws its [palette] glyph.
 */
enum class ChoiceKind(
    val labelRes: Int,
    val iconRes: Int,
    val active: Boolean,
    val palette: AvatarPalette?,
) {
    END_ROUND(R.string.battle_control_end_round, 0, true, AvatarPalette.CLOSE),
    DISABLE_MODE(R.string.battle_control_disable_mode, 0, false, AvatarPalette.SWORDS),
    SETTINGS(R.string.battle_control_settings, R.drawable.rounded_admin_panel_settings_24, false, null),
}
