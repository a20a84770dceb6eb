/*
 * Builds the help screen from a single inflated layout. Each required child view is looked up in
 * turn, and the id of the lookup in progress is kept so that a failure can be reported by resource
 * name. Once every view is found, the root becomes the content view. Listeners are then attached
 * to the icon and the label, and inset handling to the left row. Finally the right row is filled
 * with one inflated row per entry of helpItems, numbered from 1, and each row repeats the same
 * check-then-report pattern for its two text views.
 */
package com.solvifen.app.feature.settings.ui.help

import android.os.Bundle
import android.view.View
import android.text.util.Linkify
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.chat2.PaddingListener
import app.core.refresh.BaseActivity
import app.ui.binding.HeaderBinding2
import app.settings.help.HelpCenterClickListener

/**
 * HelpCenterActivity — แสดง help items 8 ข้อ (หัวข้อ + เนื้อหา) จาก [helpItems].
 */
class HelpCenterActivity : BaseActivity() {
    /**
     * Assigned in onCreate only after every lookup succeeds. Reading it earlier, or after onCreate
     * has thrown, fails because the property is lateinit.
     */
    lateinit var binding: HeaderBinding2

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the whole root can be handed to setContentView.
        val view = layoutInflater.inflate(2131558460, null, false)
        // id ของ view ล่าสุดที่หา ใช้ในข้อความ error ถ้าไม่พบ
        var missingId = 2131361908
        // Each lookup is nested inside the previous one's success. The first missing view breaks
        // the chain, and control falls through to the throw at the end with missingId still naming
        // that view.
        val leftRow = ViewBindings.findChildViewById<View>(view, 2131361908) as LinearLayout?
        if (leftRow != null) {
            missingId = 2131362071
            val icon = ViewBindings.findChildViewById<View>(view, 2131362071) as ImageView?
            if (icon != null) {
                missingId = 2131362093
                val label = ViewBindings.findChildViewById<View>(view, 2131362093) as TextView?
                if (label != null) {
                    missingId = 2131362540
                    // Some views are only checked for presence and never kept. The binding
                    // receives only the root, left row, icon, label and right row.
                    if ((ViewBindings.findChildViewById<View>(view, 2131362540) as LinearLayout?) != null) {
                        missingId = 2131362852
                        val rightRow = ViewBindings.findChildViewById<View>(view, 2131362852) as LinearLayout?
                        if (rightRow != null) {
                            // This cast assumes the inflated root is a LinearLayout. Any other
                            // root type throws ClassCastException here instead of the missing-view
                            // error.
                            val root = view as LinearLayout
                            missingId = 2131364325
                            if ((ViewBindings.findChildViewById<View>(view, 2131364325) as NestedScrollView?) != null) {
                                missingId = 2131364799
                                if ((ViewBindings.findChildViewById<View>(view, 2131364799) as LinearLayout?) != null) {
                                    missingId = 2131365063
                                    if ((ViewBindings.findChildViewById<View>(view, 2131365063) as TextView?) != null) {
                                        missingId = 2131365064
                                        if ((ViewBindings.findChildViewById<View>(view, 2131365064) as TextView?) != null) {
                                            missingId = 2131365492
                                            if ((ViewBindings.findChildViewById<View>(view, 2131365492) as TextView?) != null) {
                                                // Reached only after all ten lookups above have
                                                // passed.
                                                binding = HeaderBinding2(root, leftRow, icon, label, rightRow, 0)
                                                setContentView(root)

                                                ViewCompat.setOnApplyWindowInsetsListener(binding.leftRow, PaddingListener(2))

                                                // Both listeners use one class and differ only in
                                                // the integer passed, so that value alone tells a
                                                // tap on the icon from a tap on the label.
                                                binding.icon.setOnClickListener(HelpCenterClickListener(this, 0))
                                                binding.label.setOnClickListener(HelpCenterClickListener(this, 1))

                                                // index counts the rows already filled. n is the
                                                // 1-based number shown in each title: the third item
                                                // gets n = 3, and its title starts with "3. ".
                                                var index = 0
                                                for (item in helpItems) {
                                                    val n = index + 1
                                                    // index can only turn negative by wrapping past
                                                    // Int.MAX_VALUE, which the eight-entry list cannot
                                                    // reach.
                                                    if (index < 0) {
                                                        throw ArithmeticException("Index overflow has happened.")
                                                    }
                                                    val titleRes = item.first
                                                    val contentRes = item.second

                                                    val inflater = getLayoutInflater()
                                                    val container = binding.rightRow
                                                    // Inflated against the container so it gets the
                                                    // container's layout params, but with attachToRoot
                                                    // false. It is then added explicitly, so rows appear
                                                    // in list order.
                                                    val itemView = inflater.inflate(2131558790, container, false)
                                                    container.addView(itemView)

                                                    // itemMissingId records which of the row's two views
                                                    // is being looked up, and the message below uses it.
                                                    var itemMissingId = 2131364979
                                                    val helpContent = ViewBindings.findChildViewById<View>(itemView, 2131364979) as TextView?
                                                    if (helpContent != null) {
                                                        itemMissingId = 2131365334
                                                        val helpTitle = ViewBindings.findChildViewById<View>(itemView, 2131365334) as TextView?
                                                        if (helpTitle != null) {
                                                            // getString throws Resources.NotFoundException if a
                                                            // string id in helpItems does not exist.
                                                            helpTitle.setText(n.toString() + ". " + getString(titleRes))
                                                            helpContent.setText(getString(contentRes))
                                                            // Runs after setText, because Linkify scans the text
                                                            // that is already set.
                                                            Linkify.addLinks(helpContent, 2)
                                                            // index advances only after both views are filled,
                                                            // and continue skips the per-row throw below.
                                                            index = n
                                                            continue
                                                        }
                                                    }
                                                    // Reached only when a row lacks one of its views.
                                                    // That row has already been added to the container
                                                    // when this throws.
                                                    val itemResName = itemView.getResources().getResourceName(itemMissingId)
                                                    throw NullPointerException("Missing required view with ID: " + itemResName)
                                                }
                                                // Returning here skips the top-level throw that
                                                // every failed lookup falls through to.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName itself throws Resources.NotFoundException if the id is unknown.
        val resName = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resName)
    }

    /**
     * The list order sets both the display order of the rows and the number in each title.
     */
    companion object {
        // title + content (string res) ของ help items ทั้ง 8 ข้อ
        @JvmField
        val helpItems =
            listOf(
                Pair(2131887486, 2131887474),
                Pair(2131887487, 2131887475),
                Pair(2131887488, 2131887476),
                Pair(2131887489, 2131887477),
                Pair(2131887490, 2131887478),
                Pair(2131887491, 2131887479),
                Pair(2131887492, 2131887480),
                Pair(2131887493, 2131887481),
            )
    }
}
