/*
 * Binds LiveGift items into gift rows for a MultiTypeAdapter. Each view holder keeps the gift it
 * last bound. A click on the row reports that gift, its adapter position and its selected-mark
 * view to the shared listener. bind resets name, price, image and selection state each time a row
 * is reused.
 */
package com.lormedex.social.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.social.gift.OnGiftItemClickListener;

import app.social.res.R;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AppUtils;
import com.gj.basemodule.image.ImageLoader;

public class GiftItemBinder extends ItemViewBinder<LiveGift, GiftItemBinder.GiftViewHolder> {
    /**
     * One listener is shared by every holder this binder creates.
     */
    private OnGiftItemClickListener listener;
    private boolean showCount;
    private int type = 0;

    public GiftItemBinder(OnGiftItemClickListener listener, boolean showCount, int type) {
        this.listener = listener;
        this.showCount = showCount;
        this.type = type;
    }


    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull LiveGift item) {
        holder.bind(item);
    }

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_gift, parent, false);
        return new GiftViewHolder(root, listener, showCount, type);
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;

        private LiveGift gift;
        private ImageView cornerImage;
        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;
        private TextView selectedMark;
        private boolean showCount;

        public GiftViewHolder(View itemView, OnGiftItemClickListener listener, boolean showCount, int type) {
            super(itemView);
            this.showCount=showCount;
            cornerImage = itemView.findViewById(R.id.iv_corner_mark);
            giftImage = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            priceText= itemView.findViewById(R.id.tv_gift_price);
            selectedMark = itemView.findViewById(R.id.tv_selected);
            itemLayout = itemView.findViewById(R.id.rl_gift_item);

            // notifyItemClick reads the holder's gift at click time, so it reports the gift the
            // row shows then, not the one it had when created.
            itemView.setOnClickListener(v -> notifyItemClick(listener, v));
        }

        private void notifyItemClick(final OnGiftItemClickListener listener, View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound to an adapter position.
            listener.onGiftItemClick(this.getAdapterPosition(), this.gift, this.selectedMark);
        }

        public void bind(LiveGift item) {
            this.gift = item;

            // Items with a package item set id show the name with their count; others show only
            // the name.
            if (!TextUtils.isEmpty(item.pkgItemsetId)) {
                nameText.setText(AppUtils.getString(R.string.gift_name_with_count, item.name, item.num));
            } else {
                nameText.setText(item.name);
            }
            priceText.setText(AppUtils.getString(R.string.gift_price, item.price));

            String cornerIcon = item.cornerMark;
            ImageLoader.getInstance().loadImage(itemView.getContext(),giftImage, item.imgPreview);
            // Every visibility is set in both branches because rows are reused, and a recycled row
            // would otherwise keep a mark from its previous gift. A selected row hides the corner
            // with INVISIBLE, which keeps its space.
            if (item.isSelected) {
                cornerImage.setVisibility(View.INVISIBLE);
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(cornerIcon)) {
                    // GONE frees the corner's space when there is no icon URL.
                    cornerImage.setVisibility(View.GONE);
                } else {
                    cornerImage.setVisibility(View.VISIBLE);
                    // Any exception from starting the Glide load is caught, so the rest of bind
                    // still runs.
                    try {
                        Glide.with(cornerImage).load(cornerIcon).into(cornerImage);
                    } catch (Exception e) {
                    }
                }
            }
            // Sets the selected state on the row layout, which drives any state-based drawables it
            // uses.
            itemLayout.setSelected(item.isSelected);
        }
    }
}
