/*
 * Box2D contact listener that sorts each contact by the string user data on its two fixtures and
 * records the result for the game to read. It tracks foot and grass contact counts, the latest
 * ground normal, a hit flag with its normal, bodies touching water, bodies to be thrown (the ammo
 * list), foot bodies and trigger contacts. Each callback tries the pair with fixture B first, then
 * with fixture A first; a handler acts only when its first fixture has the expected tag, and the
 * first handler that claims the pair ends the search. The getters return the live arrays, and
 * nothing here clears the ammo or foot-body lists.
 */
package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.SpriterEntity;
import com.raldavik.mkenin.spikeball.enemy.Water;

import java.util.Map;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;

/** Collects contact state (ground, water, hits, triggers, thrown bodies) by fixture type. */
public class ContactHandler implements ContactListener {
	/**
	 * The trigger's EntityState paired with the body that entered it.
	 */
	public static class TriggerContact {
		public EntityState trigger;
		public Body body;
		
		TriggerContact(EntityState trigger, Body body) {
			this.trigger = trigger;
			this.body = body;
		}
	}
	
	SpikeBallGame game;
	/**
	 * Used by handleTrigger to resolve a trigger's targetId to the one body it reacts to.
	 */
	Map<Integer, Body> bodiesById;
	
	/**
	 * Raised on each foot begin and lowered on each end, but only for fixtures recorded in
	 * footFixtures, so an end with no recorded begin leaves the count unchanged.
	 */
	private int footContacts = 0;
	private int grassContacts = 0;
	/**
	 * Overwritten by each qualifying grass contact and never reset here.
	 */
	private Vector2 groundNormal = new Vector2();
	private boolean hitByEnemy = false;
	private Vector2 hitNormal = new Vector2(0, 0);
	/**
	 * Filled in pairs (the water body and the other body), and each end removes one occurrence of
	 * each body.
	 */
	private Array<Body> waterBodies = new Array<Body>();
	/**
	 * handleEnemy and handleLamp add without a contains check, so a body can appear in this list
	 * more than once.
	 */
	private Array<Body> ammoBodies = new Array<Body>();
	private Array<Body> footBodies = new Array<Body>();
	private Array<Fixture> footFixtures =
		new Array<Fixture>();
	private Array<Fixture> grassFixtures =
		new Array<Fixture>();
	private Array<TriggerContact> triggerContacts =
		new Array<TriggerContact>();
		
	public ContactHandler(SpikeBallGame game, Map<Integer, Body> bodiesById) {
		super();
		this.game = game;
		this.bodiesById = bodiesById;
	}
	
	private void addFootBody(Body body) {
		// Each body is tracked only once.
		for (Body b : footBodies) {
			if (b == body) {
				return;
			}
		}
		footBodies.add(body);
	}

	public Array<Body> getWaterBodies() {
		return waterBodies;
	}
	
	public boolean hasFootContacts() {
		return footContacts > 0;
	}
	
	public boolean hasGrassContacts() {
		return grassContacts > 0;
	}
	
	public void clearHit() {
		hitByEnemy = false;
	}
	
	/**
	 * A later hit in the same step overwrites the stored normal.
	 */
	void markHit(Vector2 hitAngleNorm) {
		hitByEnemy = true;
		hitNormal.set(hitAngleNorm);
	}
	
	public boolean isHit() {
		return hitByEnemy;
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();

		// The handlers call equals on both user data values, so any pair with missing data is
		// ignored.
		if (a == null || b == null ||
				a.getUserData() == null ||
				b.getUserData() == null) {
			return;
		}
		
		// The normal is flipped when the fixtures swap roles.
		Vector2 norm = contact.getWorldManifold().getNormal();
		
		// Each ordering gets the normal oriented from that ordering's first fixture; scl(-1) flips
		// it in place, so the second try must come after the first.
		if (handlePreSolve(b, a, norm)) {
			// Disabling in preSolve affects only the current step; Box2D calls preSolve again on
			// each step while the fixtures touch.
			contact.setEnabled(false);
			return;
		}

		if (handlePreSolve(a, b, norm.scl(-1))) {
			contact.setEnabled(false);
			return;
		}
	}

	@Override
	public void endContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();

		if (a == null || b == null ||
				a.getUserData() == null ||
				b.getUserData() == null) {
			return;
		}
		
		// Handlers check the first fixture's type, so try both orders.
		if (handleEndContact(b, a)) {
			return;
		}
		
		if (handleEndContact(a, b)) {
			return;
		}
	}

	@Override
	public void beginContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();

		if (a == null || b == null ||
				a.getUserData() == null ||
				b.getUserData() == null) {
			return;
		}
		
		// The normal is flipped when the fixtures swap roles.
		Vector2 norm = contact.getWorldManifold().getNormal();
		
		// The world manifold normal points from fixture A to fixture B, so in both calls norm
		// points from the handler's second fixture toward its first.
		if (handleBeginContact(b, a, norm)) {
			return;
		}
		
		if (handleBeginContact(a, b, norm.scl(-1))) {
			return;
		}
	}

	/**
	 * Also forgets the recorded fixtures, so later end events for them no longer lower the count.
	 */
	public void resetFootContacts() {
		footContacts = 0;
		
		footFixtures.clear();
	}
	
	boolean handleAmmo(Fixture a, Fixture b) {
		if (a.getUserData().equals("ammo") &&
				!b.getUserData().equals("foot")) {
			if (!ammoBodies.contains(a.getBody(), true)) {
				ammoBodies.add(a.getBody());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Handler order decides which one claims the pair. For example, with A tagged water and B
	 * tagged player, the first call passes (player, water); handleWaterBegin declines and
	 * handlePlayerBegin claims it, so the water-first order is never tried.
	 */
	boolean handleBeginContact(Fixture a, Fixture b, Vector2 norm) {
		if (handleTrigger(a, b)) {
			return true;
		}
		
		if (handleWaterBegin(a, b)) {
			return true;
		}
		
		if (handlePlayerBegin(a, b, norm)) {
			return true;
		}
		
		if (handleAmmo(a, b)) {
			return true;
		}
		
		if (handleEnemy(a, b, norm)) {
			return true;
		}
		
		if (handleFootBegin(a, b)) {
			return true;
		}
		
		return false;
	}
	
	boolean handleEndContact(Fixture a, Fixture b) {
		if (handleWaterEnd(a, b)) {
			return true;
		}
		
		if (handleFootEnd(a, b)) {
			return true;
		}
		
		if (handlePlayerEnd(a, b)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A foot contact is claimed even when nothing is decremented, which stops the reversed order
	 * from being tried.
	 */
	boolean handleFootEnd(Fixture a, Fixture b) {
		if (a.getUserData().equals("foot")) {
			if (b.getUserData().equals("jump")) {
				if (footFixtures.contains(b, true)) {
					footContacts--;
					footFixtures.removeValue(b, true);
				}
			}
			else if (!b.getUserData().equals("trigger") &&
					!b.getUserData().equals("water")) {
				if (footFixtures.contains(b, true)) {
					footContacts--;
					footFixtures.removeValue(b, true);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Any contact whose first fixture is the player is claimed here, even when neither the grass
	 * nor the water branch applies.
	 */
	boolean handlePlayerEnd(Fixture a, Fixture b) {
		if (a.getUserData().equals("player")) {
			if (grassFixtures.contains(b, true)) {
				grassContacts--;
				grassFixtures.removeValue(b, true);
			}
			
			if (b.getUserData().equals("water")) {
				waterBodies.removeValue(a.getBody(), true);
				waterBodies.removeValue(b.getBody(), true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Water touching grass or ground was never added on begin, so those ends are skipped here too.
	 */
	boolean handleWaterEnd(Fixture a, Fixture b) {
		if (a.getUserData().equals("water")) {
			if (!b.getUserData().equals("grass") &&
					!b.getUserData().equals("ground")) {
				waterBodies.removeValue(a.getBody(), true);
				waterBodies.removeValue(b.getBody(), true);
			}
			return true;
		}
		return false;
	}

	boolean handleEnemy(Fixture a, Fixture b, Vector2 norm) {
		if ((a.getUserData().equals("shipi") ||
				a.getUserData().equals("pila")) &&
				(b.getUserData().equals("zombie") ||
						b.getUserData().equals("enemy") ||
						b.getUserData().equals("spider"))) {
			// norm points from the target toward the saw or spike, so y > 0.6 means within about
			// 53 degrees of straight up; the target is then below the hazard.
			if (norm.y > 0.6f) {
				ammoBodies.add(b.getBody());
			}
			return true;
		}
		else if (a.getUserData().equals("enemy")) {
			if (b.getUserData().equals("spike")) {
				SpikeTrap trap = (SpikeTrap)b.getBody().getUserData();
				if (trap.isActive()) {
					
					// atan2(cross, dot) gives the signed angle between the trap's impulse
					// direction and the contact normal; multiplying by 57.295776 converts radians
					// to degrees, so the enemy is thrown when the push comes within 60 degrees of
					// the impulse direction on either side.
					float contactAngle = (float)Math.atan2(
							trap.getImpulseDir().crs(norm),
							trap.getImpulseDir().dot(norm));
					
					if (Math.abs(contactAngle*57.295776f) < 60.0f) {
						ammoBodies.add(a.getBody());
					}
				}
			}
			else {
				// Box2D reports mass 0 for static and kinematic bodies, so contact with them never
				// throws an enemy.
				float aSize = a.getBody().getMass();
				float bSize = b.getBody().getMass();
				// A dynamic enemy is thrown when the other body's getMass() value is more than twice its
				// own, e.g. 2.1 against 1.
				if (a.getBody().getType() == BodyDef.BodyType.DynamicBody &&
						bSize > aSize * 2) {
					if (!ammoBodies.contains(a.getBody(), true)) {
						ammoBodies.add(a.getBody());
					}
				}
			}
			return true;
		}
		return false;
	}

	boolean handleFootBegin(Fixture a, Fixture b) {
		if (a.getUserData().equals("foot")) {					
			if (b.getUserData().equals("jump")) {
				footContacts++;
				footFixtures.add(b);
				// Track both the jump body and the foot's body.
				if (!footBodies.contains(a.getBody(), true)) {
					addFootBody(b.getBody());
					addFootBody(a.getBody());
				}
			}
			else if (!b.getUserData().equals("trigger") &&
					!b.getUserData().equals("water")) {
				footContacts++;
				footFixtures.add(b);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true, which makes preSolve disable the contact, for every fixture tagged onlyup
	 * except when a player is moving down and the normal from the player to the platform has y at
	 * most 0.6. For example, a player falling onto the platform from above, with a normal near (0,
	 * -1), collides; a player moving up passes through, and non-player bodies always pass through.
	 */
	boolean isOneWayBlocked(Fixture a, Fixture b, Vector2 norm) {
		return (a.getUserData() != null && a.getUserData().equals("onlyup") &&
				(b.getUserData() == null || !b.getUserData().equals("player") ||
				!(b.getBody().getLinearVelocity().y < 0.0f) ||
				norm.y > 0.6f));
	}
	
	boolean handlePlayerBegin(Fixture a, Fixture b, Vector2 norm) {
		if (a.getUserData().equals("player")) {
			if (b.getUserData().equals("water")) {
				// The contains check uses the player's body, so while the player is listed,
				// contacts with other water bodies add nothing.
				if (!waterBodies.contains(a.getBody(), true)) {
					waterBodies.add(b.getBody());
					waterBodies.add(a.getBody());
				}
			}
			else if (b.getUserData().equals("spike")) {
				SpikeTrap trap = (SpikeTrap)b.getBody().getUserData();
				if (trap.isActive()) {
					float contactAngle = (float)Math.atan2(
							trap.getImpulseDir().crs(norm),
							trap.getImpulseDir().dot(norm));
					
					if (Math.abs(contactAngle*57.295776f) < 60.0f) {
						markHit(norm);
					}
				}
			}
			else if (b.getUserData().equals("shipi") ||
					b.getUserData().equals("pila")) {
				markHit(norm);
			}
			else if (b.getUserData().equals("ammo")) {
				if (!ammoBodies.contains(b.getBody(), true)) {
					ammoBodies.add(b.getBody());
				}

				// Ammo hits use half the normal; cpy() copies it, so norm itself is not scaled.
				markHit(norm.cpy().scl(0.5f));
			}
			else if (b.getUserData().equals("grass")) {
				// Only count grass whose normal points mostly up.
				if (norm.y > 0.6f) {
					groundNormal.x = norm.x;
					groundNormal.y = norm.y;
					if (!grassFixtures.contains(b, true)) {
						grassContacts++;
						grassFixtures.add(b);
					}
				}
			}
			else if (b.getUserData().equals("enemy")) {
				// A player body without PlayerBall user data neither throws nor gets hit.
				PlayerBall ball = (PlayerBall)a.getBody().getUserData();
				if (ball != null) {
					if (ball.isTransitioning()) {
						ammoBodies.add(b.getBody());
					}
					else {
						markHit(norm);
					}
				}
			}
			else if (b.getUserData().equals("zombie") ||
					b.getUserData().equals("spider")) {
				PlayerBall ball = (PlayerBall)a.getBody().getUserData();
				if (ball != null) {
					if (ball.isTransitioning()) {
						// Moving mostly downward onto the target throws it. Horizontally, it is
						// thrown when it faces the player's side: the player is on its left and it
						// is not facing right, or the player is on its right and it is facing
						// right. Otherwise the player is hit.
						SpriterEntity zombie = (SpriterEntity)b.getBody().getUserData();
						
						//If coming vertically, throw.
						if (norm.y > 0.6f) {
							ammoBodies.add(b.getBody());
						}
						//If coming horizontally, throw if either
						//target left and facing right, or target
						//right and facing left.
						else if (((a.getBody().getPosition().x < b.getBody().getPosition().x) &&
								zombie.facingRight == false)) {
							ammoBodies.add(b.getBody());
						}
						else if (((a.getBody().getPosition().x > b.getBody().getPosition().x) &&
								zombie.facingRight == true)) {
							ammoBodies.add(b.getBody());
						}
						else {
							//Else hit.
							markHit(norm);
						}
					}
					else {
						markHit(norm);
					}
				}
				return true;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * It runs from preSolve, so it adds the lamp body on every step the contact lasts, and the
	 * disabled contact lets the player pass through.
	 */
	boolean handleLamp(Fixture a, Fixture b) {
		if (a.getUserData().equals("player") &&
				b.getUserData().equals("lamp")) {
			ammoBodies.add(b.getBody());
			return true;
		}
		return false;
	}
	
	boolean handlePreSolve(Fixture a, Fixture b, Vector2 norm) {
		if (handleLamp(a, b)) {
			return true;
		}
		
		if (isOneWayBlocked(a, b, norm)) {
			return true;
		}
		
		return false;
	}
	
	boolean handleTrigger(Fixture a, Fixture b) {
		if (a.getUserData().equals("trigger")) {
			// Foot and saw fixtures entering a trigger are claimed but never recorded.
			if (!b.getUserData().equals("foot") &&
					!b.getUserData().equals("shipi")) {
				EntityState trigger = (EntityState)a.getBody().getUserData();
				// A negative targetId accepts any body; a mapped id accepts only that body; id 0
				// with no mapping accepts a PlayerBall. Any other unmapped id records nothing.
				if (trigger.targetId >= 0) {
					if (bodiesById.containsKey(trigger.targetId)) {
						if (b.getBody() == bodiesById.get(trigger.targetId)) {						
							triggerContacts.add(
								new TriggerContact(
									(EntityState)a.getBody().getUserData(),
									b.getBody()));
						}
					}
					// Target id 0 without a mapped body means the player.
					else if (trigger.targetId == 0 &&
							b.getBody().getUserData() instanceof PlayerBall) {
						triggerContacts.add(
								new TriggerContact(
									(EntityState)a.getBody().getUserData(),
									b.getBody()));
					}
				}
				else {
					triggerContacts.add(new ContactHandler.TriggerContact(
						(EntityState)a.getBody().getUserData(), b.getBody()));
				}
			}
			return true;
		}
		return false;
	}

	boolean handleWaterBegin(Fixture a, Fixture b) {
		if (a.getUserData().equals("water")) {
			if (!b.getUserData().equals("grass") &&
					!b.getUserData().equals("ground") &&
					!b.getUserData().equals("foot")) {
				Water water = (Water)a.getBody().getUserData();
				// The contains check uses the other body, so a body already in the list is not
				// added again for a second water fixture.
				if (!waterBodies.contains(b.getBody(), true)) {
					waterBodies.add(a.getBody());
					waterBodies.add(b.getBody());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	/**
	 * Trigger contacts accumulate until the caller clears them.
	 */
	public void clearTriggers() {
		triggerContacts.clear();
	}

	public Array<Body> getAmmoBodies() {
		return ammoBodies;
	}

	public Array<Body> getFootBodies() {
		return footBodies;
	}

	public Vector2 getHitNormal() {
		return hitNormal;
	}

	public Vector2 getGroundNormal() {
		return groundNormal;
	}

	public Array<TriggerContact> getTriggerContacts() {
		return triggerContacts;
	}
}
