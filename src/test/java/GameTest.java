/*
 * Integration tests sharing one emulator session. launch passes the intro with FIRE and waits
 * until GameScreen is current. Each test then drives the menu and game loop with real key events,
 * except the fixed-point test, which calls GameScreen directly. Because the session and static
 * state carry over between tests, each must leave the menu on Play.
 */
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Each test starts and ends over the menu with Play chosen.
 */
public class GameTest {

    private static FlippysFlyingFrenzy midlet;

    @BeforeClass
    public static void launch() {
        midlet = Emulator.launch();
        Emulator.press(Canvas.FIRE);
        Emulator.await(() -> GameScreen.current != null && Emulator.display().getCurrent() == GameScreen.current);
    }

    @Test
    public void crashingCountsAHitAndTheSecondEndsTheRound() {
        List<String> calls = new ArrayList<>();
        // MicroEmulator gives no player for AMR: this one records what SoundPlayer asks of it.
        SoundPlayer.players[3] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class }, (proxy, method, args) -> {
            calls.add(method.getName());
            // Methods returning int get 0, since null cannot be unboxed to int; every other method
            // returns null.
            return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
        });
        Settings.set("sound", 1);
        Worm worm = GameScreen.current.worm;
        // FIRE on Play starts a round.
        Emulator.press(Canvas.FIRE);
        Emulator.await(() -> !GameScreen.current.backgroundMode);
        assertEquals(0, GameScreen.state);

        int down = Emulator.keyCode(Canvas.DOWN);
        // Pressed but not released, so getKeyStates keeps reporting DOWN and fly moves the head
        // down on each tick.
        Emulator.display().keyPressed(down);
        Emulator.await(() -> worm.exploded);
        assertEquals(1, worm.hitCount);
        assertTrue(calls.contains("start"));
        assertSame(SoundPlayer.players[3], SoundPlayer.currentPlayer);
        // Kept to check that the second hit's sound comes more than 30 ticks later.
        int firstHit = worm.lastSoundTick;

        Emulator.await(() -> GameScreen.current.backgroundMode);
        Emulator.display().keyReleased(down);
        Settings.set("sound", 0);
        assertEquals(2, worm.hitCount);
        assertTrue(worm.lastSoundTick - firstHit > 30);
        // A crash after the round has ended must not count a third hit.
        worm.crash();
        assertEquals(2, worm.hitCount);
    }

    @Test
    public void pauseStopsTheGameUntilAKeyWhileTheLinksKeepTheirLength() throws Exception {
        // The 100 ms sleep lets a tick already under way finish before the tick count is sampled.
        midlet.pauseApp();
        Thread.sleep(100);
        int tick = GameScreen.tick;
        Thread.sleep(300);
        assertEquals(tick, GameScreen.tick);

        assertLinksKeepTheirLength(GameScreen.current.worm);
        // Links of 300 px, 76800 in fixed point, square past the int range.
        Worm longRope = new Worm(4, 1200, 32, 64);
        longRope.update();
        assertLinksKeepTheirLength(longRope);

        // Any key ends the pause, per GameScreen.keyPressed; the await confirms that the loop
        // ticks again.
        Emulator.display().keyPressed(Canvas.KEY_NUM1);
        Emulator.await(() -> GameScreen.tick > tick);
    }

    private static void assertLinksKeepTheirLength(Worm worm) {
        for (int i = 1; i < worm.segments.length; i++) {
            long dx = worm.segments[i][0] - worm.segments[i - 1][0];
            long dy = worm.segments[i][1] - worm.segments[i - 1][1];
            // The tolerance of 4 fixed-point units is 4/256 px, under 1/64 px of drift per link.
            assertEquals(worm.segmentLength, Math.sqrt(dx * dx + dy * dy), 4);
        }
    }

    @Test
    public void soundInTheMenuFlipsAndSavesTheSetting() throws Exception {
        Emulator.press(Canvas.DOWN);
        // The first FIRE turns sound from 0 to 1 and the second back to 0, leaving the setting as
        // found.
        for (int expected : new int[] { 1, 0 }) {
            Emulator.press(Canvas.FIRE);
            Emulator.await(() -> Settings.get("sound") == expected);
            // Overwrites the in-memory value, so the next assertion only passes if load reads it
            // back from the record store.
            Settings.set("sound", 5);
            assertTrue(Settings.load());
            assertEquals(expected, Settings.get("sound"));
        }
        // Returns the selection to Play for the next test.
        Emulator.press(Canvas.UP);
    }

    @Test
    public void fixedPointHasEightFractionBits() {
        assertEquals(256, GameScreen.fixedDiv(128, 128));
        assertEquals(128, GameScreen.fixedDiv(1, 2));
        assertEquals(77, GameScreen.fixedMul(77, 256));
        // -14 * 60 = -840, and -840 >> 8 rounds toward minus infinity, giving -4 rather than -3.
        assertEquals(-4, GameScreen.fixedMul(-14, 60));
    }
}
