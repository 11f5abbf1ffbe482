/*
 * The class and its nested class are Serializable, so a RewardShowBean can be put in an Intent or
 * a Bundle.
 */
package com.zenlemex.chatapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Rewards waiting to be shown (/mf/reward/getRewards): the task ids and what each gives. */
public class RewardShowBean implements Serializable {
    /**
     * taskIds is one string, not a list of ids.
     */
    public String taskIds;
    /**
     * Starts empty, so a bean built in code has no rewards until some are added.
     */
    public List<RewardList> list = new ArrayList<>();

    /** One reward: its name and amount. */
    public static class RewardList implements Serializable {
        public String name;
        public int num;
    }
}
