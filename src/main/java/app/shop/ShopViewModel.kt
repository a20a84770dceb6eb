package app.shop

import androidx.lifecycle.ViewModel

/**
 * The store screen's view model (StoreActivity's `vm`, scoped to the activity). The screen reads
 * none of its members; its pages' state (FeedFragment, StoreFragment, ShopFragment stand nowhere
 * yet) is what would live here.
 */
class ShopViewModel : ViewModel()
