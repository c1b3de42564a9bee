/*
 * Keeps a stack of BaseScreen instances in which only the top screen receives update, render,
 * touch and pause calls, and popping resumes the screen beneath. Screens are built from integer
 * codes in createState, which also calls create() on them and sets the game's banner state. The
 * constructor pushes the code that createState maps to SplashState. Exceptions thrown by
 * pushState, render and update are passed to game.reportError, and the application then exits.
 */
package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.Gdx;

import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.level.BaseScreen;
import com.raldavik.mkenin.spikeball.level.LevelScreen;
import com.raldavik.mkenin.spikeball.level.LevelSelectScreen;
import com.raldavik.mkenin.spikeball.level.MenuScreen;
import com.raldavik.mkenin.spikeball.level.SplashState;

import java.util.Stack;

public class ScreenStack {
	private Stack<BaseScreen> states;
	private SpikeBallGame game;
	
	public ScreenStack(SpikeBallGame game) {
		this.game = game;
		states = new Stack<BaseScreen>();
		pushState(12351);
	}

	/**
	 * A code matching none of the four cases yields null, and create() is skipped.
	 */
	private BaseScreen createState(int screenCode) {
		BaseScreen nextState = null;

		if (screenCode == 32354)
			nextState = new LevelScreen(this);

		if (screenCode == 12351)
			nextState = new SplashState(this);

		if (screenCode == 22352) {
			nextState = new MenuScreen(this);
		}

		if (screenCode == 52555) {
			nextState = new LevelSelectScreen(this);
		}

		if (nextState != null) {
			nextState.create();
		}
		
		// The banner flag is reset for every created screen, then hideBanner is called only for
		// the codes mapped to MenuScreen and LevelSelectScreen.
		game.bannerHidden = false;
		
		if (screenCode == 22352) {
			game.hideBanner();
		}
		else if (screenCode == 52555) {
			game.hideBanner();
		}

		return nextState;
	}
	
	public SpikeBallGame getGame() {
		return game;
	}
	
	public void pause() {
		if (!states.empty()) {
			states.peek().pause();
		}
	}

	public void popState() {
		if (states != null && !states.empty()) {
			states.pop().dispose();
			if (!states.empty()) {
				states.peek().resume();
	
				// The exact class comparison means subclasses of these screens do not get the
				// banner handling.
				if (states.peek().getClass() == MenuScreen.class) {
					game.bannerHidden = false;
					game.hideBanner();
				} 
				else if (states.peek().getClass() == LevelSelectScreen.class) {
					game.bannerHidden = false;
					game.hideBanner();
				}
			}
		}
	}

	public void pushState(int state) {
		try {
			states.push(createState(state));
		}
		catch (Exception ex) {
			game.reportError(ex);
			Gdx.app.exit();
		}
	}
	
	public void render() {
		try {
			if (!states.empty())
				states.peek().render();
		}
		catch (Exception ex) {
			game.reportError(ex);
			Gdx.app.exit();
		}
	}
	
	public void handleTouch(int x, int y) {
		if (!states.empty()) {
			states.peek().touch(x, y);
		}
	}
	
	/**
	 * The current top is disposed and the screen below gets resume() before the replacement is
	 * created and pushed.
	 */
	public void changeState(int nextState) {
		popState();
		pushState(nextState);
	}

	public void update(float deltaTime) {
		try {
			if (!states.empty()) {
				states.peek().update(deltaTime);
			}
		}
		catch (Exception ex) {
			game.reportError(ex);
			Gdx.app.exit();
		}
	}
}
