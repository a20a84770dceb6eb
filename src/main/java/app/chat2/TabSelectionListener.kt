package app.chat2

/**
 * Every tab callback is a no-op.
 */
internal class TabSelectionListener : Sa.c_2 {
    override fun a(tab: Sa.f_2) = Unit
    override fun b(tab: Sa.f_2) = Unit
    override fun c(tab: Sa.f_2?) = Unit
}
