/*
 * Builds a user's profile item list by reading item definitions from a cached JSON file and laying
 * the user's saved choices over them by id. merge parses the user's JSON and asks readConfig for
 * the file. When no file can be read, merge falls back to the user's own items. readConfig finds
 * the file by hashing MFConfig.baseInfo and reads it with readText.
 */
package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.model.MFConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.HashUtils;

/** Joins the profile items of the config file with the choices in the user's baseInfo JSON. */
public class BaseInfoConvertor {
    /**
     * One Gson instance is shared by all calls, since Gson can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * The items of the downloaded config file (named by the md5 of MFConfig.baseInfo), each with
     * the user's choice for the same id as selectOptions. Without the file, the user's own items.
     */
    public static ArrayList<BaseInfoModel.BaseInfo> merge(String userBaseInfo) {
        // Null or empty input means no saved choices, not an error.
        List<BaseInfoModel.BaseInfo> chosen = TextUtils.isEmpty(userBaseInfo) ? null
                : GSON.fromJson(userBaseInfo, new TypeToken<List<BaseInfoModel.BaseInfo>>() {}.getType());
        ArrayList<BaseInfoModel.BaseInfo> result = new ArrayList<>();
        BaseInfoModel config = readConfig();
        if (config == null || config.list == null) {
            if (chosen != null) {
                result.addAll(chosen);
            }
            return result;
        }
        // The order and the items come from the file, and a saved choice whose id is not in the
        // file is dropped. For file ids [a, b] and saved [b], b takes the saved selectOptions and
        // a keeps whatever the file gave it. The inner loop does not stop at a match, so when two
        // saved entries share an id, the later one wins.
        for (BaseInfoModel.BaseInfo item : config.list) {
            if (chosen != null) {
                for (BaseInfoModel.BaseInfo mine : chosen) {
                    // An item with a null id never matches, so it keeps the file's own
                    // selectOptions.
                    if (item.id != null && item.id.equals(mine.id)) {
                        item.selectOptions = mine.selectOptions;
                    }
                }
            }
            result.add(item);
        }
        return result;
    }

    private static BaseInfoModel readConfig() {
        String url = MFConfig.getInstance().baseInfo;
        File dir = AppUtils.getContext().getExternalFilesDir(null);
        if (TextUtils.isEmpty(url) || dir == null) {
            return null;
        }
        // The cache name is the md5 of the URL, so a new baseInfo URL looks for a different file.
        File file = new File(dir, HashUtils.md5(url));
        String json = file.exists() ? readText(file) : null;
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, BaseInfoModel.class);
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read error gives null. readConfig turns that into no config, and merge then takes
            // the fallback.
            return null;
        }
    }
}
