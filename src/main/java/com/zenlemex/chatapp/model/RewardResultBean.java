/*
 * Holds a type and a reward list, where each Reward has a kind code, an amount and a name.
 */
package com.zenlemex.chatapp.model;

import java.util.List;

/** The rewards of tasks just taken (/mf/reward/goRewards), or of a red packet just opened. */
public class RewardResultBean {
    public int type;
    public List<Reward> reward;

    /** One reward: its kind (1 coins), how much, its name. */
    public static class Reward {
        public int rtype;
        /**
         * mount is a long, so amounts beyond the int range fit.
         */
        public long mount;
        public String name;
    }
}
