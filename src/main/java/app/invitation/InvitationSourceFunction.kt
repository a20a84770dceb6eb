package app.invitation

import com.solvifen.app.feature.invitation.ui.InvitationActivity

/**
 * Index 0 picks a, 1 picks d, and any other index picks b.
 */
class InvitationSourceFunction(private val activity: InvitationActivity, private val index: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (index) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
