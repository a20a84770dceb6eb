package app.games.cache

import app.games.GamesApiService
import app.network.ApiClient
import com.solvifen.app.feature.games.model.GameCatalogItemDto

/**
 * Inicializador lazy de dependencias de [GamesCache]:
 * kind 0 crea el servicio de API de juegos; cualquier otro valor crea el adaptador JSON de [GameCatalogItemDto].
 */
class GamesLazyProvider(
    private val owner: GamesCache,
    private val kind: Int
) : () -> Any {
    /**
     * Kind 0 needs owner.context; any other kind reads owner.jsonLazy, so the adapter also
     * initializes the shared JSON instance.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> ApiClient.getClient(owner.context).create(GamesApiService::class.java) as GamesApiService
            else -> owner.jsonLazy.value.adapter(GameCatalogItemDto::class.java)
        }
    }
}
