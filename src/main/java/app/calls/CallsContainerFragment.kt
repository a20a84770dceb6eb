package app.calls

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.chat2.ChatListFragment
import com.solvifen.app.R

/**
 * The calls page: holds a [ChatListFragment] as its child, which sees this parent and shows only its call history
 * tab (no menu, no pull refresh, its own presence scope).
 */
class CallsContainerFragment : Fragment(R.layout.fragment_calls_container) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return
        val list = ChatListFragment()
        list.arguments = Bundle().apply { putString("presence_scope_key", "calls") }
        childFragmentManager.beginTransaction().replace(R.id.calls_container, list).commit()
    }
}
