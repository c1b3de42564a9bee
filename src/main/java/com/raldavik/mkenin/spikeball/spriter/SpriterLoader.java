/*
 * Parses an .scml stream when load is called, in two passes over the root. First, every folder's
 * files become Images, also indexed by "folderId/fileId" so object keys can point at them. Then up
 * to maxEntities entities are read, each animation through readAnimation. readAnimation builds the
 * mainline keys, whose timeline lists are sorted by z_index, and one Timeline per object holding a
 * fresh ObjectState for every key.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.raldavik.mkenin.spikeball.spriter.Entity.Frame.ObjectState;

import java.io.InputStream;

/** Reads an .scml file (Spriter's XML) into a SpriterEntity. */
public class SpriterLoader {
    final InputStream in;
    /** Entities past this many are not read (a low-graphics load reads only the first). */
    final int maxEntities;

    public SpriterLoader(InputStream in) {
        // Integer.MAX_VALUE lifts the entity cap, so every entity is read.
        this(in, Integer.MAX_VALUE);
    }

    public SpriterLoader(InputStream in, int maxEntities) {
        this.in = in;
        this.maxEntities = maxEntities;
    }

    public SpriterEntity load() {
        Element root = new XmlReader().parse(in);
        SpriterEntity data = new SpriterEntity();
        // Keys take the form readAnimation rebuilds from an object's folder and file attributes:
        // folder id 0 with file id 3 gives "0/3".
        ObjectMap<String, SpriterEntity.Image> byId = new ObjectMap<String, SpriterEntity.Image>();
        for (Element folder : root.getChildrenByName("folder")) {
            for (Element file : folder.getChildrenByName("file")) {
                SpriterEntity.Image image = new SpriterEntity.Image();
                image.name = file.getAttribute("name");
                image.width = file.getFloatAttribute("width", 0);
                image.height = file.getFloatAttribute("height", 0);
                image.pivotX = file.getFloatAttribute("pivot_x", 0);
                // pivot_y falls back to 1 while pivot_x falls back to 0; readAnimation uses the
                // same pair when an object names no image.
                image.pivotY = file.getFloatAttribute("pivot_y", 1);
                // images keeps every file in document order, whatever its ids.
                data.images.add(image);
                byId.put(folder.getAttribute("id") + "/" + file.getAttribute("id"), image);
            }
        }
        Array<Element> entities = root.getChildrenByName("entity");
        // Either bound ends the loop: with maxEntities 1 and three entities only the first is
        // read, and with 0 none is.
        for (int e = 0; e < entities.size && e < maxEntities; e++) {
            Entity entity = new Entity();
            // An entity with no name gets "" rather than null.
            entity.name = entities.get(e).getAttribute("name", "");
            for (Element element : entities.get(e).getChildrenByName("animation")) {
                SpriterObject animation = readAnimation(element, byId);
                // timelineCount ends as the largest timeline count of any animation: animations
                // with 3 and 5 timelines give 5.
                entity.timelineCount = Math.max(entity.timelineCount, animation.timelines.size);
                entity.animations.add(animation);
            }
            data.entities.add(entity);
        }
        return data;
    }

    SpriterObject readAnimation(Element element, ObjectMap<String, SpriterEntity.Image> images) {
        SpriterObject animation = new SpriterObject();
        animation.name = element.getAttribute("name");
        // name and length use the no-default getters, so XmlReader throws when either attribute is
        // missing.
        animation.length = element.getIntAttribute("length");
        animation.looping = element.getBooleanAttribute("looping", true);
        for (Element key : element.getChildByName("mainline").getChildrenByName("key")) {
            Timeline.Keyframe keyframe = new Timeline.Keyframe();
            keyframe.time = key.getIntAttribute("time", 0);
            Array<Element> refs = key.getChildrenByName("object_ref");
            // Lower z_index sorts first, so timelines are listed back to front; a ref without
            // z_index counts as 0. Refs (timeline 4, z 1) and (timeline 7, z 0) give [7, 4].
            refs.sort((a, b) -> a.getIntAttribute("z_index", 0) - b.getIntAttribute("z_index", 0));
            // timeline has no default, so a ref without it throws.
            for (Element ref : refs) keyframe.timelines.add(ref.getIntAttribute("timeline"));
            animation.mainline.keys.add(keyframe);
        }
        for (Element line : element.getChildrenByName("timeline")) {
            Timeline timeline = new Timeline();
            for (Element key : line.getChildrenByName("key")) {
                Timeline.Keyframe keyframe = new Timeline.Keyframe();
                keyframe.time = key.getIntAttribute("time", 0);
                // spin defaults to 1, which Timeline.Keyframe documents as counterclockwise.
                keyframe.spin = key.getIntAttribute("spin", 1);
                Element object = key.getChildByName("object");
                // A key with no object element is read from its bone element, using the same
                // attribute names.
                if (object == null) object = key.getChildByName("bone");
                ObjectState state = new ObjectState();
                // Rebuilds the "folder/file" key that load stored; when no image has it, ref stays
                // null and the pivot defaults below apply.
                state.ref = images.get(object.getAttribute("folder", "") + "/" + object.getAttribute("file", ""));
                state.position.set(object.getFloatAttribute("x", 0), object.getFloatAttribute("y", 0));
                // The pivot falls back to the image's own default pivot, else to 0 and 1.
                state.pivot.set(object.getFloatAttribute("pivot_x", state.ref == null ? 0 : state.ref.pivotX),
                        object.getFloatAttribute("pivot_y", state.ref == null ? 1 : state.ref.pivotY));
                state.scale.set(object.getFloatAttribute("scale_x", 1), object.getFloatAttribute("scale_y", 1));
                state.angle = object.getFloatAttribute("angle", 0);
                // Alpha comes from attribute a; the default 1 is fully opaque.
                state.alpha = object.getFloatAttribute("a", 1);
                // Each key owns a new ObjectState, so no two keys share state.
                keyframe.object = state;
                timeline.keys.add(keyframe);
            }
            animation.timelines.add(timeline);
        }
        return animation;
    }
}
