package app.shop

import app.store2.StoreDataSource

/** The store's avatar frames page (StoreActivity's second tab); a frame has only its animation, so its card has no cover. */
class StoreFragment : StoreCatalogFragment() {
    override suspend fun fetchCards(source: StoreDataSource): List<StoreCard> =
        source.fetchFrames(PAGE_SIZE).first.map { StoreCard(it.name, null, it.priceDiamonds) }
}
