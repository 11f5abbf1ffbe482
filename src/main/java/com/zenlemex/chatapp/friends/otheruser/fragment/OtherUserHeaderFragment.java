/*
 * Renders the top section of another user's profile page: follow counts and button, VIP badge,
 * gender and age, a voice card with an animated SVGA overlay, the angel badge and its dialogs, and
 * a banner of the intro video, head picture and gallery. findViews builds the muted Tencent VOD
 * player that initListeners attaches to. initAudioPlayer creates the audio player that initPlayer
 * and playAudio use. Profile data arrives through setUserData, which calls bindUserInfo, and
 * setUserId supplies the id for follow requests and follower pages. The banner page listener, the
 * delayed video start and the OnStopVideoEvent handler share reachedEnd, albumList and the single
 * reusable video view.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.android.util.ProfileNavigator;
import com.lormedex.calridex.common.AudioFileUtils;
import com.lormedex.calridex.common.player.AudioPlayer;
import com.lormedex.calridex.common.player.AudioPlayerFactory;
import com.lormedex.calridex.common.player.BaseAudioPlayer;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.live.model.event.JumpLiveEvent;
import com.lormedex.calridex.stubs.NicknameEvent;
import com.lormedex.calridex.ui.widget.banner.BannerView;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.ui.LiveRoomState;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.DisplayNameResolver;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.dynamic.model.UserHomeInfo;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.login.LoginHelper;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import lib.net.core.http.response.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.AppUtils;

/**
 * 个人详情页顶部
 *
 */
public class OtherUserHeaderFragment extends OtherUserBaseFragment {

	/**
	 * Created in initAudioPlayer and released in onDestroy; initPlayer must run after it exists
	 * because it sets this player's listener.
	 */
	private AudioPlayer audioPlayer;
	/**
	 * Rebuilt only on a non-refresh bind and capped at 11 entries; its indexes are the banner
	 * positions used by bindView, the page listener and openAlbum.
	 */
	private ArrayList<AlbumBean> albumList;
	private OtherUserBean otherUser;
	private Angel angel;
	/**
	 * Set by setUserId and used for follow requests, follower pages and event reporting,
	 * independently of otherUser.id.
	 */
	private String userId;
	// 视频播放View
	private View videoPlayView;
	/**
	 * Created lazily together with videoPlayView the first time a video banner item is bound, so
	 * it stays null while the profile has no intro video.
	 */
	private TXCloudVideoView videoView;
	private TXVodPlayer vodPlayer;
	private TXVodPlayConfig vodPlayConfig;
	/**
	 * Also created with videoPlayView, so the null checks in onPause and onMainEvent skip video
	 * handling until a video item has been bound.
	 */
	private ImageView playButton;
	/**
	 * Points at the picture view of the most recently bound video item, so the player callbacks
	 * can show that item's cover again.
	 */
	private ImageView pictureView;

	/**
	 * Created in initPlayer; playAudio uses it to decode the playback animation asset.
	 */
	private SVGAParser svgaParser;

	// 是否是当前用户本人
	private boolean isSelf;
	private View placeholderView;

	/**
	 * Becomes true once the banner shows its last page, and nothing here resets it. After that the
	 * delayed video start is skipped, auto-play is not resumed, and returning to page 0 stops the
	 * banner.
	 */
	private boolean reachedEnd = false;
	TextView followersCountText;
	TextView followingCountText;
	TextView genderText;
	TextView constellationText;
	TextView nicknameText;
	LinearLayout soundLayout;
	ImageView coverImage;
	SVGAImageView svgaImage;
	TextView timeText;
	View angelGroup;
	ImageView angelBorderIcon;
	ImageView angelAvatar;
	private BannerView bannerView;
	private ImageView realNameIcon;
	private ImageView newOneIcon;
	private TextView onlineText, angelName;
	private ImageView wealthIcon, charmIcon;
	private LinearLayout wealthAndCharmLayout;
	private TextView intimacyLevelName;
	private LinearLayout infoLayout;
	private LinearLayout containerLayout;
	/**
	 * Copied from setUserData; when true, bindUserInfo neither auto-plays the voice clip nor
	 * rebuilds the album banner.
	 */
	private boolean isRefresh = false;

	private TextView cityDistanceText;

	private View focusLayout;
	private ImageView focusIcon;
	private TextView focusText;
	private ImageView vipIcon;

	private LinearLayout likeVideoLayout;
	/**
	 * Set to true by startChat; the host reads it through isShouldRefresh to decide whether to
	 * reload after returning from the conversation.
	 */
	private boolean shouldRefresh;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_header;
	}

	@Override
	protected void initListeners() {
		// 关注
		followersCountText.setOnClickListener(this::onFollowersCountClick);
		mRootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersClick);
		followingCountText.setOnClickListener(this::onFollowingCountClick);
		mRootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingClick);
		soundLayout.setOnClickListener(this::onSoundLayoutClick);
		angelBorderIcon.setOnClickListener(this::onAngelClick);
		focusLayout.setOnClickListener(this::onFocusClick);
		// Keeps the displayed name in sync when a NicknameEvent arrives on RxBus; the subscription
		// is disposed automatically at ON_DESTROY.
		RxBus.getInstance().toObservable(NicknameEvent.class).subscribeOn(AndroidSchedulers.mainThread())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(this::onUserInfoEvent);

		// The VOD player is created in findViews, so findViews must run before this listener is
		// attached.
		vodPlayer.setVodListener(new ITXVodPlayListener() {
			@Override
			public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
				// On event 2006, and only while the banner has not reached its end, the cover and
				// play button come back. Auto-play resumes only when there is more than one album
				// item.
				if (event == 2006 && !reachedEnd) {
					pictureView.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
					if (albumList.size() > 1) {
						bannerView.resumeAutoPlay();
					}
				}
			}

			@Override
			public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
			}
		});
	}

	/**
	 * Stores the new state on otherUser and swaps the label and icon; onFocusClick later reads
	 * otherUser.isAttention to decide whether the next tap follows or unfollows.
	 */
	public void updateFollowState(boolean b) {
		otherUser.isAttention = b;
		if (b) {
			focusText.setText(com.yanzhenjie.album.R.string.focused);
			focusIcon.setImageResource(com.lormedex.calridex.R.drawable.btn_others_following);
		} else {
			focusText.setText(R.string.focus_add);
			focusIcon.setImageResource(com.lormedex.calridex.R.drawable.btn_others_follow);
		}
	}

	/**
	 * The level row is shown only when extraBean is non-null and reports valid levels; both icons
	 * are then loaded from URLs built from the wealth and charm levels.
	 */
	public void updateWealthCharmLevel(UserHomeInfo extraBean) {
		boolean showLayout = extraBean != null && extraBean.hasValidLevels();
		if (showLayout) {
			wealthAndCharmLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().load(mActivity, wealthIcon, Utils.getWealthLevelUrl(extraBean.getWealthLevel()));
			ImageLoader.getInstance().load(mActivity, charmIcon, Utils.getCharmLevelUrl(extraBean.getCharmLevel()));
		} else {
			wealthAndCharmLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Works as a toggle. If the cover is hidden, the animation is showing, so the tap stops the
	 * audio and restores the cover. Otherwise it starts the clip, and the cover is swapped for the
	 * animation only after the asset decodes; on a decode error the audio still plays under the
	 * unchanged cover.
	 */
	private void playAudio() {
		if (!coverImage.isShown()) {
			audioPlayer.stop();
			coverImage.setVisibility(View.VISIBLE);
			svgaImage.setVisibility(View.GONE);
			svgaImage.stopAnimation();
			return;
		}

		if (otherUser == null) {
			return;
		}

		// Refuses a second start while audio is already playing and shows a toast instead.
		if (isPlayingAudio()) {
			AppUtils.showToast(R.string.record_play_is_playing);
			return;
		}

		// Stops any earlier playback so the player is idle before the new URL is played.
		audioPlayer.stop();
		audioPlayer.play(otherUser.audioUrl);
		svgaParser.decodeFromAssets("sound_card_play.svga", new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(@NotNull SVGAVideoEntity videoItem) {
				svgaImage.setVisibility(View.VISIBLE);
				coverImage.setVisibility(View.GONE);
				SVGADrawable drawable = new SVGADrawable(videoItem);
				svgaImage.setImageDrawable(drawable);
				svgaImage.startAnimation();
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Fills the header from otherUser and returns at once if nothing is bound. On a refresh it
	 * updates only the text and badges and stops before the album section, so the banner and its
	 * listeners keep the first bind's state.
	 */
	private void bindUserInfo() {
		if (otherUser == null) {
			return;
		}

		// 用户数据
		final String nickName = otherUser.nickname;
		final String remark = otherUser.remark;
		final String headPic = otherUser.headPic;
		final String verifyInfo = otherUser.verifyInfo;
		final String birthday = otherUser.birthday;
		final String sign = otherUser.signature;
		final String fansNums = otherUser.fansNum;
		final String attentionNums = otherUser.attentionNum;
		final String level = otherUser.level;
		// Empty or null counts are shown as "0" rather than left blank.
		followersCountText.setText(TextUtils.isEmpty(fansNums) ? "0" : fansNums);
		followingCountText.setText(TextUtils.isEmpty(attentionNums) ? "0" : attentionNums);
		final String gameLevel = otherUser.moderatorLevel;
		final List<String> attentions = otherUser.medals;
		final String guards = otherUser.guardNum;
		final String contributions = otherUser.fansMedal;
		final String vips = otherUser.vip;

		// An unparsable or missing sex keeps the default 1, which selects the boy icon and male
		// colour; any other parsed number selects the girl icon.
		int sex = 1;
		try {
			sex = Integer.parseInt(otherUser.sex);
		} catch (NumberFormatException e) {
		}

		updateFollowState(otherUser.isAttention);

		// VIP badges are set only outside check mode; in check mode the badge stays as findViews
		// left it, hidden.
		if (!AppConfig.getInstance().isCheckMode()) {
			switch (otherUser.vipLevel) {
				case 1:
					vipIcon.setVisibility(View.VISIBLE);
					vipIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
					break;
				case 2:
					vipIcon.setVisibility(View.VISIBLE);
					vipIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_season);
					break;
				case 3:
					vipIcon.setVisibility(View.VISIBLE);
					vipIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_year);
					break;
				case 4:
					vipIcon.setVisibility(View.VISIBLE);
					vipIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
					break;
				default:
					vipIcon.setVisibility(View.GONE);
					break;
			}
		}

		likeVideoLayout.setVisibility(otherUser.likeReceiveCall ? View.VISIBLE : View.GONE);

		// 昵称
		nicknameText.setText(DisplayNameResolver.resolveDisplayNameFromNicknameAndRemark(nickName, remark));

		// 性别与年龄
		int genderId = sex == 1 ? com.lormedex.calridex.R.drawable.icon_friends_boy : com.lormedex.calridex.R.drawable.icon_friends_girl;
		genderText.setBackgroundDrawable(getResources().getDrawable(genderId));
		int truthTextColor = sex == 1 ? com.lormedex.calridex.R.color.color_age_man : com.lormedex.calridex.R.color.color_age_woman;
		genderText.setTextColor(getResources().getColor(truthTextColor));

		// Only a birthday with exactly three dash-separated parts yields an age. The age is the
		// current year minus the first part, so month and day are ignored, and a negative result
		// leaves the gender text unchanged.
		String ages[] = (birthday == null) ? null : birthday.split("-");
		if (ages == null || ages.length != 3) {
			constellationText.setVisibility(View.GONE);
		} else {
			int year = DateUtils.getCurrentYear();
			int age = year - Integer.valueOf(ages[0]);
			if (age >= 0)
				genderText.setText(String.valueOf(age));
		}

		// 个性签名
		if (isBlankText(sign))
			getString(com.lormedex.calridex.R.string.empty_bio);

		// 声音小卡片
		if (TextUtils.isEmpty(otherUser.audioUrl)) {
			soundLayout.setVisibility(View.GONE);
		} else {
			soundLayout.setVisibility(View.VISIBLE);
			// Shows the clip length with two apostrophes, e.g. a length of 8 displays as 8''.
			timeText.setText(otherUser.audioLength + "''");
			// Auto-plays the voice clip only when the user has no intro video, nothing is playing
			// yet, and this is not a refresh.
			if (!isPlayingAudio() && TextUtils.isEmpty(otherUser.dvUrl)) {
				if (!isRefresh) {
					playAudio();
				}
			}
		}

		newOneIcon.setVisibility(otherUser.novice ? View.VISIBLE : View.GONE);

		if (otherUser.isOnline()) {
			onlineText.setVisibility(View.VISIBLE);
		} else {
			onlineText.setVisibility(View.GONE);
		}

		// A refresh skips the album and banner setup below. The album list, the banner, its holder
		// and page listener stay as they were set on the first bind.
		if (isRefresh) {
			return;
		}

		// 相册
		albumList = new ArrayList<>();
		// The first banner entry is the intro video, with the head picture as its cover, when
		// dvUrl is set; otherwise it is the head picture alone.
		if (!TextUtils.isEmpty(otherUser.dvUrl)) {
			albumList.add(new AlbumBean(-1, otherUser.headPic, otherUser.dvUrl, null, 1));
		} else {
			AlbumBean headAlbum = new AlbumBean(0, otherUser.headPic, null, 1, 1);
			albumList.add(headAlbum);
		}

		// Gallery items are appended until the list holds 11 entries, so at most 10 gallery items
		// follow the first entry.
		for (AlbumBean album : otherUser.gallery) {
			albumList.add(album);
			if (albumList.size() >= 11) {
				break;
			}
		}

		bannerView.setSinglePlay(true);
		// Each page loads its picture with a cross-fade; items with media type 2 are also treated
		// as video and get the shared player view.
		bannerView.setViewHolder(new BannerView.ViewHolder() {
			@Override
			public void bindView(View view, int position) {
				ImageView pictureIv = view.findViewById(R.id.vPicture);
				ViewGroup videoPlayRoot = view.findViewById(R.id.vVideoPlayRoot);

				AlbumBean albumBean = albumList.get(position);
				RequestOptions requestOptions = new RequestOptions().error(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
				Glide.with(mActivity).load(albumBean.getUrl()).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade(150))
						.into(pictureIv);

				if (albumBean.getMediaType() == 2) {
					// 创建视频播放页面
					if (videoPlayView == null) {
						videoPlayView = View.inflate(mActivity, R.layout.layout_video_play_view, null);
						videoView = videoPlayView.findViewById(com.lormedex.calridex.R.id.vTXCloudVideoView);
						playButton = videoPlayView.findViewById(R.id.vPlay);
					}
					pictureView = pictureIv;

					if (videoPlayView.getParent() != videoPlayRoot) {
						if (videoPlayView.getParent() != null) {
							((ViewGroup) videoPlayView.getParent()).removeView(videoPlayView);
						}
						videoPlayRoot.addView(videoPlayView, 0);
					}

					// 延迟加载视频
					new Handler().postDelayed(() -> {
						if (!reachedEnd && isAdded()) {
							vodPlayer.setPlayerView(videoView);
							vodPlayer.startPlay(albumBean.getVideoUrl());
							bannerView.stopAutoPlay();
							pictureView.setVisibility(View.GONE);
							playButton.setVisibility(View.GONE);
						}
					}, 500);
				} else {
					// 图片Item
					pictureIv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public View createView(int position) {
				return LayoutInflater.from(requireContext()).inflate(R.layout.item_banner_video_date_detail, null);
			}
		});

		// A single item never auto-plays; two or more items do.
		if (albumList.size() == 1) {
			bannerView.setAutoPlayable(false);
		} else {
			bannerView.setAutoPlayable(true);
		}

		bannerView.setData(albumList);
		// With 3 items, showing page 2 sets reachedEnd. When the banner next comes back to page 0,
		// auto-play stops and any video there is paused with its cover and play button shown.
		// Every non-zero page restarts auto-play.
		bannerView.setOnPagerChangedListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				Log.d(mTag, "onPageSelected: ------pos------" + position);
				if (position == albumList.size() - 1) {
					reachedEnd = true;
				}

				if (position == 0) {
					if (reachedEnd) {
						bannerView.stopAutoPlay();
						if (albumList.get(position).getMediaType() == 2 && albumList.get(position).getVideoUrl() != null &&
								!albumList.get(position).getVideoUrl().isEmpty()) {
							vodPlayer.pause();
							if (videoView != null && pictureView != null && playButton != null) {
								videoView.onPause();
								pictureView.setVisibility(View.VISIBLE);
								playButton.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					bannerView.startAutoPlay();
				}
			}
		});

		bannerView.setOnItemClickListener(position -> openAlbum(position));
	}

	public void setShouldRefresh(boolean shouldRefresh) {
		this.shouldRefresh = shouldRefresh;
	}

	/**
	 * In check mode it returns before storing the angel, so showAngelDialog then finds no angel
	 * and does nothing. An angel with uid "0" or intimacy level 0 shows the generic badge without
	 * a level name.
	 */
	void bindAngel(Angel angel) {
		if (AppConfig.getInstance().isCheckMode()) {
			return;
		}
		this.angel = angel;
		if (angel == null || angel.isNull()) {
			angelGroup.setVisibility(View.GONE);
		} else {
			angelGroup.setVisibility(View.VISIBLE);
			int angelStar = angel.getIntimacyLevel();
			if ("0".equals(angel.getUid()) || angelStar == 0) {
				angelName.setText(R.string.angel);
				angelName.setBackgroundResource(R.drawable.bg_others_guade_name);
				angelBorderIcon.setImageResource(R.drawable.btn_others_guade);
				intimacyLevelName.setVisibility(View.GONE);
				return;
			}
			angelName.setText(angel.getNickname());
			ImageLoader.getInstance().load(mActivity, angelAvatar, angel.getHeadPic(), com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
					com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);

			intimacyLevelName.setVisibility(View.VISIBLE);
			intimacyLevelName.setText(angel.getLevelName());

			// The result of clampLevel with bounds 1 and 8 is appended to resource names; a result
			// of 3, for example, looks up color_intimacy_level_3 and img_others_angle_lv3.
			int level = AudioFileUtils.clampLevel(angelStar, 1, 8);
			intimacyLevelName.setTextColor(AppUtils.getColor("color_intimacy_level_" + level));
			angelName.setBackgroundResource(AppUtils.getDrawableId("bg_others_guade_name_lv" + level));
			angelBorderIcon.setImageResource(AppUtils.getDrawableId("img_others_angle_lv" + level));
		}
	}

	/**
	 * Viewing one's own profile only shows a toast. With no angel yet (uid "0") it shows the
	 * requirement dialog, and when the current user is already the angel it shows a toast.
	 * Otherwise it shows a dialog with both avatars; confirming either dialog dismisses it and
	 * opens a chat.
	 */
	private void showAngelDialog() {
		if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
			AppUtils.showToast(R.string.can_not_be_own_angel);
			return;
		}

		if (angel != null && !angel.isNull()) {
			if ("0".equals(angel.getUid())) {
				View angelView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_to_other_angel, null);

				CornerImageView avatarImg = angelView.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
				// 提示内容
				TextView requiredText = angelView.findViewById(R.id.tvRequire);
				// 亲密度值
				TextView valueText = angelView.findViewById(R.id.tvCurrentValue);
				// 底部按钮
				TextView cancelText = angelView.findViewById(com.lormedex.calridex.R.id.tvCancel);
				TextView confirmText = angelView.findViewById(com.lormedex.calridex.R.id.tvConfirm);

				if (otherUser != null) {
					ImageLoader.getInstance().load(getContext(), avatarImg, otherUser.headPic, com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
							com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
				} else {
					avatarImg.setImageResource(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
				}
				requiredText.setText(AppUtils.getString(R.string.familiar_value, angel.getMinIntimacy()));
				valueText.setText(AppUtils.getString(R.string.current_familiar_value_is, angel.getMyIntimacy()));

				// Sizes the dialog from the screen width: for a 1080 px screen at density 3, 60 dp
				// is 180 px, so the width is 900 and the height is 972.
				int width = ScreenUtils.getScreenWidth(getContext()) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f);
				int height = (int) (width * 1.08);
				CommonDialog commonDialog = new CommonDialog.Builder(getContext()).setCornerRadius(19f).setHeight(height)
						.setContentView(angelView).build();

				cancelText.setOnClickListener(v -> commonDialog.dismiss());
				confirmText.setOnClickListener(v -> onAngelDialogConfirmed(commonDialog, v));

				commonDialog.show();
			} else {
				if (TextUtils.equals(UserInfoConfig.getInstance().id, angel.getUid())) {
					AppUtils.showToast(R.string.you_are_angel);
					return;
				}

				View angelView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_angel, null);

				CornerImageView ivAvatar = angelView.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
				CornerImageView avatarImg = angelView.findViewById(R.id.ivAvatarAngel);
				// 提示内容
				TextView requiredText = angelView.findViewById(R.id.tvRequire);
				// 亲密度值
				TextView valueText = angelView.findViewById(R.id.tvCurrentValue);
				// 底部按钮
				TextView cancelText = angelView.findViewById(com.lormedex.calridex.R.id.tvCancel);
				TextView confirmText = angelView.findViewById(com.lormedex.calridex.R.id.tvConfirm);

				TextView angelText = angelView.findViewById(R.id.tvAngelNickname);
				angelText.setText(AppUtils.getString(R.string.angel_nickname, angel.getNickname()));

				if (otherUser != null) {
					ImageLoader.getInstance().load(getContext(), ivAvatar, otherUser.headPic, com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
							com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
				} else {
					ivAvatar.setImageResource(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
				}
				ImageLoader.getInstance().load(getContext(), avatarImg, angel.getHeadPic(), com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
						com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
				requiredText.setText(AppUtils.getString(R.string.familiar_value, angel.getMinIntimacy()));
				valueText.setText(AppUtils.getString(R.string.current_familiar_value_is, angel.getMyIntimacy()));

				// Same sizing with a 45 dp margin and ratio 1.1: 1080 minus 135 gives 945, and 945
				// × 1.1 = 1039.5 is truncated to 1039.
				int width = ScreenUtils.getScreenWidth(getContext()) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(45f);
				int height = (int) (width * 1.1);
				CommonDialog commonDialog = new CommonDialog.Builder(getContext()).setCornerRadius(19f).setHeight(height)
						.setContentView(angelView).build();

				cancelText.setOnClickListener(v -> commonDialog.dismiss());
				confirmText.setOnClickListener(v -> onOtherAngelDialogConfirmed(commonDialog, v));

				commonDialog.show();
			}
		}
	}

	/**
	 * Ignores rapid repeat taps and unbound data. If the viewer is already in this user's room, or
	 * is broadcasting, it shows a toast; otherwise it posts JumpLiveEvent before opening the room.
	 */
	private void enterLiveRoom() {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		if (otherUser == null) {
			return;
		}

		// 直播间id
		String roomId = otherUser.rid;
		if (LiveRoomState.getRoomId() != null && TextUtils.equals(LiveRoomState.getRoomId(), roomId)) {
			AppUtils.showToast(com.lormedex.calridex.R.string.you_have_in_this_room);
		} else if (LiveRoomState.isLiving()) {
			AppUtils.showToast(com.lormedex.calridex.R.string.you_are_in_living);
		} else {
			EventBus.getDefault().post(new JumpLiveEvent());
			ProfileNavigator.openLiveRoom(getContext(), roomId);
		}
	}

	/**
	 * Trims the text, then returns true only when every remaining character is a newline or
	 * U+202D. Whitespace-only text becomes empty and yields true, text such as " a" yields false,
	 * and null yields false.
	 */
	private static boolean isBlankText(String text) {
		if (text == null) {
			return false;
		}

		text = text.trim();
		for (int i = 0; i < text.length(); i++) {
			char charAt = text.charAt(i);
			if (charAt != '\n' && charAt != '\u202d') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Marks the page for refresh on return and opens the conversation by user id, falling back to
	 * beautyId when the id is empty.
	 */
	private void startChat() {
		if (otherUser == null) {
			return;
		}
		shouldRefresh = true;
		String id = otherUser.id;
		if (TextUtils.isEmpty(id)) id = otherUser.beautyId;
		RongConversationActivity.start(mActivity,
				id,
				otherUser.nickname,
				otherUser.headPic,
				true,
				false,
				2,
				"1"
		);
	}

	private void onAngelDialogConfirmed(final CommonDialog commonDialog, View v) {
		commonDialog.dismiss();
		startChat();
	}

	private void onOtherAngelDialogConfirmed(final CommonDialog commonDialog, View v) {
		commonDialog.dismiss();
		startChat();
	}

	private void openAlbum(int position) {
		if (LoginHelper.needLogin(getActivity())) {
			return;
		}
		if (position == 0 && albumList.get(position).getMediaType() == 2) {
			OperationHelper.build().onTargetUserEvent("EnterIntroductionvideoPageOfPersonalHomepage", userId);
			startActivity(new Intent(requireContext(), VideoPlayerActivity.class).putExtra("key_video_url", albumList.get(position).getVideoUrl()));
		} else {
			ArrayList<String> albumUrls = new ArrayList<>();
			for (AlbumBean image : albumList) {
				String url = image.getUrl();
				if (TextUtils.isEmpty(url)) {
					continue;
				}
				if (url.indexOf("://") == -1) {
					url = "file://" + url;
				}
				albumUrls.add(url);
			}
			OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", userId);
			ImageBrowserActivity.start(getActivity(), albumUrls, position, false);
		}
	}

	private void onFollowersClick(View view) {
		openFollowers();
	}

	private void onFollowersCountClick(View view) {
		openFollowers();
	}

	private void onFollowingClick(View view) {
		openFollowing();
	}

	private void onFollowingCountClick(View view) {
		openFollowing();
	}

	/**
	 * Does nothing until user data is bound, although the page is opened with userId and isSelf
	 * rather than otherUser's fields.
	 */
	public void openFollowers() {
		if (otherUser == null) {
			return;
		}
		FollowersActivity.start(mActivity, userId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
	}

	public void openFollowing() {
		if (otherUser == null) {
			return;
		}
		FollowingActivity.start(mActivity, userId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
	}

	private void onSoundLayoutClick(View view) {
		playAudio();
	}

	private void onAngelClick(View view) {
		showAngelDialog();
	}

	private void onFocusClick(View view) {
		if (otherUser != null) {
			toggleFollow(otherUser.isAttention);
		}
	}

	/**
	 * The argument is the current state: true sends an unfollow and false sends a follow. The
	 * button changes only in onNext, so a failed request leaves the UI as it was. A follow shows
	 * the server's message when it has one.
	 */
	public void toggleFollow(boolean isAttention) {
		if (AppUtils.isFastClick()) {
			return;
		}
		if (isAttention) {
			FriendsRepository.getInstance().removeAttention(userId).as(AutoDispose.autoDisposable(
					AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
					.subscribe(new ApiObserver<ApiResult>() {
						@Override
						public void onNext(ApiResult response) {
							AppUtils.showToast(com.lormedex.calridex.R.string.one_v_one_un_attention_success);
							updateFollowState(false);
						}
					});
		} else {
			FriendsRepository.getInstance().addAttention(userId).as(AutoDispose.autoDisposable(
					AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
					.subscribe(new ApiObserver<ApiResult>() {
						@Override
						public void onNext(ApiResult response) {
							if (TextUtils.isEmpty(response.getMessage())) {
								AppUtils.showToast(R.string.person_focus_success);
							} else {
								AppUtils.showToast(response.getMessage());
							}
							updateFollowState(true);
						}
					});
		}
	}

	private void onUserInfoEvent(NicknameEvent event) throws Exception {
		nicknameText.setText(DisplayNameResolver.resolveDisplayNameFromNicknameAndRemark(event.getNickname(), event.getRemark()));
	}

	/**
	 * Stores the data and refresh flag before binding, because bindUserInfo reads both.
	 */
	void setUserData(OtherUserBean data, boolean isRefresh) {
		this.otherUser = data;
		this.isRefresh = isRefresh;
		bindUserInfo();
	}

	public void setUserId(String userId) {
		this.userId = userId;
		// isSelf is true only when the logged-in user's id equals the given id; it is passed on to
		// the follower and following pages.
		isSelf = UserInfoConfig.getInstance().id.equals(userId);
	}

	public boolean isShouldRefresh() {
		return shouldRefresh;
	}

	/**
	 * Stops and destroys the video player before the base teardown, releases the audio player, and
	 * unregisters from the EventBus that initAudioPlayer registered with.
	 */
	@Override
	public void onDestroy() {
		if (vodPlayer != null) {
			vodPlayer.stopPlay(true);
		}
		if (videoView != null) {
			videoView.onDestroy();
		}
		super.onDestroy();
		audioPlayer.release();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Delivered on the main thread. It pauses the video and shows its cover when the video views
	 * exist, and resumes banner auto-play unless the end was reached.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(OnStopVideoEvent event) {
		vodPlayer.pause();
		if (videoView != null && pictureView != null && playButton != null) {
			videoView.onPause();
			pictureView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
		}
		if (!reachedEnd) {
			bannerView.startAutoPlay();
		}
	}

	/**
	 * Stops the voice clip and resets the voice card to its cover. The video is paused only if a
	 * video item has already created the player views.
	 */
	@Override
	public void onPause() {
		super.onPause();
		audioPlayer.stop();
		coverImage.setVisibility(View.VISIBLE);
		svgaImage.setVisibility(View.GONE);
		svgaImage.stopAnimation();
		if (vodPlayer != null && videoView != null && playButton != null && pictureView != null) {
			vodPlayer.pause();
			videoView.onPause();
			playButton.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the voice card again on stop, so no animation remains if onPause was skipped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		audioPlayer.stop();
		coverImage.setVisibility(View.VISIBLE);
		svgaImage.setVisibility(View.GONE);
		svgaImage.stopAnimation();
	}

	@Override
	protected void initPlayer(Bundle savedInstanceState) {
		svgaParser = new SVGAParser(mActivity);

		// When the clip finishes, the card returns to its cover and the duration label is
		// rewritten from otherUser.
		audioPlayer.setListener(new BaseAudioPlayer.Listener() {
			@Override
			public void onCompletion() {
				coverImage.setVisibility(View.VISIBLE);
				svgaImage.stopAnimation();
				svgaImage.setVisibility(View.GONE);
				timeText.setText(otherUser.audioLength + "''");
			}

			@Override
			public void onError(@NotNull Exception e) {
				AppUtils.showToast(R.string.record_play_fail);
			}
		});
	}

	@Override
	protected void initAudioPlayer() {
		// Registers for EventBus here, guarded against a second registration; onDestroy
		// unregisters it.
		audioPlayer = AudioPlayerFactory.Provider.create(mActivity.getApplicationContext());

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Binds all header views, hides the angel and VIP views in check mode, and builds the VOD
	 * player muted and without looping, keeping at most 10 cached items.
	 */
	@Override
	protected void findViews() {
		followersCountText = mRootView.findViewById(R.id.tv_followers_count);
		followingCountText = mRootView.findViewById(R.id.tv_following_count);
		genderText = mRootView.findViewById(R.id.tv_gender);
		constellationText = mRootView.findViewById(R.id.tv_constellation);
		nicknameText = mRootView.findViewById(R.id.tv_nickname);
		soundLayout = mRootView.findViewById(R.id.lySound);
		coverImage = mRootView.findViewById(R.id.ivImg);
		svgaImage = mRootView.findViewById(com.lormedex.calridex.R.id.ivSvga);
		timeText = mRootView.findViewById(R.id.tvTime);
		bannerView = mRootView.findViewById(R.id.banner_view);
		realNameIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivRealName);
		newOneIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivNewOne);
		angelGroup = mRootView.findViewById(R.id.groupAngel);
		angelBorderIcon = mRootView.findViewById(R.id.ivAngelBorder);
		angelAvatar = mRootView.findViewById(R.id.ivAngel);
		onlineText = mRootView.findViewById(R.id.tv_online);
		wealthIcon = mRootView.findViewById(R.id.ivWealth);
		charmIcon = mRootView.findViewById(R.id.ivCharm);
		wealthAndCharmLayout = mRootView.findViewById(R.id.llWealthAndCharm);
		angelName = mRootView.findViewById(R.id.tvAngelName);
		intimacyLevelName = mRootView.findViewById(R.id.tvIntimacyLevelName);
		infoLayout = mRootView.findViewById(com.lormedex.calridex.R.id.llInfo);
		containerLayout = mRootView.findViewById(com.lormedex.calridex.R.id.ll_container);
		cityDistanceText = mRootView.findViewById(R.id.tvCityDistance);
		focusLayout = mRootView.findViewById(R.id.llFocusOn);
		focusIcon = mRootView.findViewById(R.id.ivFocusOn);
		focusText = mRootView.findViewById(R.id.tvFocusOn);

		vipIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivVipLogo);
		likeVideoLayout = mRootView.findViewById(com.lormedex.calridex.R.id.vItemLikeVideo);

		if (AppConfig.getInstance().isCheckMode()) {
			angelGroup.setVisibility(View.GONE);
			vipIcon.setVisibility(View.GONE);
		}

		vodPlayConfig = new TXVodPlayConfig();
		vodPlayConfig.setCacheFolderPath("");
		vodPlayConfig.setMaxCacheItems(10);

		vodPlayer = new TXVodPlayer(mActivity);
		vodPlayer.setConfig(vodPlayConfig);
		vodPlayer.setLoop(false);
		vodPlayer.setMute(true);
	}

	/**
	 * Returns false, instead of failing, when the audio player has not been created yet.
	 */
	private boolean isPlayingAudio() {
		return audioPlayer != null && audioPlayer.isPlaying();
	}
}
