/*
 * Runs a heading mini-game in which the player slides left and right to keep a falling ball in the
 * air. Each call to paint both draws a frame and advances the game, driven by state: -1 loads
 * images and builds the player and ball, 0 shows a sliding intro panel and then the live round,
 * and 1 shows an end menu. Keys change only fields that the next paint reads: velocity,
 * slideOffset, firstSelected and state. The inner Player and Ball share the outer images, random
 * and headers count. Ball reads player.x when it is built, so player must exist first.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PenaltyScreen
{
	SoccerChallenge_M2 game;
	int headers=0;
	/**
	 * -1 means nothing is loaded, 0 is intro or play, 1 is the end menu, and 3 makes the next
	 * paint call dispose.
	 */
	int state=-1;


	public boolean firstSelected=true;

	public boolean finished=false;
	public boolean playing=false;
	/**
	 * Stays 0 until key 5 sets it to 2. From then on each intro paint adds one, so play starts 24
	 * frames later at 26.
	 */
	int slideOffset=0;

	Image playerImage,ballImage,backgroundImage,button1Image,button2Image,panelImage;

	Random random;
	Player player;
	Ball ball;

	public PenaltyScreen(SoccerChallenge_M2 ingame)
	{
		game=ingame;
	}

	public final void paint(Graphics g)
	{
		if(state==-1)
		{
			g.setColor(0,0,0);
			g.fillRect(0,0,240,320);

			TextDrawer.drawText(g,"loading...",120,10-slideOffset,Graphics.TOP|Graphics.LEFT);
			// A failed image load is printed and loading goes on with that image left null.
			try
			{
				playerImage = Image.createImage("/4man.png");
				ballImage = Image.createImage("/ball0.png");
				backgroundImage = Image.createImage("/bg2.png");
				button1Image = Image.createImage("/btn1.png");
				button2Image = Image.createImage("/btn2.png");
				panelImage = Image.createImage("/panel.png");

			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			// Order matters here: the Ball constructor calls reset, which reads random and
			// player.x.
			random=new Random();
			player=new Player();
			ball=new Ball();

			// The loading frame is drawn only once, because the state moves to 0 in the same call.
			state=0;
		}
		else if(state==0)
		{
			if(!playing)
			{
				g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
				g.drawImage(panelImage,0,0-slideOffset, Graphics.TOP|Graphics.LEFT);

				TextDrawer.drawText(g,"Training",120,10-slideOffset,Graphics.TOP|Graphics.LEFT);
				g.drawImage(game.challengeCanvas.panelImage,120,290,Graphics.BOTTOM|Graphics.HCENTER);
				// This only grows once key 5 has lifted slideOffset to 2 or more, so the intro
				// waits for the key.
				if(slideOffset>=2)slideOffset++;

				if(slideOffset>=26)
				{
					playing=true;
					slideOffset=0;
				}
			}
			else
			{
				g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
				drawHud(g);
				ball.paint(g);
				player.paint(g);

				// The ball centre passing y 312 ends the round. The score is headers/10 in whole
				// tens, so 37 headers store 3.
				if(ball.y>312)
				{
					player.velocity=0;
					game.soccerCanvas.trainingScore= headers/10;
                    state=1;
                    firstSelected=true;
				}
			}
		}
		else if(state==1)
		{
			g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
			drawHud(g);
			player.paint(g);

			// The two button images swap places, so the image at y 95 marks "Play Again" as
			// selected when firstSelected is true.
			if(firstSelected)
			{
	            g.drawImage(button2Image,120,95,Graphics.TOP|Graphics.HCENTER);
	            g.drawImage(button1Image,120,115,Graphics.TOP|Graphics.HCENTER);
			}
			else
			{
	            g.drawImage(button1Image,120,95,Graphics.TOP|Graphics.HCENTER);
	            g.drawImage(button2Image,120,115,Graphics.TOP|Graphics.HCENTER);
			}
		    g.setColor(0,0,0);
            TextDrawer.drawText(g,"Play Again",120,98,Graphics.TOP|Graphics.LEFT,0,TextDrawer.font);
            TextDrawer.drawText(g,"Go for Shootout",120,118,Graphics.TOP|Graphics.LEFT,0,TextDrawer.font);

		}
		else if(state==3)
		{
			dispose();
		}

	}

	/**
	 * Each action accepts three codes: a negative, a positive and a keypad code, all treated
	 * alike.
	 */
	public final void keyPressed(int keyCode)
	{


		if(state==0)
		{
			switch(keyCode)
			{
			case -20:
			case 20:
			case 53: //key 5, start
				if(!playing){
					slideOffset=2;
					}
				break;
			case -5:
			case 5:
			case 54: //key 6, move right
				// The player moves 5 pixels each frame while the key is held; keyReleased sets the
				// speed back to 0.
				player.velocity=5;
				break;
			case -2:
			case 2:
			case 52: //key 4, move left
				player.velocity=-5;
				break;
			}
		}
		else if(state==1)
		{
        	switch(keyCode)
                {
                case -20:
                case 20:
                case 53: //key 5, confirm
                    if(firstSelected)restart();
                    else state=3;
                    break;
                case -6:
                case 6:
                case 56: //key 8, lower button
                    firstSelected=false;
                    break;
                case -1:
                case 1:
                case 50: //key 2, upper button
                    firstSelected=true;
                    break;
                }
		}
		else if(state==2)
		{
        	switch(keyCode)
                {
                case -20:
                case 20:
                case 53: //key 5, confirm
                    state=3;
                    break;
                }

		}
	}
	public final void keyReleased(int keyCode)
	{
		if(state==0)
		{
			switch(keyCode)
			{
			case -5:
			case -2:
			case 2:
			case 5:
			case 52:
			case 54:
				player.velocity=0;
				break;
			}
		}
	}

	/**
	 * playing stays true, so a restarted round skips the intro panel. player.x is set before
	 * ball.reset so the ball starts above the player's new position.
	 */
	private void restart()
	{
        firstSelected=true;
        headers=0;
        player.x=120-32;
        ball.reset();
        state=0;
	}

	/**
	 * Sets state to -1 so the next paint reloads everything. Setting finished to true tells the
	 * owner the screen is done.
	 */
	public final void dispose() {
		slideOffset=0;
		playerImage = null;
		ballImage = null;
		backgroundImage = null;
		player = null;
		ball = null;
		System.gc();
		headers=0;
		firstSelected=false;
		playing=false;
		state=-1;
		finished=true;
	}

	// back to the start of the training: the next paint loads it again
	public final void reset() {
		dispose();
		finished=false;
	}

	class Player {
		/**
		 * y (247) is used only by touchesPlayer's distance test; drawing uses a fixed baseline at
		 * 300.
		 */
		int x=120, y=320-73, velocity=0, headerTimer=0;

		public final void paint(Graphics g) {
			// A header sets headerTimer to -2, so the sprite is drawn 2 pixels higher for two
			// frames. It then counts back up to 0, and touchesPlayer ignores contact on the frame
			// after a header.
			if (headerTimer >= 0)
				g.drawImage(playerImage, x, 300+2, Graphics.BOTTOM|Graphics.HCENTER);
			else
				g.drawImage(playerImage, x, 300, Graphics.BOTTOM|Graphics.HCENTER);

			headerTimer++;
			move();
		}

		/**
		 * Undoes a step that would leave x outside 12..228, so the player stops at the edge.
		 */
		private void move()
		{
			x += velocity;
			if (x<240-228 || x>228)
				x -= velocity;
		}
	}

	class Ball {
		/**
		 * velocity is the horizontal step per frame and verticalSpeed the vertical one, positive
		 * downward.
		 */
		int x, y, velocity, verticalSpeed;

		public final void reset()
		{
			x=player.x;
			y=300;
			verticalSpeed=-24;
			// nextInt may be negative, but only a result of 0 sends the ball right; any odd value
			// sends it left.
			if(random.nextInt()%2==0)velocity=1;
			else velocity=-1;
		}
		Ball()
		{
			reset();
		}

		public final void paint(Graphics g)
		{
			g.drawImage(ballImage, x, y, Graphics.VCENTER|Graphics.HCENTER);
			update();
		}

		private void update()
		{
			if (touchesPlayer())
			{
				headers++;
				player.headerTimer = -2;
				bounceOffHead();
			}
			// Gravity adds 2 per frame. Starting at -24, the ball rises for 12 frames before it
			// falls.
			verticalSpeed+=2;

			// When past a wall, direction flips and one extra step is taken, so with the normal
			// step the ball moves back by twice its speed.
			if(x>228||x<12){
				
					velocity=-velocity;
					x+=velocity;
				}
			
			x+=velocity;
			y+=verticalSpeed;
		}

		// bounce the ball off the player's head, deflecting it more the further it is from the centre
		private void bounceOffHead()
		{
			if (verticalSpeed >= 0) {
				int xDiff = x - player.x;
				// Steps the ball back by the last move before a new direction is set.
				x -= velocity;
				y-=verticalSpeed;
				if (Math.abs(xDiff)<=2)
				{
					if (xDiff>=1)
						velocity += 2;
					else if (xDiff<=-1)
						velocity -= 2;

					// Near the centre, the bounce reverses the fall and adds 2 more upward speed
					// unless already at 16. A fall at 10 becomes -12; a fall at 20 stays -20.
					verticalSpeed = -Math.abs(verticalSpeed);
					if (verticalSpeed <= -16)
						return;
					verticalSpeed -= 2;
				}

				else if (Math.abs(xDiff)<=6)
				{
					if (xDiff>2)
						velocity+=3;
					else if (xDiff<-2)
						velocity-=3;

					verticalSpeed = -Math.abs(verticalSpeed);
					if (verticalSpeed <= -16)
						return;
					verticalSpeed -= 2;
				}
				else if (Math.abs(xDiff)<=10)
				{
					if (xDiff>6)
						velocity+=3;
					else if (xDiff<-6)
						velocity-=3;
					verticalSpeed = -Math.abs(verticalSpeed);
					if (verticalSpeed <= -16)
						return;
					verticalSpeed -= 1;
				}
				else if (Math.abs(xDiff)<14)
				{
					if (xDiff>10)
						velocity+=4;
					else if (xDiff<-10)
						velocity-=4;
					// Outer zones weaken the rebound: after reversing they add 2, 4, 6 or 14. At
					// |xDiff| 23 a fall at 20 leaves -6.
					verticalSpeed = -Math.abs(verticalSpeed) + 2;
				}
				else if (Math.abs(xDiff)<18)
				{
					if (xDiff>14)
						velocity+=5;
					else if (xDiff<-14)
						velocity-=5;
					verticalSpeed = -Math.abs(verticalSpeed) + 4;
				}
				else if (Math.abs(xDiff)<22)
				{
					if (xDiff>18)
						velocity+=6;
					else if (xDiff<-18)
						velocity-=6;
					verticalSpeed = -Math.abs(verticalSpeed) + 6;
				}
				else if (Math.abs(xDiff)<24)
				{
					if (xDiff>22)
						velocity+=7;
					else if (xDiff<-22)
						velocity-=7;
					verticalSpeed = -Math.abs(verticalSpeed) + 14;
				}
				else
					return;
			}
		}


		// the falling ball touches the player when it is within 27 pixels of him and less than 24 to his side
		private boolean touchesPlayer() {
			if (player.headerTimer >= 0 && verticalSpeed > 0) {
				// Squared distance avoids a root. An offset of 10 across and 20 down gives 500,
				// which is within 729 and counts as a touch.
				int squaredDistance = ((x-player.x)*(x-player.x) + (y-player.y)*(y-player.y));
				if (squaredDistance<=27*27 && Math.abs(x-player.x)<24)
				{
					System.out.println((x-player.x)+"");
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * The score shown uses the same headers/10 that the round stores as trainingScore.
	 */
	private void drawHud(Graphics g) {
		g.drawImage(panelImage, 0, -5,Graphics.TOP|Graphics.LEFT);
		TextDrawer.drawText(g,"headers :",67,5,Graphics.TOP|Graphics.LEFT);
		TextDrawer.drawText(g,headers+"",102,5,Graphics.TOP|Graphics.LEFT);
		TextDrawer.drawText(g,"score :",168,5,Graphics.TOP|Graphics.LEFT);
		TextDrawer.drawText(g,(headers/10)+"",196,5,Graphics.TOP|Graphics.LEFT);
	}
}
