/*
 * Supplies either the role named by the activity's "role" intent extra or, for any other kind, the
 * invite style matching the activity's current role.
 */
package dordemex.invite

import agency.AgencyRole
import app.agency.InviteStyle
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity

class InviteRoleProvider(private val activity: DordeMexInviteActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val codec = AgencyRole.codec
                val roleParam = activity.intent.getStringExtra("role")
                val parsed = codec.parse(roleParam)
                // Falls back to OWNER when parsing yields null.
                parsed ?: AgencyRole.OWNER
            }
            else -> {
                val role = activity.roleDelegate.value as AgencyRole
                // Every role but BROKER gets the OWNER style.
                if (role == AgencyRole.BROKER) InviteStyle.BROKER else InviteStyle.OWNER
            }
        }
    }
}
