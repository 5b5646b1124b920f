/*
 * Holds one eagerly created Mainboard for the process, which the static getter returns.
 */
package com.belrozo.videobox.mainboard;

/**
 * The process's one mainboard.
 */
public class Mainboard {
    private static final Mainboard mainboard = new Mainboard();

    public static Mainboard getMainboard() {
        return mainboard;
    }
}
