package com.zenlemex.chatapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile items a user can fill in (the file MFConfig.baseInfo points at): each item has a
 * title and its options; selectOptions is the option the user chose.
 */
public class BaseInfoModel implements Serializable {
    public List<BaseInfo> list = new ArrayList<>();

    public static class BaseInfo implements Serializable {
        public String id;
        public String title;
        public List<Options> options = new ArrayList<>();
        public Options selectOptions;
    }

    public static class Options implements Serializable {
        public String id;
        public String name;
    }
}
