/*
 * Binds the views of several row and page layouts into one holder and tags each instance with
 * variant, so that getView knows how to cast the root. Three static bind methods walk a view tree
 * with ViewBindings.findChildViewById, which looks only among the descendants of the given view
 * and not at the view itself. They wrap nested rows in TripleTextBinding or HeaderBinding and
 * build the instance through one of the constructors. Each bind method stops at the first missing
 * child and throws a NullPointerException that names its resource. inflate adds a freshly inflated
 * layout to a parent and then runs bindExpanded on it. The nested PeriodRow and its bind method
 * serve a separate row layout, using a loop over an id array instead of nested checks.
 */
package app.ui.binding;

import com.solvifen.app.R;
import androidx.viewbinding.ViewBindings;
import app.ui.core.ViewProvider;
import app.dispatch4.MultiTypeDispatcher;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

// One class backs several layouts; variant selects the root type that getView returns.
public final class MultiLayoutRowBinding implements ViewProvider {
    /**
     * Tag for which constructor built this object: 0, 1, 3 to 6 in use here (2 and 7 stand in the
     * kept-out MultiLayoutRowBinding2); getView casts rootView
     * by it, so a new layout needs a tag and a matching case.
     */
    public final int variant;
    /**
     * Typed as KeyEvent.Callback, an interface that every View implements, so one field can hold a
     * LinearLayout, ConstraintLayout or CoordinatorLayout root. getView casts it back to the right
     * class.
     */
    public final KeyEvent.Callback rootView;
    /**
     * The Object fields change class with the tag. titleView is a TextView in every constructor,
     * but dividerView can be a View, a TripleTextBinding, a TextView or a FrameLayout. Readers
     * must cast against the constructor that built the instance.
     */
    public final Object headerBinding;
    public final Object titleView;
    public final Object dividerView;
    public final Object avatarView;
    public final Object subtitleView;
    public final Object actionView;
    public final Object badgeView;
    public final Object countView;
    public final Object footerView;
    public final Object statusView;
    public final Object bottomView;
    public final Object extraBinding;

    /**
     * The only constructor whose tag comes from the caller: bindDetailed passes 5 and bindExpanded
     * passes 6. Its root is a LinearLayout, which is neither a ConstraintLayout nor a
     * CoordinatorLayout, so passing 0 or 1 here would make getView throw ClassCastException.
     * avatarView and extraBinding are typed Object so these slots accept either a TextView or a
     * TripleTextBinding.
     */
    public MultiLayoutRowBinding(LinearLayout rootView, HeaderBinding headerBinding, TextView titleView, View dividerView, Object avatarView, TextView subtitleView, TextView actionView, View badgeView, TextView countView, TextView footerView, View statusView, View bottomView, Object extraBinding, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.avatarView = avatarView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.footerView = footerView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.extraBinding = extraBinding;
    }

    /**
     * Tag 4, used by bindCompact, which passes the same root view as both rootView and
     * headerBinding. This constructor differs from the tag-3 one from the fourth parameter on
     * (TripleTextBinding against MaterialButton), and that difference is what lets overload
     * resolution tell them apart.
     */
    public MultiLayoutRowBinding(LinearLayout rootView, LinearLayout headerBinding, TextView titleView, TripleTextBinding subtitleView, Space actionView, TextView badgeView, TextView countView, TripleTextBinding dividerView, ImageView avatarView, TripleTextBinding footerView, TextView statusView, TextView bottomView, TripleTextBinding extraBinding) {
        this.variant = 4;
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.dividerView = dividerView;
        this.avatarView = avatarView;
        this.footerView = footerView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.extraBinding = extraBinding;
    }

    /**
     * Tag 0, with a ConstraintLayout root. statusView holds a TabLayout, extraBinding a ViewPager2
     * and countView an AppCompatEditText.
     */
    public MultiLayoutRowBinding(ConstraintLayout rootView, ImageView avatarView, AppCompatButton badgeView, ImageView subtitleView, ImageView actionView, AppCompatEditText countView, ConstraintLayout headerBinding, View dividerView, MultiTypeDispatcher footerView, TabLayout statusView, MaterialCardView bottomView, TextView titleView, ViewPager2 extraBinding) {
        this.variant = 0;
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.badgeView = badgeView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.countView = countView;
        this.headerBinding = headerBinding;
        this.dividerView = dividerView;
        this.footerView = footerView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.titleView = titleView;
        this.extraBinding = extraBinding;
    }

    /**
     * Tag 3, with a LinearLayout root. footerView holds an EditText and statusView a
     * UserIdBadgeView.
     */
    public MultiLayoutRowBinding(LinearLayout rootView, LinearLayout headerBinding, TextView titleView, MaterialButton subtitleView, TextView actionView, TextView badgeView, TextView countView, TextView dividerView, EditText footerView, ImageView avatarView, UserIdBadgeView statusView, TextView bottomView, TextView extraBinding) {
        this.variant = 3;
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.dividerView = dividerView;
        this.footerView = footerView;
        this.avatarView = avatarView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.extraBinding = extraBinding;
    }

    /**
     * Tag 1, with a CoordinatorLayout root. headerBinding holds an AppBarLayout, countView a
     * RecyclerView and bottomView a PullRefreshLayout.
     */
    public MultiLayoutRowBinding(CoordinatorLayout rootView, AppBarLayout headerBinding, ImageView avatarView, FrameLayout subtitleView, LinearLayout actionView, TextView titleView, TextView badgeView, RecyclerView countView, FrameLayout dividerView, DualViewBinding footerView, LinearLayout statusView, PullRefreshLayout bottomView, TextView extraBinding) {
        this.variant = 1;
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.avatarView = avatarView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.titleView = titleView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.dividerView = dividerView;
        this.footerView = footerView;
        this.statusView = statusView;
        this.bottomView = bottomView;
        this.extraBinding = extraBinding;
    }

    @Override
    public View getView() {
        // Tags 2 to 5 and every unlisted value end in the same LinearLayout cast, so only tags 0
        // and 1 need a different root class. A new tag whose root is not a LinearLayout needs its
        // own case ahead of default.
        switch (variant) {
            case 0:
                return (ConstraintLayout) rootView;
            case 1:
                return (CoordinatorLayout) rootView;
            case 2:
                return (LinearLayout) rootView;
            case 3:
                return (LinearLayout) rootView;
            case 4:
                return (LinearLayout) rootView;
            case 5:
                return (LinearLayout) rootView;
            default:
                return (LinearLayout) rootView;
        }
    }

    public static void inflate(LayoutInflater inflater, ViewGroup root) {
        // Passing root lets the inflater build LayoutParams of root's class for the new view. The
        // false argument keeps the view from being attached, so the addView below is the only
        // attach.
        View view = inflater.inflate(R.layout.layout_inheritance_expanded, root, false);
        root.addView(view);
        // The binding built here is not returned. Its effect is to throw if an expected child is
        // missing, and by then the view has already been added to root.
        bindExpanded(view);
    }

    public static MultiLayoutRowBinding bindCompact(View view) {
        // The root is cast before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException ahead of any missing-child error.
        LinearLayout rootView = (LinearLayout) view;

        // id is reassigned before every lookup, so when a check fails and control falls out of the
        // nested ifs, id still holds the missing one. For example, if R.id.active is absent, the
        // chain stops at the activeText test and the exception names R.id.active.
        int id = R.id.abs_accuracy_text;
        TextView absText = (TextView) ViewBindings.findChildViewById(view, id);
        if (absText != null) {
            id = R.id.abs_power_unit;
            View topRow = ViewBindings.findChildViewById(view, id);
            if (topRow != null) {
                // The row is wrapped as soon as it is found, so TripleTextBinding.bind runs before
                // the later siblings are looked up.
                TripleTextBinding topRowBinding = TripleTextBinding.bind(topRow);
                id = R.id.abs_unit_text;
                Space headroomText = (Space) ViewBindings.findChildViewById(view, id);
                if (headroomText != null) {
                    id = R.id.active;
                    TextView activeText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (activeText != null) {
                        id = R.id.active_power_unit;
                        TextView activeUnit = (TextView) ViewBindings.findChildViewById(view, id);
                        if (activeUnit != null) {
                            id = R.id.active_unit_text;
                            View midRow = ViewBindings.findChildViewById(view, id);
                            if (midRow != null) {
                                TripleTextBinding midRowBinding = TripleTextBinding.bind(midRow);
                                id = R.id.app_version_text;
                                ImageView batteryIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (batteryIcon != null) {
                                    id = R.id.battery_level_text;
                                    View bottomRow = ViewBindings.findChildViewById(view, id);
                                    if (bottomRow != null) {
                                        TripleTextBinding bottomRowBinding = TripleTextBinding.bind(bottomRow);
                                        id = R.id.battery_count;
                                        TextView countText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (countText != null) {
                                            id = R.id.batter_unit;
                                            TextView unitText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (unitText != null) {
                                                id = R.id.battery_item_view;
                                                View barRow = ViewBindings.findChildViewById(view, id);
                                                if (barRow != null) {
                                                    TripleTextBinding barRowBinding = TripleTextBinding.bind(barRow);
                                                    // Arguments follow the tag-4 constructor by
                                                    // position. absText goes to titleView, the Space to
                                                    // actionView and the ImageView to avatarView. The
                                                    // four wrapped rows go to subtitleView, dividerView,
                                                    // footerView and extraBinding.
                                                    return new MultiLayoutRowBinding(rootView, rootView, absText, topRowBinding, headroomText, activeText, activeUnit, midRowBinding, batteryIcon, bottomRowBinding, countText, unitText, barRowBinding);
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
        // Reached only when some lookup returned null. getResourceName turns the id into its
        // package:type/entry name and throws Resources.NotFoundException if the id has no name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MultiLayoutRowBinding bindDetailed(View view) {
        // Uses the same fall-through scheme as bindCompact, but the root is cast to LinearLayout
        // only at the end. A wrong root class therefore surfaces only after every child has been
        // found.
        int id = R.id.battery_card_header;
        View headerLayout = ViewBindings.findChildViewById(view, id);
        if (headerLayout != null) {
            HeaderBinding headerBinding = HeaderBinding.bind(headerLayout);
            id = R.id.binderMarqueeTextView;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = R.id.binderSimplePlainTextView;
                // infoRow is kept as a plain View and becomes dividerView. The next lookup is
                // wrapped as a TripleTextBinding and lands in avatarView.
                View infoRow = ViewBindings.findChildViewById(view, id);
                if (infoRow != null) {
                    id = R.id.binderSquareImageView;
                    View infoRowBinding = ViewBindings.findChildViewById(view, id);
                    if (infoRowBinding != null) {
                        TripleTextBinding infoRowBinding2 = TripleTextBinding.bind(infoRowBinding);
                        id = R.id.binderThirdView;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = R.id.binder_title_text;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView2 != null) {
                                id = R.id.bluetooth_adapter_status_text;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView3 != null) {
                                    id = R.id.bluetooth_scan_status_text;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView4 != null) {
                                        id = R.id.bluetooth_status_text;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textView5 != null) {
                                            id = R.id.build_version_text;
                                            View view4 = ViewBindings.findChildViewById(view, id);
                                            if (view4 != null) {
                                                id = R.id.ca_layout;
                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (linearLayout != null) {
                                                    id = R.id.captcha_tip_text;
                                                    View view5 = ViewBindings.findChildViewById(view, id);
                                                    if (view5 != null) {
                                                        TripleTextBinding bottomBinding = TripleTextBinding.bind(view5);
                                                        // Built through the caller-tagged constructor with
                                                        // tag 5. textView3, view4 and linearLayout fill the
                                                        // View-typed badgeView, statusView and bottomView
                                                        // slots.
                                                        return new MultiLayoutRowBinding(
                                                            (LinearLayout) view,
                                                            headerBinding,
                                                            titleView,
                                                            infoRow,
                                                            infoRowBinding2,
                                                            textView,
                                                            textView2,
                                                            textView3,
                                                            textView4,
                                                            textView5,
                                                            view4,
                                                            linearLayout,
                                                            bottomBinding,
                                                            5
                                                        );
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MultiLayoutRowBinding bindExpanded(View view) {
        // Mirrors bindDetailed with tag 6, and the header is the only child wrapped in a binding.
        // Every other child is stored as found: LinearLayouts go to badgeView and statusView, and
        // TextViews go to avatarView and extraBinding.
        int id = R.id.file_text_view;
        View headerLayout = ViewBindings.findChildViewById(view, id);
        if (headerLayout != null) {
            HeaderBinding headerBinding = HeaderBinding.bind(headerLayout);
            id = R.id.file_preview_text_view;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = R.id.files_progress_bar;
                View dividerView = ViewBindings.findChildViewById(view, id);
                if (dividerView != null) {
                    id = R.id.finishBtn;
                    TextView avatarView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (avatarView != null) {
                        id = R.id.first_setup_header_text;
                        TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (subtitleView != null) {
                            id = R.id.fix_bluetooth_button;
                            TextView actionView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (actionView != null) {
                                id = R.id.fixer_content_layout;
                                LinearLayout badgeView = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (badgeView != null) {
                                    id = R.id.folder_path_text_view;
                                    TextView countView = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (countView != null) {
                                        id = R.id.font_brand_text;
                                        TextView footerView = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (footerView != null) {
                                            id = R.id.font_title;
                                            LinearLayout statusView = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (statusView != null) {
                                                id = R.id.form_container;
                                                TextView bottomView = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (bottomView != null) {
                                                    id = R.id.frame_layout;
                                                    TextView extraView = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (extraView != null) {
                                                        // The root is cast to LinearLayout here, after all
                                                        // twelve children were found, so a wrong root class
                                                        // throws ClassCastException instead of the
                                                        // missing-view exception.
                                                        return new MultiLayoutRowBinding(
                                                            (LinearLayout) view,
                                                            headerBinding,
                                                            titleView,
                                                            dividerView,
                                                            avatarView,
                                                            subtitleView,
                                                            actionView,
                                                            badgeView,
                                                            countView,
                                                            footerView,
                                                            statusView,
                                                            bottomView,
                                                            extraView,
                                                            6
                                                        );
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * A row of the broker period screen (res/layout/item_broker_period_row.xml): the divider above
     * it (hidden on the first row), the member's avatar, name and target title, the gold amount,
     * and the agency total and broker share beneath.
     */
    public static final class PeriodRow {
        /**
         * The view that bind was called on, cast to LinearLayout.
         */
        public final LinearLayout root;
        /** The agency total. */
        public final TextView secondaryView;
        /** The member's avatar. */
        public final HeaderBinding tertiaryView;
        /** The divider above the row. */
        public final View quaternaryView;
        /** The gold amount. */
        public final TextView fifthView;
        /** The broker's share. */
        public final TextView sixthView;
        /** The member's name. */
        public final TextView seventhView;
        /** The target title, hidden when there is none. */
        public final TextView eighthView;

        /**
         * Package-private, so code outside the package gets rows through the outer bind method.
         */
        PeriodRow(LinearLayout root, TextView secondaryView, HeaderBinding tertiaryView, View quaternaryView, TextView fifthView, TextView sixthView, TextView seventhView, TextView eighthView) {
            this.root = root;
            this.secondaryView = secondaryView;
            this.tertiaryView = tertiaryView;
            this.quaternaryView = quaternaryView;
            this.fifthView = fifthView;
            this.sixthView = sixthView;
            this.seventhView = seventhView;
            this.eighthView = eighthView;
        }
    }

    /** Binds a broker period row; a missing view throws, naming it. */
    public static PeriodRow bind(View view) {
        // Index order carries meaning. found[0] becomes secondaryView, found[1] is wrapped by
        // HeaderBinding into tertiaryView, and so on up to found[6] in eighthView. An id added or
        // moved here needs the matching change in the constructor call below.
        int[] ids = {R.id.broker_period_total, R.id.broker_period_avatar, R.id.broker_period_divider, R.id.broker_period_gold,
                R.id.broker_period_share, R.id.broker_period_name, R.id.broker_period_target};
        View[] found = new View[ids.length];
        // All seven lookups run before any cast, and the first null throws at once with that id's
        // name. For example, a row missing only R.id.broker_period_share fails on the fifth pass,
        // when i is 4.
        for (int i = 0; i < ids.length; i++) {
            found[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (found[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The root cast comes last, so a root that is not a LinearLayout throws ClassCastException
        // only after every child was found.
        return new PeriodRow((LinearLayout) view, (TextView) found[0], HeaderBinding.bind(found[1]), found[2], (TextView) found[3],
                (TextView) found[4], (TextView) found[5], (TextView) found[6]);
    }
}
