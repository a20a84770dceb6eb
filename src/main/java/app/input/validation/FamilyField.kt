package app.input.validation

import com.solvifen.app.R

/** The text fields TextValidator checks; labelResId names the field in its error messages. */
enum class FamilyField(val labelResId: Int) {
    ROOM_TITLE(R.string.field_label_room_title),
    NICKNAME(R.string.field_label_nickname),
    FAMILY_NAME(R.string.field_label_family_name),
}
