/*
 * Runs the game's menu and information screens on one canvas whose paint method is a state machine
 * keyed on the shared static SoccerChallenge_M2.state. Key presses change that state or a selected
 * index, and the next paint draws the matching screen. Some states are transitional: they do
 * loading work inside paint and then set another state. Entering play hands the display to
 * midlet.soccerCanvas, and several branches read or reset that canvas's scores, rounds and
 * screens. Menu images are loaded and dropped here, and reloadImages unloads the play canvas's
 * images before loading its own.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Every screen drawn here is chosen by the static state field, so any class that writes that field
 * also changes what this canvas paints next.
 */
public final class ChallengeCanvas extends GameCanvas {

    SoccerChallenge_M2 midlet;
    /**
     * Highest valid modeIndex, used as the wrap bound in the up and down handlers; with two mode
     * items it must be 1, and adding a mode means raising it.
     */
    int lastModeIndex = 1;
    /**
     * Recomputed by drawPagedText on every paint of a paged screen, so it only describes the
     * screen painted last.
     */
    int pageCount;

    Image loadingImage, introImage;
    Image selectedButtonImage;
    Image buttonImage,panelImage;
    Image menuBackground;
     
    public int frame, page;
    /**
     * A byte with two uses: the loading bar width in state 0, counting 0 to 120 in steps of 5, and
     * in state 2 a flag that is 0 until the menu background has been loaded.
     */
    byte progress;

    /**
     * inputLocked blocks selection movement and fire; matchOver makes the mode-select state hand
     * the display straight back to the play canvas instead of drawing the mode buttons.
     */
    boolean inputLocked, dialogOpen, matchOver;

    /**
     * Six slots: the top-score table shows only the first five, and slot 5 holds the current
     * player's entry, filled by loadScores or from totalScore when the right soft key is pressed
     * in state 13.
     */
    String[] names = {"A", "B", "C", "D", "E", "F"};
    int[] scores = {0, 0, 0,0,0,0};// 6 nos
    /**
     * Order matters: handleSelect turns menuIndex into state menuIndex + 20. Entry 0 is relabelled
     * by the transitional states and its text decides what selecting it does; entry 2 is toggled
     * as the sound label.
     */
    String[] menuItems = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Kelpworks", "Exit"};
    String[] modeItems = {"Training", "Shootout"};
    String[] pauseItems = {"Continue", "New Game", "Main Menu", "Exit"};
    /**
     * Rebuilt on each paint of a text screen, so it always holds the lines of the screen being
     * drawn.
     */
    String textBuffer[];

    /**
     * returnState is set to 2 before the display goes to the play canvas and to 0 by the
     * transitional states; the top-score table is drawn only while it is 0.
     */
    int menuIndex, pauseIndex, returnState, modeIndex;

    
    /**
     * super(false) keeps key events flowing to keyPressed. Image loading shares one try block, so
     * the first failure is printed and every field after it stays null.
     */
    public ChallengeCanvas(SoccerChallenge_M2 midlet) {
        super(false);

        this.midlet = midlet;
        try {

            menuBackground = Image.createImage("/menu.png");            
            introImage = Image.createImage("/intro.png");
            loadingImage = Image.createImage("/loading.png");
            panelImage = Image.createImage("/p.png");

            buttonImage = Image.createImage("/btn1.png");
            selectedButtonImage = Image.createImage("/btn2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }

    /**
     * Drops references so the garbage collector can reclaim them before play. panelImage is kept,
     * and reloadImages restores only the menu background and the two button images.
     */
    public final void releaseImages() {
        menuBackground = null;      
        selectedButtonImage = null;
        buttonImage = null;
        introImage = null;
        loadingImage = null;
        System.gc();
    }

    /**
     * Called by the transitional states 15 to 18 when play ends. The play canvas's images are
     * unloaded first so both sets are not in memory together; a load error is printed and the
     * field keeps its previous value.
     */
    private void reloadImages() {
        midlet.soccerCanvas.unloadImages();
        try {
            menuBackground = Image.createImage("/menu.png");

            buttonImage = Image.createImage("/btn1.png");
            selectedButtonImage = Image.createImage("/btn2.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
    }

    public final void paint(Graphics g) {
        g.setFont(midlet.font);
        g.setColor(0, 0, 0);
        // Clears a fixed 250 by 250 area on every paint; screens that need the whole display
        // covered fill midlet.width by midlet.height themselves.
        g.fillRect(0, 0, 250, 250);
        switch (SoccerChallenge_M2.state) {

            // Each paint adds 5 to progress and draws a bar that many pixels wide inside a
            // 120-pixel frame. After 24 paints progress reaches 120, is reset to 0 and the intro
            // state follows. The reset also leaves progress at 0, which state 2 relies on to load
            // its background.
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(loadingImage, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(255, 255, 255);
                g.fillRect((midlet.width / 2) - 60, midlet.height - 20, 120, 10);
                g.setColor(255, 0, 0);
                progress += 5;
                g.fillRect((midlet.width / 2) - 60, midlet.height - 20, progress, 10);
                g.setColor(0, 0, 0);
                g.drawRect((midlet.width / 2) - 60, midlet.height - 20, 120, 10);
                if (progress >= 120) {
                    progress = 0;
                    SoccerChallenge_M2.state = 1;
                }
                break;

            // The intro stays until fire reaches handleSelect, which maps state 1 to the main
            // menu.
            case 1:
                g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                break;
           

            case 2:
                // The first paint in this state only loads the background and shows the black
                // clear; drawing starts on the next paint, once progress is 1.
                if (progress == 0) {// to initialize the main menu
                    progress++;
                    try {
                        menuBackground = Image.createImage("/menu.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
          
                    g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
         
                    // Rows are 31 pixels apart, with the text 5 pixels below the button top. With
                    // a 320-pixel-high display, row i is at 320 / 6 - 6 + 41 + 31i = 88 + 31i. The
                    // row matching menuIndex uses the highlighted button image.
                    for (int i = 0; i < menuItems.length; i++) {
                        if (i == menuIndex) {
                            g.drawImage(selectedButtonImage, midlet.width / 2, (midlet.height / 6) - 6 + (31 * i)+41, Graphics.HCENTER | Graphics.TOP);
                            g.setColor(255, 0, 0);
                        } else {
                            g.drawImage(buttonImage, midlet.width / 2, (midlet.height / 6) - 6 + (31 * i)+41, Graphics.HCENTER | Graphics.TOP);
                        }
                        TextDrawer.drawText(g, menuItems[i], midlet.width / 2, (midlet.height / 6) - 6 + (31 * i) + 46, Graphics.LEFT | Graphics.TOP, 0,TextDrawer.font);

                    }
                }
                break;

            case 20:
                if (!matchOver) {
                    g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    // Two buttons 30 pixels apart starting 28 pixels above the vertical centre;
                    // modeIndex selects which one is highlighted.
                    for (int i = 0; i < modeItems.length; i++) {
                        if (i == modeIndex) {
                            
                            g.drawImage(selectedButtonImage, midlet.width / 2, (midlet.height/2)-8 + (30 * i)-20, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            g.drawImage(buttonImage, midlet.width / 2, (midlet.height/2)-8 + (30* i)-20, Graphics.HCENTER | Graphics.TOP);
                        }
                        TextDrawer.drawText(g, modeItems[i], midlet.width / 2, (midlet.height/2)- 4 + (30 * i)-20, Graphics.LEFT | Graphics.TOP, 0, TextDrawer.font);
                    }
                    break;
                }
                returnState = 2;
                midlet.display.setCurrent(midlet.soccerCanvas);
                // no break: continues into the training text

            case 200:
                // Shown after choosing mode 0. Its 11 lines fit one page at 11 lines per page, so
                // no page arrows appear; fire starts training from handleSelect.
                textBuffer = new String[]{
                    "To be",
                    "a good footballer",
                    "you need skill.",
                    "To be truly great,",
                    "requires a lot",
                    "of training too.",
                    "The training mode",
                    "helps warm your",
                    "thumbs and gets the",
                    "adrenaline flowing",
                    "to help you score."};
               g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);

                drawPagedText(g, textBuffer, 100, 11);
                g.drawImage(panelImage, midlet.width / 2,midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
            
                break;
               
            case 201:
                // Shown after choosing mode 1. Its 12 lines fill one 12-line page; fire starts the
                // shootout from handleSelect.
                textBuffer = new String[]{"Penalty Shootout",
                    "pits you against",
                    "some of the toughest",
                    "teams to test your",
                    "ability to score",
                    "under pressure.",
                    "Score with three",
                    "increasing levels",
                    "of difficulty to take",
                    "your team from the",
                    "Quarter finals to",
                    "victory in the finals"};
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);

                drawPagedText(g, textBuffer, 100, 12);
                g.drawImage(panelImage, midlet.width / 2,midlet.height, Graphics.HCENTER | Graphics.BOTTOM);

                break;

            case 21:
                // 18 lines at 9 per page give two pages, which the up and down keys move between.
                // This is the only text screen here that pages.
                textBuffer = new String[]
                {"training-", "use keys left/right to move.", "10 successful hearders", "get you 1 point", "",
                    "Shootout-", "use fire/5 key", "to select direction", "and power to shoot", "to defend your goal,use-",
                    "key 1: jump top left", "key 2: jump up", "key 3: jump top right", "key 4: jump left"
                    , "key 5: jump down", "key 6: jump right", "key 7: jump bottom left", "key 9: jump bottom right"};
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.width, midlet.height);
             
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
               
                drawPagedText(g, textBuffer, 120, 9);
                TextDrawer.drawText(g, "Instructions", midlet.width / 2, 80, Graphics.LEFT | Graphics.TOP, 0, TextDrawer.font);
                break;

            // Scorecard: the white rectangle is 2 pixels larger on every side than the black one,
            // leaving a border. There are four text rows 13 pixels apart, with a separator 9
            // pixels below each row top; the total is wins plus training score.
            case 10:
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.fillRect(8, (midlet.height / 2) -32, midlet.width - 16, 59);
                g.setColor(0, 0, 0);
                g.fillRect(10, (midlet.height / 2  ) - 30, midlet.width - 20, 55);
                g.setColor(255, 255, 255);
         
                 TextDrawer.drawText(g, "Scorecard", midlet.width / 2, (midlet.height / 2)-25, Graphics.LEFT | Graphics.TOP);
                 g.drawLine(12, (midlet.height / 2)-25+9, midlet.width - 14, (midlet.height / 2)-25+9);
                 TextDrawer.drawText(g, "Training Score: " + midlet.soccerCanvas.trainingScore, midlet.width / 2, (midlet.height / 2)- 12, Graphics.LEFT | Graphics.TOP);
                 g.drawLine(12, (midlet.height / 2 )- 12 + 9, midlet.width - 14, (midlet.height / 2) - 12 + 9);
                 TextDrawer.drawText(g, "Matches Won: " + midlet.wins, midlet.width / 2, (midlet.height / 2)+ 1, Graphics.LEFT | Graphics.TOP);
                 g.drawLine(12, (midlet.height / 2 ) + 9, midlet.width - 14, (midlet.height / 2)+ 9);
                 TextDrawer.drawText(g, "Total Score: " + (midlet.wins + midlet.soccerCanvas.trainingScore), midlet.width / 2, (midlet.height / 2)+ 15, Graphics.LEFT | Graphics.TOP);
                 g.drawImage(panelImage, midlet.width / 2,300, Graphics.HCENTER | Graphics.BOTTOM);
                 break;

            case 25:
                textBuffer = new String[]{"Did you know that",
                    "Fugu is a fatal delicacy?",
                    "Now experience the same",
                    "heart pounding ",
                    "but yet deliciously",
                    "prepared menu of games",
                    "@ www.kelpworks.example.",
                    "What are you waiting for?",
                    "Get Hooked!"};
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                TextDrawer.drawText(g, "About Kelpworks", midlet.width/2, 80, Graphics.LEFT | Graphics.TOP, 0, TextDrawer.font);
                drawPagedText(g, textBuffer, 120, 9);
                break;

            case 23:
                // The table is drawn only when returnState is 0; otherwise the screen shows just
                // the clear.
                if (returnState == 0) {
                    g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    TextDrawer.drawText(g, "Top Score", midlet.width / 2, 80, Graphics.LEFT | Graphics.TOP,0,TextDrawer.font);
                    int y = 120;
                    drawOutlinedText(g, "TOP 5", 30, 100, 104, 136, 84, 166, 255, 11);
                    drawOutlinedText(g, "Name", 75, 100, 104, 136, 84, 166, 255, 11);
                    drawOutlinedText(g, "Score", 145, 100, 104, 136, 84, 166, 255, 11);


                    // Runs scores.length - 1 times, so five rows 20 pixels apart from y = 120,
                    // leaving out slot 5.
                    for (int i = 0; i < scores.length - 1; i++) {
                        g.setColor(166, 255, 11);
                        g.drawLine(10, y - 3, midlet.width - 10, y - 3);
                        drawOutlinedText(g, "" + (i + 1), 30, y + 2, 104, 136, 84, 166, 255, 11);
                        drawOutlinedText(g, names[i], 75, y + 2, 104, 136, 84, 166, 255, 11);
                        drawOutlinedText(g, "" + scores[i], 145, y + 2, 104, 136, 84, 166, 255, 11);
                        y += 20;
                    }
                }
                break;

            // Prompt to submit the score: the left soft key or star opens the score form, and the
            // right soft key or pound decides between the menu and the form by the player's total.
            case 13:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.setColor(255, 255, 255);
                textBuffer = new String[]{
                    "Submit your score",
                    "to compete with gamers",
                    "all round the globe.",
                    "(This feature will",
                    "depend on carrier",
                    "networks and handset",
                    "compatibility.)"};
                drawPagedText(g, textBuffer,65,7);
                TextDrawer.drawText(g, "No(#)", midlet.width-25, midlet.height-15, Graphics.TOP | Graphics.LEFT);
                TextDrawer.drawText(g, "Yes(*)", 35, midlet.height-15, Graphics.TOP | Graphics.LEFT);

                break;

            // The left soft key goes on to name entry (state 12) and the right soft key returns to
            // the main menu.
            case 24:
                // global score card
                textBuffer = new String[]{
                    "Retrieval of",
                    "Global Scorecard",
                    "will depend on",
                    "carrier networks",
                    "and handset",
                    "compatibility"
                };
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textBuffer, 120, 6);
                TextDrawer.drawText(g, "Global Scorecard", midlet.width/2, 80, Graphics.LEFT | Graphics.TOP, 0, TextDrawer.font);

                TextDrawer.drawText(g, "Back", midlet.width-25, midlet.height-15, Graphics.TOP | Graphics.LEFT);
                TextDrawer.drawText(g, "Continue", 35, midlet.height - 15, Graphics.TOP | Graphics.LEFT);
                
                break;

            case 100:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                // Pause rows are laid out like the main menu but start from a quarter of the
                // height: h / 4 - 6 + 31i + 20 for the buttons and 4 pixels lower for the text.
                for (int i = 0; i < pauseItems.length; i++) {
                    if (i == pauseIndex) {                        
                        g.drawImage(selectedButtonImage, midlet.width / 2, (midlet.height/4) - 6 + (31 * i)+20, Graphics.HCENTER | Graphics.TOP);
                       
                    } else {
                        g.drawImage(buttonImage, midlet.width / 2, (midlet.height/4) - 6 + (31 * i)+20, Graphics.HCENTER | Graphics.TOP);
                    }
                    TextDrawer.drawText(g, pauseItems[i], midlet.width / 2, (midlet.height/4) - 2 + (31 * i) + 20, Graphics.LEFT | Graphics.TOP, 0, TextDrawer.font);

                }
                break;
            // States 15 to 18 are transitional. Each draws the loading strip, reloads menu images,
            // relabels menu entry 0, sets the next screen and makes this canvas current, so the
            // new state appears on a later paint. Here play was left for the pause menu: entry 0
            // becomes Continue, and matchOver makes mode select resume play.
            case 15:
                drawLoading(g);
                reloadImages();
                menuItems[0] = "Continue";
                matchOver = true;
                pauseIndex = 0;
                SoccerChallenge_M2.state = 100;
                returnState = 0;
                midlet.display.setCurrent(midlet.challengeCanvas);
                break;

            // After a finished match: menu entry 0 becomes Play Again and the score-submit prompt
            // follows.
            case 16:
                drawLoading(g);
                reloadImages();
                menuItems[0] = "Play Again";
                SoccerChallenge_M2.state = 13;
                returnState = 0;
                midlet.display.setCurrent(midlet.challengeCanvas);
                break;
            // After a loss: bg2.png replaces the menu background for the lose screen and stays
            // until menu.png is loaded again by reloadImages.
            case 17:
                drawLoading(g);
                reloadImages();
                try {
                    menuBackground = null;
                    menuBackground = Image.createImage("/bg2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuItems[0] = "Play Again";
                returnState = 0;
                SoccerChallenge_M2.state = 9;
                midlet.display.setCurrent(midlet.challengeCanvas);
                break;
            // Like state 17, but it leads to the scorecard screen on the bg2.png background.
            case 18:
                drawLoading(g);
                reloadImages();
                try {
                    menuBackground = Image.createImage("/bg2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuItems[0] = "Play Again";
                returnState = 0;
                SoccerChallenge_M2.state = 10;
                midlet.display.setCurrent(midlet.challengeCanvas);
                break;
            // Reached from menu item 6 (6 + 20) or from pause item 3.
            case 26:
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;
           // Fire on this screen moves to state 99.
           case 9:
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawOutlinedText(g, "You Lose", midlet.width / 2, (midlet.height) / 2, 104, 136, 84, 255, 255, 255);
                break;
            // Same scorecard as state 10, reached from the lose screen; handleSelect sends fire
            // here on to the submit prompt.
            case 99:
                g.drawImage(menuBackground, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.fillRect(8, (midlet.height / 2) - 32, midlet.width - 16, 59);
                g.setColor(0, 0, 0);
                g.fillRect(10, (midlet.height / 2) - 30, midlet.width - 20, 55);
                g.setColor(255, 255, 255);
               
                 TextDrawer.drawText(g, "Scorecard", midlet.width / 2,(midlet.height / 2) - 25, Graphics.LEFT | Graphics.TOP);
                 g.drawLine(12, (midlet.height / 2) - 25 + 9, midlet.width - 14, (midlet.height / 2) - 25 + 9);
                 TextDrawer.drawText(g, "Training Score: " + midlet.soccerCanvas.trainingScore, midlet.width / 2, (midlet.height / 2) - 12, Graphics.LEFT | Graphics.TOP);
                 g.drawLine(12, (midlet.height / 2) - 12 + 9, midlet.width - 14, (midlet.height / 2) - 12 + 9);
                 TextDrawer.drawText(g, "Matches Won: " + midlet.wins, midlet.width / 2, (midlet.height / 2) + 1, Graphics.LEFT | Graphics.TOP);
                 g.drawLine(12, (midlet.height / 2) + 9, midlet.width - 14, (midlet.height / 2) + 9);
                 TextDrawer.drawText(g, "Total Score: " + (midlet.wins + midlet.soccerCanvas.trainingScore), midlet.width / 2,(midlet.height / 2) + 15, Graphics.LEFT | Graphics.TOP);
                 g.drawImage(panelImage, midlet.width / 2,300, Graphics.HCENTER | Graphics.BOTTOM);
               
                break;            

            case 999:
                // Set just before the display goes to the play canvas, so this canvas only shows
                // the loading strip meanwhile.
                drawLoading(g);
                break;
        }
    }

    public final void advanceFrame() {
        // Counts 0 to 100 and wraps to 0, 101 values in a cycle; the repaint it requests is what
        // drives each paint of the state machine.
        frame = frame < 100 ? frame + 1 : 0;
        repaint();
    }

    public final void keyPressed(int key) {
        // Keys are matched by game action first. The default branch then checks raw codes for soft
        // keys, star, pound and number keys that produced no matched action.
        switch (getGameAction(key)) {
            case UP:
            case KEY_NUM2:
                if (SoccerChallenge_M2.state == 2) {
                    // Wraps upward: from 0 it goes to the last index, 6 for seven menu items, and
                    // otherwise it subtracts one.
                    menuIndex = menuIndex <= 0 ? menuIndex + (menuItems.length - 1) : menuIndex - 1;
                } else if (SoccerChallenge_M2.state == 20) {
                    modeIndex = modeIndex <= 0 ? modeIndex + lastModeIndex : modeIndex - 1;
                } else if (SoccerChallenge_M2.state == 100) {
                    pauseIndex = pauseIndex <= 0 ? pauseIndex + (pauseItems.length - 1) : pauseIndex - 1;

                }
                // Page is decremented with no lower bound; drawPagedText pulls it back to 1 on the
                // next paint.
                switch (SoccerChallenge_M2.state) {                   
                    case 201:
                    case 25:
                    case 21:
                    case 200:
                        page--;
                        break;
                }
                break;                
            case DOWN:
            case KEY_NUM8:
                // inputLocked stops selection movement, but the page change below still happens.
                if (!inputLocked) {
                    if (SoccerChallenge_M2.state == 2) {
                        menuIndex = menuIndex >= (menuItems.length - 1) ? 0 : menuIndex + 1;
                    } else if (SoccerChallenge_M2.state == 20) {
                        modeIndex = modeIndex >= lastModeIndex ? 0 : modeIndex + 1;
                    } else if (SoccerChallenge_M2.state == 100) {
                        pauseIndex = pauseIndex >= (pauseItems.length - 1) ? 0 : pauseIndex + 1;
                    }
                }
                switch (SoccerChallenge_M2.state) {
                    case 201:
                    case 25:
                    case 21:
                    case 200:
                        page++;
                        break;
                }                          

                break;
            case FIRE:
            case KEY_NUM5:
                if (!inputLocked) {
                    // In states 7, 11 and 13, fire does nothing, leaving those screens to the soft
                    // keys; only 10 and 9 move on, to 13 and 99.
                    if (SoccerChallenge_M2.state == 10
                            || SoccerChallenge_M2.state == 7
                            || SoccerChallenge_M2.state == 13
                            || SoccerChallenge_M2.state == 11
                            || SoccerChallenge_M2.state == 9) {
                        if (SoccerChallenge_M2.state == 10) {
                            SoccerChallenge_M2.state = 13;
                            midlet.display.setCurrent(midlet.challengeCanvas);
                        } else if (SoccerChallenge_M2.state == 9) {
                            SoccerChallenge_M2.state = 99;
                            midlet.display.setCurrent(midlet.challengeCanvas);
                        }
                    } else {
                        handleSelect();
                    }
                }
                break;
            default:
                // After the state-specific action, handleSelect also runs for the other states, so
                // this key works as select on menus. From state 24 the state is already 12 when
                // checked, so handleSelect matches no branch and only resets the page.
                if (key == -21 || key == KEY_STAR || key == 21) {// softkey-left
                    if (SoccerChallenge_M2.state == 24) {//cont
                        SoccerChallenge_M2.state = 12;// name entry
                        midlet.optionsForm.selectedTab = 1;
                        midlet.display.setCurrent(midlet.optionsForm);
                    } else if (SoccerChallenge_M2.state == 11) {
                        dialogOpen = true;
                        midlet.display.setCurrent(midlet.soundForm);
                    } else if (SoccerChallenge_M2.state == 13) {
                        dialogOpen = true;
                        midlet.display.setCurrent(midlet.scoreForm);
                    }
                    if (SoccerChallenge_M2.state != 10
                            && SoccerChallenge_M2.state != 7
                            && SoccerChallenge_M2.state != 13
                            && SoccerChallenge_M2.state != 11) {
                        handleSelect();
                    }
                }
                if (key == -22 || key == KEY_POUND || key == 22) {// done/exit(right handed key)
                    // In state 13 the total is stored in slot 5 and compared with the five table
                    // scores. With scores 50, 40, 30, 20, 10, a total of 5 is below all of them
                    // and returns to the menu; a total of 10 is not below scores[4], so the score
                    // form opens.
                    if (SoccerChallenge_M2.state == 24) {
                        SoccerChallenge_M2.state = 2;
                    }else if (SoccerChallenge_M2.state == 13){
                        Displayable nextDisplay = null;
                      dialogOpen = false;
                      scores[5] = midlet.soccerCanvas.totalScore;
                      if (midlet.soccerCanvas.totalScore < scores[0] &&
                              midlet.soccerCanvas.totalScore < scores[1] &&
                              midlet.soccerCanvas.totalScore < scores[2] &&
                              midlet.soccerCanvas.totalScore < scores[3] &&
                              midlet.soccerCanvas.totalScore < scores[4]) {
                      SoccerChallenge_M2.state = 2;
                      nextDisplay = midlet.challengeCanvas;
                      } else {
                          nextDisplay = midlet.scoreForm;
                      }
                      midlet.display.setCurrent(nextDisplay);
                    }
                }
       
                // Raw number 8 is handled here when it did not map to a game action. This list of
                // paged states does not include 21.
                if (key == KEY_NUM8) {
                    if (!inputLocked) {
                        if (SoccerChallenge_M2.state == 2) {
                            menuIndex = menuIndex >= (menuItems.length - 1) ? 0 : menuIndex + 1;
                        } else if (SoccerChallenge_M2.state == 20) {
                            modeIndex = modeIndex >= lastModeIndex ? 0 : modeIndex + 1;
                        } else if (SoccerChallenge_M2.state == 100) {
                            pauseIndex = pauseIndex >= (pauseItems.length - 1) ? 0 : pauseIndex + 1;
                        }
                    }
                    switch (SoccerChallenge_M2.state) {
                        case 25:
                        case 200:
                        case 201:
                            page++;
                            break;
                    }
                }
                // Raw number 2 mirrors the up handling but does not check inputLocked.
                if (key == KEY_NUM2) {
                    if (SoccerChallenge_M2.state == 2) {
                        menuIndex = menuIndex <= 0 ? menuIndex + (menuItems.length - 1) : menuIndex - 1;
                    } else if (SoccerChallenge_M2.state == 20) {
                        modeIndex = modeIndex <= 0 ? modeIndex + lastModeIndex : modeIndex - 1;
                    } else if (SoccerChallenge_M2.state == 100) {
                        pauseIndex = pauseIndex <= 0 ? pauseIndex + (pauseItems.length - 1) : pauseIndex - 1;
                    }            
                    switch (SoccerChallenge_M2.state) {                
                        case 25:
                        case 200:
                        case 201:
                            page--;
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Acts on the current state, and each branch chooses the next one. The page is reset at the
     * end so the next paged screen starts on page 1 once drawPagedText clamps it.
     */
    private void handleSelect() {
        if (SoccerChallenge_M2.state == 1
                || SoccerChallenge_M2.state == 23
                || SoccerChallenge_M2.state == 25
                || SoccerChallenge_M2.state == 210
                || SoccerChallenge_M2.state == 21) {
            // Information screens and the intro all return to the main menu.
            SoccerChallenge_M2.state = 2;
        } else if (SoccerChallenge_M2.state == 2 && menuIndex == 2) {
            // Only the label changes here; a label that is neither value is left as it is.
            if (menuItems[2].equals("Sound On")) {
                menuItems[2] = "Sound Off";
            } else if (menuItems[2].equals("Sound Off")) {
                menuItems[2] = "Sound On";
            }
        } else if (SoccerChallenge_M2.state == 2) {
            // Indexes 0 to 6 map to states 20 to 26, for example index 3 to top score (23). Index
            // 2 is handled above, so state 22 is never set here.
            SoccerChallenge_M2.state = menuIndex + 20;
            // These label checks run after the state is set. Play Again resets the match and
            // starts the round intro while the state is 20.
            if (menuItems[0].equals("Play Again") && menuIndex == 0) {
                matchOver = false;
                midlet.soccerCanvas.resetState();
                midlet.soccerCanvas.beginRoundIntro();
            }
            if (menuItems[0].equals("Start Game") && menuIndex == 0) {
                    midlet.soccerCanvas.totalScore = 0;
            }

            // Continue replaces the state 20 just set with 999 and resumes play after reloading
            // the play canvas's images.
            if (menuItems[0].equals("Continue") && menuIndex == 0) {
                    SoccerChallenge_M2.state = 999;
                    midlet.soccerCanvas.loadImages();
                    returnState = 2;
                    midlet.display.setCurrent(midlet.soccerCanvas);
            }
        } else if (SoccerChallenge_M2.state == 100) {
            switch (pauseIndex) {
                case 0:// continue the game
                    SoccerChallenge_M2.state = 999;
                    returnState = 2;
                    midlet.display.setCurrent(midlet.soccerCanvas);
                    break;
                case 1:// new game
                    matchOver = false;
                    SoccerChallenge_M2.state = 20;
                    midlet.display.setCurrent(midlet.challengeCanvas);
                    break;
                case 2:
                    SoccerChallenge_M2.state = 2;
                    midlet.display.setCurrent(midlet.challengeCanvas);
                    break;
                case 3://quit
                    // Exit happens on the next paint, through the state-26 case.
                    SoccerChallenge_M2.state = 26;
                    break;                
            }
        } else if (SoccerChallenge_M2.state == 20) {
            switch (modeIndex) {
                case 0:
                    SoccerChallenge_M2.state = 200;
                    break;
                case 1:
                    SoccerChallenge_M2.state = 201;
                    break;
            }
        } else if (SoccerChallenge_M2.state == 200) {
            
            // Training setup: training is reset and not yet playing, round is 0 and the play
            // canvas opens on screen 0.
            midlet.soccerCanvas.training.reset();
            midlet.soccerCanvas.training.playing = false;
            midlet.soccerCanvas.round = 0;
            returnState = 2;
            midlet.soccerCanvas.screen = 0;
            midlet.display.setCurrent(midlet.soccerCanvas);

        } else if (SoccerChallenge_M2.state == 201) {
            // Shootout setup: the state and match are reset, starting from round 1 on screen 2.
            midlet.soccerCanvas.resetState();
            midlet.soccerCanvas.resetMatch();
            midlet.soccerCanvas.round = 1;            
            returnState = 2;
            midlet.soccerCanvas.screen = 2;
            midlet.display.setCurrent(midlet.soccerCanvas);
        } else if (SoccerChallenge_M2.state == 99) {
            SoccerChallenge_M2.state = 13;
            midlet.display.setCurrent(midlet.challengeCanvas);
        }
        page = 0;// reset the instruction page
    }

    /**
     * Draws a 15-pixel white strip at the bottom. The small font it sets stays until paint sets
     * midlet.font again at its start.
     */
    private void drawLoading(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, midlet.height - 15, midlet.width, 15);
        g.setFont(midlet.smallFont);
        g.setColor(0, 0, 0);
        g.drawString("LOADING...", midlet.width / 2, (midlet.height - 15), Graphics.HCENTER | Graphics.TOP);
    }


    // Draws one page of the lines (linesPerPage to a page) and the page arrows.
    private void drawPagedText(Graphics g, String[] lines, int y, int linesPerPage) {
        // Ceiling of lines divided by linesPerPage: 18 lines at 9 gives 2, and 10 lines at 9 also
        // gives 2.
        pageCount = lines.length % linesPerPage == 0 ? lines.length / linesPerPage : (lines.length / linesPerPage) + 1;
        // Clamps the page into 1..pageCount, which absorbs the unbounded increments and decrements
        // from keyPressed and the 0 set by handleSelect.
        if (page < 1) {
            page = 1;
        }
        if (page > pageCount) {
            page = pageCount;
        }
        // Draws indexes (page - 1) * linesPerPage up to page * linesPerPage - 1, 13 pixels apart
        // from y. For page 2 of 18 lines at 9, j runs 9 to 17 onto rows 0 to 8.
        for (int j = (page * linesPerPage) - linesPerPage; j < (page * linesPerPage); j++) {
            TextDrawer.drawText(g, lines[j], midlet.width / 2, y + (13 * (j - (page * linesPerPage) + linesPerPage)), Graphics.LEFT | Graphics.TOP);
            // Setting j to 100 puts it past the end bound for every page used here, so a short
            // last page stops at its final line instead of indexing past the array.
            if (j == lines.length - 1) {
                j = 100;
            }
        }
        // The down marker appears alone on the first page, the up marker alone on the last, both
        // on middle pages, and none when there is a single page.
        if (page == 1 && pageCount != 1) {
            TextDrawer.drawText(g, "}", midlet.width - 18, (midlet.height - 20), Graphics.LEFT | Graphics.TOP);
        }
        else if (page == pageCount && pageCount != 1) {
            TextDrawer.drawText(g, "{", midlet.width - 18, (midlet.height - 25), Graphics.LEFT | Graphics.TOP);
        } else if (pageCount <= 1) {
        } else {
            TextDrawer.drawText(g, "{", midlet.width - 18, (midlet.height - 25), Graphics.LEFT | Graphics.TOP);
            TextDrawer.drawText(g, "}", midlet.width - 18, (midlet.height - 20), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the text four times, shifted one pixel left, right, down and up, in the outline
     * colour, then once at x, y in the fill colour on top. Drawing the fill last is what leaves
     * only a one-pixel rim visible; x is the horizontal centre.
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int olr, int olg, int olb, int r, int gr, int b) {
    // outline
        g.setColor(olr, olg, olb);
        g.drawString(text, x - 1, y, Graphics.HCENTER | Graphics.TOP);
        g.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.TOP);
        g.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.TOP);
        g.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.TOP);
// actual string
        g.setColor(r, gr, b);
        g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }   

    // Record format: name@score/name*score~name^score(name)score!name#score%name&score[$playerName]
    final void loadScores(String recordString) {
        try {
            // Each field is taken from the first occurrence of its delimiters. For example,
            // Ann@30/Bo*20~Cy^10(Di)5!Ed#3%Me&7$Me gives names Ann to Me, scores 30, 20, 10, 5, 3
            // and 7, and player name Me. A missing delimiter makes indexOf return -1 and substring
            // throw, and a non-numeric score throws NumberFormatException; either is caught, and
            // the assignments made before it stay.
            names[0] = recordString.substring(0, recordString.indexOf('@'));
            scores[0] = Integer.parseInt(recordString.substring(recordString.indexOf('@') + 1, recordString.indexOf('/')));
            names[1] = recordString.substring(recordString.indexOf('/') + 1, recordString.indexOf('*'));
            scores[1] = Integer.parseInt(recordString.substring(recordString.indexOf('*') + 1, recordString.indexOf('~')));
            names[2] = recordString.substring(recordString.indexOf('~') + 1, recordString.indexOf('^'));
            scores[2] = Integer.parseInt(recordString.substring(recordString.indexOf('^') + 1, recordString.indexOf('(')));
            names[3] = recordString.substring(recordString.indexOf('(') + 1, recordString.indexOf(')'));
            scores[3] = Integer.parseInt(recordString.substring(recordString.indexOf(')') + 1, recordString.indexOf('!')));
            names[4] = recordString.substring(recordString.indexOf('!') + 1, recordString.indexOf('#'));
            scores[4] = Integer.parseInt(recordString.substring(recordString.indexOf('#') + 1, recordString.indexOf('%')));
            names[5] = recordString.substring(recordString.indexOf('%') + 1, recordString.indexOf('&'));
            // The trailing player name is optional; without it, slot 5's score runs to the end of
            // the string and playerName keeps its old value.
            if (recordString.indexOf("$") != -1) {
                scores[5] = Integer.parseInt(recordString.substring(recordString.indexOf('&') + 1, recordString.indexOf('$')));
                midlet.playerName = recordString.substring(recordString.indexOf('$') + 1, recordString.length());
            } else {
                scores[5] = Integer.parseInt(recordString.substring(recordString.indexOf('&') + 1, recordString.length()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
