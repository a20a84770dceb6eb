package app.onboarding

/**
 * The avatar a new profile is given in the onboarding's first step: none yet ([AvatarPlaceholder]),
 * a server preset ([RemotePreset]), a bundled one ([LocalAvatarPreset]) or the user's cropped
 * photo ([CustomAvatarSource]). Not sealed: two of its kinds are Java classes.
 */
abstract class AvatarChoice

/** No avatar chosen yet; the first step does not pass while it is the choice. */
object AvatarPlaceholder : AvatarChoice() {
    override fun toString(): String = "Placeholder"
}

/** Whom an avatar preset is drawn for. */
enum class Gender { Female, Male }

/** Which way the onboarding moves between its steps. */
enum class StepDirection { FORWARD, BACK }
