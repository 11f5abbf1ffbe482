/*
 * Lookup tables for seven tag types. TAG_INDEX_0 to TAG_INDEX_6 select the same position in each
 * array, giving a type's title, my-tags header, text colour, background and second background. All
 * five arrays have seven entries and must stay parallel. Adding a type means appending to every
 * array and adding an index constant; otherwise a lookup at the new index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import com.yujianba.jiaoyou.R;

/**
 * 标签资源索引
 */
public interface TagResources {

    /**
     * Index values equal array positions, so TAG_INDEX_1 reads the second entry of each table,
     * e.g. tagTitleResIds[1] is social_personality_tags_title.
     */
    int TAG_INDEX_0 = 0;
    int TAG_INDEX_1 = 1;
    int TAG_INDEX_2 = 2;
    int TAG_INDEX_3 = 3;
    int TAG_INDEX_4 = 4;
    int TAG_INDEX_5 = 5;
    /**
     * Index 6 is the last valid position. At index 0 both background tables hold bg_tag_1, so that
     * type looks the same in either set.
     */
    int TAG_INDEX_6 = 6;

    // 标签类型标题
    int[] tagTitleResIds = {
            R.string.social_interest_tags_title,
            com.lormedex.calridex.R.string.social_personality_tags_title,
            R.string.social_interest_tags_title1,
            R.string.social_interest_tags_title2,
            R.string.social_interest_tags_title3,
            R.string.social_interest_tags_title4,
            R.string.social_interest_tags_title5,
    };

    // 我的标签标题
    int[] tagHeaderResIds = {
            R.string.social_my_inserest_tags,
            R.string.social_my_personality_tags,
            R.string.social_my_personality_tags1,
            R.string.social_my_personality_tags2,
            R.string.social_my_personality_tags3,
            R.string.social_my_personality_tags4,
            R.string.social_my_personality_tags5,
    };

    // 标签颜色
    int[] tagColorResIds = {
            com.yanzhenjie.album.R.color.a_text_color_666666,
            com.lormedex.calridex.R.color.color_7166F9,
            com.lormedex.calridex.R.color.color_4d94ff,
            com.lormedex.calridex.R.color.color_0ccab6,
            com.lormedex.calridex.R.color.color_fc9024,
            com.lormedex.calridex.R.color.color_00b0fc,
            com.lormedex.calridex.R.color.color_ff596a,
    };

    // 标签背景资源
    int[] tagBgResIds = {
            R.drawable.bg_tag_1,
            R.drawable.bg_tag_4,
            R.drawable.bg_tag_5,
            R.drawable.bg_tag_6,
            R.drawable.bg_tag_7,
            R.drawable.bg_tag_8,
            R.drawable.bg_tag_9,
    };

    // 第二组标签背景资源
    int[] tagBgSelectedResIds = {
            R.drawable.bg_tag_1,
            R.drawable.bg_tag_11,
            R.drawable.bg_tag_12,
            R.drawable.bg_tag_13,
            R.drawable.bg_tag_14,
            R.drawable.bg_tag_15,
            R.drawable.bg_tag_16,
    };

}
