/*
 * Runs the game as a MIDlet. The first startApp builds the fonts, both canvases and the forms, and
 * loads the saved top-score table into the menu canvas. It then starts a frame timer and shows the
 * menu canvas in state 0. The static state number holds the current screen. commandAction, the
 * listener for both forms, saves the table on OK, inserting a new top score in state 13, and
 * always returns to the menu canvas.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class SoccerChallenge_M2 extends MIDlet implements CommandListener
{
	/**
	 * Static, so code that holds no reference to the MIDlet, such as the tests, reads and sets it
	 * directly.
	 */
	static int state;

	Display display;
	ChallengeCanvas challengeCanvas;
	SoccerCanvas soccerCanvas;
	int width, height;
	Font font, smallFont;
	int wins;
	String playerName = "";

	// one name entry serves both: a new top score (state 13) and the Global Scorecard's (state 12)
	OptionsForm optionsForm, scoreForm;
	Form soundForm;
	TextField nameField;
	Command okCommand, backCommand;
	Timer timer;

	public void startApp()
	{
		// Only the first call builds anything, so a startApp after a pause leaves the running game
		// as it is.
		if (display != null)
			return;
		display = Display.getDisplay(this);
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		challengeCanvas = new ChallengeCanvas(this);
		width = challengeCanvas.getWidth();
		height = challengeCanvas.getHeight();
		soccerCanvas = new SoccerCanvas(this);
		challengeCanvas.loadScores(SaveStore.loadData());

		okCommand = new Command("OK", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 1);
		nameField = new TextField("Name", "", 10, TextField.ANY);
		optionsForm = new OptionsForm();
		scoreForm = optionsForm;
		soundForm = new Form("Sound");
		soundForm.addCommand(backCommand);
		soundForm.setCommandListener(this);

		timer = new Timer();
		// The first frame runs at once and another follows every 50 ms until destroyApp cancels
		// the timer.
		timer.schedule(new GameTimerTask(this), 0, 50);
		state = 0;
		display.setCurrent(challengeCanvas);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		timer.cancel();
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand)
		{
			playerName = nameField.getString();
			String[] names = challengeCanvas.names;
			int[] scores = challengeCanvas.scores;
			if (state == 13)
			{
				// the new score takes the sixth slot and rises above every score not higher than it
				names[5] = playerName;
				scores[5] = soccerCanvas.totalScore;
				// Ties move up too: with 9,8,5,3,1 above and a new 5, the new score passes 1, 3
				// and the old 5, then stops under 8.
				for (int i = 5; i > 0 && scores[i] >= scores[i - 1]; i--)
				{
					String name = names[i];
					names[i] = names[i - 1];
					names[i - 1] = name;
					int score = scores[i];
					scores[i] = scores[i - 1];
					scores[i - 1] = score;
				}
			}
			// the record that ChallengeCanvas.loadScores reads
			String separators = "@/*~^()!#%&$";
			StringBuffer record = new StringBuffer();
			// Slot i writes name, separator 2i, score, separator 2i+1, so A with 9 gives A@9/ and
			// B with 8 gives B*8~; the player's name follows the last pair.
			for (int i = 0; i < 6; i++)
				record.append(names[i]).append(separators.charAt(2 * i)).append(scores[i]).append(separators.charAt(2 * i + 1));
			SaveStore.saveData(record.append(playerName).toString());
			challengeCanvas.loadScores(SaveStore.loadData()); // the table as saved
		}
		// Back from either form, and OK from the Global Scorecard's entry, lead to state 2; only
		// OK on a new top score leads to state 23.
		state = command == okCommand && state == 13 ? 23 : 2;
		display.setCurrent(challengeCanvas);
	}

	final class OptionsForm extends Form
	{
		int selectedTab;

		OptionsForm()
		{
			super("Enter your name");
			append(nameField);
			addCommand(okCommand);
			addCommand(backCommand);
			setCommandListener(SoccerChallenge_M2.this);
		}
	}
}
