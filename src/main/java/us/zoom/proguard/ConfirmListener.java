/*
 * Receives a positive or a negative click from its caller.
 */
package us.zoom.proguard;

public interface ConfirmListener {
    void onPositiveClick();

    void onNegativeClick();
}
