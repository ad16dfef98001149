/*
 * Callback that a Keyboard notifies of key presses and releases.
 */
package jp.pribevel.emulator;

public interface KeyboardObserver {
    public void pressed(int keycode, Keyboard keyboard);
    public void released();
}
