package com.raldavik.mkenin.spikeball.engine;

import com.badlogic.gdx.math.m;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.a_2;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.WalkingEnemy;
import com.raldavik.mkenin.spikeball.enemy.Water;

import java.util.Map;

/** Collects contact state (ground, water, hits, triggers, thrown bodies) by fixture type. */
public class ContactHandler implements com.badlogic.gdx.physics.box2d.d_2 {
	/**
	 * One trigger fixture touching a body, collected by handleTrigger until clearTriggers().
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
	Map<Integer, Body> bodiesById;
	
	/**
	 * Counts starts minus ends of foot touches; footFixtures guards decrements so an end without a
	 * recorded begin leaves the count unchanged.
	 */
	private int footContacts = 0;
	private int grassContacts = 0;
	private m groundNormal = new m();
	private boolean hitByEnemy = false;
	private m hitNormal = new m(0, 0);
	private a_2<Body> waterBodies = new a_2<Body>();
	private a_2<Body> ammoBodies = new a_2<Body>();
	private a_2<Body> footBodies = new a_2<Body>();
	private a_2<Fixture> footFixtures =
		new a_2<Fixture>();
	private a_2<Fixture> grassFixtures =
		new a_2<Fixture>();
	private a_2<TriggerContact> triggerContacts =
		new a_2<TriggerContact>();
		
	public ContactHandler(SpikeBallGame game, Map<Integer, Body> bodiesById) {
		super();
		this.game = game;
		this.bodiesById = bodiesById;
	}
	
	/**
	 * Identity comparison, so the same Body is never added twice.
	 */
	private void addFootBody(Body body) {
		// Each body is tracked only once.
		for (Body b : footBodies) {
			if (b == body) {
				return;
			}
		}
		footBodies.a(body);
	}

	public a_2<Body> getWaterBodies() {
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
	
	void markHit(m hitAngleNorm) {
		hitByEnemy = true;
		hitNormal = hitAngleNorm;
	}
	
	public boolean isHit() {
		return hitByEnemy;
	}

	@Override
	public void a(Contact contact, Manifold oldManifold) {
		Fixture a = contact.a();
		Fixture b = contact.b();

		if (a == null || b == null ||
				a.e() == null ||
				b.e() == null) {
			return;
		}
		
		// The normal is flipped when the fixtures swap roles.
		m norm = contact.c().a();
		
		// Each ordering gets the normal oriented from that ordering's first fixture; k(-1) flips
		// it in place, so the second try must come after the first.
		if (handlePreSolve(b, a, norm)) {
			// Disables this contact for the current step only, e.g. for lamps or one-way
			// platforms.
			contact.d(false);
			return;
		}

		if (handlePreSolve(a, b, norm.k(-1))) {
			contact.d(false);
			return;
		}
	}

	@Override
	public void b(Contact contact) {
		Fixture a = contact.a();
		Fixture b = contact.b();

		if (a == null || b == null ||
				a.e() == null ||
				b.e() == null) {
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
	public void d(Contact contact) {
		Fixture a = contact.a();
		Fixture b = contact.b();

		if (a == null || b == null ||
				a.e() == null ||
				b.e() == null) {
			return;
		}
		
		// The normal is flipped when the fixtures swap roles.
		m norm = contact.c().a();
		
		if (handleBeginContact(b, a, norm)) {
			return;
		}
		
		// As in pre-solve, the in-place flip means the (b, a) order must be tried first.
		if (handleBeginContact(a, b, norm.k(-1))) {
			return;
		}
	}

	public void resetFootContacts() {
		footContacts = 0;
		
		footFixtures.clear();
	}
	
	boolean handleAmmo(Fixture a, Fixture b) {
		// An ammo body hitting anything but a foot is recorded once for throwing.
		if (a.e().equals("ammo") &&
				!b.e().equals("foot")) {
			if (!ammoBodies.e(a.a(), true)) {
				ammoBodies.a(a.a());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Order matters: the first handler whose first fixture type matches consumes the contact, so
	 * later handlers never see it.
	 */
	boolean handleBeginContact(Fixture a, Fixture b, m norm) {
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
	
	boolean handleFootEnd(Fixture a, Fixture b) {
		if (a.e().equals("foot")) {
			if (b.e().equals("jump")) {
				// Only decrements for fixtures recorded on begin, keeping footContacts from going
				// negative.
				if (footFixtures.e(b, true)) {
					footContacts--;
					footFixtures.l(b, true);
				}
			}
			else if (!b.e().equals("trigger") &&
					!b.e().equals("water")) {
				if (footFixtures.e(b, true)) {
					footContacts--;
					footFixtures.l(b, true);
				}
			}
			return true;
		}
		return false;
	}

	boolean handlePlayerEnd(Fixture a, Fixture b) {
		if (a.e().equals("player")) {
			// Only decrements for grass recorded on begin, i.e. with an upward normal.
			if (grassFixtures.e(b, true)) {
				grassContacts--;
				grassFixtures.l(b, true);
			}
			
			if (b.e().equals("water")) {
				waterBodies.l(a.a(), true);
				waterBodies.l(b.a(), true);
			}
			return true;
		}
		return false;
	}

	boolean handleWaterEnd(Fixture a, Fixture b) {
		if (a.e().equals("water")) {
			if (!b.e().equals("grass") &&
					!b.e().equals("ground")) {
				waterBodies.l(a.a(), true);
				waterBodies.l(b.a(), true);
			}
			return true;
		}
		return false;
	}

	boolean handleEnemy(Fixture a, Fixture b, m norm) {
		if ((a.e().equals("shipi") ||
				a.e().equals("pila")) &&
				(b.e().equals("zombie") ||
						b.e().equals("enemy") ||
						b.e().equals("spider"))) {
			// Only a mostly vertical normal (y above 0.6) marks the enemy as thrown.
			if (norm.e > 0.6f) {
				ammoBodies.a(b.a());
			}
			return true;
		}
		else if (a.e().equals("enemy")) {
			if (b.e().equals("spike")) {
				SpikeTrap trap = (SpikeTrap)b.a().n();
				if (trap.isActive()) {
					
					// Angle between the trap's impulse direction and the normal, from cross and
					// dot; 57.295776 converts radians to degrees, so hits count within 60 degrees
					// either side.
					float contactAngle = (float)Math.atan2(
							trap.getImpulseDir().d(norm),
							trap.getImpulseDir().e(norm));
					
					if (Math.abs(contactAngle*57.295776f) < 60.0f) {
						ammoBodies.a(a.a());
					}
				}
			}
			else {
				float aSize = a.a().j();
				float bSize = b.a().j();
				// A dynamic enemy is thrown when the other body's j() value is more than twice its
				// own, e.g. 2.1 against 1.
				if (a.a().m() == com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody &&
						bSize > aSize * 2) {
					if (!ammoBodies.e(a.a(), true)) {
						ammoBodies.a(a.a());
					}
				}
			}
			return true;
		}
		return false;
	}

	boolean handleFootBegin(Fixture a, Fixture b) {
		if (a.e().equals("foot")) {					
			if (b.e().equals("jump")) {
				footContacts++;
				footFixtures.a(b);
				// Track both the jump body and the foot's body.
				if (!footBodies.e(a.a(), true)) {
					addFootBody(b.a());
					addFootBody(a.a());
				}
			}
			else if (!b.e().equals("trigger") &&
					!b.e().equals("water")) {
				footContacts++;
				footFixtures.a(b);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * True disables the contact: a one-way platform blocks unless a player moving downward, with y
	 * velocity below 0, hits it without an upward normal above 0.6.
	 */
	boolean isOneWayBlocked(Fixture a, Fixture b, m norm) {
		return (a.e() != null && a.e().equals("onlyup") &&
				(b.e() == null || !b.e().equals("player") ||
				!(b.a().g().e < 0.0f) ||
				norm.e > 0.6f));
	}
	
	boolean handlePlayerBegin(Fixture a, Fixture b, m norm) {
		if (a.e().equals("player")) {
			if (b.e().equals("water")) {
				// Adds the water and player bodies as a pair, skipping when the player is already
				// listed.
				if (!waterBodies.e(a.a(), true)) {
					waterBodies.a(b.a());
					waterBodies.a(a.a());
				}
			}
			else if (b.e().equals("spike")) {
				SpikeTrap trap = (SpikeTrap)b.a().n();
				if (trap.isActive()) {
					float contactAngle = (float)Math.atan2(
							trap.getImpulseDir().d(norm),
							trap.getImpulseDir().e(norm));
					
					if (Math.abs(contactAngle*57.295776f) < 60.0f) {
						markHit(norm);
					}
				}
			}
			else if (b.e().equals("shipi") ||
					b.e().equals("pila")) {
				markHit(norm);
			}
			else if (b.e().equals("ammo")) {
				if (!ammoBodies.e(b.a(), true)) {
					ammoBodies.a(b.a());
				}

				// Ammo hits use half the normal; c() copies it, so norm itself is not scaled.
				markHit(norm.c().k(0.5f));
			}
			else if (b.e().equals("grass")) {
				// Only count grass whose normal points mostly up.
				if (norm.e > 0.6f) {
					// Copied by component so the stored ground normal stays independent of the
					// contact's vector.
					groundNormal.d = norm.d;
					groundNormal.e = norm.e;
					if (!grassFixtures.e(b, true)) {
						grassContacts++;
						grassFixtures.a(b);
					}
				}
			}
			else if (b.e().equals("enemy")) {
				PlayerBall ball = (PlayerBall)a.a().n();
				if (ball != null) {
					// While the ball transitions, an enemy it touches is thrown instead of hurting
					// it.
					if (ball.isTransitioning()) {
						ammoBodies.a(b.a());
					}
					else {
						markHit(norm);
					}
				}
			}
			else if (b.e().equals("zombie") ||
					b.e().equals("spider")) {
				PlayerBall ball = (PlayerBall)a.a().n();
				if (ball != null) {
					if (ball.isTransitioning()) {
						WalkingEnemy zombie = (WalkingEnemy)b.a().n();
						
						//If coming vertically, throw.
						if (norm.e > 0.6f) {
							ammoBodies.a(b.a());
						}
						//If coming horizontally, throw if either
						//target left and facing right, or target
						//right and facing left.
						else if (((a.a().k().d < b.a().k().d) &&
								zombie.facingRight == false)) {
							ammoBodies.a(b.a());
						}
						else if (((a.a().k().d > b.a().k().d) &&
								zombie.facingRight == true)) {
							ammoBodies.a(b.a());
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
	
	boolean handleLamp(Fixture a, Fixture b) {
		if (a.e().equals("player") &&
				b.e().equals("lamp")) {
			ammoBodies.a(b.a());
			return true;
		}
		return false;
	}
	
	boolean handlePreSolve(Fixture a, Fixture b, m norm) {
		if (handleLamp(a, b)) {
			return true;
		}
		
		if (isOneWayBlocked(a, b, norm)) {
			return true;
		}
		
		return false;
	}
	
	boolean handleTrigger(Fixture a, Fixture b) {
		if (a.e().equals("trigger")) {
			if (!b.e().equals("foot") &&
					!b.e().equals("shipi")) {
				EntityState trigger = (EntityState)a.a().n();
				// A negative targetId fires for any body; otherwise only the mapped target, or the
				// player when targetId is 0 and not mapped.
				if (trigger.targetId >= 0) {
					if (bodiesById.containsKey(trigger.targetId)) {
						if (b.a() == bodiesById.get(trigger.targetId)) {						
							triggerContacts.a(
								new TriggerContact(
									(EntityState)a.a().n(),
									b.a()));
						}
					}
					// Target id 0 without a mapped body means the player.
					else if (trigger.targetId == 0 &&
							b.a().n() instanceof PlayerBall) {
						triggerContacts.a(
								new TriggerContact(
									(EntityState)a.a().n(),
									b.a()));
					}
				}
				else {
					triggerContacts.a(new ContactHandler.TriggerContact(
						(EntityState)a.a().n(), b.a()));
				}
			}
			return true;
		}
		return false;
	}

	boolean handleWaterBegin(Fixture a, Fixture b) {
		if (a.e().equals("water")) {
			// Water ignores terrain and foot sensors; other bodies are added as a (water, body)
			// pair once.
			if (!b.e().equals("grass") &&
					!b.e().equals("ground") &&
					!b.e().equals("foot")) {
				Water water = (Water)a.a().n();
				if (!waterBodies.e(b.a(), true)) {
					waterBodies.a(a.a());
					waterBodies.a(b.a());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void c(Contact contact, ContactImpulse impulse) {
	}

	public void clearTriggers() {
		triggerContacts.clear();
	}

	public a_2<Body> getAmmoBodies() {
		return ammoBodies;
	}

	public a_2<Body> getFootBodies() {
		return footBodies;
	}

	public m getHitNormal() {
		return hitNormal;
	}

	public m getGroundNormal() {
		return groundNormal;
	}

	public a_2<TriggerContact> getTriggerContacts() {
		return triggerContacts;
	}
}
