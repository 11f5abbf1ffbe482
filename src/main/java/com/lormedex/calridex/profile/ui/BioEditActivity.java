/*
 * Shows an input filled with the stored signature and a save button that sends the text to the
 * presenter's saveBio. saving is set on the tap and cleared on either outcome, so isSaveEnabled is
 * false only while a request is out. On success the new text is written into UserInfoConfig before
 * the page returns RESULT_OK and closes.
 */
package com.lormedex.calridex.profile.ui;

import android.widget.EditText;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.profile.presenter.BioEditPresenter;
import com.lormedex.calridex.social.contract.ReportContract;

import tv.zenlemex.core.util.AppUtils;

/** Edits my bio: the text and a save button; saved, the page closes. */
public class BioEditActivity extends ProfileScreen implements ReportContract.View {
    private ReportContract.Presenter presenter;
    EditText bioInput;
    private boolean saving;

    @Override
    protected void initView() {
        super.initView();
        new BioEditPresenter(this);
        bioInput = addInput(UserInfoConfig.getInstance().signature);
        addButton("保存", () -> {
            saving = true;
            presenter.saveBio(bioInput.getText().toString());
        });
    }

    @Override
    public void setView(ReportContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isSaveEnabled() {
        return !saving;
    }

    /** The save failed: the server's message. */
    @Override
    public void onSaveFailed(String message) {
        saving = false;
        AppUtils.showToast(message);
    }

    /** Saved. */
    @Override
    public void onSaved() {
        saving = false;
        // Reads the input again when the save succeeds, so the stored text is whatever the field
        // holds at that moment.
        UserInfoConfig.getInstance().updateFromMap(java.util.Collections.singletonMap("signature", bioInput.getText().toString()));
        setResult(RESULT_OK);
        finish();
    }
}
