/*
 * A suspend function for PhoneBindingActivity that loads country metadata through CountryResolver
 * with the application context and discards the result.
 */
package app.settings.ui

import android.content.Context
import login.CountryResolver
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import kotlinx.coroutines.CoroutineScope

internal class InitCoroutine(
    private val activity: PhoneBindingActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CountryResolver.getMetadata((activity as Context).applicationContext)
    }
}
