package app.shop

import app.store2.StoreDataSource

/** The store's chat bubbles page (StoreActivity's first tab). */
class FeedFragment : StoreCatalogFragment() {
    override suspend fun fetchCards(source: StoreDataSource): List<StoreCard> =
        source.fetchBubbles(PAGE_SIZE).first.map { StoreCard(it.name, it.coverUrl, it.minPriceDiamonds) }
}
