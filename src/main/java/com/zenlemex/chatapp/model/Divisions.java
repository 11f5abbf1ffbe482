/*
 * Parses the bundled divisions resource on the first call and keeps the list for every later call,
 * whatever Context is passed.
 */
package com.zenlemex.chatapp.model;

import android.content.Context;

import com.yujianba.jiaoyou.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import tv.zenlemex.core.util.JsonUtils;

/**
 * The provinces of China with their cities (GB/T 2260 codes as ids), read once from
 * res/raw/divisions.json (made from the china-division package's provinces and cities).
 */
public class Divisions {

    private static List<DivisionModel> divisions;

    /**
     * The method is synchronized, so two threads making the first call take turns and the file is
     * parsed once.
     */
    public static synchronized List<DivisionModel> get(Context context) {
        if (divisions == null) {
            InputStream in = context.getResources().openRawResource(R.raw.divisions);
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Arrays.asList gives a fixed-size list backed by the array, so callers that add or
            // remove entries get an exception.
            divisions = Arrays.asList(JsonUtils.getInstance().fromJson(json, DivisionModel[].class));
            for (DivisionModel province : divisions) {
                if (province.children != null) {
                    for (DivisionModel city : province.children) {
                        // Only a province's children get a parent. Provinces keep a null parent,
                        // and deeper levels are not linked.
                        city.parent = province;
                    }
                }
            }
        }
        return divisions;
    }
}
