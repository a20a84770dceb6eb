package app.voice.profile

/**
 * VoiceProfileCardState's fields of another version: the target's seat, the tracked
 * room invite and the card actions' busy/undo sets. Nothing of the program reads or sets them, and their
 * types (Seat, Invite, VoiceProfileCardAction) stand in no file. Kept out of the build (listed on
 * build/excluded-sources.txt), under its own name so the two never meet.
 */
class VoiceProfileCardState2(
    // The target's seat, or null when there is none.
    val seat: Seat? = null,
    /** The room invite tracked on this card, if any. */
    val invite: Invite? = null,
    val busy: Set<VoiceProfileCardAction.Kind> = emptySet(),
    val undo: Map<VoiceProfileCardAction.Kind, () -> Unit> = emptyMap(),
)
