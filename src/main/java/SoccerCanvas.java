/*
 * Runs a penalty-shootout match on a MIDP GameCanvas, where paint both draws a frame and advances
 * the game, so each repaint moves the state machine one step and pausing freezes it. Three fields
 * choose what a frame does: round (0 is the training handled by PenaltyScreen, 1 to 3 the knockout
 * rounds, 4 after the last win), screen (match, win card, round intro, summary) and stage (player
 * shooting, player keeping, and two loading steps that swap image sets between them). keyPressed
 * mostly sets flags such as powerCharging, dive or panelOffset, and the next paint acts on them.
 * chooseShot turns aim and power into a target slot and a save roll, while in the keeper stage a
 * matching dive key decides the save. Scores and shotCount decide when a round is won or lost; the
 * exit helpers then hand control back to game.challengeCanvas with a state code.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Fields below are shared by paint, keyPressed and the private helpers with no locking; MIDP
 * delivers paint and key callbacks one at a time, and the key handlers mostly set fields that the
 * next paint acts on.
 */
final class SoccerCanvas extends GameCanvas {

    /**
     * Owner object, read for the screen size, the Display, game.challengeCanvas (its panelImage
     * prompt and releaseImages), the wins counter and the static state code written on exit.
     */
    SoccerChallenge_M2 game;
    /**
     * Match round: 0 while PenaltyScreen runs the training, 1 to 3 for the rounds titled
     * Quarter-final, Semi-final and Final on the intro screen, 4 after the last of them is won.
     * Each won round raises it by exactly one, and keys go to training only while it is 0.
     */
    byte round;
    /**
     * Top-level view chosen first in paint: 0 the match itself, 1 the win card shown after a round
     * is won, 2 the round intro panel, 3 the score summary.
     */
    byte screen;
    /**
     * Copied once from game in the constructor; centred drawing uses width / 2, while most
     * vertical positions are fixed pixel values rather than fractions of height.
     */
    int width;
    int height;
    /**
     * Guards loadImages and unloadImages, so repeated showNotify calls do not reload and a second
     * unload does nothing.
     */
    boolean imagesLoaded;
    /**
     * Set by the first FIRE in the shooting stage; from then on the aim sweep stops and powerLevel
     * climbs each frame until a second FIRE or the value 60 takes the kick. Cleared only by
     * resetState.
     */
    boolean powerCharging;
    /**
     * True while a result strip is fully lowered and waiting for FIRE. FIRE moves panelOffset to
     * 24, which lets the slide back up begin, and the end of that slide clears this flag and moves
     * to the next stage.
     */
    boolean resultPending;
    /**
     * Multi-purpose frame counter: it counts the 20-frame wait before the opponent's run-up and,
     * once a result strip is down, the 10 frames during which the score is taken on the first
     * frame. resetState leaves it alone, so every stage switch zeroes it explicitly.
     */
    int frameTimer;
    /**
     * Sum of game.wins and trainingScore, recomputed on the summary screen and just before either
     * exit.
     */
    int totalScore;
    /**
     * Only read here, as part of totalScore and the summary text.
     */
    int trainingScore;
    /**
     * Step within a match: 0 the player shoots, 1 the player keeps goal, 2 loads the keeper images
     * and then becomes 1, 3 loads the shooting images and then becomes 0.
     */
    int stage;
    /**
     * Toggled by the pound-style keys; while set, paint draws only the banner and returns, so no
     * phase, panel or score changes happen.
     */
    boolean paused;
    /**
     * Shared generator for the opponent's slot, the edge-aim splits and the save rolls.
     */
    Random random = new Random();
    /**
     * Goals the player scores in the shooting stage, added once per kick when the result strip
     * first settles.
     */
    int homeScore;
    /**
     * Goals the opponent scores while the player keeps goal.
     */
    int awayScore;
    /**
     * Completed exchanges in the current round. It grows only in the keeper stage, so after n both
     * sides have taken n kicks, and the win and loss margins are tested against it.
     */
    int shotCount;
    /**
     * Background and goal images are swapped between the shooting and keeper stages; panel is the
     * sliding score strip used by all screens.
     */
    Image background;
    Image door;
    Image panel;
    /**
     * Six ball sprites chosen by animation step: the shooting stage uses 0 on the spot, then 1 to
     * 5 as the ball flies, and the keeper stage uses them in reverse, from 5 down to 0.
     */
    Image ballFrame0;
    Image ballFrame1;
    Image ballFrame2;
    Image ballFrame3;
    Image ballFrame4;
    Image ballFrame5;
    /**
     * Six kicker frames: the keeper stage loads slots 0 to 4 for the opponent's run-up, and the
     * shooting stage loads slots 4 and 5 for the player's kick, so slot 4 is replaced on every
     * switch.
     */
    Image[] shooterSprites;
    /**
     * Seven arm frames indexed directly by aimIndex during aiming.
     */
    Image[] armSprites;
    /**
     * Keeper poses: one standing, four steps of a left-hand dive, four of a right-hand dive, and
     * an alternative central pose. The two stages load different image files into these same
     * fields.
     */
    Image keeperCenter;
    Image keeperLeft1;
    Image keeperLeft2;
    Image keeperLeft3;
    Image keeperLeft4;
    Image keeperRight1;
    Image keeperRight2;
    Image keeperRight3;
    Image keeperRight4;
    Image keeperCenterAlt;
    /**
     * Animation step of the current kick. Shooting stage: 0 aiming, then 1 to 9 at one step per
     * frame, with the ball flying in 5 to 9 and 9 holding the result. Keeper stage: 0 waiting, 1
     * to 7 run-up and flight paced by round, 8 holding the result.
     */
    int phase;
    /**
     * Slide distance of a panel, in steps of 2 from 0 to 26. The result strip is drawn at y = -27
     * + panelOffset, so 0 hides it and 26 shows it fully; the intro panel is drawn at y =
     * -panelOffset and slides away instead. The slide code waits at 26.
     */
    int panelOffset;
    /**
     * 1 when the keeper stops the ball. In the shooting stage chooseShot rolls it before the ball
     * moves; in the keeper stage a matching dive sets it mid-flight, and nothing clears it before
     * resetState.
     */
    int saved;
    /**
     * Target slot of the current kick: 0 to 19 into trajectoryX/Y when the player shoots, 0 to 10
     * into targetX/Y when the opponent does. In both stages a slot below 9 is a goal unless saved,
     * and 9 or above is a miss.
     */
    int shotIndex;
    /**
     * Arm position 0 to 6, swept back and forth each frame until charging starts; chooseShot reads
     * it as the horizontal aim.
     */
    int aimIndex;
    /**
     * 0 while aimIndex counts up, 1 while it counts down.
     */
    int aimDirection;
    /**
     * Kick strength, 0 to 60 in steps of 5; it is also the height of the red part of the power
     * bar.
     */
    int powerLevel;
    /**
     * Scratch values from the random generator: randomChoice splits an edge aim between a wide
     * slot and an on-target slot, and roll decides a save.
     */
    int randomChoice;
    int roll;
    /**
     * End x of each shooting-stage slot. Entries 0 to 8 use x 60, 120 and 180 in turn, 9 to 12 sit
     * at 35, 13 to 16 at 205, and 17 to 19 return to 60, 120 and 180.
     */
    int[] trajectoryX = {
        60, 120, 180, 60, 120, 180, 60, 120, 180, 35, 
        35, 35, 35, 205, 205, 205, 205, 60, 120, 180
    };
    /**
     * End y for the same slots: 0 to 8 take rows 215, 187 and 160, three at a time; 9 to 16 step
     * through 215 (218 for 13), 187, 160 and 139; 17 to 19 all use 139, above the grid's top row.
     * Together with trajectoryX this places 9 to 19 outside the 0 to 8 grid.
     */
    int[] trajectoryY = {
        215, 215, 215, 187, 187, 187, 160, 160, 160, 215, 
        187, 160, 139, 218, 187, 160, 139, 139, 139, 139
    };
    /**
     * End x of each keeper-stage slot, with the ball starting at width / 2. Entries 0 to 8 cycle
     * through 32, 120 and 208, and 9 to 11 repeat them.
     */
    int targetX[] = {
        32, 120, 208, 32, 120, 208, 32, 120, 208, 32, 
        120, 208
    };
    /**
     * End y for the same slots: rows 300, 258 and 234 for 0 to 8, and 195 for 9 to 11. Only
     * indices up to 10 are drawn, since the opponent's slot is Math.abs(random.nextInt() % 11).
     */
    int targetY[] = {
        300, 300, 300, 258, 258, 258, 234, 234, 234, 195, 
        195, 195
    };
    /**
     * Dive chosen by the player in the keeper stage, 0 until a key is pressed. Codes 1 to 9 follow
     * the keypad key that set them; FIRE, DOWN and 8 all give 8. Any non-zero value locks out
     * further dive keys until resetState.
     */
    int dive;
    /**
     * Dive animation frame 0 to 4, advanced once per paint after the key; the save check fires
     * only on frames 2 and 3.
     */
    int diveFrame;
    /**
     * Frames spent in keeper-stage phases 1 to 7; together with round it paces the phase changes.
     */
    int animTicks;
    /**
     * Banner for the keeper-stage result: 0 none, 2 goal, 3 miss, 4 save. It is set on each frame
     * of phase 8 and cleared by resetState.
     */
    int resultKind;
    /**
     * Training screen that paints and takes keys while round is 0; its finished flag ends training
     * from inside paint.
     */
    PenaltyScreen training;

    /**
     * super(false) keeps keyPressed and keyReleased callbacks coming, instead of reporting keys
     * only through getKeyStates. The screen size is copied once here, while the images wait for
     * loadImages in showNotify.
     */
    public SoccerCanvas(SoccerChallenge_M2 m2) {
        super(false);
        training = new PenaltyScreen(m2);
        game = m2;
        width = game.width;
        height = game.height;
        System.out.println("1");
    }

    /**
     * Loads the images for the current round and stage, once until unloadImages clears
     * imagesLoaded. In round 0 only an empty shooterSprites array is created. Otherwise the
     * shooting or keeper set is loaded according to stage, and any other stage loads neither.
     * Panel, ball and arm images load in every case. A createImage failure ends the try block
     * early, but imagesLoaded is still set, so the fields after the failure stay null.
     */
    public final void loadImages() {
        if (!imagesLoaded) {
            // Has challengeCanvas release its images first, so the two canvases' image sets are
            // not held in memory at the same time.
            game.challengeCanvas.releaseImages();
            try {
                // Training draws its own scene, so the stage images are skipped. The empty
                // six-slot array must still exist, because the end of training fills slots 4 and 5
                // through loadStage0Images.
                if (round == 0) {
                    shooterSprites = new Image[6];
                } else {
                    shooterSprites = new Image[6];
                    // Loads the same files as loadStage0Images and loadStage1Images, but without
                    // their resetState and stage change, so showing the canvas again keeps the
                    // kick in progress.
                    switch (stage) {
                        case 0:
                            background = Image.createImage("/bg1.png");
                            door = Image.createImage("/door1.png");
                            shooterSprites[4] = Image.createImage("/ms4.png");
                            shooterSprites[5] = Image.createImage("/ms5.png");
                            keeperCenter = Image.createImage("/eg0.png");
                            keeperLeft1 = Image.createImage("/eg1l.png");
                            keeperLeft2 = Image.createImage("/eg2l.png");
                            keeperLeft3 = Image.createImage("/eg3l.png");
                            keeperLeft4 = Image.createImage("/eg4l.png");
                            keeperRight1 = Image.createImage("/eg1r.png");
                            keeperRight2 = Image.createImage("/eg2r.png");
                            keeperRight3 = Image.createImage("/eg3r.png");
                            keeperRight4 = Image.createImage("/eg4r.png");
                            keeperCenterAlt = Image.createImage("/eg5.png");
                            break;

                        case 1:
                            background = Image.createImage("/bg2.png");
                            door = Image.createImage("/door2.png");
                            shooterSprites[0] = Image.createImage("/es0.png");
                            shooterSprites[1] = Image.createImage("/es1.png");
                            shooterSprites[2] = Image.createImage("/es2.png");
                            shooterSprites[3] = Image.createImage("/es3.png");
                            shooterSprites[4] = Image.createImage("/es4.png");
                            keeperCenter = Image.createImage("/mg0.png");
                            keeperLeft1 = Image.createImage("/mg1l.png");
                            keeperLeft2 = Image.createImage("/mg2l.png");
                            keeperLeft3 = Image.createImage("/mg3l.png");
                            keeperLeft4 = Image.createImage("/mg4l.png");
                            keeperRight1 = Image.createImage("/mg1r.png");
                            keeperRight2 = Image.createImage("/mg2r.png");
                            keeperRight3 = Image.createImage("/mg3r.png");
                            keeperRight4 = Image.createImage("/mg4r.png");
                            keeperCenterAlt = Image.createImage("/mg5.png");
                            break;
                    }
                }
                // Images used by every stage: the score strip, the six ball frames and the seven
                // arm frames.
                panel = Image.createImage("/panel.png");
                ballFrame0 = Image.createImage("/ball0.png");
                ballFrame1 = Image.createImage("/ball1.png");
                ballFrame2 = Image.createImage("/ball2.png");
                ballFrame3 = Image.createImage("/ball3.png");
                ballFrame4 = Image.createImage("/ball4.png");
                ballFrame5 = Image.createImage("/ball5.png");
                armSprites = new Image[7];
                armSprites[0] = Image.createImage("/ar0.png");
                armSprites[1] = Image.createImage("/ar1.png");
                armSprites[2] = Image.createImage("/ar2.png");
                armSprites[3] = Image.createImage("/ar3.png");
                armSprites[4] = Image.createImage("/ar4.png");
                armSprites[5] = Image.createImage("/ar5.png");
                armSprites[6] = Image.createImage("/ar6.png");

            } catch (Exception e) {
                System.out.println("Error in image loading" + e);
            }
            // Set outside the try, so a failed load is not retried on the next showNotify.
            imagesLoaded = true;
        }
    }

    /**
     * Drops every image reference and asks for garbage collection, then clears imagesLoaded so the
     * next showNotify loads again. The arrays themselves are kept; loadImages replaces them with
     * new ones anyway.
     */
    public final void unloadImages() {
        if (imagesLoaded) {
            try {
                panel = null;
                background = null;
                door = null;
                ballFrame0 = null;
                ballFrame1 = null;
                ballFrame2 = null;
                ballFrame3 = null;
                ballFrame4 = null;
                ballFrame5 = null;
                armSprites[0] = null;
                armSprites[1] = null;
                armSprites[2] = null;
                armSprites[3] = null;
                armSprites[4] = null;
                armSprites[5] = null;
                armSprites[6] = null;
                shooterSprites[0] = null;
                shooterSprites[1] = null;
                shooterSprites[2] = null;
                shooterSprites[3] = null;
                shooterSprites[4] = null;
                shooterSprites[5] = null;
                keeperCenter = null;
                keeperLeft1 = null;
                keeperLeft2 = null;
                keeperLeft3 = null;
                keeperLeft4 = null;
                keeperRight1 = null;
                keeperRight2 = null;
                keeperRight3 = null;
                keeperRight4 = null;
                keeperCenterAlt = null;
                // Only a request; memory is freed when the collector runs, and only if nothing
                // else still refers to the images.
                System.gc();
                // Stays true if any step above throws, so a later call repeats the whole clear.
                imagesLoaded = false;
            } catch (Exception e) {
                System.out.println("Error in image loading" + e);
            }
        }
    }

    /**
     * The platform calls this when the canvas becomes visible, so images load on first display and
     * reload after unloadImages.
     */
    public final void showNotify() {
        loadImages();
    }

    /**
     * Draws one frame and also runs the game for that frame: phases, aim, power, panel slides,
     * scoring and round changes all happen here. Game speed therefore equals the repaint rate, and
     * a skipped repaint is a skipped step.
     */
    public final void paint(Graphics graphics) {
        // Returning before the game logic below is what freezes play while paused.
        if (paused) {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, height / 2 - 10, width, 20);
            graphics.setColor(0, 0, 0);
            // Anchor 17 is HCENTER | TOP: the text is centred on width / 2 with its top at the
            // given y.
            graphics.drawString("PAUSED", width / 2, height / 2 - 8, 17);
            return;
        }
        graphics.setColor(0, 0, 0);
        // Clears a fixed 250 by 250 square, not width by height.
        graphics.fillRect(0, 0, 250, 250);
        switch (screen) {
            case 0:
                // Training owns the whole frame until its finished flag turns true. The frame that
                // sees the flag resets it, starts round 1 at the Quarter-final intro with fresh
                // scores and the shooting images, and draws nothing else.
                if (round == 0) {
                    if (!training.finished) {
                        training.paint(graphics);
                        return;
                    } else {
                        training.finished = false;
                        round = 1;
                        screen = 2;
                        resetMatch();
                        // Fills slots 4 and 5 of the empty shooterSprites array that loadImages
                        // made in round 0, and sets stage 0.
                        loadStage0Images();
                        // Asks the Display to show game.soccerCanvas, bringing the match view
                        // forward after training.
                        game.display.setCurrent(game.soccerCanvas);
                        return;
                    }
                }
                // Stage 0 is the player's kick, stage 1 the opponent's kick with the player
                // diving, and stages 2 and 3 are one-frame loading steps between them.
                switch (stage) {
                    case 0:
                        // Anchor 17 hangs each image from its top centre.
                        graphics.drawImage(background, width / 2, 0, 17);
                        graphics.drawImage(door, width / 2, 148, 17);
                        // After a kick sets phase 1, phase rises by one at the start of each frame
                        // until it reaches 9, where it stays. So the first frame after a kick
                        // starts draws phase 2, and the cases below see 2 to 9.
                        if (phase >= 0 && phase < 9) {
                            if (phase > 0) {
                                phase++;
                            }
                            // Phases up to 4 show the ball on the spot with the keeper standing;
                            // from 5 on, the flight cases below draw both.
                            if (phase < 5) {
                                graphics.drawImage(ballFrame0, width / 2, 293, 3);
                                graphics.drawImage(keeperCenter, width / 2, 221, 33);
                            }
                        }
                        // Aiming and charging happen only in phase 0; once a kick starts, neither
                        // aimIndex nor powerLevel changes until resetState.
                        if (phase == 0) {
                            // Without charging, the arm sweeps 0 to 6 and back. On the frame that
                            // reaches an end the direction flips but the index stays put, so each
                            // end shows for two frames: 5, 6, 6, 5 going up and 1, 0, 0, 1 coming
                            // down.
                            if (!powerCharging) {
                                if (aimDirection == 0) {
                                    if (aimIndex < 6) {
                                        aimIndex++;
                                    } else {
                                        aimDirection = 1;
                                    }
                                } else if (aimIndex > 0) {
                                    aimIndex--;
                                } else {
                                    aimDirection = 0;
                                }
                            } else if (powerLevel < 60) {
                                powerLevel += 5;
                            } else {
                                powerLevel = 60;
                                chooseShot();
                                phase = 1;
                            }
                            // Power bar: a 5 by 60 red bar at (230, 230) whose top 60 - powerLevel
                            // pixels are painted white, so the red part grows from the bottom. At
                            // powerLevel 20 the white part is 40 high and the red part 20.
                            graphics.setColor(255, 0, 0);
                            graphics.fillRect(230, 230, 5, 60);
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(230, 230, 5, 60 - powerLevel);
                            graphics.setColor(0, 0, 0);
                            graphics.drawRect(230, 230, 5, 60);
                            // The anchor depends on the arm's side: 40 (RIGHT | BOTTOM) puts
                            // frames 0 to 2 left of centre, 33 (HCENTER | BOTTOM) centres frame 3,
                            // and 36 (LEFT | BOTTOM) puts frames 4 to 6 right of centre.
                            if (aimIndex >= 0 && aimIndex <= 2) {
                                graphics.drawImage(armSprites[aimIndex], width / 2, 300, 40);
                            } else if (aimIndex == 3) {
                                graphics.drawImage(armSprites[aimIndex], width / 2, 300, 33);
                            } else if (aimIndex >= 4 && aimIndex <= 6) {
                                graphics.drawImage(armSprites[aimIndex], width / 2, 300, 36);
                            }
                        }
                        // Phases 1 to 3 have no case and show only the spot scene above; 4 draws
                        // the kicker, 5 to 8 are flight frames and 9 is the result.
                        switch (phase) {
                            case 0:
                                break;

                            case 4:
                                // Anchor 20 is LEFT | TOP.
                                graphics.drawImage(shooterSprites[4], 29, 164, 20);
                                break;

                            // First flight frame. When no save was rolled, the keeper moves by
                            // slot group: 17 to 19 standing; 0, 1, 3, 4, 6, 7 and 13 to 16 the
                            // right-hand frame; 2, 5, 8 and 9 to 12 the left-hand frame. The side
                            // offsets grow by 3 pixels per phase (3, 6, 9, 12) over phases 5 to 8.
                            case 5:
                                if (saved == 0) {
                                    if (shotIndex == 17 || shotIndex == 18 || shotIndex == 19) {
                                        graphics.drawImage(keeperCenter, width / 2, 221, 33);
                                    }
                                    if (shotIndex == 0 || shotIndex == 1 || shotIndex == 3 || shotIndex == 4 || shotIndex == 6 || shotIndex == 7 || shotIndex == 13 || shotIndex == 14 || shotIndex == 15 || shotIndex == 16) {
                                        graphics.drawImage(keeperRight1, width / 2 + 3, 221, 36);
                                    }
                                    if (shotIndex == 2 || shotIndex == 5 || shotIndex == 8 || shotIndex == 9 || shotIndex == 10 || shotIndex == 11 || shotIndex == 12) {
                                        graphics.drawImage(keeperLeft1, width / 2 - 3, 221, 40);
                                    }
                                } else {
                                    // Save poses per slot. Only 0 to 8 need a case, because
                                    // chooseShot sets saved to 0 for any slot of 9 or more. Slots
                                    // 0, 3 and 6 and the middle slots 1 and 4 use the left frames,
                                    // 2, 5 and 8 the right ones, and 7 a central pose.
                                    switch (shotIndex) {
                                        case 0:
                                            graphics.drawImage(keeperLeft1, width / 2 - 3, 221, 40);
                                            break;

                                        case 1:
                                            graphics.drawImage(keeperLeft1, width / 2, 221, 33);
                                            break;

                                        case 2:
                                            graphics.drawImage(keeperRight1, width / 2 + 3, 221, 36);
                                            break;

                                        case 3:
                                            graphics.drawImage(keeperLeft1, width / 2 - 3, 221, 40);
                                            break;

                                        case 4:
                                            graphics.drawImage(keeperLeft1, width / 2, 221, 33);
                                            break;

                                        case 5:
                                            graphics.drawImage(keeperRight1, width / 2 + 3, 221, 36);
                                            break;

                                        case 6:
                                            graphics.drawImage(keeperLeft1, width / 2 - 3, 221, 40);
                                            break;

                                        case 7:
                                            graphics.drawImage(keeperCenter, width / 2, 221, 33);
                                            break;

                                        case 8:
                                            graphics.drawImage(keeperRight1, width / 2 + 3, 221, 36);
                                            break;
                                    }
                                }
                                // The ball moves k/5 of the way from (width / 2, 288) to the
                                // slot's end point, with k = 1 in phase 5 up to 5 in phase 9,
                                // using integer division. For slot 0 and a width of 240, this
                                // phase gives x = 120 + (60 - 120) / 5 = 108 and y = 288 - (288 -
                                // 215) / 5 = 274.
                                graphics.drawImage(ballFrame1, width / 2 + (trajectoryX[shotIndex] - width / 2) / 5, 288 - (288 - trajectoryY[shotIndex]) / 5, 3);
                                // Kicker follow-through frame, drawn only in phase 5.
                                graphics.drawImage(shooterSprites[5], 48, 153, 20);
                                break;

                            // Second flight step: the same slot groups with twice the offset.
                            // Saves of slots 6 and 8 (end y 160) lift the keeper to y 213, and the
                            // central slots switch to the alternative pose.
                            case 6:
                                if (saved == 0) {
                                    if (shotIndex == 17 || shotIndex == 18 || shotIndex == 19) {
                                        graphics.drawImage(keeperCenterAlt, width / 2, 221, 33);
                                    }
                                    if (shotIndex == 0 || shotIndex == 1 || shotIndex == 3 || shotIndex == 4 || shotIndex == 6 || shotIndex == 7 || shotIndex == 13 || shotIndex == 14 || shotIndex == 15 || shotIndex == 16) {
                                        graphics.drawImage(keeperRight2, width / 2 + 6, 221, 36);
                                    }
                                    if (shotIndex == 2 || shotIndex == 5 || shotIndex == 8 || shotIndex == 9 || shotIndex == 10 || shotIndex == 11 || shotIndex == 12) {
                                        graphics.drawImage(keeperLeft2, width / 2 - 6, 221, 40);
                                    }
                                } else {
                                    switch (shotIndex) {
                                        case 0:
                                            graphics.drawImage(keeperLeft2, width / 2 - 6, 221, 40);
                                            break;

                                        case 1:
                                            graphics.drawImage(keeperLeft2, width / 2, 221, 33);
                                            break;

                                        case 2:
                                            graphics.drawImage(keeperRight2, width / 2 + 6, 221, 36);
                                            break;

                                        case 3:
                                            graphics.drawImage(keeperLeft2, width / 2 - 6, 221, 40);
                                            break;

                                        case 4:
                                            graphics.drawImage(keeperLeft2, width / 2, 221, 33);
                                            break;

                                        case 5:
                                            graphics.drawImage(keeperRight2, width / 2 + 6, 221, 36);
                                            break;

                                        case 6:
                                            graphics.drawImage(keeperLeft2, width / 2 - 1, 213, 40);
                                            break;

                                        case 7:
                                            graphics.drawImage(keeperCenterAlt, width / 2, 221, 33);
                                            break;

                                        case 8:
                                            graphics.drawImage(keeperRight2, width / 2 + 1, 213, 36);
                                            break;
                                    }
                                }
                                // k = 2: slot 0 at width 240 gives x = 120 - 120 / 5 = 96 and y =
                                // 288 - 146 / 5 = 259.
                                graphics.drawImage(ballFrame2, width / 2 + (trajectoryX[shotIndex] - width / 2) * 2 / 5, 288 - ((288 - trajectoryY[shotIndex]) * 2) / 5, 3);
                                break;

                            // Third step: saves of slots 3 to 5 are drawn at y 213, and saves of 6
                            // and 8 at y 206 with the keeper nearer the centre.
                            case 7:
                                if (saved == 0) {
                                    if (shotIndex == 17 || shotIndex == 18 || shotIndex == 19) {
                                        graphics.drawImage(keeperCenterAlt, width / 2, 220, 33);
                                    }
                                    if (shotIndex == 0 || shotIndex == 1 || shotIndex == 3 || shotIndex == 4 || shotIndex == 6 || shotIndex == 7 || shotIndex == 13 || shotIndex == 14 || shotIndex == 15 || shotIndex == 16) {
                                        graphics.drawImage(keeperRight3, width / 2 + 9, 221, 36);
                                    }
                                    if (shotIndex == 2 || shotIndex == 5 || shotIndex == 8 || shotIndex == 9 || shotIndex == 10 || shotIndex == 11 || shotIndex == 12) {
                                        graphics.drawImage(keeperLeft3, width / 2 - 9, 221, 40);
                                    }
                                } else {
                                    switch (shotIndex) {
                                        case 0:
                                            graphics.drawImage(keeperLeft3, width / 2 - 9, 221, 40);
                                            break;

                                        case 1:
                                            graphics.drawImage(keeperLeft3, width / 2, 221, 33);
                                            break;

                                        case 2:
                                            graphics.drawImage(keeperRight3, width / 2 + 9, 221, 36);
                                            break;

                                        case 3:
                                            graphics.drawImage(keeperLeft3, width / 2 - 9, 213, 40);
                                            break;

                                        case 4:
                                            graphics.drawImage(keeperLeft3, width / 2, 213, 33);
                                            break;

                                        case 5:
                                            graphics.drawImage(keeperRight3, width / 2 + 9, 213, 36);
                                            break;

                                        case 6:
                                            graphics.drawImage(keeperLeft3, width / 2 - 2, 206, 40);
                                            break;

                                        case 7:
                                            graphics.drawImage(keeperCenterAlt, width / 2, 220, 33);
                                            break;

                                        case 8:
                                            graphics.drawImage(keeperRight3, width / 2 + 2, 206, 36);
                                            break;
                                    }
                                }
                                // k = 3, so the ball is three fifths of the way to its end point.
                                graphics.drawImage(ballFrame3, width / 2 + (trajectoryX[shotIndex] - width / 2) * 3 / 5, 288 - (288 - trajectoryY[shotIndex]) * 3 / 5, 3);
                                break;

                            // Fourth step: the same layout as phase 7, with 12-pixel side offsets
                            // (3 for the saved slots 6 and 8).
                            case 8:
                                if (saved == 0) {
                                    if (shotIndex == 17 || shotIndex == 18 || shotIndex == 19) {
                                        graphics.drawImage(keeperCenterAlt, width / 2, 219, 33);
                                    }
                                    if (shotIndex == 0 || shotIndex == 1 || shotIndex == 3 || shotIndex == 4 || shotIndex == 6 || shotIndex == 7 || shotIndex == 13 || shotIndex == 14 || shotIndex == 15 || shotIndex == 16) {
                                        graphics.drawImage(keeperRight3, width / 2 + 12, 221, 36);
                                    }
                                    if (shotIndex == 2 || shotIndex == 5 || shotIndex == 8 || shotIndex == 9 || shotIndex == 10 || shotIndex == 11 || shotIndex == 12) {
                                        graphics.drawImage(keeperLeft3, width / 2 - 12, 221, 40);
                                    }
                                } else {
                                    switch (shotIndex) {
                                        case 0:
                                            graphics.drawImage(keeperLeft3, width / 2 - 12, 221, 40);
                                            break;

                                        case 1:
                                            graphics.drawImage(keeperLeft3, width / 2, 221, 33);
                                            break;

                                        case 2:
                                            graphics.drawImage(keeperRight3, width / 2 + 12, 221, 36);
                                            break;

                                        case 3:
                                            graphics.drawImage(keeperLeft3, width / 2 - 12, 213, 40);
                                            break;

                                        case 4:
                                            graphics.drawImage(keeperLeft3, width / 2, 213, 33);
                                            break;

                                        case 5:
                                            graphics.drawImage(keeperRight3, width / 2 + 12, 213, 36);
                                            break;

                                        case 6:
                                            graphics.drawImage(keeperLeft3, width / 2 - 3, 206, 40);
                                            break;

                                        case 7:
                                            graphics.drawImage(keeperCenterAlt, width / 2, 219, 33);
                                            break;

                                        case 8:
                                            graphics.drawImage(keeperRight3, width / 2 + 3, 206, 36);
                                            break;
                                    }
                                }
                                // k = 4: slot 0 at width 240 gives x = 120 - 240 / 5 = 72 and y =
                                // 288 - 292 / 5 = 230.
                                graphics.drawImage(ballFrame4, width / 2 + (trajectoryX[shotIndex] - width / 2) * 4 / 5, 288 - (288 - trajectoryY[shotIndex]) * 4 / 5, 3);
                                break;

                            // Result frame, held because phase stops at 9. Without a save the ball
                            // sits exactly on its end point (k = 5), and the banner follows the
                            // slot: 0 to 8 read as a goal, 9 to 19 as a miss.
                            case 9:
                                if (saved == 0) {
                                    graphics.drawImage(ballFrame5, width / 2 + (trajectoryX[shotIndex] - width / 2) * 5 / 5, 288 - (288 - trajectoryY[shotIndex]) * 5 / 5, 3);
                                    if (shotIndex == 17 || shotIndex == 18 || shotIndex == 19) {
                                        graphics.drawImage(keeperCenter, width / 2, 221, 33);
                                    }
                                    if (shotIndex == 0 || shotIndex == 1 || shotIndex == 3 || shotIndex == 4 || shotIndex == 6 || shotIndex == 7 || shotIndex == 13 || shotIndex == 14 || shotIndex == 15 || shotIndex == 16) {
                                        graphics.drawImage(keeperRight4, width / 2 + 12, 221, 36);
                                    }
                                    if (shotIndex == 2 || shotIndex == 5 || shotIndex == 8 || shotIndex == 9 || shotIndex == 10 || shotIndex == 11 || shotIndex == 12) {
                                        graphics.drawImage(keeperLeft4, width / 2 - 12, 221, 40);
                                    }
                                    if (shotIndex >= 9 && shotIndex <= 19) {
                                        ChallengeCanvas.drawOutlinedText(graphics, "MISSED !!", width / 2, height / 2, 104, 136, 84, 255, 255, 255);
                                    }
                                    if (shotIndex <= 8) {
                                        ChallengeCanvas.drawOutlinedText(graphics, "GOAL !!!", width / 2, height / 2, 104, 136, 84, 255, 255, 255);
                                    }
                                } else {
                                    // With a save, the ball is drawn next to the keeper at fixed
                                    // offsets per slot, with anchor 20 or 17, instead of on its
                                    // flight path.
                                    switch (shotIndex) {
                                        case 0:
                                            graphics.drawImage(keeperLeft4, width / 2 - 12, 221, 40);
                                            graphics.drawImage(ballFrame4, width / 2 - 49, 208, 20);
                                            break;

                                        case 1:
                                            graphics.drawImage(keeperLeft4, width / 2, 221, 33);
                                            graphics.drawImage(ballFrame4, width / 2 - 9, 208, 17);
                                            break;

                                        case 2:
                                            graphics.drawImage(keeperRight4, width / 2 + 12, 221, 36);
                                            graphics.drawImage(ballFrame4, width / 2 + 39, 208, 20);
                                            break;

                                        case 3:
                                            graphics.drawImage(keeperLeft4, width / 2 - 15, 221, 40);
                                            graphics.drawImage(ballFrame4, width / 2 - 52, 208, 20);
                                            break;

                                        case 4:
                                            graphics.drawImage(keeperLeft4, width / 2, 221, 33);
                                            graphics.drawImage(ballFrame4, width / 2 - 9, 208, 17);
                                            break;

                                        case 5:
                                            graphics.drawImage(keeperRight4, width / 2 + 12, 221, 36);
                                            graphics.drawImage(ballFrame4, width / 2 + 42, 208, 20);
                                            break;

                                        case 6:
                                            graphics.drawImage(keeperLeft4, width / 2 - 15, 221, 40);
                                            graphics.drawImage(ballFrame4, width / 2 - 49, 208, 20);
                                            break;

                                        case 7:
                                            graphics.drawImage(keeperCenter, width / 2, 221, 33);
                                            graphics.drawImage(ballFrame4, width / 2, 196, 17);
                                            break;

                                        case 8:
                                            graphics.drawImage(keeperRight4, width / 2 + 15, 221, 36);
                                            graphics.drawImage(ballFrame4, width / 2 + 41, 208, 20);
                                            break;
                                    }
                                    ChallengeCanvas.drawOutlinedText(graphics, "GREAT SAVE!", width / 2, height / 2, 104, 136, 84, 255, 255, 255);
                                }
                                // Result strip sequence: while panelOffset is under 26 the strip
                                // slides down 2 per frame (13 frames from 0), with frameTimer held
                                // at 0. Then frameTimer runs from 0 to 9, scoring on frame 0 only.
                                // Then resultPending is set and the strip waits.
                                if (!resultPending) {
                                    if (panelOffset >= 26) {
                                        if (frameTimer < 10) {
                                            if (frameTimer == 0) {
                                                // A goal needs both no save and an on-target slot;
                                                // counting only when frameTimer is 0 keeps it to one
                                                // point per kick.
                                                if (saved == 0 && shotIndex < 9) {
                                                    homeScore++;
                                                }
                                            }
                                            frameTimer++;
                                        } else {
                                            resultPending = true;
                                        }
                                    } else {
                                        panelOffset += 2;
                                        frameTimer = 0;
                                    }
                                } else if (panelOffset == 26) {
                                    graphics.drawImage(game.challengeCanvas.panelImage, width / 2, 300, 33);
                                } else if (panelOffset > 0 && panelOffset <= 24) {
                                    panelOffset -= 2;
                                } else if (panelOffset <= 0) {
                                    resultPending = false;
                                    stage = 2;
                                    frameTimer = 0;
                                }
                                // The strip is drawn at y = -27 + panelOffset: -27 when hidden, -1
                                // when fully down. The score is drawn at -20 + panelOffset, which
                                // is 6 when down.
                                graphics.drawImage(panel, width / 2, -27 + panelOffset, 17);
                                TextDrawer.drawText(graphics, homeScore + " : " + awayScore, width / 2, -20 + panelOffset, 20);
                                break;
                        }
                        break;
                    // Keeper stage: the opponent's kick plays by itself, and the player's dive key
                    // decides the save.
                    case 1:
                        graphics.drawImage(background, width / 2, 0, 17);
                        // Pace of the run-up and flight: phase steps every 3rd counted frame in
                        // round 1, every 2nd in round 2 and every frame in round 3, so phases 1 to
                        // 8 take 21, 14 or 7 frames. A round outside 1 to 3 does not advance here.
                        if (phase >= 1 && phase < 8) {
                            animTicks++;
                            switch (round) {
                                case 1:
                                    if (animTicks % 3 == 0) {
                                        phase++;
                                    }
                                    break;
                                case 2:
                                    if (animTicks % 2 == 0) {
                                        phase++;
                                    }
                                    break;
                                case 3:
                                    phase++;
                                    break;
                            }
                        }
                        switch (phase) {
                            case 0:
                                // Wind-up: frameTimer, zeroed when the last result strip left,
                                // counts 20 frames before phase 1 starts the run-up.
                                if (frameTimer < 20) {
                                    frameTimer++;
                                } else if (phase == 0) {
                                    phase = 1;
                                }
                                // Run-up frames 0 to 3 are shown in phases 0 to 3, and frame 4
                                // from phase 4 on; the ball waits on the spot at (width / 2, 222).
                                graphics.drawImage(shooterSprites[0], width / 2 + 17, 182, 20);
                                graphics.drawImage(ballFrame5, width / 2, 222, 3);
                                break;

                            case 1:
                                graphics.drawImage(shooterSprites[1], width / 2 + 12, 184, 20);
                                graphics.drawImage(ballFrame5, width / 2, 222, 3);
                                break;

                            case 2:
                                graphics.drawImage(shooterSprites[2], width / 2 + 3, 185, 20);
                                // The opponent's slot is rolled again on every frame of phase 2,
                                // and the last roll stands. nextInt() % 11 lies in -10..10, so its
                                // absolute value is 0 to 10, each about equally likely; 9 and 10
                                // are misses.
                                shotIndex = Math.abs(random.nextInt() % 11);
                                graphics.drawImage(ballFrame5, width / 2, 222, 3);
                                break;

                            case 3:
                                graphics.drawImage(shooterSprites[3], width / 2 + 2, 185, 20);
                                graphics.drawImage(ballFrame5, width / 2, 222, 3);
                                break;

                            case 4:
                                graphics.drawImage(shooterSprites[4], width / 2 + 3, 184, 20);
                                // Flight from the spot (width / 2, 222) toward the target, k/5 of
                                // the way in phases 4 to 8. For slot 0 at (32, 300) and width 240,
                                // k = 1 gives x = 120 + (32 - 120) / 5 = 103 and y = 222 + 78 / 5
                                // = 237.
                                graphics.drawImage(ballFrame4, width / 2 + (targetX[shotIndex] - width / 2) * 1 / 5, 222 + (targetY[shotIndex] - 222) * 1 / 5, 3);
                                break;

                            case 5:
                                graphics.drawImage(shooterSprites[4], width / 2 + 3, 184, 20);
                                graphics.drawImage(ballFrame3, width / 2 + (targetX[shotIndex] - width / 2) * 2 / 5, 222 + (targetY[shotIndex] - 222) * 2 / 5, 3);
                                break;

                            case 6:
                                graphics.drawImage(shooterSprites[4], width / 2 + 3, 184, 20);
                                graphics.drawImage(ballFrame2, width / 2 + (targetX[shotIndex] - width / 2) * 3 / 5, 222 + (targetY[shotIndex] - 222) * 3 / 5, 3);
                                break;

                            case 7:
                                graphics.drawImage(shooterSprites[4], width / 2 + 3, 184, 20);
                                graphics.drawImage(ballFrame1, width / 2 + (targetX[shotIndex] - width / 2) * 4 / 5, 222 + (targetY[shotIndex] - 222) * 4 / 5, 3);
                                break;

                            // Result frame. Unless saved, the ball lands exactly on the target and
                            // the banner shows a goal below slot 9 and a miss otherwise; a save
                            // shows the save banner.
                            case 8:
                                graphics.drawImage(shooterSprites[4], width / 2 + 3, 184, 20);
                                if (saved == 0) {
                                    graphics.drawImage(ballFrame0, width / 2 + (targetX[shotIndex] - width / 2), 222 + (targetY[shotIndex] - 222), 3);
                                    if (shotIndex < 9) {
                                        resultKind = 2;
                                    } else {
                                        resultKind = 3;
                                    }
                                } else {
                                    resultKind = 4;
                                }
                                // Mirrors the shooting-stage strip: after FIRE drops panelOffset
                                // to 24 it slides up, and then stage 3 loads the shooting images
                                // for the player's next kick.
                                if (resultPending) {
                                    if (panelOffset > 0 && panelOffset <= 24) {
                                        panelOffset -= 2;
                                    } else if (panelOffset <= 0) {
                                        resultPending = false;
                                        stage = 3;
                                        frameTimer = 0;
                                    }
                                } else if (panelOffset >= 26) {
                                    // First settled frame: the exchange is counted, and the
                                    // opponent scores if the kick was on target and not saved.
                                    // After 10 frames the match rules below decide what comes
                                    // next.
                                    if (frameTimer < 10) {
                                        if (frameTimer == 0) {
                                            shotCount++;
                                            if (saved == 0 && shotIndex < 9) {
                                                awayScore++;
                                            }
                                        }
                                        frameTimer++;
                                    } else if (shotCount <= 2) {
                                        resultPending = true;
                                    } else if (shotCount == 3 || shotCount == 4) {
                                        switch (shotCount) {
                                            case 3:
                                                if (homeScore - awayScore >= 3) {
                                                    // A win moves round up by one, counts in game.wins
                                                    // and switches to the win card (screen 1), where
                                                    // FIRE continues.
                                                    switch (round) {
                                                        case 1:
                                                            round = 2;
                                                            break;

                                                        case 2:
                                                            round = 3;
                                                            break;

                                                        case 3:
                                                            round = 4;
                                                            break;
                                                    }
                                                    game.wins++;
                                                    screen = 1;
                                                } else if (awayScore - homeScore >= 3) {
                                                    // Falling behind by the margin leaves the canvas at
                                                    // once with the loss state.
                                                    exitToMenuFail();
                                                } else {
                                                    resultPending = true;
                                                }
                                                break;

                                            case 4:
                                                if (homeScore - awayScore >= 2) {
                                                    switch (round) {
                                                        case 1:
                                                            round = 2;
                                                            break;

                                                        case 2:
                                                            round = 3;
                                                            break;

                                                        case 3:
                                                            round = 4;
                                                            break;
                                                    }
                                                    game.wins++;
                                                    screen = 1;
                                                } else if (awayScore - homeScore >= 2) {
                                                    exitToMenuFail();
                                                } else {
                                                    resultPending = true;
                                                }
                                                break;
                                        }
                                    } else if (shotCount >= 5) {
                                        if (homeScore > awayScore) {
                                            switch (round) {
                                                case 1:
                                                    round = 2;
                                                    break;

                                                case 2:
                                                    round = 3;
                                                    break;

                                                case 3:
                                                    round = 4;
                                                    break;
                                            }
                                            game.wins++;
                                            screen = 1;
                                        } else if (homeScore < awayScore) {
                                            exitToMenuFail();
                                        } else {
                                            resultPending = true;
                                        }
                                    }
                                } else {
                                    panelOffset += 2;
                                    frameTimer = 0;
                                }
                                // Same strip and score layout as the shooting stage.
                                graphics.drawImage(panel, width / 2, -27 + panelOffset, 17);
                                TextDrawer.drawText(graphics, homeScore + " : " + awayScore, width / 2, -20 + panelOffset, 20);
                                break;
                        }
                        // Keeper drawing and save check for the chosen dive. Each frame diveFrame
                        // rises until it reaches 4. The keeper saves only if, on frame 2 or 3, the
                        // ball is in phase 3 to 7 and shotIndex is the slot this dive covers. Code
                        // 1 covers slot 6, 2 covers 7, 3 covers 8, 4 covers 3, 5 and 8 cover 1 and
                        // 4, 6 covers 5, 7 covers 0, and 9 covers 2.
                        switch (dive) {
                            case 0:
                                graphics.drawImage(keeperCenter, width / 2, height, 33);
                                break;

                            // Code 1 covers slot 6 (x 32, y 234), and the left frames climb 15, 30
                            // and then 40 pixels. Example: if pressed while phase is 4, the second
                            // and third paints after the press reach frames 2 and 3, and a slot 6
                            // kick is saved if phase is still at most 7.
                            case 1:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 6) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperLeft1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperLeft2, width / 2 - 2, height - 15, 40);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperLeft3, width / 2 - 4, height - 30, 40);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperLeft3, width / 2 - 6, height - 40, 40);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperLeft4, width / 2, height, 40);
                                        break;
                                }
                                break;

                            // Code 2 covers slot 7 (x 120, y 234), using the central pose lifted
                            // by 2 to 4 pixels.
                            case 2:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 7) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperCenterAlt, width / 2, height - 2, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperCenterAlt, width / 2, height - 4, 33);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperCenterAlt, width / 2, height - 4, 33);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperCenterAlt, width / 2, height - 2, 33);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperCenter, width / 2, height, 33);
                                        break;
                                }
                                break;

                            // Codes 5 and 8 cover the two lower central slots, 1 and 4 (x 120),
                            // drawn with the left frames centred in place.
                            case 8:
                            case 5:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && (shotIndex == 1 || shotIndex == 4)) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperLeft1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperLeft2, width / 2, height, 33);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperLeft3, width / 2, height, 33);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperLeft3, width / 2, height, 33);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperLeft4, width / 2, height, 33);
                                        break;
                                }
                                break;

                            // Code 9 covers slot 2 (x 208, y 300), with the right frames at ground
                            // level.
                            case 9:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 2) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperRight1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperRight2, width / 2, height, 36);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperRight3, width / 2, height, 36);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperRight3, width / 2, height, 36);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperRight4, width / 2, height, 36);
                                        break;
                                }
                                break;

                            // Code 3 covers slot 8 (x 208, y 234), mirroring code 1 to the right.
                            case 3:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 8) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperRight1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperRight2, width / 2 + 2, height - 15, 36);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperRight3, width / 2 + 4, height - 30, 36);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperRight3, width / 2 + 6, height - 40, 36);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperRight4, width / 2, height, 36);
                                        break;
                                }
                                break;

                            // Code 7 covers slot 0 (x 32, y 300), with the left frames at ground
                            // level.
                            case 7:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 0) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperLeft1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperLeft2, width / 2, height, 40);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperLeft3, width / 2, height, 40);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperLeft3, width / 2, height, 40);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperLeft4, width / 2, height, 40);
                                        break;
                                }
                                break;

                            // Code 6 covers slot 5 (x 208, y 258), lifting the right frames by 5
                            // to 15 pixels.
                            case 6:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 5) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperRight1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperRight2, width / 2 + 4, height - 5, 36);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperRight3, width / 2 + 6, height - 10, 36);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperRight3, width / 2 + 8, height - 15, 36);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperRight4, width / 2, height, 36);
                                        break;
                                }
                                break;

                            // Code 4 covers slot 3 (x 32, y 258), the left-hand mirror of code 6.
                            case 4:
                                if (diveFrame < 4) {
                                    diveFrame++;
                                    if ((diveFrame == 2 || diveFrame == 3) && phase >= 3 && phase <= 7 && shotIndex == 3) {
                                        saved = 1;
                                    }
                                }
                                switch (diveFrame) {
                                    case 0:
                                        graphics.drawImage(keeperLeft1, width / 2, height, 33);
                                        break;

                                    case 1:
                                        graphics.drawImage(keeperLeft2, width / 2 - 4, height - 5, 40);
                                        break;

                                    case 2:
                                        graphics.drawImage(keeperLeft3, width / 2 - 6, height - 10, 40);
                                        break;

                                    case 3:
                                        graphics.drawImage(keeperLeft3, width / 2 - 8, height - 15, 40);
                                        break;

                                    case 4:
                                        graphics.drawImage(keeperLeft4, width / 2, height, 40);
                                        break;
                                }
                                break;
                        }
                        // Drawn after the ball and keeper, bottom-anchored at the lower edge, so
                        // the goal image is painted over them.
                        graphics.drawImage(door, width / 2, height, 33);
                        // Banner from resultKind, which phase 8 sets; the save text sits 8 pixels
                        // higher than the others.
                        switch (resultKind) {
                            case 2:
                                ChallengeCanvas.drawOutlinedText(graphics, "GOAL !!!", width / 2, height / 2, 104, 136, 84, 255, 255, 255);
                                break;

                            case 3:
                                ChallengeCanvas.drawOutlinedText(graphics, "MISSED !!", width / 2, height / 2, 104, 136, 84, 255, 255, 255);
                                break;

                            case 4:
                                ChallengeCanvas.drawOutlinedText(graphics, "GREAT SAVE!", width / 2, height / 2 - 8, 104, 136, 84, 255, 255, 255);
                                break;
                        }
                        // Continue prompt while the result strip waits for FIRE.
                        if (panelOffset == 26 && resultPending) {
                            graphics.drawImage(game.challengeCanvas.panelImage, width / 2, 300, 33);
                        }
                        break;

                    // Loading step: the text is drawn, and the keeper images then load inside this
                    // same paint call. loadStage1Images ends by setting stage 1, so this runs once
                    // per switch.
                    case 2:
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, height / 2 - 10, width, 20);
                        graphics.setColor(0, 0, 0);
                        graphics.drawString("LAODING", width / 2, height / 2 - 8, 17);
                        loadStage1Images();
                        break;

                    // The same for the way back: loadStage0Images ends with stage 0, ready for the
                    // next kick.
                    case 3:
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, height / 2 - 10, width, 20);
                        graphics.setColor(0, 0, 0);
                        graphics.drawString("LAODING", width / 2, height / 2 - 8, 17);
                        loadStage0Images();
                        break;
                }
                break;

            // Win card with the round's final score; FIRE continues from keyPressed.
            case 1:
                graphics.drawImage(background, width / 2, 0, 17);
                graphics.drawImage(panel, width / 2, 0, 17);
                ChallengeCanvas.drawOutlinedText(graphics, "You Win", width / 2, height / 2, 104, 136, 84, 255, 255, 255);
                TextDrawer.drawText(graphics, homeScore + " : " + awayScore, width / 2, 8, 20);
                graphics.drawImage(game.challengeCanvas.panelImage, width / 2, 300, 33);
                break;

            // Round intro: the strip with the round title sits at y 0 until FIRE sets panelOffset
            // to 2, then rises 2 per frame. At 26, after 12 frames, play starts on screen 0, with
            // panelOffset back at 0 for the result strip.
            case 2:
                graphics.drawImage(background, width / 2, 0, 17);
                graphics.drawImage(door, width / 2, 148, 17);
                graphics.drawImage(panel, width / 2, 0 - panelOffset, 17);
                if (panelOffset > 0 && panelOffset < 26) {
                    panelOffset += 2;
                } else if (panelOffset == 26) {
                    panelOffset = 0;
                    screen = 0;
                }
                // Round 0 or 4 draws no title.
                switch (round) {
                    case 1:
                        TextDrawer.drawText(graphics, "Quarter-final", width / 2, 8 - panelOffset, 20);
                        break;

                    case 2:
                        TextDrawer.drawText(graphics, "Semi-final", width / 2, 8 - panelOffset, 20);
                        break;

                    case 3:
                        TextDrawer.drawText(graphics, "Final", width / 2, 8 - panelOffset, 20);
                        break;
                }
                // The continue prompt is drawn bottom-centred at y 300.
                graphics.drawImage(game.challengeCanvas.panelImage, width / 2, 300, 33);
                break;

            // Summary: totalScore is recomputed on each frame from game.wins and trainingScore.
            case 3:
                totalScore = game.wins + trainingScore;
                graphics.drawImage(background, width / 2, 0, 17);
                TextDrawer.drawText(graphics, "Training: " + trainingScore, width / 2, height / 2 - 10, 20);
                TextDrawer.drawText(graphics, "Won: " + game.wins, width / 2, height / 2, 20);
                TextDrawer.drawText(graphics, "Total Score: " + totalScore, width / 2, height / 2 + 15, 20);
                graphics.drawImage(game.challengeCanvas.panelImage, width / 2, 300, 33);
                break;
        }
    }

    /**
     * Key releases matter only to training.
     */
    public final void keyReleased(int keyCode) {
        if (round == 0) {
            training.keyReleased(keyCode);
        }
    }

    /**
     * Forwards keys to training in round 0, then still maps game actions and raw key codes. Dive
     * keys act only when not paused, on screen 0, in stage 1 and while dive is 0, so the first
     * dive key of a kick is the one that counts.
     */
    public final void keyPressed(int keyCode) {
        if (round == 0) {
            training.keyPressed(keyCode);
        }
        // getGameAction turns the key into UP, LEFT, RIGHT, DOWN or FIRE where the device maps
        // one. The directions give dive codes 2, 4, 6 and 8, the same numbers the keypad digits
        // give in the default branch.
        switch (getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2:
                if (!paused && screen == 0 && stage == 1) {
                    if (round > 0) {
                        if (dive == 0) {
                            diveFrame = 0;
                            dive = 2;
                        }
                    }
                }
                break;

            case LEFT:
            case KEY_NUM4:
                if (!paused && screen == 0 && stage == 1) {
                    if (round > 0) {
                        if (dive == 0) {
                            diveFrame = 0;
                            dive = 4;
                        }
                    }
                }
                break;

            case RIGHT:
            case KEY_NUM6:
                if (!paused && screen == 0 && stage == 1) {
                    if (dive == 0) {
                        diveFrame = 0;
                        dive = 6;
                    }
                }
                break;

            case DOWN:
            case KEY_NUM8:
                if (!paused && screen == 0 && stage == 1) {
                    if (round > 0) {
                        if (dive == 0) {
                            diveFrame = 0;
                            dive = 8;
                        }
                    }
                }
                break;

            case FIRE:
            case KEY_NUM5:
                // Nothing on FIRE acts while paused.
                if (!paused) {
                    switch (screen) {
                        case 0:
                            // Training gets its own FIRE handling through training.keyPressed, so
                            // round 0 is skipped here.
                            if (round > 0) {
                                switch (stage) {
                                    case 0:
                                        // The first FIRE starts charging; a second one during
                                        // aiming takes the kick at the current power, which can be
                                        // below the automatic kick's 60.
                                        if (powerCharging) {
                                            if (phase == 0) {
                                                chooseShot();
                                                phase = 1;
                                            }
                                        } else {
                                            powerCharging = true;
                                        }
                                        // The same press also releases a waiting result strip by
                                        // stepping panelOffset below 26.
                                        if (resultPending && panelOffset == 26) {
                                            panelOffset = 24;
                                        }
                                        break;

                                    case 1:
                                        // In the keeper stage, FIRE releases the result strip and,
                                        // if no dive was chosen yet, dives with code 8 to cover
                                        // slots 1 and 4.
                                        if (resultPending && panelOffset == 26) {
                                            panelOffset = 24;
                                        }
                                        if (dive == 0) {
                                            diveFrame = 0;
                                            dive = 8;
                                        }
                                        break;
                                }
                            }
                            break;

                        // Win card: round was already raised and the scores are unchanged since
                        // the win, so the same margin test passes again. Rounds 2 and 3 start the
                        // next intro through beginRoundIntro, and round 4, reached after the
                        // Final, leaves with exitToMenuFinal.
                        case 1:
                            switch (round) {
                                case 0:
                                default:
                                    break;

                                case 1:
                                case 2:
                                case 3:
                                    if (shotCount == 3 || shotCount == 4) {
                                        switch (shotCount) {
                                            case 3:
                                                if (homeScore - awayScore >= 3) {
                                                    beginRoundIntro();
                                                } else if (awayScore - homeScore >= 3) {
                                                    exitToMenuFail();
                                                }
                                                break;

                                            case 4:
                                                if (homeScore - awayScore >= 2) {
                                                    beginRoundIntro();
                                                } else if (awayScore - homeScore >= 2) {
                                                    exitToMenuFail();
                                                }
                                                break;
                                        }
                                    } else if (shotCount >= 5) {
                                        if (homeScore > awayScore) {
                                            beginRoundIntro();
                                        } else if (homeScore < awayScore) {
                                            exitToMenuFail();
                                        }
                                    }
                                    break;

                                case 4:
                                    exitToMenuFinal();
                                    break;
                            }
                            break;

                        // Starts the intro strip's slide; further presses are ignored until
                        // panelOffset is back at 0.
                        case 2:
                            if (panelOffset == 0) {
                                panelOffset = 2;
                            }
                            break;
                    }
                }
                break;

            // Keys whose game action is none of the above are matched by raw key code.
            default:
                // Star or either of the other two listed codes leaves the match for
                // challengeCanvas; the static state code 15 is written before the Display switch.
                // This only works during play and not while paused.
                if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21) {
                    if (!paused && screen == 0) {
                        SoccerChallenge_M2.state = 15;
                        game.display.setCurrent(game.challengeCanvas);
                    }
                }
                // Pound or either of the other two codes toggles the pause; repaint makes the
                // change show at once.
                if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22) {
                    paused = !paused;
                    repaint();
                }
                // Keypad digits set the dive code with the same number, under the same guards as
                // the direction keys.
                if (keyCode == KEY_NUM1) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 1;
                            }
                        }
                    }
                }
                if (keyCode == KEY_NUM2) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 2;
                            }
                        }
                    }
                }
                if (keyCode == KEY_NUM3) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 3;
                            }
                        }
                    }
                }
                if (keyCode == KEY_NUM4) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 4;
                            }
                        }
                    }
                }
                // Key 9 sets code 9, which covers slot 2.
                if (keyCode == KEY_NUM9) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (dive == 0) {
                            diveFrame = 0;
                            dive = 9;
                        }
                    }
                }
                // Key 5 repeats the FIRE handling for the shooting, keeper, win and intro screens
                // when the device does not report it as FIRE.
                if (keyCode == KEY_NUM5 && !paused) {
                    switch (screen) {
                        case 0:
                            if (round > 0) {
                                switch (stage) {
                                    case 0:
                                        if (powerCharging) {
                                            if (phase == 0) {
                                                chooseShot();
                                                phase = 1;
                                            }
                                        } else {
                                            powerCharging = true;
                                        }
                                        break;

                                    case 1:
                                        if (dive == 0) {
                                            diveFrame = 0;
                                            dive = 8;
                                        }
                                        break;
                                }
                            }
                            break;

                        case 1:
                            switch (round) {
                                case 1:
                                case 2:
                                case 3:
                                    if (shotCount == 3 || shotCount == 4) {
                                        switch (shotCount) {
                                            case 3:
                                                if (homeScore - awayScore >= 3) {
                                                    beginRoundIntro();
                                                } else if (awayScore - homeScore >= 3) {
                                                    exitToMenuFail();
                                                }
                                                break;

                                            case 4:
                                                if (homeScore - awayScore >= 2) {
                                                    beginRoundIntro();
                                                } else if (awayScore - homeScore >= 2) {
                                                    exitToMenuFail();
                                                }
                                                break;
                                        }
                                    } else if (shotCount >= 5) {
                                        if (homeScore > awayScore) {
                                            beginRoundIntro();
                                        } else if (homeScore < awayScore) {
                                            exitToMenuFail();
                                        }
                                    }
                                    break;

                                case 4:
                                    exitToMenuFinal();
                                    break;
                            }
                            break;

                        case 2:
                            if (panelOffset == 0) {
                                panelOffset = 2;
                            }
                            break;
                    }
                }
                if (keyCode == KEY_NUM6) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 6;
                            }
                        }
                    }
                }
                if (keyCode == KEY_NUM7) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 7;
                            }
                        }
                    }
                }
                if (keyCode == KEY_NUM8) {
                    if (!paused && screen == 0 && stage == 1) {
                        if (round > 0) {
                            if (dive == 0) {
                                diveFrame = 0;
                                dive = 8;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Switches to the keeper stage: drops the shooting images, asks for collection, loads the
     * opponent kicker into slots 0 to 4 and the other keeper set, then resets the kick state and
     * sets stage 1. Slot 5 stays null here. A failed load leaves the later fields null, but the
     * stage still changes.
     */
    private void loadStage1Images() {
        background = null;
        door = null;
        shooterSprites[0] = null;
        shooterSprites[1] = null;
        shooterSprites[2] = null;
        shooterSprites[3] = null;
        shooterSprites[4] = null;
        shooterSprites[5] = null;
        keeperCenter = null;
        keeperLeft1 = null;
        keeperLeft2 = null;
        keeperLeft3 = null;
        keeperLeft4 = null;
        keeperRight1 = null;
        keeperRight2 = null;
        keeperRight3 = null;
        keeperRight4 = null;
        keeperCenterAlt = null;
        // Collecting before loading means the old and new sets need not fit in memory together.
        System.gc();
        try {
            background = Image.createImage("/bg2.png");
            door = Image.createImage("/door2.png");
            shooterSprites[0] = Image.createImage("/es0.png");
            shooterSprites[1] = Image.createImage("/es1.png");
            shooterSprites[2] = Image.createImage("/es2.png");
            shooterSprites[3] = Image.createImage("/es3.png");
            shooterSprites[4] = Image.createImage("/es4.png");
            keeperCenter = Image.createImage("/mg0.png");
            keeperLeft1 = Image.createImage("/mg1l.png");
            keeperLeft2 = Image.createImage("/mg2l.png");
            keeperLeft3 = Image.createImage("/mg3l.png");
            keeperLeft4 = Image.createImage("/mg4l.png");
            keeperRight1 = Image.createImage("/mg1r.png");
            keeperRight2 = Image.createImage("/mg2r.png");
            keeperRight3 = Image.createImage("/mg3r.png");
            keeperRight4 = Image.createImage("/mg4r.png");
            keeperCenterAlt = Image.createImage("/mg5.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        resetState();
        stage = 1;
    }

    /**
     * Switches back to the shooting stage. Only slots 4 and 5 of shooterSprites are replaced;
     * slots 0 to 3 keep what the keeper stage loaded. The array must already exist, which
     * loadImages ensures. Ends with resetState and stage 0.
     */
    private void loadStage0Images() {
        background = null;
        door = null;
        shooterSprites[4] = null;
        shooterSprites[5] = null;
        keeperCenter = null;
        keeperLeft1 = null;
        keeperLeft2 = null;
        keeperLeft3 = null;
        keeperLeft4 = null;
        keeperRight1 = null;
        keeperRight2 = null;
        keeperRight3 = null;
        keeperRight4 = null;
        keeperCenterAlt = null;
        System.gc();
        try {
            background = Image.createImage("/bg1.png");
            door = Image.createImage("/door1.png");
            shooterSprites[4] = Image.createImage("/ms4.png");
            shooterSprites[5] = Image.createImage("/ms5.png");
            keeperCenter = Image.createImage("/eg0.png");
            keeperLeft1 = Image.createImage("/eg1l.png");
            keeperLeft2 = Image.createImage("/eg2l.png");
            keeperLeft3 = Image.createImage("/eg3l.png");
            keeperLeft4 = Image.createImage("/eg4l.png");
            keeperRight1 = Image.createImage("/eg1r.png");
            keeperRight2 = Image.createImage("/eg2r.png");
            keeperRight3 = Image.createImage("/eg3r.png");
            keeperRight4 = Image.createImage("/eg4r.png");
            keeperCenterAlt = Image.createImage("/eg5.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        resetState();
        stage = 0;
    }

    /**
     * Clears everything about a single kick. Scores, shotCount, frameTimer, round, screen and
     * stage are left untouched, so callers set those themselves.
     */
    final void resetState() {
        phase = 0;
        powerLevel = 0;
        powerCharging = false;
        resultPending = false;
        resultKind = 0;
        panelOffset = 0;
        saved = 0;
        shotIndex = 0;
        aimIndex = 0;
        aimDirection = 0;
        randomChoice = 0;
        roll = 0;
        dive = 0;
        diveFrame = 0;
        animTicks = 0;
    }

    /**
     * Starts the next round from 0 : 0 with the shooting images and shows its intro; panelOffset 0
     * keeps the intro strip still until FIRE.
     */
    final void beginRoundIntro() {
        shotCount = 0;
        homeScore = 0;
        awayScore = 0;
        loadStage0Images();
        panelOffset = 0;
        screen = 2;
    }

    /**
     * Fresh match counters and kick state for the first round after training. It loads no images
     * and leaves screen for the caller to set.
     */
    final void resetMatch() {
        shotCount = 0;
        homeScore = 0;
        awayScore = 0;
        resetState();
        stage = 0;
        panelOffset = 0;
    }

    // Maps the power level and aim position to a target slot, then rolls whether the keeper saves it.
    private void chooseShot() {
        // Power picks the row and aim picks the column. 5 to 15 give the y 215 row (slots 0, 1, 2)
        // or wide slots 9 and 13; 20 to 30 give the y 187 row (3, 4, 5) or 10 and 14; 35 to 45
        // give the y 160 row (6, 7, 8) or 11 and 15. Aim 0 and 6 are always wide, and 1 and 5 are
        // wide about one time in three. A power with no case, such as 0, leaves shotIndex
        // unchanged.
        switch (powerLevel) {
            case 5:
            case 10:
            case 15:
                switch (aimIndex) {
                    case 0:
                        shotIndex = 9;
                        break;

                    case 1:
                        // Math.abs(nextInt() % 3) is 0, 1 or 2, each about a third of the time; 0
                        // picks the wide slot, and 1 or 2 the grid slot.
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 9;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 0;
                                break;
                        }
                        break;

                    case 2:
                        shotIndex = 0;
                        break;

                    case 3:
                        shotIndex = 1;
                        break;

                    case 4:
                        shotIndex = 2;
                        break;

                    case 5:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 13;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 2;
                                break;
                        }
                        break;

                    case 6:
                        shotIndex = 13;
                        break;
                }
                break;

            case 20:
            case 25:
            case 30:
                switch (aimIndex) {
                    case 0:
                        shotIndex = 10;
                        break;

                    case 1:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 10;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 3;
                                break;
                        }
                        break;

                    case 2:
                        shotIndex = 3;
                        break;

                    case 3:
                        shotIndex = 4;
                        break;

                    case 4:
                        shotIndex = 5;
                        break;

                    case 5:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 14;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 5;
                                break;
                        }
                        break;

                    case 6:
                        shotIndex = 14;
                        break;
                }
                break;

            case 35:
            case 40:
            case 45:
                switch (aimIndex) {
                    case 0:
                        shotIndex = 11;
                        break;

                    case 1:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 11;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 6;
                                break;
                        }
                        break;

                    case 2:
                        shotIndex = 6;
                        break;

                    case 3:
                        shotIndex = 7;
                        break;

                    case 4:
                        shotIndex = 8;
                        break;

                    case 5:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 15;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 8;
                                break;
                        }
                        break;

                    case 6:
                        shotIndex = 15;
                        break;
                }
                break;

            // Near-full power: aims 0, 1, 5 and 6 are misses (11, 12, 16, 15), and aims 2 to 4
            // choose between the y 160 slots 6, 7 and 8 and the slots 17, 18 and 19 above them,
            // the high slot about one time in three.
            case 50:
            case 55:
                switch (aimIndex) {
                    case 0:
                        shotIndex = 11;
                        break;

                    case 1:
                        shotIndex = 12;
                        break;

                    case 2:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 17;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 6;
                                break;
                        }
                        break;

                    case 3:
                        shotIndex = 18;
                        // The roll below then picks between 18 and 7.
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 18;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 7;
                                break;

                            default:
                                break;
                        }
                        break;

                    case 4:
                        randomChoice = Math.abs(random.nextInt() % 3);
                        switch (randomChoice) {
                            case 0:
                                shotIndex = 19;
                                break;

                            case 1:
                            case 2:
                            case 3:
                                shotIndex = 8;
                                break;
                        }
                        break;

                    case 5:
                        shotIndex = 16;
                        break;

                    case 6:
                        shotIndex = 15;
                        break;
                }
                break;

            // Full power maps every aim to a slot of 9 or more, so a kick at 60, including the
            // automatic one, always misses.
            case 60:
                switch (aimIndex) {
                    case 0:
                        shotIndex = 11;
                        break;

                    case 1:
                        shotIndex = 12;
                        break;

                    case 2:
                        shotIndex = 17;
                        break;

                    case 3:
                        shotIndex = 18;
                        break;

                    case 4:
                        shotIndex = 19;
                        break;

                    case 5:
                        shotIndex = 16;
                        break;

                    case 6:
                        shotIndex = 15;
                        break;
                }
                break;
        }

        // Save roll: Math.abs(nextInt() % 9) is 0 to 8, so the keeper saves on 2 of the 9 values
        // in round 1, 3 in round 2 and 4 in round 3. Rounds outside 1 to 3 leave saved as it was.
        roll = Math.abs(random.nextInt() % 9);
        switch (round) {
            case 1:
                if (roll <= 1) {
                    saved = 1;
                } else {
                    saved = 0;
                }
                break;

            case 2:
                if (roll <= 2) {
                    saved = 1;
                } else {
                    saved = 0;
                }
                break;

            case 3:
                if (roll <= 3) {
                    saved = 1;
                } else {
                    saved = 0;
                }
                break;
        }
        if (shotIndex >= 9) {
            saved = 0; // a shot wide of the goal can't be saved
        }
    }

    /**
     * Final won: records totalScore and hands control back to challengeCanvas with state 18.
     */
    private void exitToMenuFinal() {
        totalScore = game.wins + trainingScore;
        SoccerChallenge_M2.state = 18;
        game.display.setCurrent(game.challengeCanvas);
    }

    /**
     * Round lost: the same hand-over, with state 17.
     */
    private void exitToMenuFail() {
        totalScore = game.wins + trainingScore;
        SoccerChallenge_M2.state = 17;
        game.display.setCurrent(game.challengeCanvas);
    }

    /**
     * Repaints the whole width by height area; since paint also advances the game, each call moves
     * it one frame.
     */
    public final void repaintArea() {
        repaint(0, 0, width, height);
    }
}
