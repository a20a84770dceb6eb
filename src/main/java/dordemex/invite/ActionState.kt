package dordemex.invite

/**
 * A toast event of the invite screen's view model: [Failed] with the error of a call, or [DisplayMode]
 * when the server refused because the user's agency role no longer allows the invite.
 */
interface ActionState

/** The toast for a call refused because the user's agency role no longer allows it. */
object DisplayMode : ActionState
