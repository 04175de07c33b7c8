/*
 * Starts the MIDlet and checks the handset's 240 by 320 screen, the loading bar, the intro's state
 * 1 giving way to the menu on select, and menu movement with wrap-round.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest
{
	@Test
	public void loadingBarAndIntroLeadToTheMainMenu() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.start();
		RunningGame.waitFor("the menu canvas shown", () -> RunningGame.display().getCurrent() == midlet.challengeCanvas);
		assertEquals(240, midlet.width);
		assertEquals(320, midlet.height);
		RunningGame.waitFor("the loading bar", () -> midlet.challengeCanvas.progress > 0);
		RunningGame.waitForState(1);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(2);
		assertEquals(0, midlet.challengeCanvas.menuIndex);
		RunningGame.press(RunningGame.DOWN);
		RunningGame.waitFor("the second item", () -> midlet.challengeCanvas.menuIndex == 1);
		RunningGame.press(RunningGame.UP, RunningGame.UP);
		// Up twice from index 1 passes 0 and wraps to 6, the last of seven items.
		RunningGame.waitFor("the last item, wrapped round", () -> midlet.challengeCanvas.menuIndex == 6);
	}
}
