/*
 * Names three relative days, numbered 0 to 2, and converts a number back into its constant.
 */
package com.evmero.protocol.model;

public enum DayState {
    TODAY(0),
    YESTERDAY(1),
    BEFORE_YESTERDAY(2);

    int state;

    DayState(int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Any number other than 1 or 2 returns TODAY; for example, 5 and -1 both do. Matching uses
     * fixed literals, so setState does not affect the result.
     */
    public static DayState getDayState(int state) {
        switch (state) {
            case 0:
                return TODAY;
            case 1:
                return YESTERDAY;
            case 2:
                return BEFORE_YESTERDAY;
            default:
                return TODAY;
        }
    }
}
