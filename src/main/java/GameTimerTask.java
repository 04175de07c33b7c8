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
		if(game.canvas.returnState!=0)
		{
			if(game.canvas.returnState==2)
			{
				game.shootout.repaintArea();
				return;
			}
			if(SoccerChallenge_M2.gameState==12)
			{
				game.training.dispose();
				return;
			}
			if(SoccerChallenge_M2.gameState==11)
			{
				game.penalty.dispose();
				return;
			}
		}
		game.canvas.advanceFrame();
	}
}
