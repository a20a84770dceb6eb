/*
 * Gives one holder class several roles, chosen by the variant number that each constructor stores.
 * Most constructors keep a layout's views in nine loosely typed fields, and bindLayout finds those
 * views by ID to build variant 8. The provider constructor turns the same fields into a factory
 * whose get builds FeatureModuleA for variant 13 and FeatureModuleB otherwise. The variant 12
 * constructor keeps the settings collaborators plus AtomicReferences that getCachedSettings and
 * getSettings read, so those two methods depend on that constructor. Each reader casts fields back
 * to what its variant stored, and a mismatch fails at the cast or at the first call.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import app.media.SectionController;
import app.media.ChatRepository;
import app.media.FeatureModuleA;
import app.media.FeatureModuleB;
import app.media.UserRepository;
import app.media.MediaRepository;
import app.media.ConfigRepository;
import app.media.SessionRepository;
import app.media.StreamRepository;
import app.media.GiftRepository;
import app.media.RoomRepository;
import app.media.WalletRepository;
import app.media.NotificationRepository;

import app.ui.ActivityHolder;
import app.ui.core.ViewProvider;
import app.dispatch4.MultiTypeDispatcher;
import app.notification.NotificationFormatter;
import app.common.EnumOrdinals;
import app.feed.AppPrefs;
import app.feed.FeedController;
import app.context.AppContextHolder;
import app.navigation.Navigator;
import app.login.LoginEventListener;
import app.parse.SettingsJsonParser;
import app.pool.ObjectPool;
import app.lifecycle.Disposable;
import app.settings.SettingsModel;
import app.settings.SettingsRequestFactory;
import app.inject.Provider;
import app.values.EmptySettingsValue;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.VerificationChannelCardView;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.auth.complete.StepProgressView;
import com.solvifen.app.feature.user.UserBadgesRowView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * SettingsScreenBinding's variants of another version: the view holders that no file
 * constructs (variants 0 to 8, 11 and 15, with bindLayout), the settings holder of variant 12 and the provider
 * graph of variant 13 and the rest (get). Their views and classes (StepProgressView,
 * VerificationChannelCardView, AppBarState, HeaderRow, CommentStatsUpdater, the app.media repositories,
 * SettingsModel …) stand in no file. Kept out of the build, under its own name so the two never meet.
 */
public final class SettingsScreenBinding2 implements javax.inject.Provider<Object> {
    /**
     * Set to a fixed number by each view or settings constructor (0 to 8, 11, 12 or 15), or to any
     * value passed to the provider constructor. get branches only on 13.
     */
    public final int variant;
    /**
     * The nine fields below play different parts per variant: views, providers, or in variant 12
     * the injected collaborators and two AtomicReferences. Each constructor decides which argument
     * lands in which field.
     */
    public Object root;
    public Object container;
    public Object content;
    public Object footer;
    public Object icon;
    public Object overlay;
    public Object action;
    public Object title;
    public Object subtitle;

    /**
     * Variant 15 leaves all nine fields null, so any method that reads them fails.
     */
    public SettingsScreenBinding2() {
        this.variant = 15;
    }

    /**
     * Variant 0 stores a Button in content, a Guideline in footer and a StepProgressView in
     * action.
     */
    public SettingsScreenBinding2(ConstraintLayout root, Button view, Guideline view2, ImageView view3, ConstraintLayout view4, FrameLayout view5, StepProgressView view6, TextView view7, TextView view8) {
        this.variant = 0;
        this.root = root;
        this.content = view;
        this.footer = view2;
        this.icon = view3;
        this.container = view4;
        this.overlay = view5;
        this.action = view6;
        this.title = view7;
        this.subtitle = view8;
    }

    /**
     * Variant 1 puts the VerificationChannelCardView in container and an EditText in content.
     */
    public SettingsScreenBinding2(ConstraintLayout root, TextView view, VerificationChannelCardView view2, EditText view3, ImageView view4, ImageView view5, LinearLayout postContainer, TextView view7, TextView view8) {
        this.variant = 1;
        this.root = root;
        this.title = view;
        this.container = view2;
        this.content = view3;
        this.icon = view4;
        this.footer = view5;
        this.overlay = postContainer;
        this.subtitle = view7;
        this.action = view8;
    }

    /**
     * Variant 3 puts the RecyclerView in footer, the AppBarState in action and the
     * PullRefreshLayout in subtitle. The field names do not match the view kinds here.
     */
    public SettingsScreenBinding2(LinearLayout root, LinearLayout container, ImageView view, LinearLayout contentView, RecyclerView recyclerView, FrameLayout footerView, AppBarState appBarState, PullRefreshLayout overlayView, TextView view2) {
        this.variant = 3;
        this.root = root;
        this.container = container;
        this.icon = view;
        this.content = contentView;
        this.footer = recyclerView;
        this.overlay = footerView;
        this.action = appBarState;
        this.subtitle = overlayView;
        this.title = view2;
    }

    /**
     * Variant 2 fills container, content, footer and action with LinearLayouts and overlay with a
     * FrameLayout.
     */
    public SettingsScreenBinding2(LinearLayout root, LinearLayout container, ImageView view, LinearLayout contentView, LinearLayout actionView, LinearLayout actionView2, FrameLayout frameLayout, TextView view2, TextView view3) {
        this.variant = 2;
        this.root = root;
        this.container = container;
        this.icon = view;
        this.content = contentView;
        this.footer = actionView;
        this.action = actionView2;
        this.overlay = frameLayout;
        this.title = view2;
        this.subtitle = view3;
    }

    /**
     * Variant 5 puts the MaterialButton in container, and the two ShapeableImageViews in footer
     * and overlay.
     */
    public SettingsScreenBinding2(ConstraintLayout root, ImageView view, MaterialButton materialButton, TextView view2, View view3, ShapeableImageView shapeableImageView, ShapeableImageView shapeableImageView2, TextView view4, TextView view5, TextView view6) {
        this.variant = 5;
        this.root = root;
        this.icon = view;
        this.container = materialButton;
        this.title = view2;
        this.content = view3;
        this.footer = shapeableImageView;
        this.overlay = shapeableImageView2;
        this.subtitle = view4;
        this.action = view5;
    }

    /**
     * Variant 7 stores three NotificationFormatters, in icon, action and subtitle, next to a
     * HeaderRow in container.
     */
    public SettingsScreenBinding2(LinearLayout root, TextView view, FrameLayout frameLayout, HeaderRow headerRow, ProgressBar progressBar, CardGameSession cardGameSession, NotificationFormatter notificationFormatter, NotificationFormatter notificationFormatter2, NotificationFormatter notificationFormatter3) {
        this.variant = 7;
        this.root = root;
        this.title = view;
        this.overlay = frameLayout;
        this.container = headerRow;
        this.content = progressBar;
        this.footer = cardGameSession;
        this.icon = notificationFormatter;
        this.action = notificationFormatter2;
        this.subtitle = notificationFormatter3;
    }

    /**
     * Variant 8 is the constructor bindLayout calls once every required view has been found.
     */
    public SettingsScreenBinding2(LinearLayout root, CommentStatsUpdater commentStatsUpdater, ImageView view, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, FrameLayout frameLayout) {
        this.variant = 8;
        this.root = root;
        this.container = commentStatsUpdater;
        this.icon = view;
        this.title = textView;
        this.subtitle = textView2;
        this.content = textView3;
        this.footer = textView4;
        this.action = textView5;
        this.overlay = frameLayout;
    }

    /**
     * The provider graph. get later casts these fields back. For variant 13, root must be an
     * ActivityHolder and footer a Disposable. For any other variant, container must be a
     * Disposable. All the remaining fields must be app.inject.Provider.
     */
    public SettingsScreenBinding2(javax.inject.Provider<?> root, javax.inject.Provider<?> container, Provider content, javax.inject.Provider<?> footer, Provider icon, Provider overlay, Provider action, Provider title, Provider subtitle, int variant) {
        this.variant = variant;
        this.root = root;
        this.container = container;
        this.content = content;
        this.footer = footer;
        this.icon = icon;
        this.overlay = overlay;
        this.action = action;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Variant 12 keeps the settings collaborators. title is an AtomicReference seeded with
     * Navigator.createDefaultSettings(footer), and subtitle starts with an EmptySettingsValue.
     * getSettings returns the defaults until the reference in title is set again.
     */
    public SettingsScreenBinding2(Context root, SettingsRequestFactory container, Navigator footer, SettingsJsonParser content, LoginEventListener icon, AppPrefs overlay, FeedController action) {
        this.variant = 12;
        AtomicReference reference = new AtomicReference<>();
        this.title = reference;
        this.subtitle = new AtomicReference<>(new EmptySettingsValue());
        this.root = root;
        this.container = container;
        this.footer = footer;
        this.content = content;
        this.icon = icon;
        this.overlay = overlay;
        this.action = action;
        reference.set(Navigator.createDefaultSettings(footer));
    }

    /**
     * Variant 11 holds a MaterialCheckBox in container and a UserIdBadgeView in action.
     */
    public SettingsScreenBinding2(LinearLayout root, TextView titleView, TextView subtitleView, MaterialCheckBox materialCheckBox, ImageView iconView, ProgressBar progressBar, TextView footerView, TextView overlayView, UserIdBadgeView userIdBadgeView) {
        this.variant = 11;
        this.root = root;
        this.title = titleView;
        this.subtitle = subtitleView;
        this.container = materialCheckBox;
        this.icon = iconView;
        this.content = progressBar;
        this.footer = footerView;
        this.overlay = overlayView;
        this.action = userIdBadgeView;
    }

    /**
     * Variant 4 stores the AppBarState in footer, the PullRefreshLayout in action and the Toolbar
     * in subtitle.
     */
    public SettingsScreenBinding2(CoordinatorLayout root, AppBarLayout container, TextView view, ImageView view2, RecyclerView recyclerView, FrameLayout footerView, AppBarState appBarState, PullRefreshLayout overlayView, Toolbar titleView) {
        this.variant = 4;
        this.root = root;
        this.container = container;
        this.title = view;
        this.icon = view2;
        this.content = recyclerView;
        this.overlay = footerView;
        this.footer = appBarState;
        this.action = overlayView;
        this.subtitle = titleView;
    }

    /**
     * Variant 6 keeps a MultiTypeDispatcher in icon and the RecyclerView in overlay.
     */
    public SettingsScreenBinding2(ConstraintLayout root, View view2, View view3, TextView view4, MultiTypeDispatcher multiTypeDispatcher, RecyclerView recyclerView, ConstraintLayout container, LinearLayout actionView, PullRefreshLayout subtitleView) {
        this.variant = 6;
        this.root = root;
        this.content = view2;
        this.footer = view3;
        this.title = view4;
        this.icon = multiTypeDispatcher;
        this.overlay = recyclerView;
        this.container = container;
        this.action = actionView;
        this.subtitle = subtitleView;
    }

    /**
     * Looks up each required child in a fixed order, writing its ID into i just before the lookup.
     * The first lookup that returns null stops the chain, and the exception then names the ID in
     * i. For example, if the first two views are found but the third is missing, i holds the third
     * ID. The view passed in must be a LinearLayout, because it is cast to one for the variant 8
     * constructor.
     */
    public static SettingsScreenBinding2 bindLayout(View view) {
        int i = 2131361920;
        View actionsView = ViewBindings.findChildViewById(view, 2131361920);
        if (actionsView != null) {
            // The child found here is not used as a view itself. It is wrapped by
            // CommentStatsUpdater.bind and stored in container.
            CommentStatsUpdater commentStatsUpdater = CommentStatsUpdater.bind(actionsView);
            i = 2131362607;
            ImageView view2 = (ImageView) ViewBindings.findChildViewById(view, 2131362607);
            if (view2 != null) {
                i = 2131362981;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362981);
                if (textView != null) {
                    i = 2131363472;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131363472);
                    if (textView2 != null) {
                        i = 2131363628;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131363628);
                        if (textView3 != null) {
                            i = 2131363737;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131363737);
                            if (textView4 != null) {
                                i = 2131363945;
                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131363945);
                                if (textView5 != null) {
                                    i = 2131364118;
                                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, 2131364118);
                                    if (frameLayout != null) {
                                        return new SettingsScreenBinding2((LinearLayout) view, commentStatsUpdater, view2, textView, textView2, textView3, textView4, textView5, frameLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Builds a new module on every call. Each Provider field is resolved through get2() when get
     * runs. The Disposable and some providers are not resolved: they are wrapped in a new
     * ObjectPool with argument 12 inside a new Provider.
     */
    @Override
    public Object get() {
        switch (this.variant) {
            // Variant 13 takes its Context from the AppContextHolder held in the ActivityHolder's
            // instance. It then builds a FeatureModuleA. Its action and title providers are passed
            // on wrapped, not resolved.
            case 13:
                ActivityHolder activityHolder = (ActivityHolder) this.root;
                Context context = ((AppContextHolder) activityHolder.instance).context;
                Object obj = this.container;
                Object mediaRepository = ((Provider) obj).get2();
                Object featureModuleB = ((Provider) this.content).get2();
                Object footerDisposable = this.footer;
                return new FeatureModuleA(context, (MediaRepository) mediaRepository, (FeatureModuleB) featureModuleB, new Provider(new ObjectPool((Disposable) footerDisposable, 12)), (UserRepository) ((Provider) this.icon).get2(), (ChatRepository) ((Provider) this.overlay).get2(), new Provider(new ObjectPool((Provider) this.action, 12)), new Provider(new ObjectPool((Provider) this.title, 12)), (ConfigRepository) ((Provider) this.subtitle).get2());
            // Every variant other than 13 lands here and builds a FeatureModuleB. That only works
            // when the fields were filled by the provider constructor.
            default:
                Object rootRepository = ((Provider) this.root).get2();
                Object containerDisposable = this.container;
                return new FeatureModuleB((MediaRepository) rootRepository, new Provider(new ObjectPool((Disposable) containerDisposable, 12)), (SessionRepository) ((Provider) this.content).get2(), (SectionController) ((Provider) this.footer).get2(), (StreamRepository) ((Provider) this.icon).get2(), (GiftRepository) ((Provider) this.overlay).get2(), (RoomRepository) ((Provider) this.action).get2(), (WalletRepository) ((Provider) this.title).get2(), (NotificationRepository) ((Provider) this.subtitle).get2());
        }
    }

    // Returns null when the cache is skipped, missing or expired.
    public SettingsModel getCachedSettings(int cacheBehavior) {
        SettingsModel settings = null;
        try {
            // When EnumOrdinals.matches(2, cacheBehavior) holds, the method returns null before
            // reading the cache at all.
            if (EnumOrdinals.matches(2, cacheBehavior)) {
                return null;
            }
            JSONObject object = ((LoginEventListener) this.icon).readCachedSettings();
            if (object == null) {
                Log.isLoggable("FirebaseCrashlytics", 3);
                return null;
            }
            SettingsModel parsed = ((SettingsJsonParser) this.content).parse(object);
            object.toString();
            Log.isLoggable("FirebaseCrashlytics", 3);
            long currentTimeMillis = System.currentTimeMillis();
            // The expiry check is skipped when EnumOrdinals.matches(3, cacheBehavior) holds. For
            // example, with expiresAtMillis 1000 and a current time of 2000, other behaviors
            // return null, but that one still returns the parsed model.
            if (!EnumOrdinals.matches(3, cacheBehavior) && parsed.expiresAtMillis < currentTimeMillis) {
                Log.isLoggable("FirebaseCrashlytics", 2);
                return null;
            }
            settings = parsed;
            Log.isLoggable("FirebaseCrashlytics", 2);
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to get cached settings", e);
        }
        return settings;
    }

    /**
     * Reads the AtomicReference that only the variant 12 constructor puts in title. In other
     * variants the cast fails, or in variant 15 the call on null fails.
     */
    public SettingsModel getSettings() {
        return (SettingsModel) ((AtomicReference) this.title).get();
    }
}
