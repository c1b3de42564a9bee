/*
 * Builds a layered backdrop. The sky and moon stay in place. Four ground strips scroll at parallax
 * rates against camera movement and wrap when they leave the screen. Effect sprites can be added
 * at runtime, and clouds drift left on their own timer. The constructor calls addMidGround(0) and
 * then addForeground(2), so indexes 0–1 hold mid-ground and 2–3 hold foreground, lining up with
 * parallaxFactors. scroll takes the camera x each frame, render draws back to front, and reset
 * clears effects and makes the next scroll re-seed the camera baseline.
 */
package com.raldavik.mkenin.spikeball.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

import java.util.Random;

public class Background {

	/**
	 * -10000 marks that no camera position has been recorded yet; scroll adopts the current
	 * cameraX as the baseline instead of moving anything on that call.
	 */
	float lastScroll = -10000;
	/**
	 * Per-layer divisors of camera movement: mid-ground layers shift 1/14 of the camera change and
	 * foreground layers 1/6, e.g. a camera move of 28 shifts layer 0 by -2 and layer 2 by about
	 * -4.67.
	 */
	float[] parallaxFactors;
	Sprite sky;
	Sprite moon;
	Sprite[] groundLayers;
	Sprite[] clouds;
	float[] cloudSpeeds;
	int cloudCount = 10;

	public Background() {
		TextureRegion backgroundImage = new TextureRegion(
				SpikeBallGame.assets.getTexture("sky"));

		parallaxFactors = new float[] { 14, 14, 6, 6 };
		groundLayers = new Sprite[4];
		// The effects field is declared below the constructor but must exist before addEffect or
		// scroll touch it.
		effects = new Array<Sprite>();
		// Call order fixes the array slots, mid-ground at 0–1 and foreground at 2–3, so each layer
		// picks up the matching entry of parallaxFactors.
		addMidGround(0);
		addForeground(2);

		sky = new Sprite(backgroundImage);
		sky.setSize(SpikeBallGame.worldWidth, SpikeBallGame.halfWorldHeight);
		sky.setPosition(0, SpikeBallGame.halfWorldHeight);

		moon = new Sprite(SpikeBallGame.assets.getTexture("moon"));
		moon.setSize(142.166667f, 142.166667f);
		moon.setCenter(426.5f, 758.222222f);

		clouds = new Sprite[cloudCount];
		cloudSpeeds = new float[cloudCount];

		int index = 0;

		int watermarkHeight = 50;
		// Cloud tops are picked within a quarter of world height below 853 minus the watermark
		// margin.
		int halfTotalCloudHeight = (int) SpikeBallGame.halfWorldHeight / 2;
		// The first cloud starts 100–199 units from the left; each following one is 50 plus up to
		// a third of half world width further right, so later clouds may start off screen.
		float left = (float) (100 + new Random().nextInt(100));

		int cl = 1;
		while (index < cloudCount) {
			Texture cloudImage = SpikeBallGame.assets.getTexture("cloud_" + cl);
			cloudSpeeds[index] = 10 + new Random().nextInt(10);
			clouds[index] = new Sprite(cloudImage);
			// Drawn at a third of the texture's pixel size; the int division drops remainders.
			clouds[index].setSize(cloudImage.getWidth() / 3, cloudImage.getHeight() / 3);
			clouds[index]
					.setPosition(left, 853.0f
							- new Random().nextInt(halfTotalCloudHeight) - watermarkHeight);
			cl++;
			// Cycles through cloud_1, cloud_2, cloud_3.
			if (cl > 3)
				cl = 1;
			left += 50 + new Random()
					.nextInt((int) SpikeBallGame.halfWorldWidth / 3);
			index++;
		}

	}

	Array<Sprite> effects;

	public void addEffect(TextureRegion region, float x, float y, float width,
			float height, float angle, float gray) {
		Sprite backgroundEffect = new Sprite(region);
		backgroundEffect.setSize(width, height);
		// Origin is centered before rotation so the effect spins about its center; gray tints all
		// three channels equally at full alpha.
		backgroundEffect.setOriginCenter();
		backgroundEffect.setCenter(x, y);
		backgroundEffect.setColor(gray, gray, gray, 1);
		backgroundEffect.setRotation(angle);
		effects.add(backgroundEffect);
	}

	public void reset() {
		effects.clear();
		lastScroll = -10000;
	}

	/**
	 * Places two copies of the grass texture side by side, the second one unit left of worldWidth
	 * so the two overlap instead of leaving a gap, with their bottom at -halfWorldHeight.
	 */
	void addForeground(int texureIndex) {
		TextureRegion backgroundImage = new TextureRegion(
				SpikeBallGame.assets.getTexture("foreground_grass"));
		for (int i = 0; i < 2; i++) {
			groundLayers[texureIndex + i] = new Sprite(backgroundImage);
			groundLayers[texureIndex + i].setSize(SpikeBallGame.worldWidth,
					SpikeBallGame.worldWidth / SpikeBallGame.aspectRatio);
			groundLayers[texureIndex + i].setPosition(
					i * SpikeBallGame.worldWidth - i * 1, -SpikeBallGame.halfWorldHeight);
		}
	}

	void addMidGround(int startFrom) {
		float screenY = SpikeBallGame.halfWorldHeight / 2.5f;
		// Narrower screens (aspect ratio below 1.5) raise the mid-ground from halfWorldHeight/2.5
		// to halfWorldHeight/2.
		if (SpikeBallGame.aspectRatio < 1.5f)
			screenY = SpikeBallGame.halfWorldHeight / 2.0f;
		for (int i = 0; i < 1; i++) { 
			Texture backgroundImage = SpikeBallGame.assets.getTexture("mid_ground_1");
			// Height keeps the texture's proportions once it is stretched to world width.
			float ratio = backgroundImage.getWidth() / (float) backgroundImage.getHeight();
			groundLayers[startFrom + i] = new Sprite(backgroundImage);
			groundLayers[startFrom + i].setSize(SpikeBallGame.worldWidth,
					SpikeBallGame.worldWidth / ratio);
			groundLayers[startFrom + i].setPosition(
					i * SpikeBallGame.worldWidth - i * 1, screenY);
		}
		for (int i = 1; i < 2; i++) {
			Texture backgroundImage = SpikeBallGame.assets.getTexture("mid_ground_2");
			float ratio = backgroundImage.getWidth() / (float) backgroundImage.getHeight();
			groundLayers[startFrom + i] = new Sprite(backgroundImage);
			groundLayers[startFrom + i].setSize(SpikeBallGame.worldWidth,
					SpikeBallGame.worldWidth / ratio);
			groundLayers[startFrom + i].setPosition(
					i * SpikeBallGame.worldWidth - i * 1, screenY);
		}
	}

	public void render(SpriteBatch batch) {
		sky.draw(batch);
		moon.draw(batch);
		for (int i = 0; i < groundLayers.length; i++) {
			groundLayers[i].draw(batch);
		}
		for (Sprite f : effects)
			f.draw(batch);
		// Resets the batch color to white before the clouds are drawn.
		batch.setColor(Color.WHITE);
		for (int i = 0; i < cloudCount; i++) {
			clouds[i].draw(batch);
		}
	}

	public void scroll(float delta, float cameraX) {
		if (lastScroll == -10000)
			lastScroll = cameraX;

		if (cameraX != lastScroll) {
			float diff = cameraX - lastScroll;
			// Moving right, layers slide left; a layer fully past the left edge jumps right by
			// worldWidth + width - 1. Example with width = worldWidth = 800: strips at 0 and 799
			// reach -800 and -1, then the first jumps to 799, again overlapping its partner by one
			// unit.
			if (diff > 0) {
				for (int i = 0; i < groundLayers.length; i++) {
					groundLayers[i].translate(-diff / parallaxFactors[i], 0);
					if (groundLayers[i].getX()
							+ groundLayers[i].getWidth() <= 0)
						groundLayers[i].translate(SpikeBallGame.worldWidth
								+ groundLayers[i].getWidth() - 1, 0);
				}
			} else {
				for (int i = 0; i < groundLayers.length; i++) {
					groundLayers[i].translate(-diff / parallaxFactors[i], 0);
					// Moving left, a layer whose x passes worldWidth is set to x = 1 - width, so
					// its right edge sits at 1 and overlaps its partner by one unit.
					if (groundLayers[i].getX() > SpikeBallGame.worldWidth)
						groundLayers[i].translate(-(groundLayers[i].getX() + groundLayers[i].getWidth()) + 1, 0);
				}
			}
			
			for(Sprite f: effects) {
				// Effects use the last parallax factor, so they stay fixed relative to the
				// foreground ground.
				f.translate(-diff / parallaxFactors[parallaxFactors.length - 1], 0);
			}

			lastScroll = cameraX;
		}
		
		// Clouds move by time, not camera. When one is fully off the left edge, it reappears past
		// the right edge with up to 99 extra units, a new height and a new speed of 10–19.
		for (int i = 0; i < cloudCount; i++) {
			clouds[i].translate(-cloudSpeeds[i] * delta, 0);
			if (clouds[i].getX() + clouds[i].getWidth() <= 0) { 
				int watermarkHeight = 20;
				int halfTotalCloudHeight = (int) SpikeBallGame.halfWorldHeight / 2;
				clouds[i]
						.translate(SpikeBallGame.worldWidth + clouds[i].getWidth()
								+ (float) (new Random().nextInt(100)), 0);
				clouds[i]
						.setPosition(clouds[i].getX(), 853.0f
								- new Random().nextInt(halfTotalCloudHeight)
								- watermarkHeight);
				cloudSpeeds[i] = (float) (10 + new Random().nextInt(10));
			}
		}
	}

}
