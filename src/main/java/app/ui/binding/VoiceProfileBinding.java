/*
 * Holds every view of a voice profile card so callers can reach them without repeated lookups. The
 * single constructor stores each argument in the field of the same name, and getView returns the
 * VoiceProfileCardView root. No bind or inflate method is present here, so whoever builds it must
 * find each view first and pass them all in the constructor's exact order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvifen.app.core.ui.text.InkFitTextView;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.user.RoomModeratorBadgeView;
import com.solvifen.app.feature.user.RoomOwnerBadgeView;
import com.solvifen.app.feature.user.UserBadgesRowView;
import com.solvifen.app.feature.voice.profilecard.MaxWidthFlexboxLayout;
import com.solvifen.app.feature.voice.profilecard.VoiceProfileAvatarView;
import com.solvifen.app.feature.voice.profilecard.VoiceProfileCardView;
import com.solvifen.app.feature.voice.profilecard.VoiceProfileMedallionView;
import com.solvifen.app.feature.voice.profilecard.VoiceProfileOrnamentView;
import com.solvifen.app.feature.voice.profilecard.VoiceProfileSparksView;
import com.solvifen.app.feature.voice.profilecard.VoiceProfileSurfaceView;
import com.opensource.svgaplayer.SVGAImageView;

import app.ui.core.ViewProvider;

public final class VoiceProfileBinding implements ViewProvider {
    /**
     * Returned by getView as the binding's outer view.
     */
    public final VoiceProfileCardView root;
    public final UserBadgesRowView badgesRow;
    public final RoomModeratorBadgeView moderatorBadge;
    /**
     * One of two VoiceProfileAvatarView fields, the other being secondaryAvatar; the constructor
     * tells them apart only by argument position.
     */
    public final VoiceProfileAvatarView avatar;
    public final MaxWidthFlexboxLayout tagFlexbox;
    public final FrameLayout giftFrame;
    public final LinearLayout heroRow;
    /**
     * Typed as plain View, like hintLine, levelLine, tagDivider, tagLine, ringLine, levelDivider
     * and statsLine, so any narrower use requires a cast that matches what the caller passed.
     */
    public final View hintRow;
    public final LinearLayout insightsCard;
    public final ImageView metricsIcon;
    public final LinearLayout networkRow;
    public final TextView qualityText;
    public final LinearLayout sparksRow;
    public final TextView surfaceText;
    public final LinearLayout bottomRow;
    public final ImageView avatarWrap;
    public final TextView avatarLabel;
    public final FrameLayout topFrame;
    public final FrameLayout sideFrame;
    public final TextView effectText;
    public final FrameLayout giftIconFrame;
    public final ImageView giftIcon;
    public final FrameLayout extraFrame;
    public final View hintLine;
    public final ImageView nicknameIcon;
    public final TextView nicknameText;
    public final UserIdBadgeView userIdBadge;
    public final View levelLine;
    public final LinearLayout tagRow;
    public final View tagDivider;
    public final VoiceProfileMedallionView medallion;
    public final LinearLayout signatureRow;
    public final TextView statsText;
    /**
     * The only InkFitTextView in the card; every other text field is a plain TextView.
     */
    public final InkFitTextView nameText;
    public final VoiceProfileOrnamentView ornament;
    public final RoomOwnerBadgeView ownerBadge;
    public final LinearLayout tagFrame;
    public final FrameLayout effectFrame;
    public final TextView sparksText;
    public final LinearLayout moderatorRow;
    public final LinearLayout coinsRow;
    public final FrameLayout avatarFrame;
    public final ImageView giftRowIcon;
    public final TextView giftText;
    public final VoiceProfileAvatarView secondaryAvatar;
    public final LinearLayout userIdRow;
    public final LinearLayout footerRow;
    public final TextView surfaceLabel;
    public final ImageView ringIcon;
    public final LinearLayout infoRow;
    public final TextView effectLabel;
    public final LinearLayout infoColumn;
    public final TextView nameRowText;
    public final View tagLine;
    public final TextView ownerText;
    public final TextView ownerLabel;
    public final LinearLayout giftRow;
    public final View ringLine;
    public final View levelDivider;
    public final LinearLayout levelRow;
    /**
     * sparks and surface are the card's own custom view types, stored once each, next to plain
     * TextView fields such as sparksText and surfaceText.
     */
    public final VoiceProfileSparksView sparks;
    public final VoiceProfileSurfaceView surface;
    public final LinearLayout ownerRow;
    public final ImageView ownerIcon;
    public final LinearLayout bottomColumn;
    public final TextView statsLabel;
    public final View statsLine;
    /**
     * The only SVGAImageView here; effectFrame, effectText and effectLabel are separate plain
     * views.
     */
    public final SVGAImageView effectSvga;
    public final LinearLayout coinsColumn;
    public final FrameLayout crownFrame;
    public final TextView crownText;

    /**
     * Assigns each argument to its same-named field and does nothing else: no lookups and no null
     * checks. Many neighbouring parameters share a type, such as the LinearLayout rows, the
     * FrameLayout frames and the TextView labels, so an argument passed one place off still
     * compiles and silently fills the wrong field.
     */
    public VoiceProfileBinding(VoiceProfileCardView root, UserBadgesRowView badgesRow,
            RoomModeratorBadgeView moderatorBadge, VoiceProfileAvatarView avatar, MaxWidthFlexboxLayout tagFlexbox,
            FrameLayout giftFrame, LinearLayout heroRow, View hintRow, LinearLayout insightsCard,
            ImageView metricsIcon, LinearLayout networkRow, TextView qualityText, LinearLayout sparksRow,
            TextView surfaceText, LinearLayout bottomRow, ImageView avatarWrap, TextView avatarLabel,
            FrameLayout topFrame, FrameLayout sideFrame, TextView effectText, FrameLayout giftIconFrame,
            ImageView giftIcon, FrameLayout extraFrame, View hintLine, ImageView nicknameIcon, TextView nicknameText,
            UserIdBadgeView userIdBadge, View levelLine, LinearLayout tagRow, View tagDivider,
            VoiceProfileMedallionView medallion, LinearLayout signatureRow, TextView statsText,
            InkFitTextView nameText, VoiceProfileOrnamentView ornament, RoomOwnerBadgeView ownerBadge,
            LinearLayout tagFrame, FrameLayout effectFrame, TextView sparksText, LinearLayout moderatorRow,
            LinearLayout coinsRow, FrameLayout avatarFrame, ImageView giftRowIcon, TextView giftText,
            VoiceProfileAvatarView secondaryAvatar, LinearLayout userIdRow, LinearLayout footerRow,
            TextView surfaceLabel, ImageView ringIcon, LinearLayout infoRow, TextView effectLabel,
            LinearLayout infoColumn, TextView nameRowText, View tagLine, TextView ownerText, TextView ownerLabel,
            LinearLayout giftRow, View ringLine, View levelDivider, LinearLayout levelRow,
            VoiceProfileSparksView sparks, VoiceProfileSurfaceView surface, LinearLayout ownerRow,
            ImageView ownerIcon, LinearLayout bottomColumn, TextView statsLabel, View statsLine,
            SVGAImageView effectSvga, LinearLayout coinsColumn, FrameLayout crownFrame, TextView crownText) {
        this.root = root;
        this.badgesRow = badgesRow;
        this.moderatorBadge = moderatorBadge;
        this.avatar = avatar;
        this.tagFlexbox = tagFlexbox;
        this.giftFrame = giftFrame;
        this.heroRow = heroRow;
        this.hintRow = hintRow;
        this.insightsCard = insightsCard;
        this.metricsIcon = metricsIcon;
        this.networkRow = networkRow;
        this.qualityText = qualityText;
        this.sparksRow = sparksRow;
        this.surfaceText = surfaceText;
        this.bottomRow = bottomRow;
        this.avatarWrap = avatarWrap;
        this.avatarLabel = avatarLabel;
        this.topFrame = topFrame;
        this.sideFrame = sideFrame;
        this.effectText = effectText;
        this.giftIconFrame = giftIconFrame;
        this.giftIcon = giftIcon;
        this.extraFrame = extraFrame;
        this.hintLine = hintLine;
        this.nicknameIcon = nicknameIcon;
        this.nicknameText = nicknameText;
        this.userIdBadge = userIdBadge;
        this.levelLine = levelLine;
        this.tagRow = tagRow;
        this.tagDivider = tagDivider;
        this.medallion = medallion;
        this.signatureRow = signatureRow;
        this.statsText = statsText;
        this.nameText = nameText;
        this.ornament = ornament;
        this.ownerBadge = ownerBadge;
        this.tagFrame = tagFrame;
        this.effectFrame = effectFrame;
        this.sparksText = sparksText;
        this.moderatorRow = moderatorRow;
        this.coinsRow = coinsRow;
        this.avatarFrame = avatarFrame;
        this.giftRowIcon = giftRowIcon;
        this.giftText = giftText;
        this.secondaryAvatar = secondaryAvatar;
        this.userIdRow = userIdRow;
        this.footerRow = footerRow;
        this.surfaceLabel = surfaceLabel;
        this.ringIcon = ringIcon;
        this.infoRow = infoRow;
        this.effectLabel = effectLabel;
        this.infoColumn = infoColumn;
        this.nameRowText = nameRowText;
        this.tagLine = tagLine;
        this.ownerText = ownerText;
        this.ownerLabel = ownerLabel;
        this.giftRow = giftRow;
        this.ringLine = ringLine;
        this.levelDivider = levelDivider;
        this.levelRow = levelRow;
        this.sparks = sparks;
        this.surface = surface;
        this.ownerRow = ownerRow;
        this.ownerIcon = ownerIcon;
        this.bottomColumn = bottomColumn;
        this.statsLabel = statsLabel;
        this.statsLine = statsLine;
        this.effectSvga = effectSvga;
        this.coinsColumn = coinsColumn;
        this.crownFrame = crownFrame;
        this.crownText = crownText;
    }

    @Override
    public final View getView() {
        // Returns root whatever else is stored; with a single constructor there is no type value
        // to switch on.
        return root;
    }
}
