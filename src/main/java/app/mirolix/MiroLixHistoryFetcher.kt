/*
 * Fetches one page of history from the repository's API: up to 20 items starting at the given
 * offset.
 */
package app.mirolix

import app.mirolix.data.MiroLixRepository
import com.solvifen.app.core.network.model.MiroLixHistoryDto

/** 单页「近期收益」远程接口 */
class MiroLixHistoryFetcher(
    private val repository: MiroLixRepository,
) : suspend (Int) -> MiroLixHistoryDto {
    override suspend fun invoke(offset: Int): MiroLixHistoryDto =
        repository.api.getMiroLixHistory(20, offset)
}
