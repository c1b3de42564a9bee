/*
 * Draws a star progress bar from one atlas texture: left cap, middle and right cap frame a fill
 * strip that grows toward a target width, with a goal star near the left and a small star shown at
 * the end when full. The constructor lays out the sprites, then setSteps splits the track into a
 * per-step increment and a bonus quota and empties the bar. addProgress and addBonus raise the
 * target displayWidth, and animate must run each frame to grow the fill toward it.
 */
package com.raldavik.mkenin.spikeball.background;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class StarProgressBar {
	Sprite leftCap;
	Sprite middle;
	Sprite rightCap;

	Sprite goalStar;
	Sprite fill;
	Sprite star;

	/**
	 * Holds 31 atlas pixels until layoutMiddle scales it and adds 2; layoutGoalStar then uses the
	 * scaled value. It differs from the local capWidth in layoutCaps.
	 */
	float capWidth = 31f;
	float increment;
	float quota;
	float progress = 0;
	float trackWidth;
	float displayWidth = 0;
	float originX, originY;
	float barHeight, barWidth, barHeightTotal;

	public StarProgressBar(float originX, float originY, float barWidth, float barHeight, int quoteSteps, int steps) {
		this.originX = originX;
		this.originY = originY;
		this.barWidth = barWidth;
		this.barHeightTotal = barHeight;
		createSprites();
		setSteps(quoteSteps, steps);
	}

	void layoutCaps() {
		// scale maps the 124-pixel atlas height to the requested bar height.
		float scale = barHeightTotal / (float) leftCap.getRegionHeight();
		float capWidth = 76 * scale;
		float centerWidth = barWidth - capWidth * 2;

		leftCap.setSize(capWidth, barHeightTotal);
		leftCap.setPosition(originX, originY);

		middle.setSize(centerWidth, barHeightTotal);
		middle.setPosition(originX + capWidth, originY);

		rightCap.setSize(capWidth, barHeightTotal);
		rightCap.setPosition(originX + capWidth + centerWidth, originY);
		
		float goalSpriteWidth = 256 * scale * 0.7f;
		float goalSpriteHeight = 254 * scale * 0.7f;

		goalStar.setSize(goalSpriteHeight, goalSpriteWidth);
		goalStar.setCenter(originX + 15, originY + barHeightTotal
				- goalSpriteWidth / 2);
	}

	void layoutMiddle() {
		float scale = barHeightTotal / (float) leftCap.getRegionHeight();
		// Scales the field in place, so layoutMiddle must run only once or the cap width would be
		// scaled twice.
		capWidth *= scale;
		capWidth += 2;
		float centerWidth = barWidth - capWidth * 2;

		trackWidth = centerWidth;
		barHeight = 56 * scale;
		
		// Full here, but the constructor's setSteps call resets progress to 0 right after.
		progress = centerWidth;
		fill.setSize(centerWidth, barHeight);
		fill.setPosition(originX + capWidth, originY + barHeightTotal/2 - barHeight/2);
	}

	void layoutGoalStar() {
		float scale = barHeightTotal / (float) leftCap.getRegionHeight();
		float spriteHeight =  56 * scale;
		float spriteWidth =  37 * scale;

		star.setSize(spriteWidth, spriteHeight);
		star.setPosition(originX + barWidth - capWidth - spriteWidth, originY + barHeightTotal/2 - spriteHeight/2);
	}

	
	/**
	 * Counts full thirds of the track reached, with 0.1 slack for float error and a floor of 1;
	 * e.g. trackWidth 300 and progress 200 give 200/100 + 0.1 = 2.1, so 2.
	 */
	public int getStepCount() {
		float quota = trackWidth/3;
		return (int)Math.max(1f, (progress/quota + 0.1f));
	}
	
	public void addBonus() {
		progress += quota;
		// Within 0.05 of full counts as full; a full bar displays 6 units short of the track.
		if (progress >= trackWidth-0.05f) {
			progress = trackWidth;
			displayWidth = trackWidth - 6;
		} else
			displayWidth = progress;
	}
	
	void createSprites() {
		Texture spikeProgressTexture = SpikeBallGame.assets
				.getTexture("starprogress");

		leftCap = new Sprite(spikeProgressTexture, 0, 0, 76, 124);
		middle = new Sprite(spikeProgressTexture, 76, 0, 81, 124);
		rightCap = new Sprite(spikeProgressTexture, 157, 0, 76, 124);

		goalStar = new Sprite(spikeProgressTexture, 280, 0, 254, 256);

		fill = new Sprite(spikeProgressTexture, 234, 0, 8, 56);

		star = new Sprite(spikeProgressTexture, 242, 0, 37, 56);
		
		layoutCaps();
		layoutMiddle();
		layoutGoalStar();
	}

	public void draw(SpriteBatch batch) {
		leftCap.draw(batch);
		middle.draw(batch);
		rightCap.draw(batch);

		fill.draw(batch);
		// The end star appears only once progress is full and the animated fill has reached its
		// final width.
		if (progress >= trackWidth && fill.getWidth() == displayWidth)
			star.draw(batch);

		goalStar.draw(batch);

	}

	/**
	 * With both counts nonzero, regular steps share two thirds of the track and bonus steps one
	 * third; e.g. track 300, totalSteps 2, currentSteps 4 give increment 50 and quota 50. A zero
	 * count hands the whole track to the other kind.
	 */
	public void setSteps(int totalSteps, int currentSteps) {
		float quoteWidth = trackWidth / 3;
		float decrementWidth = trackWidth - quoteWidth; 

		if (totalSteps == 0) {
			increment = trackWidth/currentSteps;
			quota = 0;
		} else if (currentSteps == 0) {
			quota = trackWidth/totalSteps;
			increment = 0;
		} else {
			increment = decrementWidth/currentSteps;
			quota = quoteWidth/totalSteps;
		}
		progress = 0;
		displayWidth = 0;
		fill.setSize(displayWidth, barHeight);
	}

	public void addProgress() {
		progress += increment;
		if (progress >= trackWidth-0.05f) {
			progress = trackWidth;
			displayWidth = trackWidth - 6;
		} else
			displayWidth = progress;
	}

	public void animate(float delta) {
		float fillW = fill.getWidth();

		// Only grows the fill, at 150 units per second, clamped at displayWidth.
		if (fillW < displayWidth) {
			fillW += delta * 150f;  
			if (fillW > displayWidth)
				fillW = displayWidth;
			fill.setSize(fillW, barHeight);
		}

	}

}
