/*
 * Checks the penalty shootout on SoccerChallenge_M2's SoccerCanvas. The tests play one match
 * through by keys, check the rules that decide a match after three, four or five shots, check a
 * loss, and test pausing. enterShootout walks the menus to the first round's intro. keepersTurn
 * and decide set the canvas's fields through RunningGame.onEventThread, so each change lands
 * between two frames and the next paint acts on it.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ShootoutTest
{
	// main menu: Start Game, Shootout, its text, select: the Quarter-final intro
	static SoccerCanvas enterShootout(SoccerChallenge_M2 midlet) throws Exception
	{
		SoccerCanvas match = midlet.soccerCanvas;
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(20);
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(201);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the Quarter-final intro", () -> RunningGame.display().getCurrent() == match && match.screen == 2 && match.round == 1);
		return match;
	}

	@Test
	public void aMatchPlayedByKeysEndsOnTheScorecardWithItsTotal() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		SoccerCanvas match = enterShootout(midlet);
		midlet.wins = 2; // as if won in earlier matches of this run
		match.trainingScore = 3;

		// every shot waits for the full power bar, which always misses; the keeper never dives: the match is lost
		long deadline = System.currentTimeMillis() + 120000;
		while (SoccerChallenge_M2.state != 9)
		{
			assertTrue("the match goes on too long", System.currentTimeMillis() < deadline);
			// Select is pressed only when the intro panel is at rest (offset 0), and the loop then
			// waits for it to move, so one screen never takes two presses.
			if (match.screen == 2 && match.panelOffset == 0)
			{
				RunningGame.press(RunningGame.SELECT);
				RunningGame.waitFor("the intro to slide away", () -> match.panelOffset != 0 || match.screen != 2);
			}
			else if (match.screen == 0 && match.stage == 0 && match.phase == 0 && !match.powerCharging)
			{
				RunningGame.press(RunningGame.SELECT);
				RunningGame.waitFor("the power bar", () -> match.powerCharging);
			}
			else if (match.resultPending && match.panelOffset == 26)
			{
				RunningGame.press(RunningGame.SELECT);
				RunningGame.waitFor("the result panel to go", () -> match.panelOffset != 26);
			}
			Thread.sleep(5);
		}
		// No home goals, and at least three shots, since the earliest decision comes after three.
		assertEquals(0, match.homeScore);
		assertTrue(match.shotCount >= 3);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(99);
		// Total is wins 2 plus training score 3, which gives 5; the lost match adds no win.
		assertEquals(5, match.totalScore);
	}

	// the keeper's images loaded, as after a shot
	static void keepersTurn(SoccerCanvas match) throws InterruptedException
	{
		RunningGame.onEventThread(() -> { match.screen = 0; match.stage = 2; });
		RunningGame.waitFor("the keeper's turn", () -> match.stage == 1);
	}

	// a keeping shot (stage 1) at its end, its result shown: the paint after it decides the match
	static void decide(SoccerCanvas match, int round, int shots, int home, int away) throws InterruptedException
	{
		RunningGame.onEventThread(() -> {
			match.screen = 0;
			match.round = (byte) round;
			match.phase = 8;
			match.panelOffset = 26;
			match.frameTimer = 10;
			match.resultPending = false;
			match.shotCount = shots;
			match.homeScore = home;
			match.awayScore = away;
		});
		// Waits for one of three outcomes: the win screen (screen 1), a result waiting for select
		// so the match goes on, or the scorecard after a loss (state 9).
		RunningGame.waitFor("the decision", () -> match.screen == 1 || match.resultPending || SoccerChallenge_M2.state == 9);
	}

	@Test
	public void theMatchIsDecidedEarlyAfterThreeOrFourShotsElseAfterFive() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		SoccerCanvas match = enterShootout(midlet);
		keepersTurn(match);

		// Each decide starts again from the same finished keeping shot and changes only the round
		// and counts, so these rows test the decision alone.
		decide(match, 1, 3, 2, 0);
		assertTrue("2:0 after three goes on", match.resultPending);
		decide(match, 1, 4, 2, 1);
		assertTrue("2:1 after four goes on", match.resultPending);
		decide(match, 1, 5, 2, 2);
		assertTrue("a draw after five goes on", match.resultPending);

		// 3:0 after three shots wins: the round goes from 1 to 2 and wins counts it.
		decide(match, 1, 3, 3, 0);
		assertEquals("3:0 after three wins", 1, match.screen);
		assertEquals(2, match.round);
		assertEquals(1, midlet.wins);
		// select on "You Win": the Semi-final intro, the score back to 0:0
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the Semi-final intro", () -> match.screen == 2);
		assertEquals(2, match.round);
		assertEquals(0, match.shotCount + match.homeScore + match.awayScore);

		keepersTurn(match);
		// A win in round 2 after four shots, then one in round 3 after five, each advance the
		// round. Select on You Win after the Final then opens the scorecard in state 10, whose
		// total is wins plus trainingScore.
		decide(match, 2, 4, 3, 1);
		assertEquals("3:1 after four wins", 3, match.round);
		decide(match, 3, 5, 4, 3);
		assertEquals("the better score after five wins", 4, match.round);
		// select on "You Win" after the Final: the scorecard
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(10);
		assertEquals(3, midlet.wins);
		assertEquals(midlet.wins + match.trainingScore, match.totalScore);
	}

	@Test
	public void aLossAfterFiveShowsYouLose() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		SoccerCanvas match = enterShootout(midlet);
		keepersTurn(match);
		// 3:4 after five shots is a loss, which shows state 9 on the menu canvas.
		decide(match, 1, 5, 3, 4);
		RunningGame.waitForState(9);
		assertSame(midlet.challengeCanvas, RunningGame.display().getCurrent());
	}

	@Test
	public void poundPausesAndResumesAndThePauseMenuContinuesTheMatch() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		SoccerCanvas match = enterShootout(midlet);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the aim swinging", () -> match.screen == 0);

		// Pound toggles the pause, and select while paused must not start the power bar.
		RunningGame.press(RunningGame.POUND);
		RunningGame.waitFor("the pause", () -> match.paused);
		RunningGame.press(RunningGame.SELECT);
		// An empty change run on the event thread lets the select be handled before the check.
		RunningGame.onEventThread(() -> {});
		assertFalse("no power bar while paused", match.powerCharging);
		RunningGame.press(RunningGame.POUND, RunningGame.SELECT);
		RunningGame.waitFor("the power bar", () -> match.powerCharging);
		assertFalse(match.paused);

		// Star opens the pause menu (state 100); its first item returns to the same match with the
		// bar still charging, and the shot then goes off.
		RunningGame.press(RunningGame.STAR);
		RunningGame.waitForState(100);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitFor("the match again", () -> RunningGame.display().getCurrent() == match);
		assertTrue("the shot where it was", match.powerCharging && match.stage == 0 && match.round == 1);
		RunningGame.waitFor("the shot taken", () -> match.phase > 0);
	}
}
