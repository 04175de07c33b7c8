/*
 * Each timer tick advances the challenge canvas one frame, unless its returnState is nonzero: then
 * value 2 repaints the soccer canvas, and game states 11 or 12 dispose training; other nonzero
 * cases still advance.
 */
import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	SoccerChallenge_M2 game;

	GameTimerTask(SoccerChallenge_M2 ingame)
	{
		game=ingame;
	}

	public final void run()
	{
		if(game.challengeCanvas.returnState!=0)
		{
			if(game.challengeCanvas.returnState==2)
			{
				game.soccerCanvas.repaintArea();
				return;
			}
			if(SoccerChallenge_M2.state==12)
			{
				game.soccerCanvas.training.dispose();
				return;
			}
			if(SoccerChallenge_M2.state==11)
			{
				game.soccerCanvas.training.dispose();
				return;
			}
		}
		game.challengeCanvas.advanceFrame();
	}
}
