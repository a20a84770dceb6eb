/*
 * Shows a RecyclerView list that mixes section headers and user-relation rows, with
 * RequestDiffCallback comparing submitted lists. getItemViewType tags each item as 1 (header) or 2
 * (row), onCreateViewHolder inflates and binds the matching layout, and onBindViewHolder fills it
 * from the item. Row taps go through small listener objects that call the function fields held
 * here, so the host supplies what accept, reject, remove and profile-open actually do. An item of
 * any other RelationListItem subtype throws NoWhenBranchMatchedException.
 */
package app.friends;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.ListAdapter;

import app.buffer.AgeCalculator;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.badge3.Options;
import app.callbacks2.LambdaDispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.ui.binding.DetailRowBinding;
import app.ui.binding.MultiStateBinding;
import app.ui.window.AgencyRowBinder;

import com.solvifen.app.core.network.model.IdStyleDto;
import com.solvifen.app.core.network.model.ProfileRelationUserDto;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.solvifen.app.feature.user.UserBadgesRowView;
import com.google.android.material.card.MaterialCardView;

import app.text.NicknameFormatter;

import app.image.ImageLoader;


import app.util3.AppUtils;

import kotlin.NoWhenBranchMatchedException;

public final class FriendRelationsAdapter extends ListAdapter {
	/**
	 * Called on each bind with the row's requested-at millis, which may be null; its result
	 * becomes the time label, and a null result hides that label and the avatarFrame view.
	 */
	public final Function1<? super Long, String> resolveName;
	/**
	 * Invoked by RelationActionClickListener with action 0, and only while the row's state is
	 * PENDING at click time.
	 */
	public final Function1<? super ProfileRelationUserDto, Unit> acceptAction;
	/**
	 * Invoked by RelationActionClickListener with any non-zero action, under the same PENDING
	 * check as accept.
	 */
	public final Function1<? super ProfileRelationUserDto, Unit> rejectAction;
	/**
	 * Invoked by RelationRowClickListener with action 0, from the footer layout tap, with no state
	 * check.
	 */
	public final Function1<? super ProfileRelationUserDto, Unit> removeAction;
	/**
	 * Invoked by RelationRowClickListener for the listSection and progressBar taps (actions 1 and
	 * 2).
	 */
	public final LambdaDispatcher openProfile;

	public FriendRelationsAdapter(Function1<? super Long, String> resolveName, Function1<? super ProfileRelationUserDto, Unit> acceptAction, Function1<? super ProfileRelationUserDto, Unit> rejectAction, Function1<? super ProfileRelationUserDto, Unit> removeAction, LambdaDispatcher openProfile) {
		super(RequestDiffCallback.INSTANCE);
		this.resolveName = resolveName;
		this.acceptAction = acceptAction;
		this.rejectAction = rejectAction;
		this.removeAction = removeAction;
		this.openProfile = openProfile;
	}

	/**
	 * These values must agree with onCreateViewHolder, which treats 1 as a header and every other
	 * value as a relation row.
	 */
	@Override
	public final int getItemViewType(int position) {
		RelationListItem sectionHeaderItem = (RelationListItem) getItem(position);
		if (sectionHeaderItem instanceof SectionHeaderItem) {
			return 1;
		}
		if (sectionHeaderItem instanceof RequestListItem) {
			return 2;
		}
		throw new NoWhenBranchMatchedException();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RelationListItem item = (RelationListItem) getItem(position);
		if (item instanceof SectionHeaderItem) {
			SectionHeaderViewHolder h = (SectionHeaderViewHolder) holder;
			RelationSection section = ((SectionHeaderItem) item).section;
			Resources res = h.itemView.getResources();
			// Ordinal 0 shows only the title and hides the subtitle; ordinal 1 sets both texts and
			// makes the subtitle visible; any further section constant throws. Both branches set
			// subtitle visibility because a recycled holder may still carry the other branch's
			// state.
			int i4 = section.ordinal();
			DetailRowBinding b = h.binding;
			if (i4 != 0) {
				if (i4 != 1) {
					throw new NoWhenBranchMatchedException();
				}
				b.titleText.setText(res.getString(2131887188));
				String firstString = res.getString(2131887189);
				TextView tv = b.subtitleText;
				tv.setText(firstString);
				tv.setVisibility(View.VISIBLE);
			} else {
				b.titleText.setText(res.getString(2131887187));
				b.subtitleText.setVisibility(View.GONE);
			}
		} else if (item instanceof RequestListItem) {
			UserRelationViewHolder h = (UserRelationViewHolder) holder;
			FriendRequestRow row = ((RequestListItem) item).getRow();
			ProfileRelationUserDto user = row.getUser();
			Context context = h.itemView.getContext();
			MultiStateBinding binding = h.binding;
			((FrameLayout) binding.rootView).setScaleX(1);
			View rootView = (FrameLayout) binding.rootView;
			rootView.setScaleY(1);
			rootView.setAlpha(1.0F);
			String nickName = user.getNick_name();
			binding.subtitleText.setText(NicknameFormatter.decodeText(nickName));
			// Styles the nickname view from the user's name style and VIP color; defaultTextColor
			// is the subtitle's color read when the holder was created, before any bind changed
			// it.
			AgencyRowBinder.applyNameStyle(binding.subtitleText, user.getName_style(), user.getVip_name_color(), h.defaultTextColor, Long.MAX_VALUE);
			int sex = user.getSex();
			int age = AgeCalculator.calculateAge(user.getBirthday());
			Integer ageOrNull = Integer.valueOf(age);
			// An age of 0 or less reaches the badges row as null rather than as a number; for
			// example calculateAge returning 0 yields ageOrNull == null.
			if (age <= 0) {
				ageOrNull = null;
			}
			int userLevel = user.getUser_level();
			int receiverLevel = user.getReceiver_level();
			int nobleLevel = user.getNoble_level();
			boolean isAdmin = user.is_admin();
			// A missing daily top rank is passed to setBadges as 0.
			Integer dailyTopRank = user.getDaily_top_rank();
			((UserBadgesRowView) binding.statsSection).setBadges(sex, ageOrNull, userLevel, receiverLevel, nobleLevel, isAdmin, dailyTopRank != null ? dailyTopRank.intValue() : 0, new Options(223, false, false, false, false));
			ImageView imageView = (ImageView) binding.profileCard;
			String head_image = user.getHead_image();
			// The normalized URL is preferred; when normalizeMediaUrl returns null, the raw
			// head_image goes to the loader unchanged and may itself be null.
			String avatarUrl = AppUtils.normalizeMediaUrl(head_image);
			if (avatarUrl == null) {
				avatarUrl = user.getHead_image();
			}
			ImageLoader.load(imageView, avatarUrl, 2131230981);
			((View) binding.avatarSection).setBackgroundResource(row.isNew() ? 2131231155 : 2131231156);
			// isAccepted and isBusy drive the rest of the bind: ACCEPTING and REJECTING both count
			// as busy, only ACCEPTED counts as accepted, and any other state is neither.
			RelationStatus acceptedStatus = RelationStatus.ACCEPTED;
			RelationStatus status = row.getState();
			boolean isAccepted = status == acceptedStatus;
			RelationStatus accepting = RelationStatus.ACCEPTING;
			boolean isBusy = (status == accepting) || (status == RelationStatus.REJECTING);
			((MaterialCardView) binding.scrollView).setStrokeWidth(isAccepted ? context.getResources().getDimensionPixelSize(2131165544) : 0);
			((LinearLayout) binding.headerLayout).setVisibility(isAccepted ? View.GONE : View.VISIBLE);
			// For an accepted row the card gets a stroke, headerLayout and bottomLayout are
			// hidden, and titleText and footerLayout are shown; every other state gets the
			// opposite, so each bind rewrites all of them.
			binding.titleText.setVisibility(isAccepted ? View.VISIBLE : View.GONE);
			String special_id_code = user.getSpecial_id_code();
			String display_id = user.getDisplay_id();
			((UserIdBadgeView) binding.actionSection).setIdFrom(special_id_code, display_id, user.getUser_id(), user.getId_style());
			// The time text is recomputed on every bind; a null result hides both refreshLayout
			// and avatarFrame, and a non-null one shows them.
			Long requestedAt = row.getRequestedAtMillis();
			String timeText = this.resolveName.invoke(requestedAt);
			TextView textView = (TextView) binding.refreshLayout;
			textView.setText(timeText);
			textView.setVisibility(timeText == null ? View.GONE : View.VISIBLE);
			((View) binding.avatarFrame).setVisibility(timeText == null ? View.GONE : View.VISIBLE);
			((LinearLayout) binding.bottomLayout).setVisibility(isAccepted ? View.GONE : View.VISIBLE);
			View view = (LinearLayout) binding.footerLayout;
			// The lines after this hide contentLayout with INVISIBLE, which keeps its space, and
			// show the progress bar only while ACCEPTING; REJECTING shows no spinner.
			view.setVisibility(isAccepted ? View.VISIBLE : View.GONE);
			((LinearLayout) binding.contentLayout).setVisibility(status == accepting ? View.INVISIBLE : View.VISIBLE);
			((ProgressBar) binding.recyclerSection).setVisibility(status == accepting ? View.VISIBLE : View.GONE);
			FrameLayout acceptButton = (FrameLayout) binding.skeletonView;
			// Both buttons are disabled while busy, but only the reject button fades to 0.45
			// alpha.
			acceptButton.setEnabled(!isBusy);
			FrameLayout rejectButton = (FrameLayout) binding.badgeSection;
			rejectButton.setEnabled(!isBusy);
			rejectButton.setAlpha(!isBusy ? 1.0F : 0.45F);
			acceptButton.setContentDescription(context.getString(2131886526));
			// Listeners are created anew on every bind so they capture this row and user; action 0
			// accepts and 1 rejects, each checking for PENDING when clicked.
			acceptButton.setOnClickListener(new RelationActionClickListener(row, this, user, 0));
			rejectButton.setOnClickListener(new RelationActionClickListener(row, this, user, 1));
			((LinearLayout) binding.footerLayout).setOnClickListener(new RelationRowClickListener(this, user, 0));
			((FrameLayout) binding.listSection).setOnClickListener(new RelationRowClickListener(this, user, 1));
			((LinearLayout) binding.progressBar).setOnClickListener(new RelationRowClickListener(this, user, 2));
		} else {
			throw new NoWhenBranchMatchedException();
		}
	}

	/**
	 * Inflates with attachToRoot false, since RecyclerView attaches holder views itself; viewType
	 * 1 builds a header holder and any other value a relation-row holder.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		if (viewType == 1) {
			View view = inflater.inflate(2131558757, viewGroup, false);
			// id always names the child currently being looked up, so when a lookup returns null
			// the exception reports that child; for example, a missing second child throws with
			// the resource name of 2131365406.
			int id = 2131365404;
			TextView tv = (TextView) ViewBindings.findChildViewById(view, 2131365404);
			if (tv != null) {
				id = 2131365406;
				TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131365406);
				if (titleText != null) {
					LinearLayout layout = (LinearLayout) view;
					return new SectionHeaderViewHolder(new DetailRowBinding(layout, tv, titleText, 4));
				}
			}
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The row layout is checked child by child in a fixed order; the first null lookup drops
		// out of the nesting to the throw below, with id still set to that child.
		View view = inflater.inflate(2131558756, viewGroup, false);
		int id = 2131361811;
		LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131361811);
		if (linearLayout != null) {
			id = 2131361812;
			ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131361812);
			if (progressBar != null) {
				id = 2131361923;
				FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, 2131361923);
				if (frameLayout != null) {
					id = 2131361926;
					View dividerView = ViewBindings.findChildViewById(view, 2131361926);
					if (dividerView != null) {
						id = 2131362059;
						FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, 2131362059);
						if (frameLayout2 != null) {
							id = 2131362157;
							LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, 2131362157);
							if (linearLayout2 != null) {
								id = 2131362195;
								FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, 2131362195);
								if (frameLayout3 != null) {
									id = 2131362272;
									MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131362272);
									if (materialCardView != null) {
										id = 2131362626;
										LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, 2131362626);
										if (linearLayout3 != null) {
											id = 2131363158;
											ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131363158);
											if (imageView != null) {
												id = 2131363533;
												LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, 2131363533);
												if (linearLayout4 != null) {
													id = 2131363536;
													if ((LinearLayout) ViewBindings.findChildViewById(view, 2131363536) != null) {
														id = 2131363663;
														View separatorView = ViewBindings.findChildViewById(view, 2131363663);
														if (separatorView != null) {
															id = 2131363664;
															LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, 2131363664);
															if (linearLayout6 != null) {
																id = 2131364950;
																if ((TextView) ViewBindings.findChildViewById(view, 2131364950) != null) {
																	id = 2131364952;
																	TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131364952);
																	if (titleText != null) {
																		id = 2131365271;
																		TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, 2131365271);
																		if (subtitleText != null) {
																			id = 2131365485;
																			TextView refreshLayout = (TextView) ViewBindings.findChildViewById(view, 2131365485);
																			if (refreshLayout != null) {
																				id = 2131365575;
																				UserBadgesRowView statsSection = (UserBadgesRowView) ViewBindings.findChildViewById(view, 2131365575);
																				if (statsSection != null) {
																					id = 2131365578;
																					UserIdBadgeView actionSection = (UserIdBadgeView) ViewBindings.findChildViewById(view, 2131365578);
																					if (actionSection != null) {
																						// The inflated root is cast to FrameLayout, which
																						// UserRelationViewHolder also relies on when it
																						// casts binding.rootView.
																						FrameLayout rootLayout = (FrameLayout) view;
																						return new UserRelationViewHolder(new MultiStateBinding(rootLayout, linearLayout, progressBar, frameLayout, dividerView, frameLayout2, linearLayout2, frameLayout3, materialCardView, linearLayout3, imageView, linearLayout4, separatorView, linearLayout6, titleText, subtitleText, refreshLayout, statsSection, actionSection));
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
		}
		String id2 = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(id2));
	}
}
