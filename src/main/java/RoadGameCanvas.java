/*
 * Runs a road runner game on a MIDP GameCanvas: a runner dodges obstacles, arrows, rolls and bombs
 * that rise up a scrolling road until a countdown ends the level. The gameState integer picks the
 * screen. paint() draws the menu, sound, help, about, logo, splash and intro screens, and during
 * play it draws one frame and checks collisions. The thread started by startThread() loops in
 * run(): it moves through the splash screens, clamps and recycles sprites, finishes levels and
 * plays out hits. Key and pointer handlers mostly set movement flags or change gameState; pausing
 * cancels the Timer that runs GameTickTask, and resuming builds a new one. Level and lives go to
 * the "RunnerData" record store on hide or exit, are read once in the constructor, and the store
 * is deleted when play resumes.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Implements Runnable so this canvas is also the body of the game thread; run() loops until
 * running is cleared, which only exitGame does.
 */
public final class RoadGameCanvas extends GameCanvas implements Runnable {
    private EMidlet midlet;
    private Thread gameThread = null;
    private Timer timer;
    private GameTickTask gameTask;
    /**
     * Screen selector: 1 continues a saved or frozen game, 2 is play, 3 sound settings, 4 help, 5
     * about, 6 exit, 9 logo, 19 splash, 17 menu and 18 the scrolling intro; 10 and 11 draw
     * nothing. A menu choice from 1 to 6 is stored directly as the new state. It starts at 9 so
     * run() shows the logo first.
     */
    private int gameState = 9;
    private Image roadImage = null;
    private Sprite roadSprite = null;
    private Sprite roadSprite2 = null;
    private Image aboutImage = null;
    private Sprite aboutSprite = null;
    private Image enemyImage;
    private Image upImage;
    private Image leftImage;
    private Image rightImage;
    private Image downImage;
    private Image enterImage;
    private Image menuImage;
    private Image pauseImage;
    private Sprite enemySprite = null;
    /**
     * Four enemy sprites, one per lane, built by initSprites; they animate in place and nothing in
     * this class moves them.
     */
    private Vector enemies = null;
    private Sprite obstacleSprite = null;
    /**
     * Obstacle sprites that start below the screen and rise; how many exist depends on
     * obstacleCount for the level.
     */
    private Vector obstacles = null;
    /**
     * Last random start position of each obstacle, indexed like obstacles; only the first
     * obstacleCount slots are used, and that count is at most 2.
     */
    private int[] obstacleX = new int[15];
    private int touchMargin = 60;
    private int[] obstacleY = new int[15];
    /**
     * Per-sprite animation counters for enemies and obstacles; a sprite advances one frame when
     * its counter passes 15, so once every 16 drawn frames.
     */
    private int[] enemyFrames = new int[5];
    private int[] obstacleFrames = new int[5];
    /**
     * Paint counter for the intro hero; the hero advances a frame on every fourth paint of state
     * 18.
     */
    private int frameCounter;
    private Image runnerImage = null;
    private Image timeImage;
    private Image lifeImage;
    private Image levelImage;
    private Sprite runner;
    private Image bombImage = null;
    private Sprite bomb = null;
    private Sprite arrow;
    private Sprite roll;
    private Image fallingImage = null;
    private Sprite hero;
    /**
     * True while the exit prompt raised by hideNotify is up; run() draws it, and '*', '#' or the
     * bottom corners answer it.
     */
    private boolean showingExit = false;
    /**
     * Set together with inactive when the player pauses; run() then draws the pause screen in
     * place of the game.
     */
    private boolean paused = false;
    private Image finalImage = null;
    private Sprite finalSprite = null;
    private Image tryAgainImage = null;
    private Image gameOverImage = null;
    /**
     * Current level, 1 to 5; run() counts reaching 6 as a win.
     */
    private int level = 1;
    /**
     * Lives left; the HUD shows one fewer, as spares, and 0 keeps CONTINUE out of the menu.
     */
    private int lives = 3;
    /**
     * Overwritten by initSprites from the level: 0, 1, 2, 2 and 1 obstacles for levels 1 to 5.
     */
    private int obstacleCount = 2;
    /**
     * Intro scroll flags, set while an up or down arrow or key is held on state 18 and cleared on
     * release.
     */
    private boolean scrollUp;
    private boolean scrollDown;
    private Random random;
    /**
     * Held-direction flags from touch, read by drawFrame; keys move the runner in run() through
     * getKeyStates instead.
     */
    private boolean moveLeft;
    private boolean moveRight;
    private boolean moveUp;
    private boolean moveDown;
    private String[] menuItems;
    private Font font;
    private int screenHeight;
    private int menuSpacing;
    /**
     * Menu row chosen, 1 to 6, equal to the gameState it opens; row 1 (CONTINUE) is reachable only
     * while the menu shows it.
     */
    private int menuSelection;
    /**
     * Top offset of the menu rows, a quarter of the height less 65; a 320 px screen gives 15, so
     * row i is drawn at 15 + 40·i + 45.
     */
    private int menuTop;
    /**
     * Counts drawFrame calls for the runner animation; the runner steps one frame every 11 calls.
     */
    private int animTick;
    /**
     * True whenever play is frozen: paused, hidden, sent to the menu mid-game, or between a hit or
     * level end and the next reset. run() skips game updates while it is set, and with lives left
     * the menu offers CONTINUE.
     */
    private boolean inactive;
    /**
     * Loop condition of run(); only exitGame clears it.
     */
    private boolean running;
    /**
     * X of the four lanes, taken from the width when the canvas is built; a 240 px wide canvas
     * gives 40, 130, 85 and 170. Enemies sit in these lanes, and arrows, rolls and bombs respawn
     * in them.
     */
    private int[] laneX = {this.getWidth() / 4 - 20, this.getWidth() / 2 + 10, this.getWidth() / 4 + 25, 3 * this.getWidth() / 4 - 10};
    /**
     * Start y of each lane near the bottom edge; initSprites fills indexes 0 to 3 only.
     */
    private int[] laneY = new int[5];
    /**
     * Ticks counted against the level countdown; resetGame sets it to 0 and nothing in this class
     * increments it. It has package access, so code elsewhere in the package can change it.
     */
    int elapsed;
    private boolean soundOn;
    /**
     * Pixels per frame for the runner and the road; rising items move at speed plus a fixed extra.
     */
    private int speed;
    private Image volumeOnImage;
    private Image volumeOffImage;
    private Player music;
    private Player loseMusic;
    /**
     * Volume step from 0 to 5, applied to both players as step × 20, so levels 0 to 100.
     */
    private int volume;
    private VolumeControl musicVolume;
    private VolumeControl loseVolume;
    /**
     * Level and lives read from the record store at startup, as two entries in that order; while
     * it is non-empty the menu offers CONTINUE. resetGame empties it.
     */
    private Vector savedData;
    private RecordStoreHelper storage;
    /**
     * Countdown shown in the HUD, startTime minus elapsed; it is also the first-tick delay in
     * milliseconds when a new Timer is scheduled on resume.
     */
    private long timeLeft;
    /**
     * Countdown start; resetGame sets it to 40, so a level lasts 40 ticks.
     */
    private int startTime;
    /**
     * Set by checkCollisions when something strikes the runner; run() then plays the fall and
     * takes a life.
     */
    private boolean hit;

    /**
     * Sets up the menu, font, images, sprites, saved game and music. Images load before resetGame
     * because initSprites builds aboutSprite from aboutImage. The store is read after resetGame,
     * because resetGame empties savedData. The store is deleted straight after reading, so the
     * saved values live only in savedData until hideNotify or exitGame writes them again.
     */
    public RoadGameCanvas(EMidlet app) {
        super(false);
        menuItems = new String[]{"CONTINUE", "START", "SOUND", "HELP", "ABOUT", "EXIT"};
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        menuSpacing = 40;
        menuSelection = 1;
        animTick = 0;
        inactive = false;
        running = true;
        elapsed = 0;
        speed = 2;
        volumeOnImage = null;
        volumeOffImage = null;
        volume = 5;
        timeLeft = 0L;
        this.midlet = app;
        this.setFullScreenMode(true);
        this.storage = new RecordStoreHelper();
        this.savedData = new Vector();
        this.enemies = new Vector();
        this.obstacles = new Vector();
        this.screenHeight = this.getHeight();
        this.menuTop = this.screenHeight / 4 - 65;
        this.random = new Random();
        this.soundOn = true;
        this.moveLeft = this.moveRight = this.moveUp = this.moveDown = false;

        // A failed load skips the rest of this block and only prints the trace, so later fields in
        // the list stay null.
        try {
            Image.createImage("/logo2.png");
            this.aboutImage = Image.createImage("/about_2.png");
            this.volumeOnImage = Image.createImage("/vol1.png");
            this.volumeOffImage = Image.createImage("/vol0.png");
            Image.createImage("/exit.png");
            this.tryAgainImage = Image.createImage("/tryagain.png");
            this.gameOverImage = Image.createImage("/gameover.png");
            this.upImage = Image.createImage("/up.png");
            this.leftImage = Image.createImage("/left.png");
            this.rightImage = Image.createImage("/right.png");
            this.downImage = Image.createImage("/down.png");
            this.enterImage = Image.createImage("/enter.png");
            this.menuImage = Image.createImage("/menu1.png");
            this.timeImage = Image.createImage("/time.png");
            this.lifeImage = Image.createImage("/life.png");
            this.levelImage = Image.createImage("/level.png");
            this.pauseImage = Image.createImage("/pause.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the level 1 sprites and sets menuSelection to 2, so START is highlighted when the
        // menu first opens.
        this.resetGame();
        this.storage.open("RunnerData");
        // Each record holds one value, level first and then lives, the order in which hideNotify
        // and exitGame write them.
        this.savedData = this.storage.getRecords();
        System.out.println(" vector***********" + this.savedData.size());
        this.storage.close();
        RecordStoreHelper.deleteStore("RunnerData");

        // Both MIDI tunes are realized once here and reused. The background tune loops without end
        // (loop count -1). A failure skips the remaining steps of this block.
        try {
            InputStream musicStream = this.getClass().getResourceAsStream("/sound/bgsound.mid");
            InputStream loseStream = this.getClass().getResourceAsStream("/sound/youLose.mid");
            this.music = Manager.createPlayer(musicStream, "audio/midi");
            this.loseMusic = Manager.createPlayer(loseStream, "audio/midi");
            this.music.realize();
            this.loseMusic.realize();
            this.music.setLoopCount(-1);
            this.musicVolume = (VolumeControl) this.music.getControl("VolumeControl");
            this.loseVolume = (VolumeControl) this.loseMusic.getControl("VolumeControl");
            // Volume step 5 gives level 100, the top of the VolumeControl range.
            this.musicVolume.setLevel(this.volume * 20);
            this.loseVolume.setLevel(this.volume * 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the current level afresh. It clears counters, flags and the saved-game data, rebuilds
     * every sprite for this.level through initSprites, and starts the music. It leaves level and
     * lives alone, so callers set those first. inactive is cleared only after the sprites are
     * built, so run() and paint do not update a half-built level.
     */
    private void resetGame() {
        try {
            // A countdown of 40 with elapsed at 0 makes timeLeft start at 40.
            this.startTime = 40;
            this.savedData = new Vector();
            this.enemies = new Vector();
            this.obstacles = new Vector();
            this.running = true;
            this.hit = false;
            this.showingExit = false;
            this.paused = false;
            this.scrollUp = this.scrollDown = false;
            this.animTick = 0;
            this.timeLeft = 0L;
            this.elapsed = 0;
            this.moveLeft = this.moveRight = this.moveUp = this.moveDown = false;
            // Both counter arrays have length 5, so one loop zeroes them together.
            for (int index = 0; index < this.enemyFrames.length; ++index) {
                this.enemyFrames[index] = 0;
                this.obstacleFrames[index] = 0;
            }

            // Selection 2 is START, the row below CONTINUE.
            if (!this.inactive || this.savedData.size() <= 0) {
                this.menuSelection = 2;
            }

            this.initSprites();
            if (this.soundOn && this.music != null) {
                this.music.start();
            }

            this.inactive = false;
        } catch (MediaException e) {
            this.soundOn = false;
            System.out.println("media exception");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds all sprites for the current level. The road is two copies of one image. The runner,
     * enemies and bomb are 4-frame strips; the falling man, intro hero and roll are 3-frame
     * strips. Rolls are created only from level 4 and bombs only at level 5. Obstacles pick a
     * random enemy image and a random start below the screen.
     */
    private void initSprites() {
        try {
            if (this.level == 1) {
                this.obstacleCount = 0;
            }

            if (this.level == 2) {
                this.obstacleCount = 1;
            }

            if (this.level == 3) {
                this.obstacleCount = 2;
            }

            if (this.level == 4) {
                this.obstacleCount = 2;
            }

            if (this.level == 5) {
                this.obstacleCount = 1;
            }

            this.roadImage = Image.createImage("/road2.png");
            this.roadSprite = new Sprite(this.roadImage);
            this.roadSprite.setPosition(0, 0);
            this.roadSprite2 = new Sprite(this.roadImage);
            // The second road copy starts one image height above the first, so together they tile
            // the road; run() moves each back above the top once it passes the bottom.
            this.roadSprite2.setPosition(0, -this.roadImage.getHeight());
            this.finalImage = Image.createImage("/finalimg.png");
            this.finalSprite = new Sprite(this.finalImage);
            // The finish image waits just above the screen; run() slides it down once time runs
            // out.
            this.finalSprite.setPosition(0, -this.finalSprite.getHeight());
            this.runnerImage = Image.createImage("/runningman.png");
            // The strip is split into four equal frames, which drawFrame cycles while the runner
            // runs.
            this.runner = new Sprite(this.runnerImage, this.runnerImage.getWidth() / 4, this.runnerImage.getHeight());
            this.runner.setPosition(this.getWidth() / 2, this.getHeight() / 3);
            this.aboutSprite = new Sprite(this.aboutImage);
            this.aboutSprite.setPosition(0, 0);
            this.fallingImage = Image.createImage("/fallingman.png");
            new Sprite(this.fallingImage, this.fallingImage.getWidth() / 3, this.fallingImage.getHeight());
            Image heroImage = Image.createImage("/newhero.png");
            this.hero = new Sprite(heroImage, heroImage.getWidth() / 3, heroImage.getHeight());
            // The intro hero stands centred on the bottom edge, under the scrolling about image.
            this.hero.setPosition((this.getWidth() - this.hero.getWidth()) / 2, this.getHeight() - this.hero.getHeight());

            int index;
            for (index = 0; index < 4; ++index) {
                this.enemyImage = Image.createImage("/enemy" + index + ".png");
                this.enemySprite = new Sprite(this.enemyImage, this.enemyImage.getWidth() / 4, this.enemyImage.getHeight());
                // Each lane's start y is the screen bottom less an enemy's height, plus 0 to 39
                // random pixels (abs of a remainder of 40). Enemies and respawning items therefore
                // start at or a little below the bottom edge.
                this.laneY[index] = this.getHeight() - this.enemySprite.getHeight() + Math.abs(this.random.nextInt() % 40);
                this.enemySprite.setPosition(this.laneX[index], this.laneY[index]);
                this.enemies.addElement(this.enemySprite);
            }

            for (index = 0; index < this.obstacleCount; ++index) {
                // Random image from enemy0 to enemy3, since the abs of a remainder of 4 is 0 to 3.
                Image obstacleImage = Image.createImage("/enemy" + Math.abs(this.random.nextInt() % 4) + ".png");
                this.obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth() / 4, obstacleImage.getHeight());
                this.obstacleX[index] = this.randomX();
                this.obstacleY[index] = this.randomY();
                this.obstacleSprite.setPosition(this.obstacleX[index], this.obstacleY[index]);
                this.obstacles.addElement(this.obstacleSprite);
            }

            // Bomb, arrow and roll each draw their own random lane, so they can start apart or
            // together.
            index = Math.abs(this.random.nextInt() % 4);
            if (this.level > 4) {
                this.bombImage = Image.createImage("/bomb.png");
                this.bomb = new Sprite(this.bombImage, this.bombImage.getWidth() / 4, this.bombImage.getHeight());
                // The bomb starts on a random frame 0 to 2; frame 3 is set once it passes or
                // strikes the runner.
                this.bomb.setFrame(Math.abs(this.random.nextInt() % 3));
                this.bomb.setPosition(this.laneX[index], this.laneY[index]);
            }

            index = Math.abs(this.random.nextInt() % 4);
            this.arrow = new Sprite(Image.createImage("/arrow1.png"));
            this.arrow.setPosition(this.laneX[index], this.laneY[index]);
            if (this.level > 3) {
                index = Math.abs(this.random.nextInt() % 4);
                Image rollImage = Image.createImage("/roll.png");
                this.roll = new Sprite(rollImage, rollImage.getWidth() / 3, rollImage.getHeight());
                this.roll.setPosition(this.laneX[index], this.laneY[index]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Random obstacle x pulled onto the road. Values below a quarter of the width snap to a
     * quarter less 10, and values past three quarters snap to three quarters. With width 240, 30
     * becomes 50, 200 becomes 180 and 100 stays.
     */
    private int randomX() {
        int x = Math.abs(this.random.nextInt() % this.getWidth());
        if (x < this.getWidth() / 4) {
            x = this.getWidth() / 4 - 10;
        }

        if (x > 3 * this.getWidth() / 4) {
            x = 3 * this.getWidth() / 4;
        }

        return x;
    }

    /**
     * Random y below the screen. The remainder is halved before abs, so for height 320 the offset
     * is 0 to 159 and the result 320 to 479; obstacles start there and rise.
     */
    private int randomY() {
        int offset = Math.abs(this.random.nextInt() % this.getHeight() / 2);
        return offset + this.getHeight();
    }

    /**
     * Each call starts a further thread running run() on the same fields.
     */
    public final void startThread() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Draws the screen selected by gameState; some states also change it: 1 becomes 2 after
     * setting up play, and 6 quits. States 17 and 18 call repaint at the end, so they keep
     * redrawing while shown. Backgrounds and menu images are loaded from resources again on every
     * paint.
     */
    public final void paint(Graphics g) {
        switch (this.gameState) {
            // Continue: starts a new tick Timer and the music, and restores level and lives from
            // savedData if present, then deletes the store. A game frozen in memory simply
            // resumes; otherwise resetGame builds the restored level from the start.
            case 1:
                try {
                    this.gameState = 2;
                    this.timer = new Timer();
                    this.gameTask = new GameTickTask(this);
                    this.timer.schedule(this.gameTask, 0L, 1500L);
                    if (this.music != null && this.soundOn) {
                        this.music.start();
                    }

                    if (this.savedData.size() > 0) {
                        // Saved values come back as strings: level at index 0, lives at index 1.
                        this.level = Integer.parseInt(this.savedData.elementAt(0).toString());
                        this.lives = Integer.parseInt(this.savedData.elementAt(1).toString());
                    }

                    RecordStoreHelper.deleteStore("RunnerData");
                    this.paused = false;
                    if (this.inactive) {
                        this.inactive = false;
                    } else {
                        this.resetGame();
                    }

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // During play each paint advances and draws one frame, then tests collisions; run()
            // handles any hit later. While inactive nothing is drawn here, because run() draws the
            // pause and exit screens itself. This case falls through to the return below.
            case 2:
                if (!this.inactive) {
                    this.drawFrame(g);
                    this.checkCollisions();
                }
            case 11:
                return;
            // Sound screen: background, left and right arrows for the volume, the enter icon and,
            // with sound on, the volume bar.
            case 3:
                try {
                    g.drawImage(Image.createImage("/bg.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(this.leftImage, 0, (this.getHeight() - this.leftImage.getHeight()) / 2, 0);
                    g.drawImage(this.rightImage, this.getWidth() - this.rightImage.getWidth(), (this.getHeight() - this.rightImage.getHeight()) / 2, 0);
                    g.drawImage(this.enterImage, this.getWidth() - this.enterImage.getWidth(), this.getHeight() - this.enterImage.getHeight(), 0);
                    if (this.soundOn) {
                        Image soundImage = Image.createImage("/sound.png");
                        g.drawImage(soundImage, (this.getWidth() - soundImage.getWidth()) / 2, 0, 0);
                        // The empty bar is drawn whole; the full bar is then drawn over it through
                        // a clip. Volume 3 gives a 30 px clip starting 25 px left of centre.
                        g.drawImage(this.volumeOffImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        // the clip width reveals as much of the full bar as the current volume
                        g.setClip(this.getWidth() / 2 - 25, this.getHeight() / 2 - 15, 10 * this.volume, 40);
                        g.drawImage(this.volumeOnImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Help screen: background, help text, and a menu icon in the bottom-right corner that
            // leads back to the menu.
            case 4:
                try {
                    g.drawImage(Image.createImage("/bg.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(Image.createImage("/help_txt.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(this.menuImage, this.getWidth() - this.menuImage.getWidth(), this.getHeight() - this.menuImage.getHeight(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // About screen, laid out like help.
            case 5:
                try {
                    g.drawImage(Image.createImage("/bg.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(Image.createImage("/about_txt.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(this.menuImage, this.getWidth() - this.menuImage.getWidth(), this.getHeight() - this.menuImage.getHeight(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Menu EXIT ends here; the game quits on the paint that follows the choice.
            case 6:
                this.exitGame();
                break;
            // Logo on white; run() moves on to the splash screen after 1 s.
            case 9:
                try {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g.drawImage(Image.createImage("/logo2.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                return;
            // Menu screen. The row image for item i sits at menuTop + 40·i + 45. The highlight for
            // selection s is img(s+5), drawn one row up on item s-1's row, so selection 1 lights
            // CONTINUE and 2 lights START.
            case 17:
                try {
                    int item = 0;
                    Image background = Image.createImage("/menu.png");
                    g.drawImage(background, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.setFont(this.font);
                    // Row 0, CONTINUE, is left out unless play is frozen or saved data exists, and
                    // it is always left out when no lives remain.
                    if (!this.inactive && this.savedData.size() <= 0 || this.lives <= 0) {
                        for (item = 1; item < this.menuItems.length; ++item) {
                            g.drawImage(Image.createImage("/menu/img" + item + ".png"), 0, this.menuTop + this.menuSpacing * item + 45, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(Image.createImage("/menu/img" + (this.menuSelection + 5) + ".png"), 0, this.menuTop - this.menuSpacing + this.menuSpacing * this.menuSelection + 45, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        for (item = 0; item < this.menuItems.length; ++item) {
                            g.drawImage(Image.createImage("/menu/img" + item + ".png"), 0, this.menuTop + this.menuSpacing * item + 45, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(Image.createImage("/menu/img" + (this.menuSelection + 5) + ".png"), 0, this.menuTop - this.menuSpacing + this.menuSpacing * this.menuSelection + 45, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    g.drawImage(this.upImage, (this.getWidth() - this.upImage.getHeight()) / 2, 0, 0);
                    g.drawImage(this.downImage, (this.getWidth() - this.downImage.getHeight()) / 2, this.getHeight() - this.downImage.getHeight(), 0);
                    g.drawImage(this.enterImage, this.getWidth() - this.enterImage.getWidth(), this.getHeight() - this.enterImage.getHeight(), 0);
                    // Requests the next paint at once, so the menu is redrawn continuously.
                    this.repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Intro screen: the about image scrolls under the walking hero. It can rise until its
            // bottom meets the hero's top and sink until its top reaches 0. Each arrow is hidden
            // once its limit is reached.
            case 18:
                try {
                    g.drawImage(Image.createImage("/bg1.png"), 0, 0, 0);
                    this.aboutSprite.paint(g);
                    this.hero.paint(g);
                    // The hero advances one frame on every fourth paint.
                    ++this.frameCounter;
                    if (this.frameCounter > 3) {
                        this.hero.nextFrame();
                        this.frameCounter = 0;
                    }

                    Image skipImage = Image.createImage("/skip.png");
                    g.drawImage(skipImage, this.getWidth() - skipImage.getWidth(), this.getHeight() - skipImage.getHeight(), 0);
                    if (this.scrollUp && this.aboutSprite.getY() > this.getHeight() - this.aboutSprite.getHeight() - this.hero.getHeight()) {
                        this.aboutSprite.move(0, -1);
                    }

                    if (this.scrollDown && this.aboutSprite.getY() < 0) {
                        this.aboutSprite.move(0, 1);
                    }

                    if (this.aboutSprite.getY() != this.getHeight() - this.aboutSprite.getHeight() - this.hero.getHeight()) {
                        g.drawImage(this.upImage, (this.getWidth() - this.upImage.getHeight()) / 2, 0, 0);
                    }

                    if (this.aboutSprite.getY() != 0) {
                        g.drawImage(this.downImage, (this.getWidth() - this.downImage.getHeight()) / 2, this.getHeight() - this.downImage.getHeight(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.repaint();
                break;
            // Splash on white; run() moves on to the intro after 1 s.
            case 19:
                try {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g.drawImage(Image.createImage("/splash.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * When the canvas is hidden during live play, freezes the game: cancels the Timer, stops both
     * tunes, saves level and then lives, and raises the exit prompt for the player's return. The
     * inactive test keeps a second hide from saving the values again.
     */
    public final void hideNotify() {
        try {
            if (this.gameState == 2 && !this.inactive) {
                this.inactive = true;
                this.timer.cancel();
                if (this.music != null && this.soundOn) {
                    this.music.stop();
                    this.loseMusic.stop();
                }

                this.storage.open("RunnerData");
                this.storage.addRecord(String.valueOf(this.level));
                this.storage.addRecord(String.valueOf(this.lives));
                this.storage.close();
                this.showingExit = true;
            }
        } catch (MediaException e) {
            // A failing stop turns sound off for the rest of the session.
            this.soundOn = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty: on return the frozen game waits on the exit prompt that hideNotify raised.
     */
    public final void showNotify() {
    }

    /**
     * Quits the MIDlet. Progress past level 1 is saved as level and then lives, for the
     * constructor to offer as CONTINUE next time. The loop in run() is stopped, and
     * notifyDestroyed runs even if an earlier step threw.
     */
    private void exitGame() {
        try {
            if (this.level > 1) {
                this.storage.open("RunnerData");
                this.storage.addRecord(String.valueOf(this.level));
                this.storage.addRecord(String.valueOf(this.lives));
                this.storage.close();
            }

            this.clearSprites();
            this.running = false;
            this.midlet.destroyApp(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.midlet.notifyDestroyed();
    }

    /**
     * Advances and draws one play frame into g. It moves the runner by the touch flags, scrolls
     * the road and the rising items while time remains, draws the HUD, animates and paints the
     * sprites, and overlays the touch controls. Called from paint in state 2 and once from
     * pointerPressed when pausing.
     */
    private void drawFrame(Graphics g) {
        if (this.moveLeft) {
            this.runner.move(-this.speed, 0);
        } else if (this.moveRight) {
            this.runner.move(this.speed, 0);
        } else if (this.moveUp) {
            this.runner.move(0, -this.speed);
        } else if (this.moveDown) {
            this.runner.move(0, this.speed);
        }

        // Road and items move only while time remains, and items rise only once elapsed passes 2.
        // With speed 2 the road moves 2 px down per frame, and the bomb 3, roll 4 and arrow 5 px
        // up; obstacle i rises 2 + i px.
        if (!this.inactive && this.timeLeft > 0L) {
            this.roadSprite.move(0, this.speed);
            this.roadSprite2.move(0, this.speed);
            if (this.elapsed > 2) {
                if (this.bomb != null) {
                    this.bomb.move(0, -this.speed - 1);
                }

                this.arrow.move(0, -this.speed - 3);
                if (this.roll != null) {
                    this.roll.move(0, -this.speed - 2);
                }

                for (int index = 0; index < this.obstacles.size(); ++index) {
                    ((Sprite) this.obstacles.elementAt(index)).move(0, -this.speed - index);
                }
            }
        }

        this.roadSprite.paint(g);
        this.roadSprite2.paint(g);
        g.setColor(255, 255, 255);
        g.setFont(this.font);
        g.drawImage(this.timeImage, 0, 0, 0);
        g.drawImage(this.levelImage, this.getWidth() / 2 - this.levelImage.getWidth(), 0, 0);
        g.drawImage(this.lifeImage, this.getWidth() / 2 - this.lifeImage.getWidth() + 45, 0, 0);
        g.drawString("" + this.timeLeft, 5, 12, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + this.level, this.getWidth() / 2 - this.levelImage.getWidth() / 2, 12, Graphics.TOP | Graphics.LEFT);
        if (this.lives > 0) {
            // The HUD shows spare lives, one fewer than lives: 3 lives read " x2".
            g.drawString(" x" + (this.lives - 1), this.getWidth() / 2 - this.lifeImage.getWidth() / 2 + 60, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(" x" + this.lives, this.getWidth() / 2 - this.lifeImage.getWidth() / 2 + 60, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (!this.inactive) {
            if (this.bomb != null) {
                this.bomb.paint(g);
            }

            this.arrow.paint(g);
            if (this.roll != null) {
                this.roll.paint(g);
                this.roll.nextFrame();
            }
        }

        // The runner's 4-frame strip cycles every 11 calls. Once run() swaps in the 3-frame
        // falling strip, frames advance only up to frame 2, the last; run() waits for that frame
        // before taking a life.
        ++this.animTick;
        if (this.animTick > 10) {
            if (this.runner.getFrameSequenceLength() != 3 && !this.inactive) {
                this.runner.nextFrame();
            } else if (this.runner.getFrame() != 2 && !this.inactive) {
                this.runner.nextFrame();
            }

            this.animTick = 0;
        }

        this.runner.paint(g);

        // Each obstacle and enemy animates on its own counter; see enemyFrames.
        for (int index = 0; index < this.obstacles.size(); ++index) {
            Sprite obstacle = (Sprite) this.obstacles.elementAt(index);
            if (!this.inactive) {
                ++this.obstacleFrames[index];
                if (this.obstacleFrames[index] > 15) {
                    obstacle.nextFrame();
                    this.obstacleFrames[index] = 0;
                }

                obstacle.paint(g);
            }
        }

        for (int index = 0; index < this.enemies.size(); ++index) {
            Sprite enemy = (Sprite) this.enemies.elementAt(index);
            if (!this.inactive) {
                ++this.enemyFrames[index];
                if (this.enemyFrames[index] > 15) {
                    enemy.nextFrame();
                    this.enemyFrames[index] = 0;
                }
            }

            enemy.paint(g);
        }

        // The finish sprite is painted every frame but stays above the screen until run() slides
        // it down at level end.
        this.finalSprite.setVisible(true);
        this.finalSprite.paint(g);
        g.drawImage(this.leftImage, 0, (this.getHeight() - this.leftImage.getHeight()) / 2, 0);
        g.drawImage(this.rightImage, this.getWidth() - this.rightImage.getWidth(), (this.getHeight() - this.rightImage.getHeight()) / 2, 0);
        g.drawImage(this.upImage, (this.getWidth() - this.upImage.getHeight()) / 2, 0, 0);
        g.drawImage(this.downImage, (this.getWidth() - this.downImage.getHeight()) / 2, this.getHeight() - this.downImage.getHeight(), 0);
        g.drawImage(this.menuImage, this.getWidth() - this.menuImage.getWidth(), this.getHeight() - this.menuImage.getHeight(), 0);
        // The pause icon marks the bottom-left 40 px corner, which pointerPressed treats as pause
        // and resume; it is hidden while paused.
        if (!this.paused) {
            g.drawImage(this.pauseImage, 0, this.getHeight() - this.pauseImage.getHeight(), 0);
        }
    }

    /**
     * Pixel-level tests: hit is set when the runner touches an obstacle, the bomb, the arrow or
     * the roll. An arrow or roll that touches an obstacle is hidden instead. MIDP Sprite collision
     * needs both sprites visible, so a hidden item no longer strikes the runner until run()
     * recycles it.
     */
    private void checkCollisions() {
        try {
            if (this.obstacles != null) {
                for (int index = 0; index < this.obstacles.size(); ++index) {
                    // For each obstacle only the first matching case applies, so a runner hit
                    // skips that obstacle's arrow and roll checks.
                    if (this.runner.collidesWith((Sprite) this.obstacles.elementAt(index), true)) {
                        this.hit = true;
                    } else if (this.arrow != null && this.arrow.collidesWith((Sprite) this.obstacles.elementAt(index), true)) {
                        this.arrow.setVisible(false);
                    } else if (this.roll != null && this.roll.collidesWith((Sprite) this.obstacles.elementAt(index), true)) {
                        this.roll.setVisible(false);
                    }
                }
            }

            // A bomb strike shows frame 3; if the bomb is already more than 10 px above the runner
            // it is hidden as well.
            if (this.bomb != null && this.runner.collidesWith(this.bomb, true)) {
                this.bomb.setFrame(3);
                if (this.bomb.getY() < this.runner.getY() - 10) {
                    this.bomb.setVisible(false);
                }

                this.hit = true;
            }

            if (this.arrow != null && this.arrow.collidesWith(this.runner, true)) {
                this.hit = true;
                this.arrow.setVisible(false);
            }

            if (this.roll != null && this.roll.collidesWith(this.runner, true)) {
                this.hit = true;
                this.roll.setVisible(false);
            }
        } catch (Exception e) {
            System.out.println("colllistion det");
            e.printStackTrace();
        }

    }

    /**
     * Maps taps to actions by state and screen zone; zones are tried in order and the first match
     * wins. The menu and sound screens replay taps as number-key presses. During play, taps set a
     * held-direction flag for drawFrame; the bottom-left corner pauses or resumes, and the
     * bottom-right corner exits or opens the menu. Help, about and the intro return to the menu
     * from the bottom-right corner.
     */
    protected final void pointerPressed(int x, int y) {
        // The buffer Graphics is used only by the pause path, to draw a last frame.
        Graphics g = this.getGraphics();
        if (this.gameState == 17) {
            // Taps near the drawn arrows and the enter icon become presses of keys 4, 6, 2, 8 and
            // 5. keyPressed resolves these through getGameAction.
            // touchMargin widens each zone by 60 px either way.
            if (x < 40 && y > (this.getHeight() - this.leftImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.leftImage.getHeight()) / 2 + this.touchMargin) {
                this.keyPressed(Canvas.KEY_NUM4);
            } else if (x > this.getWidth() - this.rightImage.getWidth() - this.touchMargin && x < this.getWidth() - this.rightImage.getWidth() + this.touchMargin && y > (this.getHeight() - this.rightImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.rightImage.getHeight()) / 2 + this.touchMargin) {
                this.keyPressed(Canvas.KEY_NUM6);
            } else if (x > (this.getWidth() - this.upImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.upImage.getHeight()) / 2 + this.touchMargin && y < 40) {
                this.keyPressed(Canvas.KEY_NUM2);
            } else if (x > (this.getWidth() - this.downImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.downImage.getHeight()) / 2 + this.touchMargin && y > this.getHeight() - this.downImage.getHeight() - this.touchMargin && y < this.getHeight() - this.downImage.getHeight() + this.touchMargin) {
                this.keyPressed(Canvas.KEY_NUM8);
            } else if (x > this.getWidth() - 40 && y > this.getHeight() - 40) {
                this.keyPressed(Canvas.KEY_NUM5);
            }
        } else if (this.gameState == 3) {
            if (x < 40 && y > (this.getHeight() - this.leftImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.leftImage.getHeight()) / 2 + this.touchMargin) {
                this.keyPressed(Canvas.KEY_NUM4);
            } else if (x > this.getWidth() - this.rightImage.getWidth() - this.touchMargin && x < this.getWidth() - this.rightImage.getWidth() + this.touchMargin && y > (this.getHeight() - this.rightImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.rightImage.getHeight()) / 2 + this.touchMargin) {
                this.keyPressed(Canvas.KEY_NUM6);
            } else if (x > this.getWidth() - 40 && y > this.getHeight() - 40) {
                this.keyPressed(Canvas.KEY_NUM5);
            }
        } else if (this.gameState == 2) {
            if (x < 40 && y > (this.getHeight() - this.leftImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.leftImage.getHeight()) / 2 + this.touchMargin) {
                this.moveLeft = true;
            } else if (x > this.getWidth() - this.rightImage.getWidth() - this.touchMargin && x < this.getWidth() - this.rightImage.getWidth() + this.touchMargin && y > (this.getHeight() - this.rightImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.rightImage.getHeight()) / 2 + this.touchMargin) {
                this.moveRight = true;
            } else if (x > (this.getWidth() - this.upImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.upImage.getHeight()) / 2 + this.touchMargin && y < 40) {
                this.moveUp = true;
            } else if (x > (this.getWidth() - this.downImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.downImage.getHeight()) / 2 + this.touchMargin && y > this.getHeight() - this.downImage.getHeight() - this.touchMargin && y < this.getHeight() - this.downImage.getHeight() + this.touchMargin) {
                this.moveDown = true;
            } else if (x < 40 && y > this.getHeight() - 40) {
                // Bottom-left corner: resumes from the exit prompt, pauses live play, or resumes
                // from pause.
                try {
                    if (this.showingExit) {
                        // The record written by hideNotify is dropped once play resumes, so a
                        // later start does not offer it again.
                        RecordStoreHelper.deleteStore("RunnerData");
                        this.timer = new Timer();
                        this.gameTask = new GameTickTask(this);
                        // A cancelled java.util.Timer cannot schedule again, so each resume builds
                        // a new Timer. The first tick waits timeLeft ms, for example 25 ms when 25
                        // remain.
                        this.timer.schedule(this.gameTask, this.timeLeft, 1500L);
                        if (this.soundOn && this.music != null) {
                            this.music.prefetch();
                            this.music.start();
                        }

                        // Held-direction flags are cleared so no press from before the prompt
                        // keeps moving the runner.
                        this.moveLeft = this.moveRight = this.moveUp = this.moveDown = false;
                        this.inactive = false;
                        this.showingExit = false;
                        this.paused = false;
                    } else if (!this.inactive && !this.paused) {
                        this.timer.cancel();
                        if (this.soundOn && this.music != null) {
                            this.music.stop();
                        }

                        this.drawFrame(g);
                        this.flushGraphics();
                        this.paused = true;
                        this.inactive = true;
                    } else if (this.paused) {
                        this.timer = new Timer();
                        this.gameTask = new GameTickTask(this);
                        this.timer.schedule(this.gameTask, this.timeLeft, 1500L);
                        if (this.soundOn && this.music != null) {
                            this.music.start();
                        }

                        this.inactive = false;
                        this.paused = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (x > this.getWidth() - 40 && y > this.getHeight() - 40) {
                if (this.showingExit) {
                    this.exitGame();
                } else {
                    try {
                        if (this.soundOn && this.music != null) {
                            this.music.stop();
                        }

                        if (this.gameState == 2) {
                            this.timer.cancel();
                            this.paused = true;
                            this.inactive = true;
                        }

                        this.gameState = 17;
                        this.repaint();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (this.gameState == 5 || this.gameState == 4) {
            try {
                if (x > this.getWidth() - 40 && y > this.getHeight() - 40) {
                    this.gameState = 17;
                    this.repaint();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.gameState == 18) {
            if (x > (this.getWidth() - this.upImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.upImage.getHeight()) / 2 + this.touchMargin && y < 40) {
                this.scrollUp = true;
            } else if (x > (this.getWidth() - this.downImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.downImage.getHeight()) / 2 + this.touchMargin && y > this.getHeight() - this.downImage.getHeight() - this.touchMargin && y < this.getHeight() - this.downImage.getHeight() + this.touchMargin) {
                this.scrollDown = true;
            } else if (x > this.getWidth() - 40 && y > this.getHeight() - 40) {
                this.gameState = 17;
                this.repaint();
            }
        }

    }

    /**
     * Clears the flag for the zone the finger lifts in, by the same zone tests pointerPressed
     * uses. On the intro, a release in the bottom-right corner also goes to the menu.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.gameState == 2) {
            if (x < 40 && y > (this.getHeight() - this.leftImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.leftImage.getHeight()) / 2 + this.touchMargin) {
                this.moveLeft = false;
            } else if (x > this.getWidth() - this.rightImage.getWidth() - this.touchMargin && x < this.getWidth() - this.rightImage.getWidth() + this.touchMargin && y > (this.getHeight() - this.rightImage.getHeight()) / 2 - this.touchMargin && y < (this.getHeight() - this.rightImage.getHeight()) / 2 + this.touchMargin) {
                this.moveRight = false;
            } else if (x > (this.getWidth() - this.upImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.upImage.getHeight()) / 2 + this.touchMargin && y < 40) {
                this.moveUp = false;
            } else if (x > (this.getWidth() - this.downImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.downImage.getHeight()) / 2 + this.touchMargin && y > this.getHeight() - this.downImage.getHeight() - this.touchMargin && y < this.getHeight() - this.downImage.getHeight() + this.touchMargin) {
                this.moveDown = false;
            }
        } else if (this.gameState == 18) {
            if (x > (this.getWidth() - this.upImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.upImage.getHeight()) / 2 + this.touchMargin && y < 40) {
                this.scrollUp = false;
            } else if (x > (this.getWidth() - this.downImage.getHeight()) / 2 - this.touchMargin && x < (this.getWidth() - this.downImage.getHeight()) / 2 + this.touchMargin && y > this.getHeight() - this.downImage.getHeight() - this.touchMargin && y < this.getHeight() - this.downImage.getHeight() + this.touchMargin) {
                this.scrollDown = false;
            } else if (x > this.getWidth() - 40 && y > this.getHeight() - 40) {
                this.gameState = 17;
                this.repaint();
            }
        }

    }

    /**
     * Handles keys in two passes. First, '*' and '#' drive pause, resume, the exit prompt and the
     * menu. Then a switch on gameState, which the first pass may have just changed, handles screen
     * keys. During play '*' toggles pause, and '#' freezes play and opens the menu from any state.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);

        try {
            // On the exit prompt, '*' resumes play and '#' exits.
            if (this.showingExit) {
                // Resumes from the exit prompt: drops the saved record, restarts the music and
                // builds a new Timer, as in the touch path.
                if (keyCode == Canvas.KEY_STAR && this.gameState == 2) {
                    RecordStoreHelper.deleteStore("RunnerData");
                    if (this.music != null && this.soundOn) {
                        this.music.start();
                    }

                    this.timer = new Timer();
                    this.gameTask = new GameTickTask(this);
                    this.timer.schedule(this.gameTask, this.timeLeft, 1500L);
                    this.showingExit = false;
                    this.paused = false;
                    this.inactive = false;
                }

                // '#' on the exit prompt stops both tunes and quits.
                if (keyCode == Canvas.KEY_POUND) {
                    if (this.soundOn && this.music != null) {
                        this.music.stop();
                        this.loseMusic.stop();
                    }

                    this.exitGame();
                }
            } else if (!this.inactive && !this.paused && keyCode == Canvas.KEY_STAR && this.gameState == 2) {
                this.timer.cancel();
                if (this.soundOn && this.music != null) {
                    this.music.stop();
                    this.loseMusic.stop();
                }

                this.paused = true;
                this.inactive = true;
            } else if (this.paused && keyCode == Canvas.KEY_STAR && this.gameState == 2) {
                this.timer = new Timer();
                this.gameTask = new GameTickTask(this);
                this.timer.schedule(this.gameTask, this.timeLeft, 1500L);
                if (this.soundOn && this.music != null) {
                    this.music.start();
                }

                this.inactive = false;
                this.paused = false;
            } else if (keyCode == Canvas.KEY_POUND) {
                try {
                    if (this.gameState == 2) {
                        if (this.soundOn && this.music != null) {
                            this.music.stop();
                            this.loseMusic.stop();
                        }

                        this.timer.cancel();
                        this.inactive = true;
                    }

                    this.gameState = 17;
                    this.repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (this.gameState) {
            // Sound screen: FIRE, 5 or '#' return to the menu. Left or raw code 4 lowers the
            // volume, and right or raw code 32 raises it, one step within 0 to 5. Both volume
            // paths return early, setting the state back to 3.
            case 3:
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    this.gameState = 17;
                    this.repaint();
                }

                if (gameAction != Canvas.LEFT && keyCode != 4) {
                    if (gameAction != Canvas.RIGHT && keyCode != 32) {
                        break;
                    }

                    // Raising from 4 to 5 sets both players to level 100.
                    if (this.soundOn && this.volume < 5) {
                        ++this.volume;
                        this.musicVolume.setLevel(this.volume * 20);
                        this.loseVolume.setLevel(this.volume * 20);
                    }

                    this.gameState = 3;
                    this.repaint();
                    return;
                }

                // Lowering from 1 to 0 sets both players to level 0.
                if (this.soundOn && this.volume > 0) {
                    --this.volume;
                    this.musicVolume.setLevel(this.volume * 20);
                    this.loseVolume.setLevel(this.volume * 20);
                }

                this.gameState = 3;
                this.repaint();
                return;
            case 4:
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    this.gameState = 17;
                    this.repaint();
                }
                break;
            // Menu: DOWN from 6 wraps to 2 when CONTINUE is hidden, or to 1 when shown. UP below
            // the first visible row wraps to 6.
            case 17:
                if (gameAction == Canvas.DOWN) {
                    if (!this.inactive && this.savedData.size() <= 0 || this.lives <= 0) {
                        if (this.menuSelection > 5) {
                            this.menuSelection = 2;
                        } else {
                            ++this.menuSelection;
                        }
                    } else if (this.menuSelection > 5) {
                        this.menuSelection = 1;
                    } else {
                        ++this.menuSelection;
                    }
                }

                if (gameAction == Canvas.UP) {
                    --this.menuSelection;
                    if (!this.inactive && this.savedData.size() <= 0 || this.lives <= 0) {
                        if (this.menuSelection < 2) {
                            this.menuSelection = 6;
                        }
                    } else if (this.menuSelection <= 0) {
                        this.menuSelection = 6;
                    }
                }

                // FIRE or 5 opens the selected screen, storing the selection directly as
                // gameState. START (2) also begins a new game at level 1 with 5 lives, on a fresh
                // Timer, with the music restarted.
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                    this.gameState = this.menuSelection;
                    if (this.gameState == 2) {
                        this.timer = new Timer();
                        this.gameTask = new GameTickTask(this);
                        this.timer.schedule(this.gameTask, 0L, 1500L);
                        this.level = 1;
                        this.lives = 5;

                        try {
                            if (this.music != null && this.soundOn) {
                                this.music.stop();
                                this.music.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        this.resetGame();
                    }
                }
                break;
            // Intro: up and down start scrolling until keyReleased clears the flag.
            case 18:
                if (gameAction == Canvas.UP) {
                    this.scrollUp = true;
                }

                if (gameAction == Canvas.DOWN) {
                    this.scrollDown = true;
                }

                if (gameAction == 35) {
                    this.gameState = 17;
                    this.repaint();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Stops intro scrolling when the up or down key is released.
     */
    public final void keyReleased(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        if (this.gameState == 18) {
            if (gameAction == Canvas.UP) {
                this.scrollUp = false;
            }

            if (gameAction == Canvas.DOWN) {
                this.scrollDown = false;
            }
        }

    }

    /**
     * Game loop on its own thread, with a 20 ms sleep each pass, until running is cleared. It
     * moves through the logo and splash screens. In play it updates the countdown, key movement,
     * clamping and sprite recycling, and ends the level when time runs out. It draws the exit
     * prompt or pause screen straight into the buffer and plays out hits. Any exception in a pass
     * is printed and the loop goes on.
     */
    public final void run() {
        // Graphics of the GameCanvas off-screen buffer; anything drawn through it appears only
        // after flushGraphics.
        Graphics screen = this.getGraphics();

        while (this.running) {
            try {
                if (!this.inactive) {
                    // Logo for 1 s, splash for 1 s, then the intro. Both steps run in one pass,
                    // because the second test sees the updated state.
                    if (this.gameState == 9) {
                        Thread.sleep(1000L);
                        this.gameState = 19;
                        this.repaint();
                    }

                    if (this.gameState == 19) {
                        Thread.sleep(1000L);
                        this.gameState = 18;
                        this.repaint();
                    }

                    if (this.gameState == 2 && !this.inactive) {
                        // The countdown is startTime minus elapsed. When it reaches 0 the level
                        // ends.
                        this.timeLeft = this.startTime - this.elapsed;
                        int keyStates = this.getKeyStates();
                        // Only one direction applies per pass, with left checked first.
                        if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                            this.runner.move(-this.speed, 0);
                        } else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                            this.runner.move(this.speed, 0);
                        } else if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                            this.runner.move(0, -this.speed);
                        } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                            this.runner.move(0, this.speed);
                        }

                        if (this.timeLeft > 0L) {
                            // A road copy that has scrolled past the bottom jumps back to one
                            // image height above the top, which keeps the road continuous.
                            if (this.roadSprite.getY() > this.getHeight()) {
                                this.roadSprite.setPosition(0, -this.roadImage.getHeight());
                            }

                            if (this.roadSprite2.getY() > this.getHeight()) {
                                this.roadSprite2.setPosition(0, -this.roadImage.getHeight());
                            }

                            // The runner is clamped to the road: x from a quarter of the width
                            // less 30 to three quarters, and y from 0 to three quarters of the
                            // height less half the runner. On 240×320 with a 40 px runner that is
                            // x 30..180 and y 0..220.
                            if (this.runner.getX() < this.getWidth() / 4 - 30) {
                                this.runner.setPosition(this.getWidth() / 4 - 30, this.runner.getY());
                            }

                            if (this.runner.getX() > 3 * this.getWidth() / 4) {
                                this.runner.setPosition(3 * this.getWidth() / 4, this.runner.getY());
                            }

                            if (this.runner.getY() < 0) {
                                this.runner.setPosition(this.runner.getX(), 0);
                            }

                            if (this.runner.getY() > 3 * this.getHeight() / 4 - this.runner.getHeight() / 2) {
                                this.runner.setPosition(this.runner.getX(), 3 * this.getHeight() / 4 - this.runner.getHeight() / 2);
                            }

                            // Once the bomb rises above the runner it shows frame 3; 10 px further
                            // up it is hidden.
                            if (this.bomb != null && this.bomb.getY() < this.runner.getY()) {
                                this.bomb.setFrame(3);
                            }

                            if (this.bomb != null && this.bomb.getY() < this.runner.getY() - 10) {
                                this.bomb.setVisible(false);
                            }

                            // Past y -50 the bomb resets to frame 0, becomes visible and restarts
                            // in a random lane.
                            if (this.bomb != null && this.bomb.getY() < -50) {
                                this.bomb.setFrame(0);
                                this.bomb.setVisible(true);
                                int lane = Math.abs(this.random.nextInt() % 4);
                                this.bomb.setPosition(this.laneX[lane], this.laneY[lane]);
                            }

                            int index;
                            // The arrow and roll recycle the same way once they pass y -50.
                            if (this.arrow.getY() < -50) {
                                index = Math.abs(this.random.nextInt() % 4);
                                this.arrow.setPosition(this.laneX[index], this.laneY[index]);
                                this.arrow.setVisible(true);
                            }

                            if (this.roll != null && this.roll.getY() < -50) {
                                index = Math.abs(this.random.nextInt() % 4);
                                this.roll.setPosition(this.laneX[index], this.laneY[index]);
                                this.roll.setVisible(true);
                            }

                            // An obstacle past y -50 gets a new random image, start position and
                            // animation counter. Reseeding from the clock changes the random draws
                            // that follow.
                            for (index = 0; index < this.obstacles.size(); ++index) {
                                if (((Sprite) this.obstacles.elementAt(index)).getY() < -50) {
                                    this.obstacleFrames[index] = 0;
                                    this.obstacleX[index] = this.randomX();
                                    this.obstacleY[index] = this.randomY();
                                    Image obstacleImage = Image.createImage("/enemy" + Math.abs(this.random.nextInt() % 4) + ".png");
                                    ((Sprite) this.obstacles.elementAt(index)).setImage(obstacleImage, obstacleImage.getWidth() / 4, obstacleImage.getHeight());
                                    ((Sprite) this.obstacles.elementAt(index)).setPosition(this.obstacleX[index], this.obstacleY[index]);
                                    this.random.setSeed(System.currentTimeMillis());
                                }
                            }
                        } else {
                            // Time is up: the runner runs off the top at 5 px per pass, and once
                            // it passes y -150 the level ends. Below level 6 the next level is
                            // built after a 2 s banner. At 6 the game is won, and lives is set to
                            // 0 so the menu hides CONTINUE.
                            Graphics levelGraphics = this.getGraphics();
                            if (this.runner.getY() > -150) {
                                this.runner.move(0, -5);
                            } else {
                                try {
                                    // inactive is raised first, so paint stops drawing the game
                                    // over the banner; resetGame clears it for the next level.
                                    this.inactive = true;
                                    ++this.level;
                                    if (this.level < 6) {
                                        levelGraphics.drawImage(this.roadImage, 0, 0, 0);
                                        levelGraphics.drawImage(Image.createImage("/levelcomp.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                                        this.flushGraphics();
                                        Thread.sleep(2000L);
                                        this.clearSprites();
                                        this.gameState = 2;
                                        this.resetGame();
                                    } else {
                                        this.timer.cancel();
                                        levelGraphics.drawImage(this.roadImage, 0, 0, 0);
                                        levelGraphics.drawImage(Image.createImage("/youwon.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                                        this.flushGraphics();
                                        Thread.sleep(2000L);
                                        this.clearSprites();
                                        if (this.soundOn && this.music != null) {
                                            this.music.stop();
                                        }

                                        this.lives = 0;
                                        this.gameState = 17;
                                        this.repaint();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // These null checks matter because clearSprites may have just run
                            // above. The finish image slides down 5 px per pass until its top
                            // reaches 0.
                            if (this.finalSprite != null && this.finalSprite.getY() < 0) {
                                this.finalSprite.move(0, 5);
                            }

                            if (this.arrow != null) {
                                this.arrow.setVisible(false);
                            }

                            if (this.bomb != null) {
                                this.bomb.setVisible(false);
                            }

                            if (this.roll != null) {
                                this.roll.setVisible(false);
                            }
                        }

                        this.repaint();
                    }
                }

                // The exit prompt and the pause screen sit outside the inactive test, because both
                // keep inactive set; they are redrawn and flushed on every pass.
                if (this.gameState == 2 && this.showingExit) {
                    try {
                        screen.drawImage(this.roadImage, 0, 0, 0);
                        Image exitImage = Image.createImage("/exit.png");
                        screen.drawImage(exitImage, (this.getWidth() - exitImage.getWidth()) / 2, this.getHeight() / 2, 0);
                        Image noImage = Image.createImage("/no.png");
                        Image yesImage = Image.createImage("/yes.png");
                        screen.drawImage(noImage, 0, this.getHeight() - noImage.getHeight(), 0);
                        screen.drawImage(yesImage, this.getWidth() - yesImage.getWidth(), this.getHeight() - yesImage.getHeight(), 0);
                        this.flushGraphics();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (this.gameState == 2 && this.paused) {
                    try {
                        screen.drawImage(this.roadImage, 0, 0, 0);
                        screen.drawImage(Image.createImage("/gamepaused.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        screen.drawImage(Image.createImage("/play.png"), 0, this.getHeight() - this.pauseImage.getHeight(), 0);
                        this.flushGraphics();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!this.inactive && this.hit) {
                    try {
                        this.runner.setImage(this.fallingImage, this.fallingImage.getWidth() / 3, this.fallingImage.getHeight());
                        if (this.runner.getFrame() == 2) {
                            this.inactive = true;

                            try {
                                --this.lives;
                                Graphics hitGraphics = this.getGraphics();
                                hitGraphics.drawImage(this.roadImage, 0, 0, 0);
                                if (this.soundOn && this.loseMusic != null) {
                                    // The background tune stops and the lose tune plays over the
                                    // banner.
                                    this.music.stop();
                                    this.loseMusic.start();
                                }

                                if (this.lives > 0) {
                                    hitGraphics.drawImage(this.tryAgainImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    this.flushGraphics();
                                    Thread.sleep(2000L);
                                    this.clearSprites();
                                    this.gameState = 2;
                                    this.resetGame();
                                } else {
                                    this.timer.cancel();
                                    // Game over does not call resetGame, so hit is cleared here by
                                    // hand.
                                    this.hit = false;
                                    this.clearSprites();
                                    hitGraphics.drawImage(this.gameOverImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    this.flushGraphics();
                                    Thread.sleep(2000L);
                                    this.gameState = 17;
                                    this.repaint();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A 20 ms pause between passes sets the loop rate.
                Thread.sleep(20L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops the references to the level's images and sprites, so resetGame can rebuild them or
     * exit can release them. The two vectors are emptied and nulled only when they hold sprites.
     * drawFrame uses these fields without null checks, so resetGame has to run before the next
     * game frame is drawn.
     */
    private void clearSprites() {
        this.roadImage = null;
        if (this.roadSprite != null) {
            this.roadSprite = null;
        }

        if (this.roadSprite2 != null) {
            this.roadSprite2 = null;
        }

        if (this.runner != null) {
            this.runner = null;
        }

        if (this.enemies != null && this.enemies.size() > 0) {
            this.enemies.removeAllElements();
            this.enemies = null;
        }

        if (this.obstacles != null && this.obstacles.size() > 0) {
            this.obstacles.removeAllElements();
            this.obstacles = null;
        }

        if (this.finalSprite != null) {
            this.finalSprite = null;
        }

        if (this.roll != null) {
            this.roll = null;
        }

        if (this.bomb != null) {
            this.bomb = null;
        }

        this.arrow = null;

        if (this.aboutSprite != null) {
            this.aboutSprite = null;
        }

        if (this.hero != null) {
            this.hero = null;
        }

    }
}
