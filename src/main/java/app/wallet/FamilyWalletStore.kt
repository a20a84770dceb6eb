package app.wallet

import app.family.FamilyWalletSnapshot

/**
 * Last family wallet, earnings and claims pages the leader saw; the earnings screens repaint from
 * it for the same user and family.
 */
object FamilyWalletStore {
    @JvmStatic
    var snapshot: FamilyWalletSnapshot? = null
}
