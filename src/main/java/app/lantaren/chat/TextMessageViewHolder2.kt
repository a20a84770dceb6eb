package app.lantaren.chat

import android.view.View
import android.widget.TextView
import app.ui.binding.ArchiveMember
import com.solvifen.app.R

/*
 * TextMessageViewHolder's member of another version (kept out of the build, under its own name
 * so the two never meet): `styleHelper`, the row's tag views bound through `ActivityDailyTasksBinding(ArchiveMember(…),
 * …)`; nothing reads it, and `ArchiveMember` and that binding's five-view form stand nowhere.
 */
class TextMessageViewHolder2(view: View, container: View, subtitleText: TextView) {
    val styleHelper = ActivityDailyTasksBinding(
        ArchiveMember(view, container, subtitleText),
        view.findViewById(R.id.tv_newbie_tag),
        view.findViewById(R.id.tv_receiver_tag),
        view.findViewById(R.id.tv_sender_tag),
        view.findViewById(R.id.tv_vip_tag),
    )
}
