package app.store

/** The wallet as a native destination a web page asks for (H5JsBridge: "wallet", "recharge"). */
object WalletTarget {
    override fun toString(): String = "Wallet"
}
