/*
 * Binds recommended-user avatars and lets the user toggle each one as selected. Selection lives in
 * an identity set owned by this binder: binding reads it to draw the check icon and border colour,
 * and a tap flips membership and redraws that holder directly.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.social.model.RecommendUser;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @desc 推荐用户实体ViewBinder
 */
public class RecommendUserViewBinder extends ItemViewBinder<RecommendUser, RecommendUserViewBinder.RecommendUserViewHolder> {

    private Context context;
    private final Resources resources;
    /**
     * Identity-based, so membership follows the exact RecommendUser instance, not equals(). If the
     * adapter gets a new list of new objects, none start selected, even for the same users.
     */
    private final Set<RecommendUser> selectedUsers = Collections.newSetFromMap(new IdentityHashMap<RecommendUser, Boolean>());

    public RecommendUserViewBinder(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onBindViewHolder(
            @NonNull final RecommendUserViewHolder holder, @NonNull final RecommendUser item) {

        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.avatarView, item.headPic, R.drawable.bg_male_default, R.drawable.bg_male_default);
        // Reading the set on every bind keeps reused holders from showing a previous item's
        // selection.
        boolean selected = selectedUsers.contains(item);
        holder.checkIconView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.avatarView.setBorderColor(selected ? resources.getColor(R.color.a_text_color_ff0071) : resources.getColor(R.color.a_text_color_999999));

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is kept in the binder's selected set; the item
                // itself is not changed.
                boolean isChecked = selectedUsers.contains(item);
                // isChecked holds the state before the toggle, so the icon turns visible and the
                // border takes the highlight colour when the item was unselected.
                if (isChecked) {
                    selectedUsers.remove(item);
                } else {
                    selectedUsers.add(item);
                }
                holder.checkIconView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                holder.avatarView.setBorderColor(!isChecked ? resources.getColor(R.color.a_text_color_ff0071) : resources.getColor(R.color.a_text_color_999999));
            }
        });
    }

    @NonNull
    @Override
    protected RecommendUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to parent; RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_interest_user, parent, false);
        return new RecommendUserViewHolder(view);
    }

    static class RecommendUserViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatarView;
        ImageView checkIconView;

        RecommendUserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
            checkIconView = itemView.findViewById(R.id.iv_check);
        }
    }

}
