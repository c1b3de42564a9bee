/*
 * Exercises ContactHandler without ever stepping the world: a real Box2D world only supplies
 * fixtures, each on its own body and tagged with a user-data string. The tests call
 * handleBeginContact and handleEndContact by hand with a chosen normal, then read the handler's
 * flags and queues. Both the order of the two fixtures and the direction of the normal are part of
 * what is tested.
 */
package com.raldavik.mkenin.spikeball.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import java.util.HashMap;
import org.junit.Test;

/** The contact rules for the kinds of fixture the maps hold: spikes, saws, ground, water, enemies. */
public class ContactHandlerTest {
    /**
     * Shared by every test; the test that mutates a normal copies UP first so these constants stay
     * as written.
     */
    static final Vector2 UP = new Vector2(0, 1), SIDE = new Vector2(1, 0);

    static Fixture fixture(World world, Object kind) {
        // A default BodyDef puts every body at the origin, and the world is never stepped, so
        // positions play no part.
        Body body = world.createBody(new BodyDef());
        CircleShape shape = new CircleShape();
        shape.setRadius(0.5f);
        Fixture f = body.createFixture(shape, 1);
        f.setUserData(kind);
        // createFixture copies the shape, so its native memory can be freed at once.
        shape.dispose();
        return f;
    }

    @Test
    public void spikesAndSawsHitTheBallAndThrowEnemiesLandingOnThem() {
        // Loads the Box2D native library, which must happen before the first World is made.
        Box2D.init();
        World world = new World(new Vector2(0, -10), false);
        ContactHandler handler = new ContactHandler(null, new HashMap<>());
        Fixture player = fixture(world, "player");
        Vector2 norm = UP.cpy();
        assertTrue(handler.handleBeginContact(player, fixture(world, "shipi"), norm));
        assertTrue(handler.isHit());
        // the world manifold's normal is reused by later contacts
        norm.set(SIDE);
        // The stored normal still equals UP after the passed vector changed, so the handler keeps
        // its own copy.
        assertEquals(UP, handler.getHitNormal());
        // Clears the flag so the pila contact below is observed on its own.
        handler.clearHit();
        handler.handleBeginContact(player, fixture(world, "pila"), SIDE);
        assertTrue(handler.isHit());

        // an enemy is thrown by spikes it falls on, not by spikes it walks into
        Fixture zombie = fixture(world, "zombie");
        // shipi comes first and the enemy second; with a sideways normal nothing is queued, and
        // with an upward one the enemy's body is.
        handler.handleBeginContact(fixture(world, "shipi"), zombie, SIDE);
        assertEquals(0, handler.getAmmoBodies().size);
        handler.handleBeginContact(fixture(world, "shipi"), zombie, UP);
        // contains with true compares by identity, so it must be this very body.
        assertTrue(handler.getAmmoBodies().contains(zombie.getBody(), true));
        world.dispose();
    }

    @Test
    public void groundCountsForTheFootAndGrassOnlyFromAbove() {
        Box2D.init();
        World world = new World(new Vector2(0, -10), false);
        ContactHandler handler = new ContactHandler(null, new HashMap<>());
        Fixture player = fixture(world, "player");
        // Grass touched with a sideways normal does not count as a grass contact; only the upward
        // one does, and neither sets the hit flag.
        handler.handleBeginContact(player, fixture(world, "grass"), SIDE);
        assertFalse(handler.hasGrassContacts());
        handler.handleBeginContact(player, fixture(world, "grass"), UP);
        assertTrue(handler.hasGrassContacts());
        assertFalse(handler.isHit());

        Fixture foot = fixture(world, "foot");
        // water under the foot does not count as footing.
        handler.handleBeginContact(foot, fixture(world, "water"), UP);
        assertFalse(handler.hasFootContacts());
        Fixture ground = fixture(world, "grass");
        handler.handleBeginContact(foot, ground, UP);
        assertTrue(handler.hasFootContacts());
        // Ending the only ground contact leaves the foot with none.
        handler.handleEndContact(foot, ground);
        assertFalse(handler.hasFootContacts());
        world.dispose();
    }
}
