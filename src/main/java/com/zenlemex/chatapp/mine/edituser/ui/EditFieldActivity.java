/*
 * Base page for editing one text field of my profile; the subclass supplies the starting value,
 * the save request, how the saved value is kept and the result code. initView fills a text box
 * from currentValue and wires the button to onSave. onSave trims the text and runs save. Only when
 * that request emits does it call keep, set the result and close the page.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import io.reactivex.Observable;

/**
 * A one-field profile editor: the current value in a text box and a save
 * button. Saved, the subclass keeps the value and the page answers with "extra_full".
 */
abstract class EditFieldActivity extends BaseMFragmentActivity {
    EditText input;

    /** The value shown at first. */
    abstract String currentValue();

    /** The request that saves the value. */
    abstract Observable<SocialEditResult> save(String value);

    /** Keeps the saved value where the profile reads it. */
    abstract void keep(String value);

    /** The result code the caller waits for. */
    int resultCode() {
        // Subclasses that need another code, such as 100, override this.
        return RESULT_OK;
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        // Set once when the view is built; later changes to the stored value do not reach the box.
        input.setText(currentValue());
        Button saveButton = new Button(this);
        saveButton.setText(com.yujianba.jiaoyou.R.string.profile_save);
        saveButton.setOnClickListener(v -> onSave());
        root.addView(input);
        root.addView(saveButton);
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    void onSave() {
        // Trimmed, so leading and trailing spaces are never sent or kept. The same trimmed value
        // is captured here for keep, whatever is typed while the request runs.
        String value = input.getText().toString().trim();
        // The subscription is disposed at ON_DESTROY, so a reply arriving after the page is gone
        // never calls keep or setResult.
        save(value).as(AutoDispose.<SocialEditResult>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        // keep runs only after the request emits, so the stored profile changes
                        // only for a save the server answered.
                        keep(value);
                        setResult(resultCode(), new android.content.Intent().putExtra("extra_full", result.full));
                        finish();
                    }
                });
    }
}
