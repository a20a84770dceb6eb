package cybeza

/**
 * The room field that RoomFieldEditSheet edits; its name travels in the sheet's "field" argument.
 */
enum class EditMode {
    /** The room's title. */
    NAME,

    /** The room's announcement. */
    NOTICE,
}
