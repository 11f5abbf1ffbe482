/*
 * Base for fragments that can appear either as a dialog window or as an embedded view, chosen by a
 * type stored in the arguments. createWithType builds the subclass by reflection, attaches the
 * listener and stores the type. onCreate reads the type back, and onCreateDialog and onCreateView
 * hand off to the subclass's createDialog or createView only when the type matches. Subclasses
 * call bindButtons so that confirm and cancel notify the listener and then dismiss.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.listener.DialogActionListener;

public abstract class BaseDialogFragment extends DialogFragment {

    public static final int TYPE_DIALOG = 0;

    public static final int TYPE_VIEW = 1;
    protected DialogActionListener actionListener;
    protected int type = TYPE_DIALOG;


    public static <T extends BaseDialogFragment> T createWithType(Class<T> clazz, int type, DialogActionListener listener) {
        BaseDialogFragment newFragment;
        try {
            // Needs an accessible no-argument constructor; if reflection fails, the method returns
            // null instead of throwing.
            newFragment = clazz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            return null;
        }
        // The listener is held only in this field, while the type goes into the Bundle.
        newFragment.actionListener = listener;
        Bundle args = new Bundle();
        args.putInt("type", type);
        newFragment.setArguments(args);
        return (T)newFragment;
    }

    private void onCancelClicked(View view){
        if (actionListener != null) {
            actionListener.onCancel(this);
        }
        // The listener is notified before dismissal, so it can still read state from this
        // fragment, such as a picker's selection.
        dismiss();
    }

    private void onConfirmClicked(View view){
        if (actionListener != null) {
            actionListener.onConfirm(this);
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set by createWithType; a fragment created without arguments
        // fails here.
        type = getArguments().getInt("type");
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // TYPE_VIEW falls back to the default dialog, and TYPE_DIALOG builds the subclass's
        // dialog.
        if (type != TYPE_DIALOG) {
            return super.onCreateDialog(savedInstanceState);
        }
        return createDialog(savedInstanceState);
    }

    protected abstract Dialog createDialog(@Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only TYPE_VIEW inflates subclass content; for a dialog, the content comes from
        // createDialog instead.
        if (type != TYPE_VIEW) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    protected void bindButtons(View done, View cancel) {
        cancel.setOnClickListener(view -> onCancelClicked(view));
        done.setOnClickListener(view -> onConfirmClicked(view));
    }
}
