/*
 * Parses strings.json once when constructed and keeps only the chosen language's object;
 * getStrings then builds a fresh list on each call.
 */
package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's texts in one language (0 Russian, 1 English), read from the strings file
 * strings.json in the assets: {"ru": {"name": ["line", ...]}, "en": {...}}.
 */
public class LocalizedText {
    JsonValue strings;

    public LocalizedText(byte language) {
        JsonValue all = new JsonReader().parse(Gdx.files.internal("strings.json"));
        // Any value other than 0 selects English. If the file has no object for that key, strings
        // is null and getStrings throws.
        strings = all.get(language == 0 ? "ru" : "en");
    }

    /** The lines stored under the name, or null when the name is missing. */
    public List<String> getStrings(String name) {
        JsonValue value = strings.get(name);
        if (value == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (JsonValue line : value) {
            lines.add(line.asString());
        }
        return lines;
    }
}
