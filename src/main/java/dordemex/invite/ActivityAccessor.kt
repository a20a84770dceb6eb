/*
 * Returns the activity's view-model factory, store or creation extras, picked by a fixed index.
 */
package dordemex.invite

import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity

class ActivityAccessor(
  private val activity: DordeMexInvitesActivity,
  private val index: Int,
) : () -> Any {
  override fun invoke(): Any = when (index) {
    0 -> activity.defaultViewModelProviderFactory
    1 -> activity.viewModelStore
    else -> activity.defaultViewModelCreationExtras
  }
}
