/*
 * Gives its subclasses a vertical LinearLayout, built in initView and set as the content view,
 * plus helpers that append a text, an input, a button or a list to it in call order. Subclasses
 * must call super.initView before using any helper, since column is null until then. One
 * MultiTypeAdapter is shared by addList and showItems.
 */
package com.lormedex.calridex.profile.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The base of the profile screens: a column of views built in
 * code (texts, inputs, buttons and an optional list), and the presenter contracts' common
 * members (the lifecycle the requests end with).
 */
public abstract class ProfileScreen extends BaseMFragmentActivity {
    protected LinearLayout column;
    protected final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected int getLayoutId() {
        // Returns -1; the content view is set in initView instead.
        return -1;
    }

    @Override
    protected void initView() {
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        setContentView(column);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    public LifecycleOwner getLifecycleProvider() {
        return this;
    }

    protected TextView addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        column.addView(view);
        return view;
    }

    protected EditText addInput(String text) {
        EditText input = new EditText(this);
        input.setText(text);
        column.addView(input);
        return input;
    }

    protected Button addButton(String text, Runnable onClick) {
        Button button = new Button(this);
        button.setText(text);
        // Wraps the Runnable so callers can pass plain lambdas; the clicked View is ignored.
        button.setOnClickListener(v -> onClick.run());
        column.addView(button);
        return button;
    }

    protected RecyclerView addList() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take the space the other views leave.
        column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return list;
    }

    protected void showItems(java.util.List<?> items) {
        adapter.setItems(items);
        // Redraws every row, because setItems only replaces the adapter's items.
        adapter.notifyDataSetChanged();
    }
}
