/*
 * Plays the main menu and the pause menu by key presses through RunningGame and checks the state
 * numbers they reach. It covers the instruction pages, the sound toggle, the menu screens that
 * each return to state 2, the pause menu's New Game and Main Menu, and Exit from both menus.
 * pauseMenu and assertEnded are shared helpers; assertEnded proves the game stopped by trying to
 * schedule on its timer.
 */
import java.util.TimerTask;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MenusTest
{
	@Test
	public void instructionsTurnTwoPagesAndOpenOnTheFirstAgain() throws Exception
	{
		ChallengeCanvas menu = RunningGame.startAtMenu().challengeCanvas;
		// Down moves to the second item, which opens the instructions in state 21.
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitFor("the first page", () -> SoccerChallenge_M2.state == 21 && menu.page == 1);
		assertEquals(2, menu.pageCount);
		RunningGame.press(RunningGame.DOWN);
		RunningGame.waitFor("the second page", () -> menu.page == 2);
		RunningGame.press(RunningGame.UP);
		RunningGame.waitFor("the first page again", () -> menu.page == 1);
		// Down turns to page 2, the last; select there returns to the menu, and opening the
		// instructions again must start at page 1.
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(2);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the first page on return", () -> SoccerChallenge_M2.state == 21 && menu.page == 1);
	}

	@Test
	public void soundTogglesAndEachScreenGoesBackToTheMenu() throws Exception
	{
		ChallengeCanvas menu = RunningGame.startAtMenu().challengeCanvas;
		// Down twice reaches the sound item; each select flips its label between Sound Off and
		// Sound On while the menu stays in state 2.
		RunningGame.press(RunningGame.DOWN, RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitFor("Sound Off", () -> menu.menuItems[2].equals("Sound Off"));
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("Sound On", () -> menu.menuItems[2].equals("Sound On"));
		assertEquals(2, SoccerChallenge_M2.state);

		// The next three items open states 23, 24 and 25; states 23 and 25 close on select, but
		// state 24 closes only on pound.
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(23);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(2);
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(24);
		RunningGame.press(RunningGame.POUND);
		RunningGame.waitForState(2);
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(25);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(2);
	}

	// from the shootout's intro: the aim swinging, then *: the pause menu
	static SoccerCanvas pauseMenu(SoccerCanvas match) throws Exception
	{
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the aim swinging", () -> match.screen == 0);
		RunningGame.press(RunningGame.STAR);
		RunningGame.waitForState(100);
		return match;
	}

	@Test
	public void thePauseMenusNewGameAndMainMenuWhoseContinueResumes() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		pauseMenu(ShootoutTest.enterShootout(midlet));
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		// New Game leads to the Training or Shootout choice in state 20, with matchOver false.
		RunningGame.waitFor("Training or Shootout", () -> SoccerChallenge_M2.state == 20 && !midlet.challengeCanvas.matchOver);

		RunningGame.press(RunningGame.SELECT); // Shootout, still chosen
		RunningGame.waitForState(201);
		RunningGame.press(RunningGame.SELECT);
		SoccerCanvas match = midlet.soccerCanvas;
		// Select on the shootout text starts a match on the same SoccerCanvas, at its intro
		// (screen 2).
		RunningGame.waitFor("a new match's intro", () -> RunningGame.display().getCurrent() == match && match.screen == 2);
		pauseMenu(match);
		// Down twice reaches Main Menu; the menu's first item then reads Continue and brings back
		// this match, where select starts the power bar.
		RunningGame.press(RunningGame.DOWN, RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(2);
		assertEquals("Continue", midlet.challengeCanvas.menuItems[0]);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the match again", () -> RunningGame.display().getCurrent() == match);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the power bar", () -> match.powerCharging);
	}

	static void assertEnded(SoccerChallenge_M2 midlet) throws Exception
	{
		RunningGame.waitFor("the MIDlet to end", () -> RunningGame.midlet() != midlet);
		try
		{
			// schedule on a cancelled java.util.Timer throws IllegalStateException, so reaching
			// fail means the timer was not cancelled.
			midlet.timer.schedule(new TimerTask() { public void run() {} }, 0);
			fail("the frame timer still runs");
		}
		catch (IllegalStateException cancelled)
		{
		}
	}

	@Test
	public void exitFromTheMainMenuEndsTheMidlet() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		// Up from the first item wraps round to the last item, Exit.
		RunningGame.press(RunningGame.UP, RunningGame.SELECT);
		assertEnded(midlet);
	}

	@Test
	public void exitFromThePauseMenuEndsTheMidlet() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		pauseMenu(ShootoutTest.enterShootout(midlet));
		// Up from the pause menu's first item wraps to its last, which must end the MIDlet.
		RunningGame.press(RunningGame.UP, RunningGame.SELECT);
		assertEnded(midlet);
	}
}
