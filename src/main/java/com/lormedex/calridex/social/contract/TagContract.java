/*
 * Pairs TagPresenter, which extends BaseView typed with TagView, with TagView, which extends
 * BasePresenter. Tags pass between the two sides as List<Tag>, and TagView takes a boolean that
 * chooses the tag kind.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface TagContract {
    interface TagPresenter extends BaseView<TagView> {
        public void loadTags();

        public void showCharacterTags(List<Tag> characterTags);

        public boolean isTagChecked();

        public void clearTags();

        public void saveInterestTags(List<Tag> tags);

        public void saveTagsWithType(List<Tag> originalTags, String currentType);
    }

    interface TagView extends BasePresenter {
        public void showTags(boolean isInterestTag, List<Tag> tags);

        public void showTagLoading(boolean isInterestTag);
    }
}
