import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// The real MIDlet started in MicroEmulator with no display, played by key presses.
// MicroEmulator holds one MIDlet per JVM: the build gives each test class a JVM of its own.
final class RunningGame
{
	/**
	 * These are the key codes the emulated device sends. 42 and 35 are the character codes of '*'
	 * and '#'.
	 */
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, STAR = 42, POUND = 35;

	private RunningGame(){}

	// a test class's earlier MIDlet is stopped first, so that its timer plays no more;
	// each start has a new empty record store
	static SoccerChallenge_M2 start() throws Exception
	{
		SoccerChallenge_M2 earlier = midlet();
		if (earlier != null)
			earlier.destroyApp(true);
		SaveStore.loaded = false; // as at a new start of the phone's Java, which SaveStore's statics live through here
		Headless.main(new String[] {"--usesystemclassloader", "--device", "handset/device.xml", "SoccerChallenge_M2"});
		// The timer is set only after startApp has built both canvases and loaded the scores.
		waitFor("the MIDlet to start", () -> midlet() != null && midlet() != earlier && midlet().timer != null);
		return midlet();
	}

	// null once the game has ended and the emulator's launcher is current
	static SoccerChallenge_M2 midlet()
	{
		MIDlet current = MIDletBridge.getCurrentMIDlet();
		return current instanceof SoccerChallenge_M2 ? (SoccerChallenge_M2) current : null;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int... keys)
	{
		for (int key : keys)
		{
			display().keyPressed(key);
			// Every key is pressed and then released, one after another, like a single tap.
			display().keyReleased(key);
		}
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Every wait gives up after 30 seconds and names what it was waiting for.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(5);
		}
	}

	static void waitForState(int state) throws InterruptedException
	{
		waitFor("state " + state, () -> SoccerChallenge_M2.state == state);
	}

	// runs a change on the thread that paints and takes the keys, between two frames
	static void onEventThread(Runnable change) throws InterruptedException
	{
		AtomicBoolean done = new AtomicBoolean();
		// Waiting until the change has run means the test never reads a half-made change.
		midlet().display.callSerially(() -> { change.run(); done.set(true); });
		waitFor("the change made", done::get);
	}

	// from the loading bar through the intro to the main menu
	static SoccerChallenge_M2 startAtMenu() throws Exception
	{
		SoccerChallenge_M2 midlet = start();
		waitForState(1);
		press(SELECT);
		// progress reaching 1 shows the menu has been drawn, not just switched to.
		waitFor("the main menu drawn", () -> SoccerChallenge_M2.state == 2 && midlet.challengeCanvas.progress == 1);
		return midlet;
	}
}
