/*
 * Binds nearby-user cards for the MultiType adapter: avatar, nickname, distance, age with a gender
 * icon and background, an optional signature and a live badge. Gender comes from parsing the
 * string sex field, with 1 (male assets) as the fallback, and picks the icon, the age background
 * and the avatar placeholder. The signature background cycles through three drawables by adapter
 * position. Tapping the avatar logs a 1-based analytics event, then, unless it is a fast repeat,
 * opens that user's profile.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.ProfileNavigator;
import com.lormedex.calridex.social.model.NearbyUser;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.Utils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @desc 同城用户实体ViewBinder
 */
public class NearbyUserViewBinder extends ItemViewBinder<NearbyUser, NearbyUserViewBinder.NearbyUserViewHolder> {

    private Activity activity;
    /**
     * Cached once; used for the three signature backgrounds.
     */
    private final Resources resources;

    public NearbyUserViewBinder(Activity context) {
        this.activity = context;
        resources = context.getResources();
    }

    @Override
    protected void onBindViewHolder(@NonNull final NearbyUserViewHolder holder, @NonNull NearbyUser item) {
        String nickname = item.nickname;
        String distance = item.distance;
        // Starts at 1 so a null or non-numeric sex keeps the male assets; a parsed value other
        // than 1, e.g. "2", selects the female ones.
        int sex = 1;
        try {
            sex = Integer.parseInt(item.sex);
        } catch (Exception ignore) {

        }
        String avatar = item.headPic;
        String bio = item.signature;

        // INVISIBLE rather than GONE keeps the signature's space, so cards with and without one
        // keep the same layout.
        if (TextUtils.isEmpty(bio)) {
            holder.bioView.setVisibility(View.INVISIBLE);
        } else {
            holder.bioView.setVisibility(View.VISIBLE);
            holder.bioView.setText(bio);
        }
        // When tabOrder is 2 the live icon is not touched, so it keeps whatever state the layout
        // or an earlier bind left on the reused holder.
        if (2 != AppConfig.getInstance().tabOrder) {
            holder.liveIconView.setVisibility("1".equals(item.isPlaying) ? View.VISIBLE : View.GONE);
        }
        holder.userInfoView.setText(item.age);
        holder.nicknameView.setText(nickname);
        holder.distanceView.setText(distance);

        int backgroundId;
        int iconId;
        int id;
        iconId = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        backgroundId = sex == 1 ? R.drawable.bg_social_nearby_male : R.drawable.bg_social_nearby_female;

        id = sex == 1 ? R.drawable.bg_head_man_small : R.drawable.bg_head_woman_small;
        Drawable drawable = activity.getResources().getDrawable(iconId);
        Drawable drawableBg = activity.getResources().getDrawable(backgroundId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.userInfoView.setBackgroundDrawable(drawableBg);
        holder.userInfoView.setCompoundDrawables(drawable, null, null, null);
        // The gender-specific head drawable is passed for both drawable arguments.
        ImageLoader.getInstance().loadImageWithPlaceholder(activity, holder.avatarView, avatar, id, id);

        // Position modulo 3 picks the background: position 4 gives 1 (second drawable), position 5
        // gives 2 (third). A NO_POSITION of -1 gives -1, which falls to the default case.
        int pos = holder.getAdapterPosition() % 3;
        switch (pos) {
            case 0:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_one));
                break;
            case 1:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_two));
                break;
            default:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_three));
        }

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the double-click check, so a fast repeat tap is still counted;
                // adapter position 0 logs "ClickHome_NearbyTab_Room1".
                OperationHelper.build().onEvent("ClickHome_NearbyTab_Room" + (holder.getAdapterPosition() + 1));
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The profile opens with the item's uid and 0 as the last argument.
                ProfileNavigator.openUserProfile(activity, item.uid, 0);
            }
        });
    }

    @NonNull
    @Override
    protected NearbyUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_nearby, parent, false);
        return new NearbyUserViewHolder(view);
    }

    static class NearbyUserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView bioView;
        TextView nicknameView;
        TextView distanceView;
        ImageView liveIconView;
        TextView userInfoView;

        public NearbyUserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
            bioView = itemView.findViewById(R.id.tv_bio);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            userInfoView = itemView.findViewById(R.id.tv_user_info);
            distanceView = itemView.findViewById(R.id.tv_distance);
            liveIconView = itemView.findViewById(R.id.iv_live);
        }
    }

}
