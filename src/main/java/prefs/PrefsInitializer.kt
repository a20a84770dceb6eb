package prefs

import android.content.Context
import android.content.SharedPreferences
import sdk.gameimpl.TaggedHolder

/**
 * Opens, on first use, the preferences a [TaggedHolder] keeps its values in. Kind 22 is the moments'
 * edit-once store (`TaggedHolder(context, 24)`), whose first holds the application context.
 */
class PrefsInitializer(val owner: TaggedHolder, val kind: Int) : () -> SharedPreferences {

    override fun invoke(): SharedPreferences =
        (owner.first as Context).getSharedPreferences("moment_edit_once", Context.MODE_PRIVATE)
}
