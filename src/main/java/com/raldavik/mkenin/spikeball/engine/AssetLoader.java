/*
 * Loads textures, sounds and Spriter entities from internal files. Each load first tries the plain
 * file and, if that throws, retries through an EncryptedFileHandle wrapper. Until beginStaging is
 * called, the queue methods add LoadTask entries; processOne or finishLoading then drain them in
 * FIFO order into the main maps, and getProgress reports the share done. After beginStaging, the
 * same methods load at once into separate staged maps, which disposeStaged can free without
 * touching the main set. The getters search the main map before the staged one, so a name present
 * in both resolves to the main asset.
 */
package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Queue;
import com.raldavik.mkenin.spikeball.decrypt.EncryptedFileHandle;
import com.raldavik.mkenin.spikeball.renderers.SpriteProvider;
import com.raldavik.mkenin.spikeball.spriter.SpriterEntity;
import com.raldavik.mkenin.spikeball.spriter.SpriterLoader;

import java.util.HashMap;

/** An asset manager that queues assets and loads them one at a time or all at once. */
public class AssetLoader {
	/**
	 * Type codes stored in each LoadTask and compared in loadNext to pick the loader.
	 */
	byte typeTexture = 0;
	byte typeSound = 1;
	byte typeSpriter = 2;
	
	/**
	 * Counts the tasks queued since the last finishLoading. It is a float so that getProgress
	 * divides in floating point.
	 */
	float totalQueued = 0;
	/**
	 * Chooses both whether the queue methods enqueue or load at once and whether loaders write to
	 * the main or the staged maps; beginStaging is the only method here that changes it.
	 */
	boolean initialLoad = true;
	
	Queue<LoadTask> queue;
	HashMap<String, Texture> textures;
	HashMap<String, Sound> sounds;
	HashMap<String, SpriteEntry> spriters;
	HashMap<String, Texture> stagedTextures;
	HashMap<String, SpriteEntry> stagedSpriters;
	HashMap<String, Sound> stagedSounds;
	/**
	 * Searched third by getSpriter and disposed by dispose.
	 */
	HashMap<String, SpriteEntry> spriterCache;
	
	/**
	 * Names of queued textures only; isLoaded() ignores sounds and spriters.
	 */
	Queue<String> pendingNames;
	
	static class LoadTask {
		byte type;
		String path;
		String name;
		boolean deferred;
		
		public LoadTask(byte type, String path, String name, boolean deferred) {
			this.type = type;
			this.path = path;
			this.name = name;
			this.deferred = deferred;
		}
	}

	/**
	 * Pairs a parsed entity with its SpriteProvider; dispose releases only the provider.
	 */
	public static class SpriteEntry {
		public SpriterEntity entity;
		public SpriteProvider sprites;
		
		public SpriteEntry(SpriterEntity entity, SpriteProvider sprites) {
			this.entity = entity;
			this.sprites = sprites;
		}
		
		public void dispose() {
			sprites.dispose();
		}
	}
	
	public AssetLoader() {
		queue = new Queue<LoadTask>();
		textures = new HashMap<String, Texture>();
		sounds = new HashMap<String, Sound>();
		spriters = new HashMap<String, SpriteEntry>();
		stagedTextures = new HashMap<String, Texture>();
		stagedSpriters = new HashMap<String, SpriteEntry>();
		stagedSounds = new HashMap<String, Sound>();
		pendingNames = new Queue<String>();
		spriterCache = new HashMap<String, SpriteEntry>();
	}
	
	private void loadSpriter(FileHandle file, String name, int maxEntities) {
		SpriterEntity entity;
		
		try {
			// If reading or parsing the plain file throws anything, the load is retried through
			// the encrypted wrapper; an exception from the retry propagates to the caller.
			entity = new SpriterLoader(file.read(), maxEntities).load();
		}
		catch (Exception ex) {
			entity = new SpriterLoader(
				new EncryptedFileHandle(file).read(), maxEntities).load();
		}
		
		SpriteProvider sprites = new SpriteProvider(entity);
		sprites.setBaseDir(file.file());
		
		// Putting under an existing name replaces that entry in the chosen map.
		if (initialLoad) {
			spriters.put(name, new SpriteEntry(entity, sprites));
		}
		else {
			stagedSpriters.put(name, new SpriteEntry(entity, sprites));
		}
	}
	
	private void loadSound(FileHandle file, String name) {
		Sound sound;
		
		try {
			sound = Gdx.audio.newSound(file);
		}
		catch (Exception ex) {
			sound = Gdx.audio.newSound(new EncryptedFileHandle(file));
		}
		
		if (initialLoad) {
			sounds.put(name, sound);
		}
		else {
			stagedSounds.put(name, sound);
		}
	}
	
	private Texture loadTexture(FileHandle file, String name) {
		Texture tex;
		
		try {
			tex = new Texture(file);
		}
		catch (Exception ex) {
			tex = new Texture(new EncryptedFileHandle(file));
		}
		
		// Linear filtering is applied to both minification and magnification of every texture
		// loaded here.
		tex.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		
		if (initialLoad) {
			textures.put(name, tex);
		}
		else {
			stagedTextures.put(name, tex);
		}
		
		return tex;
	}
	
	public boolean isLoaded() {
		// A name counts as loaded once it is in textures or stagedTextures; beginStaging clears
		// the list first.
		for (String s : pendingNames) {
			if (getTexture(s) == null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Loads every remaining task synchronously on the calling thread, then zeroes the counter so
	 * getProgress reports 100 afterwards.
	 */
	public void finishLoading() {
		while (!queue.isEmpty()) {
			loadNext();
		}
		totalQueued = 0;
	}
	
	/**
	 * After this call, isLoaded returns true unless queueTextureTask adds new names.
	 */
	public void beginStaging() {
		pendingNames.clear();
		initialLoad = false;
	}
	
	/**
	 * Disposes and clears every asset map, staged and cached included; the queue and pendingNames
	 * are left as they are.
	 */
	public void dispose() {
		for (Texture tex : textures.values()) {
			tex.dispose();
		}
		for (Texture tex : stagedTextures.values()) {
			tex.dispose();
		}
		for (Sound sound : sounds.values()) {
			sound.dispose();
		}
		for (Sound sound : stagedSounds.values()) {
			sound.dispose();
		}
		for (SpriteEntry spriter : spriters.values()) {
			spriter.dispose();
		}
		for (SpriteEntry spriter : stagedSpriters.values()) {
			spriter.dispose();
		}
		for (SpriteEntry spriter : spriterCache.values()) {
			spriter.dispose();
		}
		
		textures.clear();
		stagedTextures.clear();
		sounds.clear();
		stagedSounds.clear();
		spriters.clear();
		stagedSpriters.clear();
		spriterCache.clear();
	}
	
	/**
	 * Frees only what was loaded after beginStaging; main assets stay usable.
	 */
	public void disposeStaged() {
		for (Texture tex : stagedTextures.values()) {
			tex.dispose();
		}
		for (SpriteEntry spriter : stagedSpriters.values()) {
			spriter.dispose();
		}
		for (Sound sound : stagedSounds.values()) {
			sound.dispose();
		}
		stagedSpriters.clear();
		stagedTextures.clear();
		stagedSounds.clear();
	}
	
	/**
	 * Only main textures are unloaded; staged textures, sounds and spriters are untouched.
	 */
	public void unload(String name) {
		Texture tex = textures.remove(name);
		if (tex != null) {
			tex.dispose();
		}
	}
	
	/**
	 * Lookup order is main, then staged, then cache; null means the name is in none of them.
	 */
	public SpriteEntry getSpriter(String name) {
		if (spriters.containsKey(name)) {
			return spriters.get(name);
		}
		if (stagedSpriters.containsKey(name)) {
			return stagedSpriters.get(name);
		}
		if (spriterCache.containsKey(name)) {
			return spriterCache.get(name);
		}
		return null;
	}
	
	/**
	 * Example: with 4 tasks queued and 1 still waiting, 4 / 100 = 0.04, 1 / 0.04 = 25, and the
	 * result is 100 - 25 = 75. An empty queue gives 100 - 0 = 100.
	 */
	public int getProgress() {
		if (totalQueued > 0) {
			int result = 100 - (int)(queue.size / (totalQueued / 100.0f));
			return result;
		}
		else {
			return 100;
		}
	}

	public Sound getSound(String name) {
		if (sounds.containsKey(name)) {
			return sounds.get(name);
		}
		if (stagedSounds.containsKey(name)) {
			return stagedSounds.get(name);
		}
		return null;
	}

	public Texture getTexture(String name) {
		if (textures.containsKey(name)) {
			return textures.get(name);
		}
		if (stagedTextures.containsKey(name)) {
			return stagedTextures.get(name);
		}
		return null;
	}
	
	/**
	 * On a miss the texture is loaded synchronously, into the main map before beginStaging and
	 * into the staged map after it.
	 */
	public Texture getOrLoadTexture(String path, String name) {
		Texture texture;
		if (textures.containsKey(name)) {
			return textures.get(name);
		}
		if (stagedTextures.containsKey(name)) {
			return stagedTextures.get(name);
		}
		FileHandle file = Gdx.files
			.internal(path);
		texture = loadTexture(file, name);
		return texture;
	}

	public boolean isQueueEmpty() {
		return queue.isEmpty();
	}

	/**
	 * After staging begins, a name found anywhere getSpriter looks is skipped rather than
	 * reloaded.
	 */
	public void queueSpriter(String path, String name) {
		if (initialLoad) {
			queue.addLast(new LoadTask(typeSpriter, path, name, false));
			totalQueued++;
		}
		else {
			if (getSpriter(name) == null) {
				FileHandle file = Gdx.files
						.internal(path);
				// 100 is the same entity limit loadNext() uses for queued spriters.
				loadSpriter(file, name, 100);
			}
		}
	}
	
	public void queueSpriter(String path, String name, int maxEntities) {
		if (initialLoad) {
			// The limit is not stored in the task, so queued loads use 100 and maxEntities applies
			// only after beginStaging.
			queue.addLast(new LoadTask(typeSpriter, path, name, false));
			totalQueued++;
		}
		else {
			if (getSpriter(name) == null) {
				FileHandle file = Gdx.files
						.internal(path);
				loadSpriter(file, name, maxEntities);
			}
		}
	}
	
	/**
	 * During the initial phase duplicates are not checked, so queuing the same name twice loads it
	 * twice and the second load replaces the first.
	 */
	public void queueSound(String path, String name) {
		if (initialLoad) {
			queue.addLast(new LoadTask(typeSound, path, name, false));
			totalQueued++;
		}
		else {
			if (getSound(name) == null) {
				FileHandle file = Gdx.files
						.internal(path);
				loadSound(file, name);
			}
		}
	}
	
	/**
	 * After staging begins, getOrLoadTexture skips names that are already loaded.
	 */
	public void queueTexture(String path, String name) {
		if (initialLoad) {
			queueTextureTask(path, name, false);
		}
		else {
			getOrLoadTexture(path, name);
		}
	}
	
	/**
	 * Queues regardless of phase and is the only path that fills pendingNames, which isLoaded
	 * checks.
	 */
	public void queueTextureTask(String path, String name, boolean deferred) {
		queue.addLast(new LoadTask(typeTexture, path, name, deferred));
		pendingNames.addLast(name);
		totalQueued++;
	}
	
	/**
	 * Requires a non-empty queue, because first() throws on an empty libGDX Queue; both callers
	 * check isEmpty first.
	 */
	private void loadNext() {
		LoadTask task = queue.first();
		queue.removeFirst();
		
		FileHandle file = Gdx.files
				.internal(task.path);
				
		// A task whose type matches none of the three codes is removed without loading anything.
		if (task.type == typeTexture) {
			loadTexture(file, task.name);
		}
		else if (task.type == typeSound) {
			loadSound(file, task.name);
		}
		else if (task.type == typeSpriter) {
			loadSpriter(file, task.name, 100);
		}
	}
	
	/**
	 * Loads at most one asset per call, while getProgress reflects what remains.
	 */
	public void processOne() {
		if (!queue.isEmpty()) {
			loadNext();
		}
	}
}
