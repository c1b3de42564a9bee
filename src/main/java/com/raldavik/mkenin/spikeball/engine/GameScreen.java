/*
 * Unprojects each touch through the camera it was given and stores the world position and key 4
 * for that pointer. Each mapped key press or release sets a key of pointer 0. Nothing is acted on
 * here; the screens poll InputHelper.
 */
package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

/**
 * The input processor SpikeBallGame hands to Gdx.input: it turns touches (in the camera's world
 * units) and keys into InputHelper's buffer.
 */
public class GameScreen extends InputAdapter {
    OrthographicCamera camera;
    Vector3 touch = new Vector3();

    public GameScreen(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * Maps a libGDX key code to an InputHelper key slot, with two keys per slot. Slot 4 is left to
     * touches, and -1 marks an unmapped key.
     */
    int keyFor(int keycode) {
        switch (keycode) {
            case Input.Keys.UP:
            case Input.Keys.W:
                return 0;
            case Input.Keys.LEFT:
            case Input.Keys.A:
                return 1;
            case Input.Keys.RIGHT:
            case Input.Keys.D:
                return 2;
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                return 3;
            case Input.Keys.SPACE:
            case Input.Keys.DOWN:
                return 5;
            default:
                return -1;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        int key = keyFor(keycode);
        if (key >= 0) {
            InputHelper.setKey(0, key, true);
        }
        // True only for a mapped key, so other keys stay unhandled for the rest of the input
        // chain.
        return key >= 0;
    }

    @Override
    public boolean keyUp(int keycode) {
        int key = keyFor(keycode);
        if (key >= 0) {
            InputHelper.setKey(0, key, false);
        }
        return key >= 0;
    }

    void setPosition(int screenX, int screenY, int pointer) {
        // unproject turns pixel coordinates, with y pointing down, into the camera's world units.
        // The touch vector is reused so that no object is allocated per event.
        camera.unproject(touch.set(screenX, screenY, 0));
        InputHelper.setTouchPosition(pointer, touch.x, touch.y);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The position is stored before the key, so a screen that sees the touch begin also reads
        // where it began.
        setPosition(screenX, screenY, pointer);
        InputHelper.setKey(pointer, 4, true);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        setPosition(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        setPosition(screenX, screenY, pointer);
        InputHelper.setKey(pointer, 4, false);
        return true;
    }
}
