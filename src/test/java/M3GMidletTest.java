import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Node;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The real MIDlet in MicroEmulator's Headless host; the tests run in name order, Quit last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class M3GMidletTest {

	static M3GMidlet midlet;
	static M3GCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// The system class loader makes M3GMidlet here the class the emulator runs, so the casts
		// below hold.
		Headless.main(new String[] { "--usesystemclassloader", "M3GMidlet" });
		// Neither the MIDlet nor its canvas need be current yet when main returns.
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof M3GMidlet);
		midlet = (M3GMidlet) MIDletBridge.getCurrentMIDlet();
		await(() -> Display.getDisplay(midlet).getCurrent() instanceof M3GCanvas);
		canvas = (M3GCanvas) Display.getDisplay(midlet).getCurrent();
	}

	@Test
	public void test1Start() throws Exception {
		assertSame(canvas.leon, canvas.leon.find(286));
		assertSame(canvas.ganado, canvas.ganado.find(287));
		assertSame(canvas.world.getActiveCamera(), canvas.cam);
		// At camRot 0 the orbit puts the camera 13 along z from the centre, at height 5.
		assertArrayEquals(new float[] { 0, 5, 13 }, translation(canvas.cam), 0);
		assertTrue(canvas.running);
		// Pausing and restarting must keep the same canvas on screen.
		midlet.pauseApp();
		midlet.startApp();
		settled();
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
	}

	@Test
	public void test2Turn() throws Exception {
		float left = move(Canvas.LEFT)[0];
		// Turns go in whole 5-degree steps; LEFT raises camRot, RIGHT lowers it.
		assertTrue(left > 0 && left % 5 == 0);
		float right = move(Canvas.RIGHT)[0];
		assertTrue(right < 0 && right % 5 == 0);
	}

	@Test
	public void test3Walk() throws Exception {
		move(Canvas.LEFT); // off the axes, so the walk moves both x and z
		assertWalk(-1, Canvas.UP);
		assertWalk(1, Canvas.DOWN);
		// DOWN goes first, so no tick sees UP alone.
		assertWalk(1, Canvas.DOWN, Canvas.UP);
	}

	@Test
	public void test4OtherKey() throws Exception {
		float[] before = settled();
		int key = canvas.getKeyCode(Canvas.FIRE);
		canvas.keyPressed(key);
		// FIRE is held over several ticks and must change nothing, not even the time.
		Thread.sleep(300);
		canvas.keyReleased(key);
		assertArrayEquals(before, settled(), 0);
	}

	@Test
	public void test5Quit() throws Exception {
		// As the Quit soft key does: through the canvas's command listener.
		Command quit = new Command("Quit", Command.EXIT, 1);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(quit, canvas);
		await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	// The centre and leon step 0.7 along sign * (sin camRot, cos camRot); time and head run.
	static void assertWalk(int sign, int... actions) throws Exception {
		float[] change = move(actions);
		double rot = Math.toRadians(canvas.camRot), distance = Math.hypot(change[3], change[4]);
		assertEquals(sign * distance, change[3] * Math.sin(rot) + change[4] * Math.cos(rot), 1e-3);
		// The walk is a whole number of 0.7 steps, and the time a whole number of 40 steps.
		assertEquals(0, Math.IEEEremainder(distance, 0.7), 1e-3);
		assertTrue(distance > 0 && change[5] % 40 == 0 && change[6] > 0);
		float[] leon = translation(canvas.leon);
		assertEquals(canvas.centerX, leon[0], 1e-3);
		assertEquals(canvas.centerZ, leon[2], 1e-3);
	}

	// Holds the keys until the camera has moved and the time has run, lets them go in reverse
	// order, checks the camera is on its orbit once it stops and returns the change of state.
	static float[] move(int... actions) throws Exception {
		float[] before = settled();
		for (int action : actions)
			canvas.keyPressed(canvas.getKeyCode(action));
		await(() -> {
			float[] now = state();
			// Only the first five entries (rotation, camera and centre) must differ, since time
			// alone is no movement.
			return now[5] > before[5] && !Arrays.equals(Arrays.copyOf(before, 5), Arrays.copyOf(now, 5));
		});
		// Keys are let go in reverse, so for DOWN, UP the UP key goes first and no tick sees UP
		// alone.
		for (int i = actions.length - 1; i >= 0; i--)
			canvas.keyReleased(canvas.getKeyCode(actions[i]));
		float[] change = settled();
		double rot = Math.toRadians(canvas.camRot);
		// The camera orbits the centre at radius 13, so camRot 90 gives camX = centerX + 13.
		assertEquals(canvas.centerX + 13 * Math.sin(rot), canvas.camX, 1e-3);
		assertEquals(canvas.centerZ + 13 * Math.cos(rot), canvas.camZ, 1e-3);
		assertArrayEquals(new float[] { canvas.camX, 5, canvas.camZ }, translation(canvas.cam), 1e-3f);
		for (int i = 0; i < change.length; i++)
			change[i] -= before[i];
		return change;
	}

	static float[] translation(Node node) {
		float[] xyz = new float[3];
		node.getTranslation(xyz);
		return xyz;
	}

	static float[] state() {
		return new float[] { canvas.camRot, canvas.camX, canvas.camZ, canvas.centerX, canvas.centerZ,
				canvas.currentTime, canvas.headDeg };
	}

	// The state once it has stayed the same over several ticks of the loop.
	static float[] settled() throws Exception {
		float[][] last = { state() };
		await(() -> {
			float[] before = last[0];
			Thread.sleep(200);
			// The state counts as settled when 200 ms pass with no field changing.
			return Arrays.equals(before, last[0] = state());
		});
		return last[0];
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.holds(); Thread.sleep(20))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}
}
