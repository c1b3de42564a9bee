package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Plays an array of i frames with a fixed duration per frame, forward or backward,
 * either once or looping from a chosen frame. Use {@link #play} to start frames and
 * {@link #getKeyFrame} to get the current frame. */
public class FrameAnimation {
	private TextureRegion[] frames;
	private float frameDuration;
	private float stateTime;
	private boolean loop = true;
	private boolean playing = true;
	protected int loopStart = 0;
	protected boolean reversed = false;
	private int frameIndex;
	private int playCount;
	
	/**
	 * Consumes one frame's worth of time, so update() can step several frames in one call when
	 * delta is large.
	 */
	private void advanceFrame() {
		stateTime -= frameDuration;
		frameIndex = reversed ? --frameIndex : ++frameIndex;
		// Forward play ends past the last frame; reverse play ends on reaching frame 0, so frame 0
		// is never shown as a normal reverse step.
		if ( (!reversed && frameIndex == frames.length) ||
			 (reversed && frameIndex <= 0) ) {
			if (loop) {
				// Looping jumps to loopStart in either direction, so a reversed loop restarts at
				// loopStart rather than at the last frame.
				frameIndex = loopStart;
			}
			else if (reversed) {
				frameIndex = 0;
			}
			else {
				frameIndex = frames.length - 1;
			}
			// Counts one completed pass whether or not looping, so getPlayCount() can detect the
			// end of a looped cycle.
			playCount++;
			
			if (!loop) {
				playing = false;
			}
		}
	}
	
	/** Returns the current frame.
	 * @return The current frame, or null if no frames are set. */
	public TextureRegion getKeyFrame () {
		// frameIndex must stay within frames; setFrame and setLoop take indexes without bounds
		// checks.
		return frames != null ? frames[frameIndex] : null;
	}

	/** Returns the internal value of the frameIndex.
	 * @return The frameIndex */
	public int getFrameIndex () {
		return frameIndex;
	}
	
	/** Returns whether this animation is still playing.
	 * @return True if still playing, false if not. */
	public boolean isPlaying() {
		return playing;
	}

	/** Sets new frames and starts them from the first frame.
	 * @param newFrames Set of frames to animate over.
	 * @param frameDuration Duration of each frame. */
	public void play (TextureRegion[] newFrames, float frameDuration) {
		reset(newFrames, frameDuration, false);
		rewind();
	}
	
	/** Sets new frames and starts them from the first frame, or from the last one
	 * when reversed.
	 * @param newFrames Set of frames to animate over.
	 * @param frameDuration Duration of each frame.
	 * @param reverse Whether to start from the last frame.
	 */
	public void reset (TextureRegion[] newFrames, float frameDuration, boolean reverse) {
		frames = newFrames;
		this.frameDuration = frameDuration;
		// Leftover time from the old frames is dropped so the new set starts on a full frame.
		stateTime = 0;
		if (reverse) {
			frameIndex = frames.length - 1;
		}
		else {
			frameIndex = 0;
		}
		// reset() leaves reversed, playing and loop unchanged; call setFrame or restart to change
		// direction or resume.
		playCount = 0;
	}
	
	/** Sets whether the frames should loop and where loop should start. */
	public void setLoop(boolean loop, int loopStart) {
		this.loop = loop;
		this.loopStart = loopStart;
	}
	
	/** Restarts playing forward from the first frame. */
	public void rewind() {
		// A negative frame number selects the first frame, or the last when reversed.
		setFrame(-1, false);
	}
	
	/** Jumps to the given frame (or to the first/last frame if negative), sets the
	 * direction and resumes playing. */
	public void setFrame(int frameNumber, boolean reverse) {
		reversed = reverse;
		if (frameNumber < 0) {
			if (reverse) {
				frameIndex = frames.length-1;
			}
			else {
				frameIndex = 0;
			}
		}
		else {
			frameIndex = frameNumber;
		}
		playing = true;
	}
	
	/** Restarts the animation from the beginning.
	 * @param reverse Whether to play backward. */
	public void restart(boolean reverse) {
		setFrame(-1, reverse);
	}

	/** Stops advancing frames. **/
	public void stop() {
		playing = false;
	}
	
	/** Returns how many times the animation reached its end since the last reset. */
	public int getPlayCount() {
		return playCount;
	}
	
	/** Advances animation state. */
	public void update(float delta) {
		// Frames can't advance without a positive frame duration.
		if (frameDuration <= 0.0f) return;
		
		if (playing) {
			stateTime += delta;
			// A loop, not a single step, so a delta of 2.5 frame durations advances two frames and
			// keeps 0.5 as leftover time.
			while (stateTime >= frameDuration) {
				advanceFrame();
			}
		}
	}
}
