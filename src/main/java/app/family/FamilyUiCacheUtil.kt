package app.family

import com.solvifen.app.core.network.model.FamilyDetailResponseDto

/**
 * The family details the edit screen has loaded or saved, by signed-in user and family, for the
 * life of the process; FamilyDetailStateCache keeps only the last one, so this is its fallback.
 */
object FamilyUiCacheUtil {
    private val details = HashMap<Pair<Int, Int>, FamilyDetailResponseDto>()

    @Synchronized
    fun getDetail(userId: Int, familyId: Int): FamilyDetailResponseDto? = details[userId to familyId]

    @Synchronized
    fun persistDetail(userId: Int, familyId: Int, detail: FamilyDetailResponseDto) {
        details[userId to familyId] = detail
    }
}
