/*
 * Checks the top-score record that SoccerChallenge_M2.commandAction writes. submitScreen saves
 * TABLE and a player name, loads them into the menu canvas, and sets state 13 with a chosen total.
 * savedRecord reads the store again, as a new start would. Each test goes through the name entry
 * by keys and form commands, then compares the saved record.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TopScoresTest
{
	/**
	 * Six names and scores in slot order, joined by the separator pairs that commandAction writes.
	 */
	static final String TABLE = "A@9/B*8~C^5(D)3!E#1%F&0$";

	// "Submit your score" after a match that scored total, over a saved table
	static SoccerChallenge_M2 submitScreen(int total) throws Exception
	{
		SoccerChallenge_M2 midlet = RunningGame.startAtMenu();
		RunningGame.onEventThread(() -> {
			SaveStore.saveData(TABLE + "Old");
			midlet.challengeCanvas.loadScores(SaveStore.loadData());
			midlet.soccerCanvas.totalScore = total;
			SoccerChallenge_M2.state = 13;
		});
		return midlet;
	}

	// what the next start reads from the record store
	static String savedRecord()
	{
		SaveStore.loaded = false;
		return SaveStore.loadData();
	}

	@Test
	public void aNewScoreEnteredByNameTakesItsPlaceAndIsSaved() throws Exception
	{
		SoccerChallenge_M2 midlet = submitScreen(7);
		// Star answers yes on the submit screen and opens the shared name form.
		RunningGame.press(RunningGame.STAR);
		RunningGame.waitFor("the name entry", () -> RunningGame.display().getCurrent() == midlet.scoreForm);
		midlet.nameField.setString("Zed");
		RunningGame.display().commandAction(midlet.okCommand, midlet.scoreForm);
		RunningGame.waitForState(23);

		// 7 passes 1, 3 and 5 and stops under 8, so Zed comes third and F's 0 drops off; the
		// player's name follows the last separator.
		assertEquals("A@9/B*8~Zed^7(C)5!D#3%E&1$Zed", savedRecord());
		ChallengeCanvas nextStart = midlet.challengeCanvas;
		nextStart.loadScores(savedRecord());
		assertArrayEquals(new String[] {"A", "B", "Zed", "C", "D", "E"}, nextStart.names);
		assertArrayEquals(new int[] {9, 8, 7, 5, 3, 1}, nextStart.scores);
		assertEquals("Zed", midlet.playerName);
	}

	@Test
	public void noWithAScoreBelowTheFiveGoesToTheMenuElseToTheNameEntry() throws Exception
	{
		SoccerChallenge_M2 midlet = submitScreen(0);
		RunningGame.press(RunningGame.POUND);
		RunningGame.waitForState(2);
		RunningGame.waitFor("the menu", () -> RunningGame.display().getCurrent() == midlet.challengeCanvas);
		// With pound and a total of 0, nothing is saved, and the menu shows the table as it was
		// loaded.
		assertArrayEquals(new int[] {9, 8, 5, 3, 1, 0}, midlet.challengeCanvas.scores);
		assertEquals(TABLE + "Old", savedRecord());

		// a score equal to the fifth is in the table
		RunningGame.onEventThread(() -> {
			midlet.soccerCanvas.totalScore = 1;
			SoccerChallenge_M2.state = 13;
		});
		RunningGame.press(RunningGame.POUND);
		RunningGame.waitFor("the name entry", () -> RunningGame.display().getCurrent() == midlet.scoreForm);
	}

	@Test
	public void theGlobalScorecardsNameEntryKeepsThePlayersName() throws Exception
	{
		SoccerChallenge_M2 midlet = submitScreen(0);
		RunningGame.onEventThread(() -> SoccerChallenge_M2.state = 2);
		// Down four times reaches the Global Scorecard (state 24).
		RunningGame.press(RunningGame.DOWN, RunningGame.DOWN, RunningGame.DOWN, RunningGame.DOWN, RunningGame.SELECT);
		RunningGame.waitForState(24);
		// Star there opens the same form in state 12, with selectedTab 1.
		RunningGame.press(RunningGame.STAR);
		RunningGame.waitFor("the name entry", () -> RunningGame.display().getCurrent() == midlet.optionsForm);
		assertEquals(1, midlet.optionsForm.selectedTab);

		midlet.nameField.setString("Nobody");
		RunningGame.display().commandAction(midlet.backCommand, midlet.optionsForm);
		RunningGame.waitForState(2);
		assertEquals("Back saves nothing", TABLE + "Old", savedRecord());

		RunningGame.onEventThread(() -> SoccerChallenge_M2.state = 24);
		RunningGame.press(RunningGame.STAR);
		RunningGame.waitForState(12);
		midlet.nameField.setString("Ann");
		// OK from state 12 rewrites the table unchanged, with only the new player name at its end,
		// and returns to state 2.
		RunningGame.display().commandAction(midlet.okCommand, midlet.optionsForm);
		RunningGame.waitForState(2);
		assertEquals(TABLE + "Ann", savedRecord());
		midlet.challengeCanvas.loadScores(savedRecord());
		assertEquals("Ann", midlet.playerName);
	}
}
