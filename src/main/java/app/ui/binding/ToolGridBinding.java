/*
 * Holds the views of four different layouts in one class, and layoutType records which constructor
 * filled it. inflateBroker() inflates type 0, inflate() inflates type 1 and bind() wraps an
 * existing view tree as type 3; type 2 has a constructor only. The inflating factories build a
 * detached tree, look views up by id and wrap sub-layouts in helper objects. bind() looks up each
 * view under the given root and fails fast, naming the first missing one. Since each type stores
 * unrelated objects in the same slots, most fields are Object or View and must be cast by
 * layoutType.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.feature.dordemex.ui.common.DordeMexToolGrid;

import app.agency.AgencyPicker;
import app.bridge.ViewDelegateHolder;
import app.dispatch4.CreateFamilyBinding;
import app.dispatch4.ToolbarBinding;
import app.notification.NotificationFormatter;
import app.overlay.ErrorOverlayBinding;
import app.bridge2.SkeletonBinding;
import app.ui.core.ViewProvider;

public final class ToolGridBinding implements ViewProvider {
    // Which constructor built this binding.
    public final int layoutType;
    public final LinearLayout rootLayout;
    /**
     * Contents differ per layout type, so check the constructors. For example, holder1 is an
     * ImageView in type 3, a NotificationFormatter in type 0, an AvatarRowBinding in type 1 and a
     * TextView in type 2.
     */
    public final Object holder1;
    public final LinearLayout linearLayout1;
    public final Object holder2;
    public final Object holder3;
    public final Object holder4;
    public final LinearLayout linearLayout2;
    public final LinearLayout linearLayout3;
    public final Object holder5;
    public final LinearLayout linearLayout4;
    public final Object holder6;
    public final Object holder7;
    public final Object holder8;
    public final Object holder9;
    public final TextView textView1;
    public final TextView textView2;
    public final Object holder10;
    /**
     * Holds a DordeMexToolGrid in type 0, which inflateBroker() leaves null. It holds the period
     * value TextView in type 1 and a TextView in types 2 and 3.
     */
    public final View view1;
    /**
     * Holds a PullRefreshLayout in types 0 and 1 and a TextView in types 2 and 3, so cast it by
     * layoutType.
     */
    public final View view2;
    public final Object holder11;

    /**
     * Constructor for layout type 3, used by bind(). Parameter order is not field order: holder3
     * is the fifth argument and holder2 the ninth. Callers must follow this list, because many
     * neighbouring parameters share a type and a swap still compiles.
     */
    public ToolGridBinding(LinearLayout rootLayout, ImageView holder1, TextView textView1, LinearLayout linearLayout1,
            EditText holder3, LinearLayout linearLayout2, ImageView holder4, LinearLayout linearLayout3,
            ProgressBar holder2, TextView textView2, LinearLayout linearLayout4, LinearLayout holder8,
            HeaderBinding holder7, ImageView holder9, LinearLayout holder5, HeaderBinding holder6, TextView holder10,
            TextView view2, TextView holder11, TextView view1) {
        this.layoutType = 3;
        this.rootLayout = rootLayout;
        this.holder1 = holder1;
        this.textView1 = textView1;
        this.linearLayout1 = linearLayout1;
        this.holder3 = holder3;
        this.linearLayout2 = linearLayout2;
        this.holder4 = holder4;
        this.linearLayout3 = linearLayout3;
        this.holder2 = holder2;
        this.textView2 = textView2;
        this.linearLayout4 = linearLayout4;
        this.holder8 = holder8;
        this.holder7 = holder7;
        this.holder9 = holder9;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.holder10 = holder10;
        this.view2 = view2;
        this.holder11 = holder11;
        this.view1 = view1;
    }

    /**
     * Looks up nineteen required children of view in a fixed order and builds a type 3 binding,
     * with view itself becoming rootLayout, so it must be a LinearLayout.
     * ViewBindings.findChildViewById searches only below view, so the root never matches an id.
     * The nesting means the first null stops the search: nothing after it is looked up and no
     * binding is returned.
     */
    public static ToolGridBinding bind(View view) {
        // id holds the id of the most recent lookup and is updated before each findChildViewById.
        // When the chain stops, it therefore names the view that came back null. For example, if
        // the EditText lookup fails, id still holds that lookup's value as control falls past
        // every later check to the throw.
        int id = 2131362024;
        // Each result is cast before its null check. A null passes the cast, but a view of another
        // class under the id throws ClassCastException instead of the missing-view exception.
        ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(view, 2131362024);
        if (imageView1 != null) {
            id = 2131362428;
            TextView textView1 = (TextView) ViewBindings.findChildViewById(view, 2131362428);
            if (textView1 != null) {
                id = 2131362735;
                LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(view, 2131362735);
                if (linearLayout1 != null) {
                    id = 2131362744;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, 2131362744);
                    if (editText != null) {
                        id = 2131362853;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, 2131362853);
                        if (linearLayout2 != null) {
                            id = 2131362854;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131362854);
                            if (imageView2 != null) {
                                id = 2131363757;
                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, 2131363757);
                                if (linearLayout3 != null) {
                                    id = 2131363861;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131363861);
                                    if (progressBar != null) {
                                        id = 2131363932;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131363932);
                                        if (textView2 != null) {
                                            id = 2131364104;
                                            LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, 2131364104);
                                            if (linearLayout4 != null) {
                                                id = 2131364415;
                                                LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, 2131364415);
                                                if (linearLayout5 != null) {
                                                    id = 2131364416;
                                                    View headerView1 = ViewBindings.findChildViewById(view, 2131364416);
                                                    if (headerView1 != null) {
                                                        // HeaderBinding.bind runs as soon as its view is
                                                        // found, before the later lookups. If a later view
                                                        // is missing, this header binding is discarded along
                                                        // with everything else.
                                                        HeaderBinding header1 = HeaderBinding.bind(headerView1);
                                                        id = 2131364417;
                                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, 2131364417);
                                                        if (imageView3 != null) {
                                                            id = 2131364418;
                                                            LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, 2131364418);
                                                            if (linearLayout6 != null) {
                                                                id = 2131364419;
                                                                View headerView2 = ViewBindings.findChildViewById(view, 2131364419);
                                                                if (headerView2 != null) {
                                                                    HeaderBinding header2 = HeaderBinding
                                                                            .bind(headerView2);
                                                                    id = 2131364866;
                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131364866);
                                                                    if (textView3 != null) {
                                                                        id = 2131364873;
                                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131364873);
                                                                        if (textView4 != null) {
                                                                            id = 2131364921;
                                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131364921);
                                                                            if (textView5 != null) {
                                                                                id = 2131364922;
                                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131364922);
                                                                                if (textView6 != null) {
                                                                                    // Reached only when all nineteen lookups succeed.
                                                                                    // Arguments follow the type 3 constructor's order,
                                                                                    // so imageView1 goes to holder1, editText to
                                                                                    // holder3, imageView2 to holder4, progressBar to
                                                                                    // holder2, linearLayout5 to holder8, header1 to
                                                                                    // holder7, imageView3 to holder9, linearLayout6 to
                                                                                    // holder5 and header2 to holder6. textView3 to
                                                                                    // textView6 land in holder10, view2, holder11 and
                                                                                    // view1.
                                                                                    return new ToolGridBinding(
                                                                                            (LinearLayout) view,
                                                                                            imageView1, textView1,
                                                                                            linearLayout1, editText,
                                                                                            linearLayout2, imageView2,
                                                                                            linearLayout3, progressBar,
                                                                                            textView2, linearLayout4,
                                                                                            linearLayout5, header1,
                                                                                            imageView3, linearLayout6,
                                                                                            header2, textView3,
                                                                                            textView4, textView5,
                                                                                            textView6);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(id);
        // The caller gets either a complete type 3 binding or this exception; no partial binding
        // is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getView() {
        // All four layout types keep their root in rootLayout, so each branch returns the same
        // field. A new type whose root is stored elsewhere would need its own case here.
        switch (this.layoutType) {
            case 0:
                return this.rootLayout;
            case 1:
                return this.rootLayout;
            case 2:
                return this.rootLayout;
            default:
                return this.rootLayout;
        }
    }

    /**
     * Constructor for layout type 0. The holders take binding and helper objects such as
     * NotificationFormatter, AgencyPicker and ViewDelegateHolder; view1 is a DordeMexToolGrid and
     * view2 a PullRefreshLayout.
     */
    public ToolGridBinding(LinearLayout rootLayout, LinearLayout linearLayout1, NotificationFormatter holder1,
            AvatarRowBinding holder3, ToolbarBinding holder4, CreateFamilyBinding holder2, AvatarBinding holder8,
            ErrorOverlayBinding holder7, AgencyPicker holder9, LinearLayout linearLayout2, DualViewBinding holder5,
            NestedScrollView holder6, ViewDelegateHolder holder10, PullRefreshLayout view2,
            ImageTextRowBinding holder11, DordeMexToolGrid view1, TextView textView1, LinearLayout linearLayout3,
            TextView textView2, LinearLayout linearLayout4) {
        this.layoutType = 0;
        this.rootLayout = rootLayout;
        this.linearLayout1 = linearLayout1;
        this.holder1 = holder1;
        this.holder3 = holder3;
        this.holder4 = holder4;
        this.holder2 = holder2;
        this.holder8 = holder8;
        this.holder7 = holder7;
        this.holder9 = holder9;
        this.linearLayout2 = linearLayout2;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.holder10 = holder10;
        this.view2 = view2;
        this.holder11 = holder11;
        this.view1 = view1;
        this.textView1 = textView1;
        this.linearLayout3 = linearLayout3;
        this.textView2 = textView2;
        this.linearLayout4 = linearLayout4;
    }

    /**
     * Inflates the broker's own screen (res/layout/activity_dordemex_broker.xml, DordeMexBrokerActivity) without a
     * parent, as layout type 0: holder1 the earnings row, holder4 the title bar, holder5 the refresh dots, holder6 the
     * scroll, holder7 the invite search, holder9 the portal row, holder10 the broker card, holder11 the banner,
     * linearLayout2 the refresh content, view2 the pull refresh, textView1 the members link. The screen reads no
     * other part of the binding, and the layout holds none.
     */
    public static ToolGridBinding inflateBroker(LayoutInflater inflater) {
        // Inflates detached, with no parent and attachToRoot false, so the caller attaches the
        // root. The cast assumes the layout's root element is a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_broker, null, false);
        // A positional call into the type 0 constructor; the NotificationFormatter in third place
        // picks that overload despite the null arguments. The eight nulls fill linearLayout1,
        // holder3, holder2, holder8, view1, linearLayout3, textView2 and linearLayout4, so those
        // fields are null on a binding from here. None of the findViewById results is checked.
        return new ToolGridBinding(root, null,
                new NotificationFormatter(root.findViewById(R.id.broker_home_earnings),
                        (TextView) root.findViewById(R.id.broker_home_earnings_title),
                        (TextView) root.findViewById(R.id.broker_home_earnings_text),
                        (TextView) root.findViewById(R.id.broker_home_earnings_open),
                        root.findViewById(R.id.broker_home_earnings_divider)),
                null,
                ToolbarBinding.bind(root.findViewById(R.id.broker_home_toolbar)),
                null, null,
                new ErrorOverlayBinding((LinearLayout) root.findViewById(R.id.broker_home_invite),
                        (TextView) root.findViewById(R.id.broker_home_invite_title),
                        (EditText) root.findViewById(R.id.broker_home_invite_input),
                        root.findViewById(R.id.broker_home_invite_search),
                        root.findViewById(R.id.broker_home_invite_clear)),
                new AgencyPicker((LinearLayout) root.findViewById(R.id.broker_home_portal_row),
                        (TextView) root.findViewById(R.id.broker_home_portal_row_count),
                        root.findViewById(R.id.broker_home_portal_row_pill),
                        root.findViewById(R.id.broker_home_portal_row_dot),
                        (ImageView) root.findViewById(R.id.broker_home_portal_row_chevron),
                        (ImageView) root.findViewById(R.id.broker_home_portal_row_icon),
                        (TextView) root.findViewById(R.id.broker_home_portal_row_subtitle),
                        (TextView) root.findViewById(R.id.broker_home_portal_row_title)),
                (LinearLayout) root.findViewById(R.id.broker_home_refresh_content),
                DualViewBinding.bindPrimary(root.findViewById(R.id.broker_home_refresh_dots)),
                (NestedScrollView) root.findViewById(R.id.broker_home_scroll),
                new ViewDelegateHolder(root.findViewById(R.id.broker_home_card), 0),
                (PullRefreshLayout) root.findViewById(R.id.broker_home_refresh),
                ImageTextRowBinding.bindPrimary(root.findViewById(R.id.broker_home_banner)),
                null,
                (TextView) root.findViewById(R.id.broker_home_members),
                null, null, null);
    }

    /**
     * Constructor for layout type 1, used by inflate(). Two AvatarRowBinding parameters (holder1
     * and holder3) and four adjacent TextView parameters share types, so their order can be
     * swapped without a compile error.
     */
    public ToolGridBinding(LinearLayout rootLayout, AvatarRowBinding holder1, LinearLayout linearLayout1,
            AgencyPicker holder2, AvatarRowBinding holder3, ToolbarBinding holder4, LinearLayout linearLayout2,
            LinearLayout linearLayout3, DualViewBinding holder5, LinearLayout linearLayout4,
            NestedScrollView holder6, SkeletonBinding holder7, AvatarBinding holder8, FrameLayout holder9,
            TextView textView1, TextView textView2, TextView holder10, TextView view1, PullRefreshLayout view2,
            ImageTextRowBinding holder11) {
        this.layoutType = 1;
        this.rootLayout = rootLayout;
        this.holder1 = holder1;
        this.linearLayout1 = linearLayout1;
        this.holder2 = holder2;
        this.holder3 = holder3;
        this.holder4 = holder4;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.holder5 = holder5;
        this.linearLayout4 = linearLayout4;
        this.holder6 = holder6;
        this.holder7 = holder7;
        this.holder8 = holder8;
        this.holder9 = holder9;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.holder10 = holder10;
        this.view1 = view1;
        this.view2 = view2;
        this.holder11 = holder11;
    }

    /**
     * Inflates the brokers list screen (res/layout/activity_dordemex_brokers.xml, DordeMexBrokersActivity) without a
     * parent, as layout type 1: holder1 the bottom bar (its bar is the apply button), linearLayout1 the content,
     * holder2 the header card (an AgencyPicker row: bindRow, its topics below; shown when there are no brokers), holder3 the error row, holder4 the title bar, linearLayout2 the list head,
     * linearLayout3 the broker rows, holder5 the refresh dots, linearLayout4 the summary, holder6 the scroll,
     * holder7 the skeleton, holder8 the notice badge, holder9 the list card, textView1 the broker count, textView2
     * the subtitle, holder10 the previous period's label, view1 its value, view2 the pull refresh, holder11 the banner.
     */
    public static ToolGridBinding inflate(LayoutInflater inflater) {
        // Inflated detached like inflateBroker(); the cast again assumes a LinearLayout root
        // element.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_dordemex_brokers, null, false);
        // The AgencyPicker's row view comes from brokers_empty, while its count, pill, dot,
        // chevron, icon, subtitle and title come from the brokers_header ids. The two
        // AvatarRowBinding arguments are the bottom bar first and the error row second. No lookup
        // here is null-checked, so a missing id becomes a null field or a null handed to a helper.
        return new ToolGridBinding(root,
                AvatarRowBinding.bind(root.findViewById(R.id.brokers_bottom_bar)),
                (LinearLayout) root.findViewById(R.id.brokers_content),
                new AgencyPicker((LinearLayout) root.findViewById(R.id.brokers_empty),
                        (TextView) root.findViewById(R.id.brokers_header_count),
                        root.findViewById(R.id.brokers_header_pill),
                        root.findViewById(R.id.brokers_header_dot),
                        (ImageView) root.findViewById(R.id.brokers_header_chevron),
                        (ImageView) root.findViewById(R.id.brokers_header_icon),
                        (TextView) root.findViewById(R.id.brokers_header_subtitle),
                        (TextView) root.findViewById(R.id.brokers_header_title)),
                AvatarRowBinding.bind(root.findViewById(R.id.brokers_error)),
                ToolbarBinding.bind(root.findViewById(R.id.brokers_toolbar)),
                (LinearLayout) root.findViewById(R.id.brokers_list_head),
                (LinearLayout) root.findViewById(R.id.brokers_rows),
                DualViewBinding.bindPrimary(root.findViewById(R.id.brokers_refresh_dots)),
                (LinearLayout) root.findViewById(R.id.brokers_summary),
                (NestedScrollView) root.findViewById(R.id.brokers_scroll),
                new SkeletonBinding((Object) root.findViewById(R.id.brokers_skeleton)),
                new AvatarBinding((LinearLayout) root.findViewById(R.id.brokers_notice),
                        (ImageView) root.findViewById(R.id.brokers_notice_icon),
                        (TextView) root.findViewById(R.id.brokers_notice_text)),
                (FrameLayout) root.findViewById(R.id.brokers_list_card),
                (TextView) root.findViewById(R.id.brokers_count),
                (TextView) root.findViewById(R.id.brokers_subtitle),
                (TextView) root.findViewById(R.id.brokers_period_label),
                (TextView) root.findViewById(R.id.brokers_period_value),
                (PullRefreshLayout) root.findViewById(R.id.brokers_refresh),
                ImageTextRowBinding.bindPrimary(root.findViewById(R.id.brokers_banner)));
    }

    /**
     * Constructor for layout type 2. No method in this class calls it, so its caller must find the
     * views itself. Ten TextView and six LinearLayout parameters share types, and the order
     * differs from the field order; for example, holder3 is the seventh argument and holder1 the
     * fifth. Follow this list exactly when calling it.
     */
    public ToolGridBinding(LinearLayout rootLayout, LinearLayout linearLayout1, TextView textView1, TextView textView2,
            TextView holder1, LinearLayout linearLayout2, EditText holder3, LinearLayout linearLayout3,
            ImageView holder4, ProgressBar holder2, LinearLayout linearLayout4, NestedScrollView holder6,
            LinearLayout holder8, TextView holder7, TextView holder9, TextView holder5, TextView holder10,
            TextView view2, TextView holder11, TextView view1) {
        this.layoutType = 2;
        this.rootLayout = rootLayout;
        this.linearLayout1 = linearLayout1;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.holder1 = holder1;
        this.linearLayout2 = linearLayout2;
        this.holder3 = holder3;
        this.linearLayout3 = linearLayout3;
        this.holder4 = holder4;
        this.holder2 = holder2;
        this.linearLayout4 = linearLayout4;
        this.holder6 = holder6;
        this.holder8 = holder8;
        this.holder7 = holder7;
        this.holder9 = holder9;
        this.holder5 = holder5;
        this.holder10 = holder10;
        this.view2 = view2;
        this.holder11 = holder11;
        this.view1 = view1;
    }
}
