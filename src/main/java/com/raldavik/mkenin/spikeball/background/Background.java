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
	 * -10000 marks that no camera position has been seen yet; the first scroll only records it.
	 */
	float lastScroll = -10000;
	float[] parallaxFactors;
	Sprite sky;
	Sprite moon;
	Sprite[] groundLayers;
	Sprite[] clouds;
	float[] cloudSpeeds;
	int cloudCount = 10;

	public Background() {
		TextureRegion backgroundImage = new TextureRegion(
				SpikeBallGame.assets.k("sky"));

		// One divisor per ground layer: the two mid-ground layers move at 1/14 of the camera
		// speed, and the two foreground layers at 1/6.
		parallaxFactors = new float[] { 14, 14, 6, 6 };
		groundLayers = new Sprite[4];
		effects = new Array<Sprite>();
		addMidGround(0);
		// Order matters: mid-ground fills slots 0-1 and foreground fills 2-3, matching
		// parallaxFactors.
		addForeground(2);

		sky = new Sprite(backgroundImage);
		sky.V(SpikeBallGame.worldWidth, SpikeBallGame.halfWorldHeight);
		sky.S(0, SpikeBallGame.halfWorldHeight);

		moon = new Sprite(SpikeBallGame.assets.k("moon"));
		moon.V(142.166667f, 142.166667f);
		moon.M(426.5f, 758.222222f);

		clouds = new Sprite[cloudCount];
		cloudSpeeds = new float[cloudCount];

		int index = 0;

		int watermarkHeight = 50;
		int halfTotalCloudHeight = (int) SpikeBallGame.halfWorldHeight / 2;
		// Clouds start 100-199 pixels in and are each spaced 50 pixels plus a random part of a
		// third of the half world width.
		float left = (float) (100 + new Random().nextInt(100));

		int cl = 1;
		while (index < cloudCount) {
			Texture cloudImage = SpikeBallGame.assets.k("cloud_" + cl);
			cloudSpeeds[index] = 10 + new Random().nextInt(10);
			clouds[index] = new Sprite(cloudImage);
			clouds[index].V(cloudImage.O() / 3, cloudImage.L() / 3);
			// The top is 853 minus a random drop of up to a quarter of the world height, less a 50
			// pixel margin.
			clouds[index]
					.S(left, 853.0f
							- new Random().nextInt(halfTotalCloudHeight) - watermarkHeight);
			cl++;
			// Cycles through the textures cloud_1..cloud_3.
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
		backgroundEffect.V(width, height);
		backgroundEffect.R();
		backgroundEffect.M(x, y);
		backgroundEffect.N(gray, gray, gray, 1);
		backgroundEffect.T(angle);
		effects.a(backgroundEffect);
	}

	public void reset() {
		effects.clear();
		lastScroll = -10000;
	}

	void addForeground(int texureIndex) {
		TextureRegion backgroundImage = new TextureRegion(
				SpikeBallGame.assets.k("foreground_grass"));
		for (int i = 0; i < 2; i++) {
			groundLayers[texureIndex + i] = new Sprite(backgroundImage);
			groundLayers[texureIndex + i].V(SpikeBallGame.worldWidth,
					SpikeBallGame.worldWidth / SpikeBallGame.aspectRatio);
			// Two copies sit side by side, overlapping by one pixel to hide the seam while they
			// scroll.
			groundLayers[texureIndex + i].S(
					i * SpikeBallGame.worldWidth - i * 1, -SpikeBallGame.halfWorldHeight);
		}
	}

	void addMidGround(int startFrom) {
		float screenY = SpikeBallGame.halfWorldHeight / 2.5f;
		// Narrower screens, with an aspect ratio under 1.5, raise the mid-ground to a quarter of
		// the world height.
		if (SpikeBallGame.aspectRatio < 1.5f)
			screenY = SpikeBallGame.halfWorldHeight / 2.0f;
		for (int i = 0; i < 1; i++) { 
			Texture backgroundImage = SpikeBallGame.assets.k("mid_ground_1");
			float ratio = backgroundImage.O() / (float) backgroundImage.L();
			groundLayers[startFrom + i] = new Sprite(backgroundImage);
			groundLayers[startFrom + i].V(SpikeBallGame.worldWidth,
					SpikeBallGame.worldWidth / ratio);
			groundLayers[startFrom + i].S(
					i * SpikeBallGame.worldWidth - i * 1, screenY);
		}
		for (int i = 1; i < 2; i++) {
			Texture backgroundImage = SpikeBallGame.assets.k("mid_ground_2");
			float ratio = backgroundImage.O() / (float) backgroundImage.L();
			groundLayers[startFrom + i] = new Sprite(backgroundImage);
			groundLayers[startFrom + i].V(SpikeBallGame.worldWidth,
					SpikeBallGame.worldWidth / ratio);
			groundLayers[startFrom + i].S(
					i * SpikeBallGame.worldWidth - i * 1, screenY);
		}
	}

	public void render(SpriteBatch batch) {
		sky.y(batch);
		moon.y(batch);
		for (int i = 0; i < groundLayers.length; i++) {
			groundLayers[i].y(batch);
		}
		for (Sprite f : effects)
			f.y(batch);
		// Resets the batch tint before the clouds, since effects may leave it gray.
		batch.g(Color.a);
		for (int i = 0; i < cloudCount; i++) {
			clouds[i].y(batch);
		}
	}

	public void scroll(float delta, float cameraX) {
		// The first call after construction or reset records the position only, so layers do not
		// jump.
		if (lastScroll == -10000)
			lastScroll = cameraX;

		if (cameraX != lastScroll) {
			float diff = cameraX - lastScroll;
			if (diff > 0) {
				for (int i = 0; i < groundLayers.length; i++) {
					// A layer fully off the left edge wraps to follow its twin on the right; the
					// reverse check on the other branch handles leftward movement.
					groundLayers[i].Y(-diff / parallaxFactors[i], 0);
					if (groundLayers[i].I()
							+ groundLayers[i].H() <= 0)
						groundLayers[i].Y(SpikeBallGame.worldWidth
								+ groundLayers[i].H() - 1, 0);
				}
			} else {
				for (int i = 0; i < groundLayers.length; i++) {
					groundLayers[i].Y(-diff / parallaxFactors[i], 0);
					if (groundLayers[i].I() > SpikeBallGame.worldWidth)
						groundLayers[i].Y(-(groundLayers[i].I() + groundLayers[i].H()) + 1, 0);
				}
			}
			
			for(Sprite f: effects) {
				// Effects move with the foreground factor, the last entry, so they stay fixed to
				// the grass.
				f.Y(-diff / parallaxFactors[parallaxFactors.length - 1], 0);
			}

			lastScroll = cameraX;
		}
		
		for (int i = 0; i < cloudCount; i++) {
			clouds[i].Y(-cloudSpeeds[i] * delta, 0);
			// A cloud leaving on the left respawns 0-99 pixels past the right side, with a new
			// height and a new speed of 10-19.
			if (clouds[i].I() + clouds[i].H() <= 0) { 
				int watermarkHeight = 20;
				int halfTotalCloudHeight = (int) SpikeBallGame.halfWorldHeight / 2;
				clouds[i]
						.Y(SpikeBallGame.worldWidth + clouds[i].H()
								+ (float) (new Random().nextInt(100)), 0);
				clouds[i]
						.S(clouds[i].I(), 853.0f
								- new Random().nextInt(halfTotalCloudHeight)
								- watermarkHeight);
				cloudSpeeds[i] = (float) (10 + new Random().nextInt(10));
			}
		}
	}

}
