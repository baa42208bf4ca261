/*
 * Computes stats from base value, IV, EV and level, scaled by a shared multiplier.
 */
package com.ln.ui;

public class StatCalculator {
    private static double multiplier = 1.0;

    public static void setMultiplier(double multiplier) {
        StatCalculator.multiplier = multiplier;
    }

    public static int calculateStat(int baseValue, int iv, int ev, int level) {
        // EV is divided by 4 as an integer. Base 100, IV 31, EV 252 and level 50 give 152 here and
        // 207 for HP.
        return (int)Math.floor(Math.floor((baseValue * 2 + iv + ev / 4) * level / 100.0F + 5.0F) * multiplier);
    }

    public static int calculateHp(int baseValue, int iv, int ev, int level){
        return (int)Math.floor(Math.floor((baseValue * 2 + iv + ev / 4 + 100.0F) * level / 100.0F + 10.0F) * multiplier);
    }
}
