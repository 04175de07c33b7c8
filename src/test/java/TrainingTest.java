/*
 * Checks training on the SoccerCanvas's PenaltyScreen. enterTraining goes through Start Game,
 * Training and its text, then waits for the training title (state 0). One test heads a ball and
 * then chooses shootout, which must start a new match at the Quarter-final. The other leaves
 * training through the pause menu and re-enters it, expecting the ball and header count to be
 * reset.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrainingTest
{
	// main menu: Start Game, Training, its text, select
	static PenaltyScreen enterTraining(SoccerChallenge_M2 midlet) throws Exception
	{
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(20);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(200);
		RunningGame.press(RunningGame.SELECT);
		PenaltyScreen training = midlet.soccerCanvas.training;
		RunningGame.waitFor("the training title", () -> RunningGame.display().getCurrent() == midlet.soccerCanvas && training.state == 0);
		return training;
	}

	@Test
	public void headersAreScoredAndGoForShootoutReachesTheQuarterFinal() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		PenaltyScreen training = enterTraining(midlet);
		assertFalse(training.playing);
		// Key code 53, the MIDP code for the 5 key, puts the ball in play.
		RunningGame.press(53);
		RunningGame.waitFor("the ball in play", () -> training.playing);
		// Right lets the ball drop, which ends the round in state 1; the training score must equal
		// headers / 10 in integer division.
		RunningGame.press(RunningGame.RIGHT);
		RunningGame.waitFor("the ball to drop", () -> training.state == 1);
		assertEquals(training.headers / 10, midlet.soccerCanvas.trainingScore);
		assertTrue("Play Again is chosen first", training.firstSelected);

		// a match left by New Game in the pause menu
		SoccerCanvas match = midlet.soccerCanvas;
		RunningGame.onEventThread(() -> { match.shotCount = 2; match.homeScore = 1; match.awayScore = 2; });
		// Down to the shootout choice and select; the counts set above must all be back at 0.
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitFor("the Quarter-final intro", () -> match.round == 1 && match.screen == 2);
		assertFalse(training.finished);
		assertEquals("a new match", 0, match.shotCount + match.homeScore + match.awayScore);
	}

	@Test
	public void trainingEnteredAgainStartsFresh() throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		PenaltyScreen training = enterTraining(midlet);
		RunningGame.press(53);
		// ball.y below 250 shows the ball has left its starting height of 300.
		RunningGame.waitFor("the ball in play", () -> training.playing && training.ball.y < 250);

		// *: the pause menu; New Game; Training again
		RunningGame.press(RunningGame.STAR);
		RunningGame.waitForState(100);
		RunningGame.press(RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(20);
		RunningGame.press(RunningGame.SELECT);
		RunningGame.waitForState(200);
		RunningGame.press(RunningGame.SELECT);
		// The ball back at y 300 with no headers and no play shows that nothing is kept from the
		// first run.
		RunningGame.waitFor("the training loaded again", () -> training.state == 0 && training.ball != null && training.ball.y == 300);
		assertFalse(training.playing);
		assertEquals(0, training.headers);
	}
}
