/*
 * Tracks, for each key, whether it is held and whether it went down or up since the last update().
 * setKey derives these edges by comparing with the held state. Positions are preallocated vectors
 * that are overwritten, never replaced, so getTouchPosition never returns null.
 */
package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.math.Vector2;

/**
 * One static buffer of this frame's input, filled by GameScreen and cleared by update() after the
 * screens have read it. Per pointer it keeps a touch position and the state of six keys: 0 jump,
 * 1 left, 2 right, 3 back, 4 touch, 5 spike. Keyboard keys go to pointer 0.
 */
public class InputHelper {
    static final int POINTERS = 5;
    static final int KEYS = 6;

    static boolean[][] pressed = new boolean[POINTERS][KEYS];
    static boolean[][] justPressed = new boolean[POINTERS][KEYS];
    static boolean[][] justReleased = new boolean[POINTERS][KEYS];
    static Vector2[] positions = new Vector2[POINTERS];

    static {
        for (int i = 0; i < POINTERS; i++) {
            positions[i] = new Vector2();
        }
    }

    public static int getPointerCount() {
        return POINTERS;
    }

    /**
     * No bounds check: pointer must be below 5 and key below 6, or the array access throws.
     */
    public static boolean isPressed(int pointer, int key) {
        return pressed[pointer][key];
    }

    public static boolean isJustPressed(int pointer, int key) {
        return justPressed[pointer][key];
    }

    public static boolean isJustReleased(int pointer, int key) {
        return justReleased[pointer][key];
    }

    /**
     * The same Vector2 is returned every time and changes with the next touch, so a caller copies
     * it to keep it.
     */
    public static Vector2 getTouchPosition(int pointer) {
        return positions[pointer];
    }

    public static void setKey(int pointer, int key, boolean down) {
        // A touch by a sixth or later finger is dropped; the key index is not checked.
        if (pointer >= POINTERS) {
            return;
        }
        // Edges are set only on a change, so a repeated down is not a second press. A press and a
        // release in one frame leave both flags set and pressed false.
        if (down && !pressed[pointer][key]) {
            justPressed[pointer][key] = true;
        } else if (!down && pressed[pointer][key]) {
            justReleased[pointer][key] = true;
        }
        pressed[pointer][key] = down;
    }

    public static void setTouchPosition(int pointer, float x, float y) {
        if (pointer < POINTERS) {
            positions[pointer].set(x, y);
        }
    }

    /** Sets the held state of one key on every pointer, dropping its pending events. */
    public static void setCatchKey(int key, boolean down) {
        for (int i = 0; i < POINTERS; i++) {
            pressed[i][key] = down;
            justPressed[i][key] = false;
            justReleased[i][key] = false;
        }
    }

    /** Ends the frame: the events read in it are cleared, the held states stay. */
    public static void update() {
        for (int i = 0; i < POINTERS; i++) {
            for (int k = 0; k < KEYS; k++) {
                justPressed[i][k] = false;
                justReleased[i][k] = false;
            }
        }
    }
}
