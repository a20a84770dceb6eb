package app.shop

import app.store2.StoreDataSource

/** The store's vehicles page (StoreActivity's third tab). */
class ShopFragment : StoreCatalogFragment() {
    override suspend fun fetchCards(source: StoreDataSource): List<StoreCard> =
        source.fetchVehicles(PAGE_SIZE).first.map { StoreCard(it.name, it.coverUrl, it.minPriceDiamonds) }
}
