/*
 * Callback that a lock view calls once the user's unlock input is accepted.
 */
package com.ixvotec.lockscreen.interfaces;

public interface ScreenUnlockedDeligate {
    void screenUnlocked();
}
