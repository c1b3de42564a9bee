/*
 * Tests Animator on two inputs: the player-ball Spriter file loaded through AssetLoader inside a
 * headless libGDX app, and a small SCML document parsed straight from memory by SpriterLoader.
 * Each test sets speed to 250 so that every update call moves the animation one fixed step, then
 * reads the resulting ObjectState values from animator.frame. The first test counts
 * onAnimationFinished calls through EndCounter. It checks that a looping animation ends once per
 * loop, and that a non-looping one ends once and then holds its last time. The second test checks
 * how position, scale, alpha and angle are interpolated between two keys, including the turn
 * direction that spin picks.
 */
package com.raldavik.mkenin.spikeball.spriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.raldavik.mkenin.spikeball.engine.AssetLoader;
import com.raldavik.mkenin.spikeball.spriter.Entity.Frame.ObjectState;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class AnimatorTest {

    /** Counts the ends of the animation; the other events are not looked at. */
    static class EndCounter implements Animator.AnimationListener {
        int ends;
        /**
         * Counts every finish call, so a looping animation adds one per completed loop; the test
         * checks this running total after each stage.
         */
        public void onAnimationFinished(SpriterObject animation) { ends++; }
        public void onAnimationChanged(SpriterObject oldAnimation, SpriterObject newAnimation) {}
        public void beforeUpdate(Animator animator) {}
        public void onUpdate(Animator animator) {}
        public void onKeyframeChanged(Timeline.Keyframe oldKey, Timeline.Keyframe newKey) {}
    }

    @Test
    public void playerBallFromAssetLoaderMovesAndEndsOncePerLoop() {
        // Must come first: it fills Gdx.app and the other Gdx globals that loading and the exit at
        // the end rely on.
        new HeadlessApplication(new ApplicationAdapter() {});
        // a stand-in GL for the textures the loader makes: every call answers 0, false or null
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        AssetLoader assets = new AssetLoader();
        assets.queueSpriter("playerball/spiky_ball.scml", "playerball");
        assets.finishLoading();
        AssetLoader.SpriteEntry entry = assets.getSpriter("playerball");
        // Checks that loading mapped the entity's first image to a sprite, so the steps below run
        // on loaded data.
        assertNotNull(entry.sprites.get(entry.entity.images.first()));

        Animator animator = new Animator(entry.entity.getEntity(3));
        EndCounter counter = new EndCounter();
        // Registered before setAnimation and the first update, so no finish is missed from the
        // count.
        animator.addListener(counter);
        animator.setAnimation("idle_no_spikes");
        animator.speed = 250;
        animator.update();
        // Copied, because the later check must compare against this update's values even if update
        // writes into the same Vector2 again.
        Vector2 first = new Vector2(animator.frame.objects.get(1).position);
        animator.update();
        // One 250 ms step later, object 1 must have moved, which shows the position is recomputed
        // on each update.
        assertNotEquals(first, animator.frame.objects.get(1).position);
        for (int i = 0; i < 6; i++) animator.update();
        // 8 updates of 250 ms are two loops of the 1000 ms animation
        assertEquals(2, counter.ends);
        // not looping (the 600 ms spike transition, as PlayerBall plays it): one end, then it holds
        animator.looping = false;
        animator.setAnimation("spikes_in_spikes_out_transition");
        // Six updates of 250 ms reach 1500 ms, far past 600, yet the total rises by only one and
        // getTime stays at 600.
        for (int i = 0; i < 6; i++) animator.update();
        assertEquals(3, counter.ends);
        assertEquals(600, animator.getTime());
        // The assets are released before the application exits, the reverse of the order they were
        // set up in.
        assets.dispose();
        Gdx.app.exit();
    }

    @Test
    public void interpolatesBetweenTwoKeysTurningAsSpinSays() {
        // One entity with one 1000 ms animation and two timelines, each keyed at 0 and 1000 ms.
        // Timeline 0 moves, scales, fades and turns from 350 to 10 with spin 1. Timeline 1 only
        // turns, from 10 to 350 with spin -1.
        String scml = "<spriter_data><folder id='0'><file id='0' name='a.png' width='10' height='10'/></folder>"
                + "<entity id='0'><animation id='0' name='a' length='1000'><mainline><key id='0'>"
                + "<object_ref id='0' timeline='0' key='0' z_index='0'/><object_ref id='1' timeline='1' key='0' z_index='1'/>"
                + "</key></mainline>"
                + "<timeline id='0'><key id='0' spin='1'><object folder='0' file='0' x='0' y='0' angle='350'/></key>"
                + "<key id='1' time='1000'><object folder='0' file='0' x='100' y='-40' angle='10' scale_x='2' a='0'/></key></timeline>"
                + "<timeline id='1'><key id='0' spin='-1'><object folder='0' file='0' angle='10'/></key>"
                + "<key id='1' time='1000'><object folder='0' file='0' angle='350'/></key></timeline>"
                + "</animation></entity></spriter_data>";
        SpriterEntity data = new SpriterLoader(new ByteArrayInputStream(scml.getBytes(StandardCharsets.UTF_8))).load();
        Animator animator = new Animator(data.getEntity(0));
        animator.looping = false;
        animator.speed = 250;
        // One update at speed 250 puts the animation at 250 of 1000 ms, a quarter of the way
        // between the keys, so each value below is start + 0.25 × (end − start).
        animator.update();
        ObjectState ccw = animator.frame.objects.get(0);
        // x is 0 + 0.25 × 100 = 25 and y is 0 + 0.25 × (−40) = −10.
        assertEquals(25, ccw.position.x, 1e-4);
        assertEquals(-10, ccw.position.y, 1e-4);
        // The first key sets no scale_x or a, so both start at 1: scale is 1 + 0.25 × 1 = 1.25 and
        // alpha is 1 − 0.25 = 0.75.
        assertEquals(1.25f, ccw.scale.x, 1e-4);
        assertEquals(0.75f, ccw.alpha, 1e-4);
        // 350 to 10 counterclockwise passes 360; 10 to 350 clockwise passes 0
        assertEquals(355, ccw.angle, 1e-4);
        // Spin -1 takes the −20 degree path, so 10 − 0.25 × 20 = 5.
        assertEquals(5, animator.frame.objects.get(1).angle, 1e-4);
    }
}
