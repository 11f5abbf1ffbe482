/*
 * Shows two inputs, filled with the stored birthday and the sex number as text, and a save button
 * that hands both raw strings to the presenter's saveBirthdayAndSex. submitting is true from the
 * tap until onSaved or onSaveFailed, and isSubmitting reports it. Success returns RESULT_OK and
 * closes the page; failure keeps it open and shows the message.
 */
package com.lormedex.calridex.profile.ui;

import android.widget.EditText;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.profile.presenter.BirthdayPresenter;
import com.lormedex.calridex.social.contract.FeedbackContract;

import tv.zenlemex.core.util.AppUtils;

/** Edits my birthday (yyyy-MM-dd) and sex (1 man, 2 woman); saved, the page closes. */
public class BirthdayEditActivity extends ProfileScreen implements FeedbackContract.View {
    private FeedbackContract.Presenter presenter;
    EditText birthdayInput;
    EditText sexInput;
    private boolean submitting;

    @Override
    protected void initView() {
        super.initView();
        new BirthdayPresenter(this);
        birthdayInput = addInput(UserInfoConfig.getInstance().birthday);
        // String.valueOf turns the int sex into text, so 2 becomes "2"; the presenter receives it
        // unparsed.
        sexInput = addInput(String.valueOf(UserInfoConfig.getInstance().sex));
        addButton("保存", () -> {
            submitting = true;
            presenter.saveBirthdayAndSex(birthdayInput.getText().toString(), sexInput.getText().toString());
        });
    }

    @Override
    public void setView(FeedbackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isSubmitting() {
        return submitting;
    }

    /** Saved. */
    @Override
    public void onSaved() {
        submitting = false;
        setResult(RESULT_OK);
        finish();
    }

    /** The save failed: the server's message. */
    @Override
    public void onSaveFailed(String message) {
        submitting = false;
        AppUtils.showToast(message);
    }
}
