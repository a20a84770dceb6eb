package app.family.ui

import android.content.Context
import app.family.FamilyDetailStateCache
import app.session2.UserSession2
import com.solvifen.app.core.network.model.FamilyDetailResponseDto

/**
 * After a change to a family (a member removed), fetches its detail again with [remoteLoader] and
 * keeps it as the signed-in user's cached detail, so the family screens show the new state.
 */
suspend fun reloadFamilyStateAfterMutation(ui: Context, remoteLoader: suspend () -> FamilyDetailResponseDto) {
    val detail = remoteLoader()
    FamilyDetailStateCache.put(UserSession2.getUserId(ui) ?: 0, detail.family_id, detail)
}
