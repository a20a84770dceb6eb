package app.pickerstate

import android.view.ViewGroup
import app.friendpicker.PrivacySetting
import app.search.SearchUserModel

/**
 * What the recipient picker (FriendPickerDialog) shows and does: whom it offers, the item's title,
 * subtitle and count, the header it inflates, the confirmation page's rows and footer for the
 * chosen user, and what happens once the user is confirmed.
 */
class PickerState(
    val mode: PrivacySetting,
    val title: String,
    val subtitle: String?,
    val count: Int?,
    val layoutFunction: (ViewGroup) -> Unit,
    val rows: (SearchUserModel) -> List<Pair<String, String>>,
    val footer: (SearchUserModel) -> String?,
    val onConfirm: (SearchUserModel) -> Unit,
) {
    /** A picker with no count and no extra rows on its confirmation page. */
    constructor(
        mode: PrivacySetting,
        title: String,
        subtitle: String?,
        layoutFunction: (ViewGroup) -> Unit,
        footer: (SearchUserModel) -> String?,
        onConfirm: (SearchUserModel) -> Unit,
    ) : this(mode, title, subtitle, null, layoutFunction, { emptyList() }, footer, onConfirm)
}
