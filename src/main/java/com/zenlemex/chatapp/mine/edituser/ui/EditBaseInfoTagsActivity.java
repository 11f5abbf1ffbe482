package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;

/** Edits my profile tags (shortest form: the entry point and its extras; the page itself comes with its issue). */
public class EditBaseInfoTagsActivity extends FragmentActivity {

    public static void start(Context context, int from, ArrayList<BaseInfoModel.BaseInfo> baseInfo) {
        context.startActivity(new Intent(context, EditBaseInfoTagsActivity.class)
                .putExtra("from", from).putExtra("base_info", baseInfo));
    }
}
