/*
 * Choosing a sex fetches nickname suggestions for it, which are cached, and the random button
 * cycles through them. The birthday comes from a picker bounded by two times computed from now.
 * submit checks sex, nickname and birthday in that order and shows the tip for the first one
 * missing, then sends them with the invite code. Only the server's acceptance sets RESULT_OK.
 */
package com.zenlemex.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.utils.DateUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.CompleteUserResult;
import com.zenlemex.login.widget.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Completes a new user's profile after the first login: sex, nickname (the server suggests some
 * for the sex), birthday (18 to 80 years back) and an optional invite code. Returns RESULT_OK once
 * the server has taken them.
 */
public class Register1Activity extends LoginBaseActivity {
    public static final String EXTRA_THIRD_PARTY = "thirdParty";

    private RadioGroup sexGroup;
    private EditText nicknameInput;
    private TextView birthdayView;
    private EditText inviteCodeInput;
    /**
     * Together with suggestion, holds the fetched nicknames and the index shown. The index is
     * reset to -1 on each fetch so that the next step shows the first name.
     */
    private final List<String> suggestions = new ArrayList<>();
    private int suggestion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register1;
    }

    @Override
    protected void initView() {
        sexGroup = findViewById(R.id.rg_sex);
        nicknameInput = findViewById(R.id.et_nickname);
        birthdayView = findViewById(R.id.tv_birthday);
        inviteCodeInput = findViewById(R.id.et_invite_code);
    }

    @Override
    protected void initListeners() {
        // Every change of the checked button refetches and replaces the list; the listener fires
        // only on a change, not on tapping the button already checked.
        sexGroup.setOnCheckedChangeListener((group, checkedId) -> loadNicknames());
        findViewById(R.id.tv_random_nickname).setOnClickListener(v -> nextNickname());
        birthdayView.setOnClickListener(v -> pickBirthday());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A third-party login already brought the platform's nickname.
        if (getIntent().getBooleanExtra(EXTRA_THIRD_PARTY, false)) {
            nicknameInput.setText(UserInfoConfig.getInstance().nickname);
        }
    }

    /** 1 male, 2 female, 0 not chosen yet. */
    private int sex() {
        int checked = sexGroup.getCheckedRadioButtonId();
        // Example: with rb_female checked the result is 2; with nothing checked,
        // getCheckedRadioButtonId gives -1, which matches neither id and becomes 0.
        return checked == R.id.rb_male ? 1 : checked == R.id.rb_female ? 2 : 0;
    }

    private void loadNicknames() {
        LoginRepository.getInstance().getRandomNickname(sex())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> names) {
                        suggestions.clear();
                        suggestions.addAll(names);
                        // -1 makes the following nextNickname land on index 0. An empty answer
                        // leaves the list empty and the field unchanged.
                        suggestion = -1;
                        nextNickname();
                    }
                });
    }

    private void nextNickname() {
        if (!suggestions.isEmpty()) {
            // Wraps around, so with 3 names the index goes 0, 1, 2, 0. Before any fetch the list
            // is empty and the button does nothing.
            suggestion = (suggestion + 1) % suggestions.size();
            nicknameInput.setText(suggestions.get(suggestion));
        }
    }

    private void pickBirthday() {
        DateTimePickerDialog picker = new DateTimePickerDialog(this, birthdayView.getText().toString());
        // The picker starts from the current text, and its range is bounded by
        // DateUtils.getTimeYearsAgo(18) and getTimeYearsAgo(81) plus 1.
        picker.showDialogWithRange(DateUtils.getTimeYearsAgo(18), DateUtils.getTimeYearsAgo(81) + 1L)
                .setOnDismissListener(dialog -> {
                    // The dismiss listener runs however the picker closes. The text changes only
                    // when getConfirmedDate is not empty; otherwise the earlier value stays.
                    if (!TextUtils.isEmpty(picker.getConfirmedDate())) {
                        birthdayView.setText(picker.getConfirmedDate());
                    }
                });
    }

    private void submit() {
        String nickname = nicknameInput.getText().toString().trim();
        // The birthday is sent as the text shown, in whatever form the picker wrote it.
        String birthday = birthdayView.getText().toString();
        if (sex() == 0) {
            AppUtils.showToast(R.string.profile_sex_empty_tip);
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            AppUtils.showToast(R.string.profile_nickname_hint);
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            AppUtils.showToast(R.string.profile_birthday_hint);
            return;
        }
        showLoadingDialog();
        // The fourth argument is null here, and the invite code is sent untrimmed, possibly empty.
        LoginRepository.getInstance().modifyUserInfo(nickname, sex(), birthday, null, inviteCodeInput.getText().toString())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<CompleteUserResult>() {
                    @Override
                    public void onNext(CompleteUserResult result) {
                        dismissLoadingDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }
}
