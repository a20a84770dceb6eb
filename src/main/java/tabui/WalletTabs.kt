package tabui

import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R

/** The wallet's tabs: a title over an indicator bar, which WalletActivity styles by selection. */
object WalletTabs {
    @JvmStatic
    fun create(tabs: TabLayout, title: String): TabLayout.Tab {
        val view = LayoutInflater.from(tabs.context).inflate(R.layout.item_wallet_tab, tabs, false)
        view.findViewById<TextView>(R.id.title_0eab).text = title
        return tabs.newTab().setCustomView(view)
    }
}
