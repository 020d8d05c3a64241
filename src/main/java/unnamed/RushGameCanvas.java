/*
 * Runs the play screen of a three-lane runner on a MIDP Canvas: a title and level-select page, the
 * running game, and the game-over, level-up, menu and completion screens, with AdManager drawing
 * banners and full-screen ads around them. The static currentState picks what paint draws, and
 * while playing each paint call also advances the game one step, moving background, coins,
 * obstacles and train and testing them against a hidden foot sprite. Key and pointer handlers
 * steer the player and change state, and touches on icons are turned into key codes so both input
 * paths share keyPressed. A run ends or is abandoned through the ad state: pendingState records
 * what follows, and onAdDismissed acts on it by saving the high score through Storage, returning
 * to the main canvas or advancing the level.
 */
package unnamed;

import com.dortavex.RushOnRail.GameConfig;
import com.dortavex.RushOnRail.GameTexts;
import com.dortavex.RushOnRail.LevelLoader;
import com.dortavex.RushOnRail.LevelSelect;
import com.dortavex.RushOnRail.RushOnRail;
import com.dortavex.RushOnRail.Storage;
import com.dortavex.RushOnRail.TextPanel;
import smapps.AdListener;
import smapps.AdManager;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Acts as its own CommandListener for the back command and as the AdListener that AdManager
 * reports to; the last constructed canvas is published in the static instance field.
 */
public final class RushGameCanvas extends Canvas implements CommandListener, AdListener {

    /**
     * Codes 0 to 8 that are compared against the static currentState; pendingState uses its own
     * codes, of which 1, 3 and 4 lead somewhere in onAdDismissed and 2 does nothing.
     */
    private int stateTitle = 0;
    private int statePlaying = 1;
    private int stateGameOver = 2;
    private int stateAd = 3;
    private int stateLevelUp = 4;
    private int stateComplete = 5;
    private int stateSplash = 6;
    private int stateMenu = 7;
    private int stateFade = 8;
    /**
     * While true, the title page shows the description panel and any key or touch starts a run;
     * when false, input goes to levelMap instead.
     */
    private boolean waitingForStart;
    private TextPanel menuPanel;
    private Font font;

    /**
     * Static, so every part of the program that reads RushGameCanvas.currentState sees the same
     * screen; its default 0 matches stateTitle.
     */
    public static int currentState;
    private Timer timer;
    private Image background;
    private Image backIcon;
    private Image tryAgainIcon;
    private int screenWidth;
    private int screenHeight;
    private AdManager overlay;
    private RushOnRail midlet;
    /**
     * Heights of the ad banners above and below, read once from the overlay; the text panel is
     * fitted between them.
     */
    private static int topMargin;
    private static int bottomMargin;
    public static RushGameCanvas instance;
    private Image gameOverImage;
    private Image levelUpImage;
    private Image gameCompleteImage;
    /**
     * Set just before switching to stateAd and read when the ad ends; -1 means nothing is pending.
     */
    private int pendingState;
    private int score;
    private int gridColumns = 7;
    private int gridRows = 7;
    /**
     * Level n is loaded from index n - 1, so the array length must stay equal to levelCount.
     */
    private String[] levelFiles = new String[]{"/res/level/level_1.txt", "/res/level/level_2.txt", "/res/level/level_3.txt", "/res/level/level_4.txt", "/res/level/level_5.txt", "/res/level/level_6.txt", "/res/level/level_7.txt", "/res/level/level_8.txt", "/res/level/level_9.txt", "/res/level/level_10.txt", "/res/level/level_11.txt", "/res/level/level_12.txt", "/res/level/level_13.txt", "/res/level/level_14.txt", "/res/level/level_15.txt", "/res/level/level_16.txt", "/res/level/level_17.txt", "/res/level/level_18.txt", "/res/level/level_19.txt", "/res/level/level_20.txt"};
    private LevelSelect levelMap;
    /**
     * Refreshed from LevelSelect's saved value when a level is finished, then raised by one when
     * the player has just cleared the newest unlocked level.
     */
    private int unlockedLevels = 1;
    private int levelCount = 20;
    private int currentLevel = 1;
    private LevelLoader levelLoader;
    private PlayerSprite player;
    private Image[] digitImages;
    private Image nextIcon;
    private Image leaderboardIcon;
    private boolean showingLeaderBoard;
    private ScrollingBackground scroller;
    private SparkleEffect sparkle;
    private SoundPlayer soundPlayer;
    private Train movingTrain;
    private int playerX;
    /**
     * Width of the progress bar in the fade screen, grown by 5 per paint; it is set back to 0 when
     * a new level is loaded.
     */
    private int scrollOffset;
    private int lives;
    private Image playerFootImage;
    private Sprite footSprite;
    /**
     * Fixed slots where null marks a free slot; only the first one to three slots are ever filled
     * by spawnObstacles.
     */
    private Obstacle[] obstacles;
    /**
     * Ten coin slots, matching the ten coins one coin phase can spawn; null marks a free slot.
     */
    private ImageUtils[] coins;
    private Command backCommand;
    /**
     * Counts paints towards spawnInterval; both this and obstacleTicks are compared with ==, so
     * they are zeroed whenever the interval shrinks.
     */
    private int spawnTicks;
    private int coinTicks;
    /**
     * Counts paints outside a coin phase; at 100 a new phase begins.
     */
    private int coinSpawnTicks;
    /**
     * Coins spawned in the current phase; the phase ends after ten.
     */
    private int coinCycles;
    private int coinCount;
    private int spawnInterval;
    private int difficultyTicks;
    private int obstacleTicks;
    /**
     * True while a run of coins is being laid in coinLane.
     */
    private boolean coinPhase;
    /**
     * Lets the beaten-high-score sparkle start only once; it is cleared on the first success.
     */
    private boolean firstHighScoreCheck;
    private int coinLane;
    private boolean highScoreFlash;
    private int levelUpTicks;
    private int flashTicks;
    private String highScoreText;

    /**
     * Builds the canvas in full-screen mode, sizes its panels and images from the screen, sets up
     * ads and sound, then applies the first difficulty step.
     */
    public RushGameCanvas(RushOnRail midlet) {
        // Taken before setFullScreenMode, so it uses the width the canvas has at that moment,
        // which can differ from screenWidth read a few lines later.
        this.playerX = this.getWidth() * 25 / 100;
        this.scrollOffset = 0;
        this.lives = 3;
        this.spawnInterval = 100;
        this.firstHighScoreCheck = true;
        // Must come before getWidth and getHeight are stored, so the saved size is the full-screen
        // one used by every layout calculation.
        this.setFullScreenMode(true);
        instance = this;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.midlet = midlet;
        this.menuPanel = new TextPanel();
        // The margins read next come from this overlay, so it has to exist before the panel is
        // sized.
        this.overlay = AdManager.getInstance(this.midlet, this.screenWidth, this.screenHeight, this, this, RushOnRail.isRFWP);
        topMargin = this.overlay.getTopHeight();
        bottomMargin = this.overlay.getBottomHeight();
        // The panel fills the space between both banners, less 10 pixels, and starts 6 pixels
        // below the top banner.
        int panelHeight = this.screenHeight - (topMargin + bottomMargin);
        this.menuPanel.setSize(ImageUtils.percentOf(this.screenWidth, 96), panelHeight - 10);
        this.menuPanel.setPosition(ImageUtils.percentOf(this.screenWidth, 2), topMargin + 6);
        this.menuPanel.setText(GameTexts.appDescription);
        this.waitingForStart = true;
        this.levelLoader = new LevelLoader();
        this.soundPlayer = new SoundPlayer(midlet);
        // Coin collisions later call startLooping on soundPlayer.musicPlayer, which is why a clip
        // is handed to the sound player here.
        this.soundPlayer.playMusic("/res/game/coin.amr", "audio/amr");
        // Only when isNokiaAsha501 is true does the canvas get a BACK command; other devices get a
        // drawn back icon and touch area instead.
        if (RushOnRail.isNokiaAsha501()) {
            this.backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
        }

        // An IOException skips every later step in this block, including startTimer and the
        // creation of levelMap, player, scroller and footSprite.
        try {
            this.gameOverImage = Image.createImage("/res/game/gameover.png");
            // Result banners are scaled to 60 percent of the width and 20 percent of the height;
            // on a 240 by 320 screen that is 144 by 64 pixels.
            this.gameOverImage = ImageUtils.scaleImage(this.gameOverImage, this.screenWidth * 60 / 100, this.screenHeight * 20 / 100);
            this.levelUpImage = Image.createImage("/res/game/levelUp.png");
            this.levelUpImage = ImageUtils.scaleImage(this.levelUpImage, this.screenWidth * 60 / 100, this.screenHeight * 20 / 100);
            this.gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            this.gameCompleteImage = ImageUtils.scaleImage(this.gameCompleteImage, this.screenWidth * 60 / 100, this.screenHeight * 20 / 100);
            this.backIcon = Image.createImage("/res/menu/back.png");
            // Soft-key icons use 20 by 12 percent; on 240 by 320 that gives 48 by 38, since the
            // integer division drops the fraction.
            this.backIcon = ImageUtils.scaleImage(this.backIcon, this.screenWidth * 20 / 100, this.screenHeight * 12 / 100);
            this.tryAgainIcon = Image.createImage("/res/menu/tryAgain.png");
            this.tryAgainIcon = ImageUtils.scaleImage(this.tryAgainIcon, this.screenWidth * 20 / 100, this.screenHeight * 12 / 100);
            this.background = Image.createImage("/res/game/bg1.png");
            this.nextIcon = Image.createImage("/res/menu/next.png");
            this.nextIcon = ImageUtils.scaleImage(this.nextIcon, this.screenWidth * 20 / 100, this.screenHeight * 12 / 100);
            this.background = ImageUtils.scaleImage(this.background, this.screenWidth, this.screenHeight);
            this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            // Started here and again from paint; startTimer creates a Timer only while none
            // exists, so repeated calls do not add tasks.
            this.startTimer();
            this.levelMap = new LevelSelect(this.screenWidth, this.screenHeight, this.gridColumns, this.gridRows, this.levelCount);
            this.digitImages = new Image[4];
            this.loadDigitImages();
            this.player = new PlayerSprite(this.screenHeight, this.screenWidth, this.screenWidth / 2, 0);
            this.scroller = new ScrollingBackground(this.screenHeight, this.screenWidth);
            this.playerFootImage = Image.createImage("/res/game/player/player_foot.png");
            // One frame covering the whole image; this sprite is the hit box every obstacle, train
            // and coin test uses.
            this.footSprite = new Sprite(this.playerFootImage, this.playerFootImage.getWidth(), this.playerFootImage.getHeight());
            this.leaderboardIcon = Image.createImage("/res/game/lb.png");
            // The leaderboard icon keeps its file size except on screens shorter than 240 pixels,
            // where it is scaled to 19 by 16 percent.
            if (this.screenHeight < 240) {
                this.leaderboardIcon = ImageUtils.scaleImage(this.leaderboardIcon, this.screenWidth * 19 / 100, this.screenHeight * 16 / 100);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both arrays are created after the try block, so they exist even when an image fails to
        // load.
        this.coins = new ImageUtils[10];
        this.obstacles = new Obstacle[5];
        this.sparkle = new SparkleEffect(this.screenWidth / 2, this.screenHeight / 2);
        this.setLevel();
    }

    /**
     * Loads 1.png to 4.png into slots 0 to 3, each scaled to 13 by 10 percent of the screen; a
     * failed file is logged and leaves only its own slot null.
     */
    private void loadDigitImages() {
        for (int index = 0; index < 4; ++index) {
            try {
                this.digitImages[index] = Image.createImage("/res/game/" + (index + 1) + ".png");
                this.digitImages[index] = ImageUtils.scaleImage(this.digitImages[index], this.screenWidth * 13 / 100, this.screenHeight * 10 / 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs one updateDifficulty step; onAdDismissed calls it after loading each new level file.
     */
    public final void setLevel() {
        System.out.println("inside setleve;");
        this.updateDifficulty();
    }

    protected final void paint(Graphics g) {
        // Set on every repaint; commandAction and onAdDismissed test this value, so the back
        // command only acts after this canvas has painted.
        RushOnRail.midlet.fulladSkipAction = 2;

        // The title branch sets currentLevel back to 1 on every paint, so a level picked on the
        // map is only kept by the key or pointer handler that sets it.
        if (currentState == stateTitle) {
            this.startTimer();
            this.currentLevel = 1;
            if (this.waitingForStart) {
                g.drawImage(GameConfig.overlayImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(16775885);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(10824234);
                this.menuPanel.paint(g);
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawString("Press any key / touch", this.screenWidth / 2, this.screenHeight - this.overlay.getBottomHeight() - 5, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } else if (currentState == this.statePlaying) {
            this.updateDifficulty();
            this.overlay.setBannerActive(false);
            this.startTimer();
            int footY;
            // While a jump is under way the foot is parked at y -20, above the screen, so nothing
            // can collide with it until the player lands.
            if (this.player.jumpRequested) {
                footY = -20;
            } else {
                // On the ground the foot sits at groundY plus two thirds of the player height;
                // with a 60 pixel sprite that is groundY + 40.
                footY = this.player.groundY + this.player.sprite.getHeight() - this.player.sprite.getHeight() / 3;
            }

            // The foot is painted before the background, so later drawing can cover it; it mainly
            // serves as the collision area.
            this.footSprite.setPosition(this.player.startX - this.footSprite.getWidth() / 2, footY);
            this.footSprite.paint(g);
            if (this.scroller != null) {
                ScrollingBackground scrolling = this.scroller;
                // Two copies of the background scroll up 5 pixels per paint; once the second copy
                // reaches the top, both snap back to 0 and the full height so the scroll repeats.
                g.drawImage(scrolling.background, 0, scrolling.firstY, 0);
                g.drawImage(scrolling.background, 0, scrolling.secondY, 0);
                scrolling.firstY -= 5;
                scrolling.secondY -= 5;
                if (scrolling.secondY <= 0) {
                    scrolling.firstY = 0;
                    scrolling.secondY = scrolling.height;
                }

                // the centred frame alternates every second tick
                ++scrolling.tick;
                if (scrolling.tick == 2) {
                    scrolling.tick = 0;
                    if (scrolling.frameIndex == 0) {
                        scrolling.frameIndex = 1;
                    } else {
                        scrolling.frameIndex = 0;
                    }
                }

                if (scrolling.frameIndex == 0) {
                    g.drawImage(scrolling.frameA, scrolling.width / 2, scrolling.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    g.drawImage(scrolling.frameB, scrolling.width / 2, scrolling.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            g.setColor(16777215);
            g.drawString("Score:" + this.score, 1, this.overlay.getTopHeight() + 20, Graphics.TOP | Graphics.LEFT);
            g.drawString("Coins:" + this.coinCount, 1, this.screenHeight - 20, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Level:" + this.currentLevel, this.screenWidth - 1, this.overlay.getTopHeight() + 20, Graphics.TOP | Graphics.RIGHT);
            // spawnTicks must hit spawnInterval exactly; at the starting interval of 100 a wave of
            // obstacles comes every 100 paints.
            ++this.spawnTicks;
            if (this.spawnTicks == this.spawnInterval) {
                this.spawnTicks = 0;
                this.spawnObstacles();
            }

            ++this.obstacleTicks;
            // A train is tried three times as often as obstacle waves, every 33 paints at interval
            // 100, but only when no train is already on screen.
            if (this.obstacleTicks == this.spawnInterval / 3) {
                this.obstacleTicks = 0;
                if (this.movingTrain == null) {
                    // Lane centres at 33, 50 and 65 percent of the width, 79, 120 and 156 on a 240
                    // pixel screen; the random lane indexes this array, so it must fall in 0 to 2.
                    int[] laneX = new int[]{this.screenWidth * 33 / 100, this.screenWidth * 50 / 100, this.screenWidth * 65 / 100};
                    int lane = ImageUtils.randomInRange(0, 3);
                    int trainType = ImageUtils.randomInRange(0, 5);
                    this.movingTrain = new Train(this.screenWidth, this.screenHeight, laneX[lane], this.screenHeight * 43 / 100, trainType, lane);
                }
            }

            // Each paint while playing adds one point; coins add 50 more in checkCoinCollisions.
            ++this.score;
            if (!this.coinPhase) {
                ++this.coinSpawnTicks;
            }

            // After 100 paints without coins a phase starts in one random lane and holds that lane
            // until it ends.
            if (this.coinSpawnTicks == 100) {
                this.coinPhase = true;
                this.coinSpawnTicks = 0;
                this.coinLane = ImageUtils.randomInRange(0, 3);
            }

            if (this.coinPhase) {
                ++this.coinTicks;
            }

            // During a phase a coin is spawned every fifth paint, so ten coins arrive over 50
            // paints in a single line.
            if (this.coinTicks == 5) {
                this.coinTicks = 0;
                ++this.coinCycles;
                this.spawnCoin();
            }

            if (this.coinCycles == 10) {
                this.coinCycles = 0;
                this.coinPhase = false;
            }

            this.drawCoins(g);
            if (this.movingTrain != null) {
                // Each train counts its own ticks; the sideways step and growth happen on every
                // third paint, while the fall by speed happens on every paint.
                Train train = this.movingTrain;
                ++train.tick;
                // every third tick the train moves sideways and grows as it approaches
                if (train.tick == 3) {
                    train.tick = 0;
                    if (train.lane == 0) {
                        train.x -= train.stepX;
                    } else if (train.lane == 2) {
                        train.x += train.stepX;
                    }

                    // Growth is held in hundredths, so a growth of 250 adds 2 pixels per step; the
                    // image is rescaled from the source each time and the sprite rebuilt with
                    // frameCount frames.
                    train.width += train.growth / 100;
                    train.height += train.growth / 100;
                    train.scaledImage = ImageUtils.scaleImage(train.sourceImage, train.width, train.height);
                    train.sprite = new Sprite(train.scaledImage, train.scaledImage.getWidth() / train.frameCount, train.scaledImage.getHeight());
                }

                train.sprite.setPosition(train.x - train.sprite.getWidth() / 2, train.y);
                train.sprite.paint(g);
                train.y += train.speed;
                // Once the train passes the bottom edge it is dropped, which lets the next
                // obstacleTicks match create a new one.
                if (this.movingTrain.y > this.screenHeight) {
                    this.movingTrain = null;
                }
            }

            this.drawObstacles(g);
            if (this.player != null) {
                // Frames advance once per paint and wrap to 0 at frameCount while the player is
                // animating.
                if (player.animating) {
                    ++player.frame;
                    if (player.frame >= player.frameCount) {
                        player.frame = 0;
                    }
                }

                // Drawn 10 pixels above groundY with its centre on startX; the foot sprite follows
                // the same startX.
                player.sprite.setPosition(player.startX - player.sprite.getWidth() / 2, player.groundY - 10);
                player.sprite.setFrame(player.frame);
                player.sprite.paint(g);
                // A jump moves the player sideways and up at once; the sideways part stops one
                // third of the screen width from where the move began.
                if (player.jumpRequested) {
                    if (player.movingLeft) {
                        // With a 240 pixel screen and a move started at 120, startX keeps dropping
                        // by stepX while it is above 41, so it may end up to one step short of or
                        // past 41.
                        if (player.startX > player.moveStartX - player.screenWidth * 33 / 100) {
                            player.startX -= player.stepX;
                        }
                    } else if (player.movingRight && player.startX < player.moveStartX + player.screenWidth * 33 / 100) {
                        player.startX += player.stepX;
                    }

                    // Rising continues until groundY is one and a half sprite heights above
                    // groundLevel; with groundLevel 300 and height 60 that is 210.
                    if (player.rising) {
                        if (player.groundY > player.groundLevel - (player.sprite.getHeight() + player.sprite.getHeight() / 2)) {
                            player.groundY -= player.stepY;
                        } else {
                            player.rising = false;
                        }
                    } else if (player.groundY < player.groundLevel - player.sprite.getHeight()) {
                        player.groundY += player.stepY;
                    } else {
                        // Landing clears both move flags and the jump, sets state 0 and snaps
                        // groundY to the exact ground line, undoing any overshoot from stepY.
                        player.movingLeft = false;
                        player.movingRight = false;
                        player.jumpRequested = false;
                        player.setState(0);
                        player.groundY = player.groundLevel - player.sprite.getHeight();
                    }
                }
            }

            // The sparkle cycles frames 0 to 4 only while highScoreFlash is set; updateTimers
            // clears it after ten of its calls.
            if (this.highScoreFlash && this.sparkle != null) {
                SparkleEffect effect = this.sparkle;
                effect.sprite.setPosition(effect.x, effect.y);
                effect.sprite.setFrame(effect.frame);
                effect.sprite.paint(g);
                ++effect.frame;
                if (effect.frame == 5) {
                    effect.frame = 0;
                }
            }

            // Obstacle hits and train hits both send the game to the ad state with pendingState 3,
            // so the game-over screen follows the ad.
            this.checkObstacleCollisions();
            Train train = this.movingTrain;
            // A train whose type is 6 never ends the run, whatever its sprite overlaps.
            if (train != null && this.player != null && train.type != 6 && train.sprite.collidesWith(this.footSprite, true)) {
                this.movingTrain = null;
                currentState = stateAd;
                pendingState = 3;
            }

            this.checkCoinCollisions();
            // A run also ends when lives reaches zero or less; resetGame restores lives to 3.
            if (this.lives <= 0) {
                currentState = stateAd;
                this.pendingState = 3;
            }
        } else if (currentState == this.stateMenu) {
            g.drawImage(this.background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(GameConfig.overlayImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.overlay.setFullAdActive(false);
            this.overlay.drawBanner(g, 0, 0);
            if (!RushOnRail.isNokiaAsha501()) {
                g.drawImage(this.backIcon, this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }

            this.menuPanel.setText(GameTexts.levelCompletedMessages[0]);
            g.setColor(16187136);
            this.menuPanel.paint(g);
        } else if (currentState == this.stateAd) {
            this.overlay.setFullAdActive(true);
            // When drawFullAd reports false, the ad is treated as finished and the pending state
            // is handled at once with AdManager.adResult.
            if (!this.overlay.drawFullAd(g)) {
                this.onAdDismissed(AdManager.adResult);
            }
        } else if (currentState == this.stateGameOver) {
            if (this.showingLeaderBoard) {
                RushOnRail.midlet.mainCanvas.scoreBoard.drawLeaderBoard(g, this.overlay.getTopHeight() + 50);
            } else {
                // The icon position is computed the same way in pointerPressed, so both must
                // change together for touches to keep hitting the icon.
                int iconX = (this.screenWidth - this.leaderboardIcon.getWidth()) / 2;
                int iconY = this.screenHeight / 2 + this.gameOverImage.getHeight() / 2 + 3;
                g.drawImage(this.background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameConfig.overlayImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.gameOverImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(16777215);
                g.drawString("Your score is: " + this.score, this.screenWidth / 2, this.screenHeight / 2 - this.gameOverImage.getHeight() / 2 - this.font.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(this.leaderboardIcon, iconX, iconY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.tryAgainIcon, 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (currentState == this.stateLevelUp) {
            g.drawImage(this.background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(GameConfig.overlayImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.levelUpImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (currentState == this.stateComplete) {
            g.drawImage(this.background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(GameConfig.overlayImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.gameCompleteImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (currentState == this.stateSplash) {
            g.drawImage(GameConfig.overlayImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (currentState == this.stateFade) {
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(8421504);
            g.fillRect(0, this.screenHeight / 2, this.screenWidth, 15);
            g.setColor(255);
            g.fillRect(0, this.screenHeight / 2, this.scrollOffset, 15);
            this.scrollOffset += 5;
            if (this.scrollOffset >= this.screenWidth) {
                currentState = stateTitle;
            }
        }

        // Every screen except the ad gets the banner, and the back icon unless the device uses the
        // BACK command.
        if (currentState != this.stateAd) {
            this.overlay.drawBanner(g, 0, 0);
            this.overlay.setFullAdActive(false);
            if (!RushOnRail.isNokiaAsha501()) {
                g.drawImage(this.backIcon, this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

        // The next icon, which pointerPressed uses to switch the level-select page, only appears
        // once waitingForStart is false.
        if (currentState == stateTitle && !this.waitingForStart) {
            g.drawImage(this.nextIcon, 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        // Any sound still playing is stopped as soon as a screen other than the game is painted.
        if (currentState != this.statePlaying && this.soundPlayer != null) {
            SoundPlayer.stopPlayer(this.soundPlayer.soundPlayer);
        }

    }

    /**
     * Routes the BACK command through the same path as key code -7, but only after paint has set
     * fulladSkipAction to 2.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand && RushOnRail.midlet.fulladSkipAction == 2) {
            this.keyPressed(-7);
        }

    }

    /**
     * Called once per game step and from setLevel; it checks for a beaten high score and tightens
     * the spawn interval over time.
     */
    private void updateDifficulty() {
        // The stored top score must be positive and be passed by the current score; then the
        // sparkle starts and the check stops.
        if (this.firstHighScoreCheck) {
            long[] highScores = GameConfig.instance.playerScores;
            if (highScores[0] > 0L && this.score > highScores[0]) {
                this.highScoreFlash = true;
                this.firstHighScoreCheck = false;
            }
        }

        ++this.difficultyTicks;
        // Every 50 calls the interval drops by 10 while above 19: 100, 90 and so on down to 10,
        // reached after 450 calls, where it stays.
        if (this.difficultyTicks == 50) {
            this.difficultyTicks = 0;
            if (this.spawnInterval > 19) {
                this.spawnInterval -= 10;
                // Both counters are zeroed because they are compared with ==; a counter already
                // past the new, smaller interval would otherwise never match it again.
                this.spawnTicks = 0;
                this.obstacleTicks = 0;
            }
        }

    }

    /**
     * Puts one coin into the first free slot at the top of the road in coinLane; when all ten
     * slots are taken the coin is not created.
     */
    private void spawnCoin() {
        int[] laneX = new int[]{this.screenWidth * 33 / 100, this.screenWidth * 50 / 100, this.screenWidth * 65 / 100};
        int startY = this.screenHeight * 43 / 100;

        for (int slot = 0; slot < 10; ++slot) {
            if (this.coins[slot] == null) {
                this.coins[slot] = new ImageUtils(this.screenWidth, this.screenHeight, laneX[this.coinLane], startY, this.coinLane);
                break;
            }
        }

    }

    /**
     * Moves, animates and draws every live coin, then frees those that have left the screen.
     */
    private void drawCoins(Graphics g) {
        for (int slot = 0; slot < 10; ++slot) {
            if (this.coins[slot] != null) {
                ImageUtils coin = this.coins[slot];
                // Coins in the outer lanes drift 1 pixel per paint away from the centre, matching
                // how the road widens; lane 1 stays straight.
                if (coin.lane == 0) {
                    --coin.x;
                } else if (coin.lane == 2) {
                    ++coin.x;
                }

                coin.sprite.setPosition(coin.x - coin.sprite.getWidth() / 2, coin.y);
                coin.sprite.setFrame(coin.frameIndex);
                coin.sprite.paint(g);
                ++coin.frameIndex;
                if (coin.frameIndex == coin.frameCount) {
                    coin.frameIndex = 0;
                }

                // Coins fall a fixed 6 pixels per paint, so a coin starting at 43 percent of a 320
                // pixel screen takes about 31 paints to leave it.
                coin.y += 6;
                if (this.coins[slot].y > this.screenHeight) {
                    this.coins[slot] = null;
                }
            }
        }

    }

    /**
     * Fills up to count of the first obstacle slots; slots still holding an obstacle are left
     * alone, so a wave may add fewer than count.
     */
    private void spawnObstacles() {
        int count;
        // A count of 2 takes the side-lanes-only path below; any other count uses the full range
        // of types.
        if ((count = ImageUtils.randomInRange(1, 3)) == 2) {
            for (int slot = 0; slot < count; ++slot) {
                if (this.obstacles[slot] == null) {
                    int laneShift = 0;
                    int[] laneX = new int[]{this.screenWidth * 33 / 100, this.screenWidth * 50 / 100, this.screenWidth * 65 / 100};
                    // Types 1 and 4 are left out, and they are the ones placed in the middle lane,
                    // so a two-obstacle wave only uses the outer lanes.
                    int[] types = new int[]{0, 2, 3, 5};
                    int type;
                    // types 3..5 share the lanes of types 0..2
                    if ((type = types[ImageUtils.randomInRange(0, 4)]) > 2) {
                        laneShift = 3;
                    }
                    this.obstacles[slot] = new Obstacle(this.screenWidth, this.screenHeight, laneX[type - laneShift], this.screenHeight * 43 / 100, type);
                }
            }

            return;
        }

        // Here the type is drawn from randomInRange(0, 6) and mapped to a lane by subtracting 3
        // from types above 2, so 4 also lands in the middle lane.
        for (int slot = 0; slot < count; ++slot) {
            if (this.obstacles[slot] == null) {
                int laneShift = 0;
                int[] laneX = new int[]{this.screenWidth * 33 / 100, this.screenWidth * 50 / 100, this.screenWidth * 65 / 100};
                int type;
                if ((type = ImageUtils.randomInRange(0, 6)) > 2) {
                    laneShift = 3;
                }
                this.obstacles[slot] = new Obstacle(this.screenWidth, this.screenHeight, laneX[type - laneShift], this.screenHeight * 43 / 100, type);
            }
        }
    }

    /**
     * Moves, grows and draws every live obstacle, and frees those whose top has passed the bottom
     * of the screen.
     */
    private void drawObstacles(Graphics g) {
        for (int slot = 0; slot < 5; ++slot) {
            if (this.obstacles[slot] != null) {
                Obstacle obstacle = this.obstacles[slot];
                ++obstacle.tick;
                // every seventh tick the obstacle jumps sideways and grows
                if (obstacle.tick == 7) {
                    // Types 0 and 3 drift left, 2 and 5 drift right, and 1 and 4 keep their x,
                    // both for the 6 pixel jump here and the 1 pixel drift below.
                    if (obstacle.type != 0 && obstacle.type != 3) {
                        if (obstacle.type == 2 || obstacle.type == 5) {
                            obstacle.x += 6;
                        }
                    } else {
                        obstacle.x -= 6;
                    }

                    obstacle.tick = 0;
                    // Each growth step adds 12 pixels of width and 24 of height, then rescales
                    // from the source image and rebuilds the sprite with frameCount frames.
                    obstacle.width += 12;
                    obstacle.height += 24;
                    obstacle.scaledImage = ImageUtils.scaleImage(obstacle.sourceImage, obstacle.width, obstacle.height);
                    obstacle.sprite = new Sprite(obstacle.scaledImage, obstacle.scaledImage.getWidth() / obstacle.frameCount, obstacle.scaledImage.getHeight());
                } else if (obstacle.type != 0 && obstacle.type != 3) {
                    if (obstacle.type == 2 || obstacle.type == 5) {
                        ++obstacle.x;
                    }
                } else {
                    --obstacle.x;
                }

                obstacle.sprite.setPosition(obstacle.x - obstacle.sprite.getWidth() / 2, obstacle.y);
                obstacle.sprite.paint(g);
                obstacle.y += obstacle.speed;
                if (this.obstacles[slot].y > this.screenHeight) {
                    this.obstacles[slot] = null;
                }
            }
        }

    }

    /**
     * A coin touching the foot sprite is removed at once and is worth 50 points and one coin; the
     * pickup sound plays only when sound is on and the device has no BACK command.
     */
    private void checkCoinCollisions() {
        for (int slot = 0; slot < 10; ++slot) {
            if (this.coins[slot] != null && this.coins[slot].sprite.collidesWith(this.footSprite, true)) {
                this.coins[slot] = null;
                this.score += 50;
                ++this.coinCount;
                if (GameConfig.soundEnabled && !RushOnRail.isNokiaAsha501()) {
                    this.soundPlayer.startLooping(1, this.soundPlayer.musicPlayer);
                }
            }
        }

    }

    /**
     * Every obstacle touching the foot is removed; the state becomes stateAd with pendingState 3,
     * whether one or several are hit.
     */
    private void checkObstacleCollisions() {
        for (int slot = 0; slot < 5; ++slot) {
            if (this.obstacles[slot] != null && this.player != null && this.obstacles[slot].sprite.collidesWith(this.footSprite, true)) {
                currentState = stateAd;
                pendingState = 3;
                this.obstacles[slot] = null;
            }
        }

    }

    /**
     * Handles every key and also the key codes that the touch and command handlers send, so a
     * change here affects all three input paths.
     */
    protected final void keyPressed(int keyCode) {
        // Code -1 focuses the top banner and -2 the bottom one; -5 leaves the focus as it is, and
        // any other key clears it.
        if (keyCode == -1) {
            this.overlay.setBannerFocus(true, false);
        } else if (keyCode == -2) {
            this.overlay.setBannerFocus(false, true);
        } else if (keyCode != -5) {
            this.overlay.setBannerFocus(false, false);
        }

        // startGame switches to playing, so the same key also reaches the playing branch below and
        // can start a move or jump at once.
        if (currentState == this.stateMenu) {
            this.startGame();
        }

        // Before the start key the title page only waits; after it, keys steer the level map and
        // the chosen level becomes currentLevel.
        if (currentState == stateTitle) {
            if (this.waitingForStart) {
                this.startGame();
            } else {
                this.levelMap.handleKey(keyCode);
                this.currentLevel = this.levelMap.selectedLevel + 1;
            }
        }

        // Code -1 jumps, -3 and -4 move; a sideways move is only set up while no jump is under way
        // and the player is not already near that edge.
        if (currentState == this.statePlaying) {
            if (this.player != null) {
                player.lastKey = keyCode;
                if (player.lastKey == -1) {
                    player.startAction(1);
                } else if (keyCode == -3) {
                    // A left move needs startX above 23 percent of the width, 55 on a 240 pixel
                    // screen, and a right move needs it below 70 percent, 168.
                    if (player.startX > player.screenWidth * 23 / 100 && !player.jumpRequested) {
                        player.movingLeft = true;
                        player.moveStartX = player.startX;
                    }
                    player.startAction(2);
                } else if (keyCode == -4) {
                    if (player.startX < player.screenWidth * 70 / 100 && !player.jumpRequested) {
                        player.movingRight = true;
                        player.moveStartX = player.startX;
                    }
                    player.startAction(3);
                }
            }
        } else if (currentState == this.stateGameOver && keyCode == -5) {
            this.showingLeaderBoard = true;
        }

        // Code -7 acts as Back, and what it does depends on the screen.
        if (keyCode == -7) {
            this.overlay.setBannerFocus(false, false);
            // Leaving a run goes through the ad with pendingState 1; the main canvas is also
            // called at once here.
            if (currentState == this.statePlaying) {
                this.resetGame();
                currentState = stateAd;
                pendingState = 1;
                RushOnRail.midlet.callMainCanvas();
            } else if (currentState != this.stateGameOver && currentState != this.stateComplete) {
                if (currentState == stateTitle) {
                    RushOnRail.midlet.callMainCanvas();
                }
            } else if (this.showingLeaderBoard) {
                this.showingLeaderBoard = false;
            } else {
                // From game over or complete, the run is cleared and the score goes to the score
                // board, saved directly once a name has been entered and otherwise through name
                // entry.
                this.resetGame();
                currentState = stateTitle;
                if (RushOnRail.midlet.mainCanvas.scoreBoard.getNameEntered() == 1) {
                    RushOnRail.midlet.mainCanvas.scoreBoard.saveScore(this.score);
                } else {
                    RushOnRail.midlet.mainCanvas.scoreBoard.showNameEntry(this.score);
                }
                // The board has taken the score, so a run started from the title page begins at 0.
                this.resetScore();
            }
        }

        // The try-again soft key works only on the game over screen, and starts the new run from 0.
        if (keyCode == -6 && currentState == this.stateGameOver) {
            this.resetGame();
            this.resetScore();
            this.startGame();
        }

        this.overlay.keyPressed(keyCode);
        this.repaint();
    }

    /**
     * Switches to playing and starts the background music; the run's counters are not reset here,
     * so callers clear them first when a fresh run is needed.
     */
    private void startGame() {
        currentState = this.statePlaying;
        this.soundPlayer.playSound("/res/game/bg.mid", -1, "audio/midi");
    }

    /**
     * Clears lastKey whatever key was released; pointerReleased calls it too, with code 0.
     */
    protected final void keyReleased(int keyCode) {
        if (this.player != null) {
            this.player.lastKey = 0;
        }

    }

    /**
     * Maps touches to the same actions as keys, mostly by hit-testing drawn icons and forwarding a
     * key code.
     */
    protected final void pointerPressed(int x, int y) {
        if (currentState == this.stateMenu) {
            this.startGame();
        }

        if (currentState == stateTitle) {
            // A tap on the next icon at the bottom left flips levelMap.unlockPage between 0 and 1
            // and consumes the touch.
            if (y > this.screenHeight - this.nextIcon.getHeight() && y < this.screenHeight && x > 0 && x < this.nextIcon.getWidth()) {
                if (this.levelMap.unlockPage == 1) {
                    this.levelMap.unlockPage = 0;
                } else if (this.levelMap.unlockPage == 0) {
                    this.levelMap.unlockPage = 1;
                }

                return;
            }

            if (!RushOnRail.isNokiaAsha501() && y > this.screenHeight - this.backIcon.getHeight() && y < this.screenHeight && x > this.screenWidth - this.backIcon.getWidth() && x < this.screenWidth) {
                this.keyPressed(-7);
                return;
            }

            // Any other tap on the title page starts the run while waitingForStart is true, and
            // otherwise picks a level on the map.
            if (this.waitingForStart) {
                this.startGame();
            } else {
                this.levelMap.handlePointer(x, y);
                this.currentLevel = this.levelMap.selectedLevel + 1;
            }
        }

        // Back icon at the bottom right and try-again icon at the bottom left; try-again sends -6,
        // which keyPressed only acts on in the game-over state.
        if (currentState == this.stateGameOver || currentState == this.stateComplete) {
            if (!RushOnRail.isNokiaAsha501() && x > this.screenWidth - this.backIcon.getWidth() && x < this.screenWidth && y > this.screenHeight - this.backIcon.getHeight()) {
                this.keyPressed(-7);
                return;
            }

            if (x < this.tryAgainIcon.getWidth() && y > this.screenHeight - this.tryAgainIcon.getHeight()) {
                this.keyPressed(-6);
                return;
            }
        }

        // Taps inside a banner strip, left of the back icon's width, move the banner focus; taps
        // elsewhere clear it.
        if (currentState == this.statePlaying) {
            if (y > 0 && y < this.overlay.getTopHeight()) {
                if (x > 0 && x < this.screenWidth - this.backIcon.getWidth()) {
                    this.overlay.setBannerFocus(true, false);
                }
            } else if (y > this.screenHeight - this.overlay.getBottomHeight() && y < this.screenHeight) {
                if (x > 0 && x < this.screenWidth - this.backIcon.getWidth()) {
                    this.overlay.setBannerFocus(false, true);
                }
            } else {
                this.overlay.setBannerFocus(false, false);
            }

            if (!RushOnRail.isNokiaAsha501() && y > this.screenHeight - this.backIcon.getHeight() && y < this.screenHeight && x > this.screenWidth - this.backIcon.getWidth() && x < this.screenWidth) {
                this.keyPressed(-7);
                return;
            }
        } else if (currentState == this.stateGameOver) {
            int iconX = (this.screenWidth - this.leaderboardIcon.getWidth()) / 2;
            int iconY = this.screenHeight / 2 + this.gameOverImage.getHeight() / 2 + 3;
            if (x > iconX && x < iconX + this.leaderboardIcon.getWidth() && y > iconY && y < iconY + this.leaderboardIcon.getHeight()) {
                this.keyPressed(-5);
            }
        }

        this.overlay.pointerPressed(x, y);
        this.repaint();
    }

    /**
     * While playing, a released touch steers the player: below groundY it moves left or right of
     * startX, and above it, near the player, it jumps.
     */
    protected final void pointerReleased(int x, int y) {
        this.keyReleased(0);
        if (currentState == this.statePlaying) {
            // A touch exactly on startX moves neither way.
            if (y > this.player.groundY) {
                if (x > this.player.startX) {
                    this.keyPressed(-4);
                } else if (x < this.player.startX) {
                    this.keyPressed(-3);
                }
            }

            // The jump area lies between y 150 and groundY and within one sprite width either side
            // of startX.
            if (y < this.player.groundY && y > 150 && x > this.player.startX - this.player.sprite.getWidth() && x < this.player.startX + this.player.sprite.getWidth()) {
                this.keyPressed(-1);
            }
        }

    }

    /**
     * Creates at most one Timer per canvas and schedules GameTimerTask on it every 70
     * milliseconds, starting at once.
     */
    private void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new GameTimerTask(this), 0L, 70L);
        }

    }

    /**
     * Counts calls for timed screens: the sparkle lasts ten calls while playing, and the level-up
     * image is shown for ten calls before the menu page.
     */
    public final void updateTimers() {
        if (currentState == this.statePlaying && this.highScoreFlash) {
            ++this.flashTicks;
            if (this.flashTicks == 10) {
                this.flashTicks = 0;
                this.highScoreFlash = false;
            }
        }

        if (currentState == this.stateLevelUp) {
            ++this.levelUpTicks;
            if (this.levelUpTicks == 10) {
                this.levelUpTicks = 0;
                currentState = this.stateMenu;
            }
        }

    }

    public final void resetScore() {
        this.score = 0;
    }

    /**
     * Called before the canvas is shown from the main menu: the title page, a score of 0 and no
     * state left over from a run that Back interrupted.
     */
    public final void prepare() {
        this.resetScore();
        this.pendingState = -1;
        currentState = stateTitle;
    }

    /**
     * Clears a run's lives, coins, spawn counters, interval, obstacles, coins on screen and train;
     * the score and current level are kept, so callers reset the score separately.
     */
    private void resetGame() {
        // Any exception while stopping the sound is swallowed, so the reset below always runs.
        try {
            SoundPlayer.stopPlayer(this.soundPlayer.soundPlayer);
        } catch (Exception e) {
        }

        this.lives = 3;
        this.coinCount = 0;
        this.spawnTicks = 0;
        this.obstacleTicks = 0;
        this.spawnInterval = 100;

        int slot;
        for (slot = 0; slot < 5; ++slot) {
            this.obstacles[slot] = null;
        }

        for (slot = 0; slot < 10; ++slot) {
            this.coins[slot] = null;
        }

        this.movingTrain = null;
    }

    /**
     * Reads the stored high score text and keeps a copy in highScoreText.
     */
    private String readHighScore() {
        this.highScoreText = Storage.get("highScore");
        return this.highScoreText;
    }

    /**
     * Called when a full-screen ad ends, from AdManager or from paint; it carries out the state
     * stored in pendingState and then clears it.
     */
    public final void onAdDismissed(int result) {
        // When fulladSkipAction is 1 the result goes to GameConfig instead, and pendingState is
        // left unchanged for a later call.
        if (RushOnRail.midlet.fulladSkipAction == 1) {
            GameConfig.instance.onAdDismissed(result);
            return;
        }

        // Code 1, set by Back during a run, returns to the title page and the main canvas.
        if (this.pendingState == 1) {
            currentState = stateTitle;
            RushOnRail.midlet.callMainCanvas();
        } else if (this.pendingState == 2) {
        } else if (this.pendingState == 3) {
            // Code 3 ends the run: the score is stored when nothing is saved yet or when it beats
            // the saved value, then the game-over screen follows.
            int finalScore = this.score;
            String savedScore;
            if ((savedScore = this.readHighScore()).length() > 0) {
                if (Integer.parseInt(savedScore) < finalScore) {
                    Storage.put("highScore", finalScore + "");
                }
            } else {
                Storage.put("highScore", finalScore + "");
            }

            // The stored text is read again and parsed; if it is not a decimal int, parseInt
            // throws NumberFormatException before the state changes.
            Integer.parseInt(this.readHighScore());
            currentState = this.stateGameOver;
        } else if (this.pendingState == 4) {
            currentState = this.stateLevelUp;
            this.unlockedLevels = LevelSelect.loadUnlockedLevel();
            // Clearing the newest unlocked level unlocks one more and saves it; with 3 unlocked
            // and level 3 finished, level 4 is saved and level_4.txt at index 3 is loaded.
            if (this.unlockedLevels < this.levelCount && this.currentLevel == this.unlockedLevels) {
                ++this.unlockedLevels;
                ++this.currentLevel;
                LevelSelect.saveUnlockedLevel(this.currentLevel);
                this.levelLoader.load(this.levelFiles[this.currentLevel - 1], this.gridRows, this.gridColumns);
                this.setLevel();
                this.scrollOffset = 0;
            } else {
                // Replaying an older level just moves on without saving; finishing level 20 makes
                // currentLevel 21, past levelCount, so the completion screen is shown instead.
                ++this.currentLevel;
                if (this.currentLevel > this.levelCount) {
                    currentState = this.stateComplete;
                } else {
                    this.levelLoader.load(this.levelFiles[this.currentLevel - 1], this.gridRows, this.gridColumns);
                    this.setLevel();
                    this.scrollOffset = 0;
                }
            }
        }

        // Cleared after every handled code so that a later ad end cannot repeat the same
        // transition.
        this.pendingState = -1;
        this.repaint();
    }

    /**
     * Public way for other code to ask for a repaint.
     */
    public final void refresh() {
        this.repaint();
    }
}
