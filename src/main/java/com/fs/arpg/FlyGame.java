/*
 * Runs a vertically scrolling flying shooter that is advanced and drawn from paint. Each paint
 * call applies the held key, scrolls islands and clouds, runs the game logic when no dialog, SMS
 * screen, talk or game over is active, and then draws everything. Player and enemy bullets live in
 * two pools of packed int records: addBullet appends to them, update moves them, collisionLogic
 * and isAttack test hits, and delBullet compacts them, all sharing the start and end index fields.
 * setGameState chooses between knife waves, which end at a kill count, and a boss fight whose
 * attack pattern follows the frame counter and which ends when the boss death animation finishes.
 * Knife enemies step through their wait, transform and attack phases inside drawBullet, and
 * results go back through the script engine, game variables and a button dialog whose callbacks
 * land here.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FlyGame implements BoxListener {
    /**
     * Button dialog whose ok and return callbacks come back to this object; while it is available
     * it takes key and pointer input, and paint skips logic.
     */
    Dialog dlg = new Dialog();
    /**
     * States passed to setGameState; STATE_BOSS only resumes play, while the other cases also
     * reset the pools and position.
     */
    final int STATE_NO = 0;
    final int STATE_GAME = 1;
    final int STATE_MINI_GAME = 6;
    final int STATE_BOSS_WAIT = 2;
    final int STATE_BOSS = 3;
    final int STATE_SUCCESS = 4;

    int gameState;
    boolean isHaveBoss;
    char[] bossName;
    /**
     * Attack point re-read from the actor on every setGameState call; a negative value is cut down
     * to its low 24 bits.
     */
    private int actorAp;

    PaintUnit actor = new PaintUnit();
    PaintUnit bird = new PaintUnit();
    PaintUnit father = new PaintUnit();
    PaintUnit knifePaint = new PaintUnit();
    PaintUnit knifeHurtPaint = new PaintUnit();
    PaintUnit boss = new PaintUnit();
    PaintUnit hurtPaint = new PaintUnit();
    PaintUnit deadPaint = new PaintUnit();

    final int ISLAND_COUNT_MAX = 5;
    int islandCount = 0;
    final int ISLAND_MOVE_SPEED = 1;
    /**
     * Y of the topmost island, used as the ceiling for placing the next one; starting at screen
     * height lets the first island land anywhere up to one image height above the bottom.
     */
    int islandUpY = Page.SCREEN_HEIGHT;
    Image imgIsland1;
    Image imgIsland2;

    final int CLOUD_COUNT_MAX = 5;
    final int CLOUD_MOVE_SPEED = 4;
    int[] cloudY;
    int[] cloudX;
    int[] cloudType;
    Image imgCloud;

    /**
     * Background frame counter; on every 10th frame logicBack may add an island.
     */
    int backMoveCnt = 0;
    /**
     * Player hit box, rebuilt each logic frame from the bird's body box and offset to the actor
     * position plus 75 px, the same offset drawActor uses for the bird.
     */
    Rect actorBody = new Rect();

    final int ACTOR_SPEED_X = 10;
    final int ACTOR_SPEED_Y = 10;
    /**
     * Player position in screen pixels, moved 10 px per frame by the held key; it is where the
     * volley spawns and what tracking bullets and attacking knives head for.
     */
    private int actorX = Page.SCREEN_WIDTH >> 1;
    private int actorY = Page.SCREEN_HEIGHT - 50;
    int bossState;
    boolean isStartGame;
    /**
     * Kills needed to finish a wave without a boss.
     */
    private int KILL_COUNT = 15;
    final int LEFT = 2;
    final int RIGHT = 3;
    final int NO_DIR = 10;
    /**
     * Read once at construction; setGameState derives enemySmallAp from it, so both damage
     * formulas use this value.
     */
    private int actorDp = GameContext.actor.dp;
    private int actorHpPercent = 100;
    /**
     * Boss hit points, taken down in isAttack; ENEMY_MAX_HP keeps the start value for the
     * percentage bar.
     */
    private int enemyHp = 60000;
    final int ENEMY_MAX_HP = enemyHp;
    private int enemyDp = 100;
    private int enemyAp = 100;
    private int enemySmallAp = 80;
    private int hpPercent = 100;
    /**
     * Raised when an enemy record with hit points is destroyed: at once for non-knife types, and
     * at the end of the five-frame death animation for knives.
     */
    int killCount;
    /**
     * Logic frame counter: even values fire a volley, and its value picks the enemy spawn pattern
     * in logicBullet().
     */
    int count = 0;

    /**
     * Slot indices into a bullet record; POS packs x into the high 16 bits and y into the low 16,
     * so x 120 and y 300 give (120 << 16) | 300.
     */
    final int POS = 0;
    final int HP_TYPE = 1;//low 20 bits: hp; a negative value makes the bullet track the actor
    final int SPEED_X = 2;
    final int SPEED_Y = 3;
    final int FLAG = 4;//0~7bit: 1 for enemy bullets, 8~15bit: frame count, 16~23bit: type, 24~31bit: alive
    final int WAIT_TIME = 5;//0~7bit: frames to wait
    final int CARTOON_STATE = 6;//0~15bit: frame count, 16~31bit: cartoon state
    final int ENEMY_DATA_LEN = 7;
    final int ACTOR_DATA_LEN = 5;
    /**
     * Pool of 50 player records with 5 slots each (no wait or cartoon slot); live entries run from
     * startIndexActorBullet to endIndexActorBullet.
     */
    private int[][] actorBullet = new int[50][ACTOR_DATA_LEN];
    private int startIndexActorBullet;
    private int endIndexActorBullet;
    final int ACTOR_BULLET_SPEED_X = 0;
    final int ACTOR_BULLET_SPEED_Y = -20;
    /**
     * Pool of 200 enemy records with 7 slots each, covering knives and boss shots.
     */
    private int[][] enemyBullet = new int[200][ENEMY_DATA_LEN];
    private int startIndexEnemyBullet;
    private int endIndexEnemyBullet;

    /**
     * Packed start positions of the volley; logic recomputes them from the current actor position
     * before every volley.
     */
    int actorStartLX = (actorX << 16) - 20;
    int actorStartRX = (actorX << 16) + 20;
    int actorStartHY = actorY - 20;
    int actorStartLY = actorY - 10;
    final int BULLET_TYPE_ACTOR = 1;
    final int BULLET_TYPE_KNIFE_WAIT = 2;
    final int BULLET_TYPE_KNIFE_TRAN = 3;
    final int BULLET_TYPE_KNIFE_ATTACK = 4;

    /**
     * Templates for the left, centre and right shots. FLAG 0x01010000 reads as alive, type
     * BULLET_TYPE_ACTOR, frame 0 and low byte 0, meaning not an enemy. Speed (0, -30) moves them
     * 30 px up per frame. The second slot holds actorY, which is non-negative, so update moves
     * them in a straight line.
     */
    int[] actorAddBulletL = {actorStartLX | actorStartLY, actorY, 0, -30, 0x01010000};
    int[] actorAddBulletH = {actorX << 16 | actorStartHY, actorY, 0, -30, 0x01010000};
    int[] actorAddBulletR = {actorStartRX | actorStartLY, actorY, 0, -30, 0x01010000};
    /**
     * Knife template: 500 hit points and FLAG 0x01020001 (alive, BULLET_TYPE_KNIFE_WAIT, enemy).
     * addKnifeBullet rewrites the position, vertical speed and wait time before each copy goes
     * into the pool.
     */
    int[] knifeBullet = {0, 500, 0, 0, 0x01020001, 0, 0};
    /**
     * Values kept in the high 16 bits of CARTOON_STATE that select the knife hurt and death
     * overlays; the low 16 bits count the overlay frames.
     */
    final int CARTOON_STATE_WAIT = 0;
    final int CARTOON_STATE_HURT = 1;
    final int CARTOON_STATE_DEAD = 2;

    /**
     * Action ids and frame counts in knifePaint for the three knife phases: wait loops over 4
     * frames, transform plays 5 frames once, and attack loops over 2.
     */
    final int KNIFE_WAIT_ID = 3;
    final int KNIFE_TRANS_ID = 4;
    final int KNIFE_ATTACK_ID = 5;
    final int KNIFE_WAIT_FRAME_CNT = 4;
    final int KNIFE_TRANS_FRAME_CNT = 5;
    final int KNIFE_ATTACK_FRAME_CNT = 2;

    Image imgBullet;
    Image imgBossBullet;
    Image imgBossLineBullet;
    private int keyCode;
    /**
     * Boss position; the move methods keep bossX within 50 px either side of the screen centre.
     */
    private int bossX = Page.SCREEN_WIDTH >> 1;
    private int bossY = 80;
    /**
     * The body box is what player shots hit, and the attack box deals contact damage; both are
     * rebuilt from the boss animation each logic frame.
     */
    Rect bossBodyBox = new Rect();
    Rect bossAttackBox = new Rect();
    /**
     * States for drawBoss: flying, flying with the hurt overlay, and the death animation.
     */
    final int BOSS_FLY_STATE = 0;
    final int BOSS_HURT_STATE = 1;
    final int BOSS_DEAD_STATE = 2;
    /**
     * Set by drawBoss once the death animation ends; the win check in logic and bullet drawing
     * both wait for it.
     */
    boolean isBossDead;

    PaintUnit dieCartoon = new PaintUnit();

    public FlyGame() {
        // The listener must be set before the dialog can be shown from actorDeadLogic.
        dlg.lsnr = this;
        // Must run before initBack, which reads imgIsland1's height to place islands.
        loadGameImage();
        initBack();
        setGameState(STATE_NO);
    }

    public void setGameState(int kind) {
        this.gameState = kind;
        actorAp = GameContext.actor.getAttackPoint();
        // Because enemySmallAp is actorDp + 30, every enemy bullet hit in isAttack costs exactly
        // 30 hp (enemySmallAp - actorDp).
        enemySmallAp = actorDp + 30;
        if (actorAp < 0) {
            actorAp &= 0x00ffffff;
        }
        // Every case except STATE_BOSS and unknown values calls init, which replaces both bullet
        // pools and recentres the actor.
        switch (kind) {
            case STATE_NO:
            case STATE_SUCCESS:
                MusicPlayer.getInstance().reload("outside.mid", true);
                init();
                isStartGame = false;
                isHaveBoss = false;


                break;
            case STATE_GAME:
            case STATE_MINI_GAME:
                MusicPlayer.getInstance().reload("outside.mid", true);
                init();
                loadEnemyImage();
                isStartGame = true;
                // Gives actorBody a size before the first logic frame rebuilds it.
                bird.getBodyBox(actorBody);
                break;
            case STATE_BOSS_WAIT:
                MusicPlayer.getInstance().reload("boss.mid", true);
                bossName = "火鸦".toCharArray();
                init();
                isHaveBoss = true;
                isBossDead = false;
                loadBossImage();
                // Filling bossBodyBox here makes logic start refreshing the boss boxes, because it
                // only does so while this box is non-empty.
                boss.getBodyBox(bossBodyBox);
                bossState = BOSS_FLY_STATE;
                isStartGame = true;
                break;
            case STATE_BOSS:
            // Resumes play without clearing bullets or reloading anything.
            default:
                isStartGame = true;
                break;
        }
    }

    /**
     * Stacks islands upward from the bottom: each y is random between one image height above the
     * top edge and one image height above the previous island. The loop stops as soon as one
     * island lies above the screen, so islandCount can end below ISLAND_COUNT_MAX.
     */
    private void initBack() {
        islandX = new int[ISLAND_COUNT_MAX];
        islandY = new int[ISLAND_COUNT_MAX];
        islandType = new int[ISLAND_COUNT_MAX];
        for (int i = 0; i < ISLAND_COUNT_MAX; i++) {
            int rand = GameContext.getRand(0, 5);
            // Folds 4 and 5 onto 0 and 1, so island types stay in 0 to 3, the range drawBack picks
            // images from.
            islandType[i] = rand > 3 ? rand - 4 : rand;
            islandX[i] = GameContext.getRand(0, Page.SCREEN_WIDTH);
            islandY[i] = GameContext.getRand(-imgIsland1.getHeight(), islandUpY - imgIsland1.getHeight());
            islandUpY = islandY[i];
            islandCount++;
            if (islandUpY < 0) {
                break;
            }
        }
        cloudX = new int[CLOUD_COUNT_MAX];
        cloudY = new int[CLOUD_COUNT_MAX];
        cloudType = new int[CLOUD_COUNT_MAX];
        for (int i = 0; i < CLOUD_COUNT_MAX; i++) {
            cloudType[i] = GameContext.getRand(0, 1);
            cloudX[i] = GameContext.getRand(0, Page.SCREEN_WIDTH);
            cloudY[i] = GameContext.getRand(0, Page.SCREEN_HEIGHT);
        }
    }

    /**
     * Turns touches into the same key codes as the hardware keys. It acts only while the on-screen
     * keypad is shown and has reached at least frame 3.
     */
    public void doMinKeyPadPoint(int px, int py) {
        if (GameContext.page.menuView.keypadDraw && GameContext.page.menuView.keypadDrawFrame >= 3) {
            final int KEYPAD_FIRE_X = Page.SCREEN_WIDTH - 55 - 60;
            final int KEYPAD_FIRE_Y = Page.SCREEN_HEIGHT - 55 - 60;
            // The fire area is a 120 px square at the bottom right; input has no case for -5, and
            // the volley fires automatically in logic.
            if (GameContext.point(px, py, KEYPAD_FIRE_X, KEYPAD_FIRE_Y, 120, 120)) {
                GameContext.page.menuView.keyPadCode = 14;//fire
                this.keyPressed(-5);
            }

            final int KEYPAD_TOP_Y = Page.SCREEN_HEIGHT - 72 - 80;
            // The d-pad is a 160 px square split along its two diagonals, with dx = px - 10 and dy
            // = py - KEYPAD_TOP_Y. At dx 80, dy 20, both 80 >= 20 and 160 - 80 >= 20 hold, giving
            // up. At dx 150, dy 80, only dx >= dy holds, giving right.
            if (GameContext.point(px, py, 10, KEYPAD_TOP_Y, 160, 160)) {
                if (px - 10 >= py - KEYPAD_TOP_Y && 170 - px >= py - KEYPAD_TOP_Y) {//upper
                    GameContext.page.menuView.keyPadCode = 11;//up
                    this.keyPressed(-1);
                } else if (px - 10 >= py - KEYPAD_TOP_Y) {//right
                    GameContext.page.menuView.keyPadCode = 12;
                    this.keyPressed(-4);
                } else if (px - 10 < py - KEYPAD_TOP_Y && 170 - px >= py - KEYPAD_TOP_Y) {//left
                    GameContext.page.menuView.keyPadCode = 10;
                    this.keyPressed(-3);
                } else if (px - 10 <= py - KEYPAD_TOP_Y && 170 - px <= py - KEYPAD_TOP_Y) {//down
                    GameContext.page.menuView.keyPadCode = 13;
                    this.keyPressed(-2);
                }
            }
        }
    }

    /**
     * New arrays drop every record of the last round, and zeroed indices make both pools empty for
     * getCount.
     */
    private void init() {
        actorBullet = new int[50][ACTOR_DATA_LEN];
        startIndexActorBullet = 0;
        endIndexActorBullet = 0;

        enemyBullet = new int[200][ENEMY_DATA_LEN];
        startIndexEnemyBullet = 0;
        endIndexEnemyBullet = 0;

        actorX = Page.SCREEN_WIDTH >> 1;
        actorY = Page.SCREEN_HEIGHT - 50;
        GameContext.page.menuView.keypadDraw = true;
    }

    /**
     * Any failure is printed and leaves the later images null, so the first failing load stops all
     * the loads after it. White is the colour key handed to Util.getImageTransparent for the cloud
     * image.
     */
    private void loadGameImage() {
        ImageManager imgMgr = ImageManager.getInstance();
        try {
            AnimationManager.getInstance().getAnimation((short) 42, actor);
            actor.actId = 0;
            actor.initFrame();

            AnimationManager.getInstance().getAnimation((short) 92, bird);
            bird.actId = 1;
            bird.initFrame();

            AnimationManager.getInstance().getAnimation((short) 101, father);
            father.actId = 0;
            father.initFrame();

            short IMG_ISLAND_ID = 186;
            imgIsland1 = imgMgr.getImage(IMG_ISLAND_ID);
            IMG_ISLAND_ID = 187;
            imgIsland2 = imgMgr.getImage(IMG_ISLAND_ID);
            short IMG_CLOUD_ID = 192;
            byte[] imgByte = imgMgr.getImageBytes(IMG_CLOUD_ID);
            imgCloud = Image.createImage(imgByte, 0, imgByte.length);
            imgCloud = Util.getImageTransparent(imgCloud, 0xffffff);
            short IMG_BULLET_ID = 209;
            imgBullet = imgMgr.getImage(IMG_BULLET_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadEnemyImage() {
        try {
            // knifePaint is replaced with a fresh PaintUnit on each load, while knifeHurtPaint and
            // deadPaint are refilled in place; deadPaint is shared with the boss death.
            knifePaint = new PaintUnit();
            AnimationManager.getInstance().getAnimation((short) 56, knifePaint);
            knifePaint.initFrame();
            AnimationManager.getInstance().getAnimation((short) 135, knifeHurtPaint);
            knifeHurtPaint.actId = 0;
            knifeHurtPaint.initFrame();
            AnimationManager.getInstance().getAnimation((short) 122, deadPaint);
            deadPaint.actId = 0;
            deadPaint.initFrame();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Places the boss animation at bossX, bossY and loads the hurt overlay, the death animation
     * and the two boss bullet images.
     */
    private void loadBossImage() {
        ImageManager imgMgr = ImageManager.getInstance();
        try {
            AnimationManager.getInstance().getAnimation((short) 77, boss);
            boss.actId = 7;
            boss.initFrame();
            boss.x = bossX;
            boss.y = bossY;

            AnimationManager.getInstance().getAnimation((short) 107, hurtPaint);
            hurtPaint.actId = 0;
            hurtPaint.initFrame();
            AnimationManager.getInstance().getAnimation((short) 122, deadPaint);
            deadPaint.initFrame();

            short ENEMY_BULLET_ID = 207;
            imgBossBullet = imgMgr.getImage(ENEMY_BULLET_ID);

            ENEMY_BULLET_ID = 208;
            imgBossLineBullet = imgMgr.getImage(ENEMY_BULLET_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the background, bullet and boss images and the animation images of boss, hurt
     * overlay, bird and father.
     */
    public void removeImage() {
        ImageManager imgMgr = ImageManager.getInstance();
        imgMgr.removeImage(imgIsland1);
        imgMgr.removeImage(imgIsland2);
        imgMgr.removeImage(imgCloud);
        imgMgr.removeImage(imgBullet);

        imgMgr.removeImage(imgBossBullet);
        imgMgr.removeImage(imgBossLineBullet);

        boss.releaseImages();
        hurtPaint.releaseImages();
        bird.releaseImages();
        father.releaseImages();
    }

    /**
     * The dialog takes keys first, then a showing SMS screen; only otherwise is the code stored,
     * and input applies it on every frame until a release clears it, giving continuous movement.
     */
    public void keyPressed(int keyCode) {
        if (dlg.isAvailable()) {
            dlg.keyPressed(keyCode);
        } else {
            if (GameContext.sms != null && GameContext.sms.isShowing()) {
                GameContext.sms.keyPressed(keyCode);
            } else {
                this.keyCode = keyCode;
            }
        }
    }

    public void keyReleased(int keyCode) {
        // Also clears the keypad code set by doMinKeyPadPoint.
        this.keyCode = 0;
        GameContext.page.menuView.keyPadCode = -1;
    }

    public void paint(Graphics g) {
        input();
        // The background scrolls even while logic is paused by a dialog, SMS screen, talk or game
        // over.
        logicBack();
        if (!dlg.isAvailable() && !GameContext.sms.isShowing() && !GameContext.page.isTalk && !GameContext.page.isGameOver) {
            logic();
        }
        drawBack(g);
        drawBoss(g);
        // Enemy bullets are drawn before player bullets and the actor, so those appear on top.
        // Drawing also advances knife phases and death animations.
        draw(g, enemyBullet, startIndexEnemyBullet, endIndexEnemyBullet);
        draw(g, actorBullet, startIndexActorBullet, endIndexActorBullet);
        drawActor(g);
        drawKillCount(g);
        drawBossHp(g);

        if (dlg.isAvailable()) {
            dlg.update();
            dlg.paint(g);
        }

        // The dialog is painted a second time after the SMS screen so that it stays on top.
        if (GameContext.sms.isShowing()) {
            GameContext.sms.paint(g);
            if (dlg.isAvailable()) {
                dlg.update();
                dlg.paint(g);
            }
        } else {
            GameContext.page.menuView.drawKeypad(g);
        }
    }

    /**
     * Arrow codes -1 to -4 and the digits 2, 8, 4 and 6 map to the four moves; any other code does
     * nothing.
     */
    private void input() {
        switch (keyCode) {
            case -1:
            case '2':
                doUp();
                break;
            case -2:
            case '8':
                doDown();
                break;
            case -3:
            case '4':
                doLeft();
                break;
            case -4:
            case '6':
                doRight();
                break;
        }
    }

    private void doDown() {
        // Moves in 10 px steps while more than 10 px above the bottom edge.
        if (actorY < Page.SCREEN_HEIGHT - 10) {
            actorY += (ACTOR_SPEED_Y);
        }
    }

    private void doLeft() {
        if (actorX > 10) {
            actorX -= (ACTOR_SPEED_X);
        }
    }

    private void doRight() {
        if (actorX < Page.SCREEN_WIDTH - 10) {
            actorX += (ACTOR_SPEED_X);
        }
    }

    private void doUp() {
        // The player cannot rise above y 160, which keeps it in the lower part of the screen.
        if (actorY > 160) {
            actorY -= (ACTOR_SPEED_Y);
        }
    }

    /**
     * Only slots 0 to islandCount - 1 hold live islands; logicBack keeps them packed.
     */
    int[] islandX;
    int[] islandY;
    int[] islandType;

    private void drawBack(Graphics g) {
        g.setColor(0x185e9c);
        g.fillRect(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
        for (int i = 0; i < islandCount; i++) {
            // Types 0 and 1 use imgIsland1 and types 2 and 3 use imgIsland2; odd types pass
            // transform value 2 and even types pass 0, and likewise cloud type 0 passes 2.
            Image img = islandType[i] / 2 == 0 ? imgIsland1 : imgIsland2;
            Util.drawRegion(g, img, 0, 0,
                    img.getWidth(), img.getHeight(), (islandType[i] + 1) % 2 == 0 ? 2 : 0,
                    islandX[i], islandY[i], 0);
        }
        for (int i = 0; i < CLOUD_COUNT_MAX; i++) {
            Util.drawRegion(g, imgCloud, 0, 0,
                    imgCloud.getWidth(), imgCloud.getHeight(), cloudType[i] == 0 ? 2 : 0,
                    cloudX[i], cloudY[i], 0);
        }
    }

    private void drawKillCount(Graphics g) {
        // The kill counter is shown only during a wave without a boss.
        if (gameState != STATE_NO) {
            if (!isHaveBoss) {
                g.setColor(0xff0000);
                FishFont.getInstance().drawString(g, "杀死个数:" + killCount, 20, 50, 0);
            }
        }
    }

    private void drawBossHp(Graphics g) {
        if (gameState != STATE_NO) {
            if (isHaveBoss) {
                // The bar spans the screen width minus 30 px margins and is 5 px high, with the
                // boss name 20 px above it.
                final int HP_Y = Page.SCREEN_HEIGHT - 30;
                final int HP_WIDTH = Page.SCREEN_WIDTH - 60;
                drawHp(g, 30, HP_Y, HP_WIDTH, 5, hpPercent);
                FishFont.getInstance().drawTextWithBorder(g, bossName, 30, HP_Y - 20, 0xea1f00, 0);
            }
        }
    }

    /**
     * Draws a black frame, a purple background, a red fill of width * hpPercent / 100 px and a
     * white top line; width 180 at 40 percent fills 72 px.
     */
    private void drawHp(Graphics g, int x, int y, int width, int height, int hpPercent) {
        g.setColor(0x000000);
        g.fillRect(x - 2, y - 3, width + 4, height + 6);
        g.setColor(0x5b247f);
        g.fillRect(x - 1, y - 1, width + 2, height + 2);
        g.setColor(0xea1f00);
        g.fillRect(x, y, (width * hpPercent) / 100, height);
        g.setColor(0xffffff);
        g.fillRect(x - 2, y - 3, width + 4, 1);
    }

    private void logicBack() {
        backMoveCnt++;
        // islandUpY moves down with the islands, and the loop below lowers it again to the topmost
        // island.
        islandUpY += ISLAND_MOVE_SPEED;
        for (int i = 0; i < islandCount; i++) {
            islandY[i] += ISLAND_MOVE_SPEED;
            if (islandY[i] < islandUpY) {
                islandUpY = islandY[i];
            }
            // A removed island is replaced by the last one and i is stepped back, so the moved
            // island is still scrolled in this pass.
            if (islandY[i] >= Page.SCREEN_HEIGHT) {
                islandCount--;
                if (i < islandCount) {
                    islandX[i] = islandX[islandCount];
                    islandY[i] = islandY[islandCount];
                    islandType[i] = islandType[islandCount];
                    i--;
                }
            }
        }

        for (int i = 0; i < CLOUD_COUNT_MAX; i++) {
            cloudY[i] += CLOUD_MOVE_SPEED;
            if (cloudY[i] >= Page.SCREEN_HEIGHT) {
                cloudType[i] = GameContext.getRand(0, 1);
                cloudX[i] = GameContext.getRand(0, Page.SCREEN_WIDTH);
                // A cloud leaving the bottom respawns between two and one image heights above the
                // top, with a new type and x.
                cloudY[i] = GameContext.getRand(-(imgCloud.getHeight() << 1), -imgCloud.getHeight());
            }
        }

        if (backMoveCnt % 10 == 0 && islandCount < ISLAND_COUNT_MAX) {
            // Clamping to 0 makes a new island appear above the screen even when every island is
            // lower; with an image 40 px high, y falls in -80 to -40.
            if (islandUpY > 0) {
                islandUpY = 0;
            }
            int rand = GameContext.getRand(0, 5);
            islandType[islandCount] = rand > 3 ? rand - 4 : rand;
            islandX[islandCount] = GameContext.getRand(0, Page.SCREEN_WIDTH);
            islandY[islandCount] = GameContext.getRand(islandUpY - (imgIsland1.getHeight() << 1), islandUpY - imgIsland1.getHeight());
            islandUpY = islandY[islandCount];
            islandCount++;
        }

    }

    private void logic() {
        // Integer percent: 45 hp of 120 gives 37.
        actorHpPercent = GameContext.actor.hp * 100 / GameContext.actor.maxHp;
        if (isStartGame) {
            // A boss fight is won only after the death animation has set isBossDead, and a wave is
            // won at KILL_COUNT kills. The script is resumed once and then cleared, and the early
            // return freezes play on every later frame.
            if ((isHaveBoss && enemyHp <= 0 && isBossDead) || (!isHaveBoss && killCount >= KILL_COUNT)) {
                if (GameContext.page.script != null) {
                    isStartGame = false;
                    GameContext.setVar("游戏结束", 1);
                    GameContext.page.script.remind(0, 0, null);
                    GameContext.page.script = null;
                }
                return;
            }

            // A volley of three shots goes out on even frames, one every other logic frame.
            if ((count & 0x1) == 0) {
                // The side shots start 10 px left and right of the actor and 10 px up; the centre
                // shot starts 20 px up.
                actorStartLX = (actorX - 10) << 16;
                actorStartRX = (actorX + 10) << 16;
                actorStartHY = actorY - 20;
                actorStartLY = actorY - 10;

                actorAddBulletL[0] = actorStartLX | actorStartLY;
                actorAddBulletR[0] = actorStartRX | actorStartLY;
                actorAddBulletH[0] = (actorX << 16) | actorStartHY;

                // Each call reads the index fields at call time, so every call sees the end index
                // written by the call before it.
                addBullet(actorBullet, actorAddBulletL, startIndexActorBullet, endIndexActorBullet);
                addBullet(actorBullet, actorAddBulletH, startIndexActorBullet, endIndexActorBullet);
                addBullet(actorBullet, actorAddBulletR, startIndexActorBullet, endIndexActorBullet);
            }
            // Spawns enemies using the count value before it is incremented below.
            logicBullet();

            count++;
            logicBullet(enemyBullet, startIndexEnemyBullet, endIndexEnemyBullet);
            logicBullet(actorBullet, startIndexActorBullet, endIndexActorBullet);

            // Hit boxes are rebuilt after movement, so collisions use this frame's positions.
            bird.getBodyBox(actorBody);
            actorBody.offset(actorX, actorY + 75);

            if (!bossBodyBox.isEmpty()) {
                boss.getBodyBox(bossBodyBox);
                bossBodyBox.offset(bossX, bossY);
                boss.getAttackBox(bossAttackBox);
                bossAttackBox.offset(bossX, bossY);
            }

            // Enemy shots are tested against the player first, then player shots against the boss
            // and enemy bullets, then boss contact. delBullet removes every record cleared in this
            // frame.
            collisionLogic(enemyBullet, startIndexEnemyBullet, endIndexEnemyBullet);
            collisionLogic(actorBullet, startIndexActorBullet, endIndexActorBullet);
            collisionBossLogic();
            delBullet();
            GameContext.actor.autoUseHpItem();
        }
    }

    /**
     * Contact damage is enemyAp - actorDp on each frame the attack box touches the player, so a
     * defence of 40 loses 60 hp per frame; nothing happens while the actor is super.
     */
    private void collisionBossLogic() {
        if (isHaveBoss && !isBossDead && bossAttackBox.testIntersect(actorBody)) {
            if (!GameContext.actor.isSuper) {
                int loseHp = enemyAp - actorDp;
                if (loseHp > 0) {
                    GameContext.actor.hp -= loseHp;
                }
                actorHpPercent = GameContext.actor.hp * 100 / GameContext.actor.maxHp;
                actorDeadLogic();
            }
        }
    }

    /**
     * Shows the revive dialog under op 109, with its text depending on the version and the
     * Sms.allStory flag; the choice returns through doOkButtonFire or doReturnButtonFire. Logic
     * stops while the dialog is up.
     */
    private void actorDeadLogic() {
        if (GameContext.actor.hp <= 0) {
            dlg.btnBoxOp = 109;
            if (GameContext.version == 2 &&
                    !Sms.allStory) {
                dlg.showButtonBox("您还未开启关卡，是否免费原地复活？".toCharArray());
            } else {
                dlg.showButtonBox(StringManager.getInstance().getString((short) 132));
            }
        }
    }

    /**
     * The low FLAG byte of the template chooses which index pair is written back, so bullet must
     * be the matching pool. A dead single-slot range reuses its slot; otherwise the record is
     * copied to end + 1 while that is below length - 1. A null template adds nothing, which
     * addTrackBullet's last entry relies on.
     */
    public void addBullet(int[][] bullet, int[] targetBullet, int startIndex, int endIndex) {
        boolean isEnemyBullet = true;
        if (targetBullet != null) {
            isEnemyBullet = (targetBullet[FLAG] & 0x000000ff) == 1 ? true : false;
            if (startIndex == endIndex && bullet[startIndex][FLAG] >> 24 == 0) {
                System.arraycopy(targetBullet, 0, bullet[startIndex], 0, targetBullet.length);
            } else {
                endIndex++;
                if (endIndex < bullet.length - 1) {
                    System.arraycopy(targetBullet, 0, bullet[endIndex], 0, targetBullet.length);
                }
            }
            if (isEnemyBullet) {
                startIndexEnemyBullet = startIndex;
                endIndexEnemyBullet = endIndex;
            } else {
                startIndexActorBullet = startIndex;
                endIndexActorBullet = endIndex;
            }
        }
    }

    /**
     * Removes dead or off-screen records by copying the last live record into slot i, clearing the
     * alive byte of the copied-from slot and shrinking the range. Stepping i back re-checks the
     * moved record. A removed last record is only marked dead and stays in the range, where
     * getCount counts a dead single slot as 0.
     */
    private void delBullet() {
        boolean isDie;
        for (int i = startIndexActorBullet; i <= endIndexActorBullet; i++) {
            isDie = isDie(actorBullet[i]);
            if (isDie || isOut(actorBullet[i])) {
                if (i < endIndexActorBullet) {
                    System.arraycopy(actorBullet[endIndexActorBullet],
                            0, actorBullet[i], 0, actorBullet[i].length);
                    actorBullet[endIndexActorBullet][FLAG] &= 0x00ffffff;
                    endIndexActorBullet--;
                    i--;
                } else {
                    actorBullet[endIndexActorBullet][FLAG] &= 0x00ffffff;
                }
            }
        }
        for (int i = startIndexEnemyBullet; i <= endIndexEnemyBullet; i++) {
            isDie = isDie(enemyBullet[i]);
            if (isDie || isOut(enemyBullet[i])) {
                if (i < endIndexEnemyBullet) {
                    System.arraycopy(enemyBullet[endIndexEnemyBullet],
                            0, enemyBullet[i], 0, enemyBullet[i].length);
                    enemyBullet[endIndexEnemyBullet][FLAG] &= 0x00ffffff;
                    endIndexEnemyBullet--;
                    i--;
                } else {
                    enemyBullet[endIndexEnemyBullet][FLAG] &= 0x00ffffff;
                }
            }
        }
    }

    /**
     * Without a boss, a knife spawns every 16 frames. With a boss, from frame 20: 0 to 9 of each
     * hundred fire line shots moving left, 10 to 19 line shots moving right, then the low 8 bits
     * below 64 give tracking-table shots, and otherwise even frames with the low 5 bits below 8
     * give spreads. Frame 130 gives a spread, and frame 40 gives table entry 8.
     */
    private void logicBullet() {
        if (!isHaveBoss) {
            if (count % 16 == 0) {
                addKnifeBullet();
            }
        } else {
            if (!isBossDead && count >= 20) {
                if (count % 100 < 10) {
                    addBossBulletLine();
                    moveEnemyLeft();
                } else if (count % 100 < 20) {
                    addBossBulletLine();
                    moveEnemyRight();
                } else if ((count & 0x000000ff) < 64) {
                    addTrackBullet(count & 0x1f);
                } else if ((count & 0x0000001f) < 8 && (count & 0x1) == 0) {
                    addBossBulletSandan();
                }
            }
        }
    }

    /**
     * Four shots start 45 and 35 px either side of the boss and 16 px below it. BULLET_DATA fills
     * slots 1 to 6 with hp 0, speed (0, 20) and FLAG type 6 for enemies; hp 0 means player shots
     * pass through them in isAttack.
     */
    private void addBossBulletLine() {
        int[] BULLET_X = {bossX - 45, bossX - 35, bossX + 45, bossX + 35};
        int BULLET_Y = bossY + 16;
        int[] BULLET_DATA = {0, 0, 20, 0x01060001, 0, 0};
        int[][] bulletData = new int[BULLET_X.length][ENEMY_DATA_LEN];
        for (int i = 0; i < BULLET_X.length; i++) {
            bulletData[i][POS] = (BULLET_X[i] << 16) | BULLET_Y;
            System.arraycopy(BULLET_DATA, 0, bulletData[i], 1, BULLET_DATA.length);
        }
        for (int i = 0; i < bulletData.length; i++) {
            addBullet(enemyBullet, bulletData[i], startIndexEnemyBullet, endIndexEnemyBullet);
        }
    }

    private void addBossBulletSandan() {
        // Five type 5 shots start 40 px below the boss, falling 20 px per frame with horizontal
        // speeds of -20, -10, 0, 10 and 20.
        final int pos = (bossX << 16) | (bossY + 40);
        int[][] SANDAN_BULLETS = {{pos, 0, 0, 20, 0x01050001, 0, 0},
                {pos, 0, 20, 20, 0x01050001, 0, 0},
                {pos, 0, -20, 20, 0x01050001, 0, 0},
                {pos, 0, 10, 20, 0x01050001, 0, 0},
                {pos, 0, -10, 20, 0x01050001, 0, 0},};
        for (int i = 0; i < SANDAN_BULLETS.length; i++) {
            addBullet(enemyBullet, SANDAN_BULLETS[i], startIndexEnemyBullet, endIndexEnemyBullet);
        }
    }

    private void addTrackBullet(int index) {
        // Entries 0 to 14 point in 15 directions around a circle at about 7 px per frame, and
        // entry 15 is null, so no shot is added. Their hp slot is 0, which makes update move them
        // in a straight line; count 40 picks entry 8, moving 3 px left and 6 px up.
        final int bulletXY = (bossX << 16) | ((bossY + 40) & 0x0000ffff);
        final int[][] data = {
                {bulletXY, 0, 0, 7, 0x01050001, 0, 0},
                {bulletXY, 0, 5, 5, 0x01050001, 0, 0},
                {bulletXY, 0, 6, 3, 0x01050001, 0, 0},
                {bulletXY, 0, 6, 0, 0x01050001, 0, 0},
                {bulletXY, 0, 6, -3, 0x01050001, 0, 0},
                {bulletXY, 0, 5, -5, 0x01050001, 0, 0},
                {bulletXY, 0, 3, -6, 0x01050001, 0, 0},
                {bulletXY, 0, 0, -7, 0x01050001, 0, 0},
                {bulletXY, 0, -3, -6, 0x01050001, 0, 0},
                {bulletXY, 0, -5, -5, 0x01050001, 0, 0},
                {bulletXY, 0, -6, -3, 0x01050001, 0, 0},
                {bulletXY, 0, -7, 0, 0x01050001, 0, 0},
                {bulletXY, 0, -6, 3, 0x01050001, 0, 0},
                {bulletXY, 0, -5, 5, 0x01050001, 0, 0},
                {bulletXY, 0, -3, 6, 0x01050001, 0, 0},
                null};
        addBullet(enemyBullet, data[index & 0xf], startIndexEnemyBullet, endIndexEnemyBullet);
    }

    /**
     * Steps 5 px left, stops 50 px left of centre, and copies the position to the boss animation
     * used for drawing.
     */
    private void moveEnemyLeft() {
        bossX -= 5;
        if (bossX < (Page.SCREEN_WIDTH >> 1) - 50) {
            bossX = (Page.SCREEN_WIDTH >> 1) - 50;
        }
        boss.x = bossX;
    }

    /**
     * Steps 5 px right, stops 50 px right of centre, and copies the position to the boss
     * animation.
     */
    private void moveEnemyRight() {
        bossX += 5;
        if (bossX > (Page.SCREEN_WIDTH >> 1) + 50) {
            bossX = (Page.SCREEN_WIDTH >> 1) + 50;
        }
        boss.x = bossX;
    }

    /**
     * Each knife starts at a random x inside a 2 px margin and a y of 0 to 30, falls 5 px per
     * frame, and waits 4 to 16 frames before transforming. The shared template is changed here and
     * then copied into the pool by addBullet.
     */
    private void addKnifeBullet() {
        knifeBullet[POS] = (GameContext.getRand(2, Page.SCREEN_WIDTH - 2) << 16) | GameContext.getRand(0, 30);
        knifeBullet[SPEED_Y] = 5;
        knifeBullet[WAIT_TIME] = GameContext.getRand(4, 16);//wait time
        addBullet(enemyBullet, knifeBullet, startIndexEnemyBullet, endIndexEnemyBullet);
    }

    /**
     * Moves every record in the index range, including dead ones, which update skips.
     */
    private void logicBullet(int[][] bullet, int startIndex, int endIndex) {
        if (getCount(bullet, startIndex, endIndex) == 0) {
            return;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            update(bullet[i]);
        }
    }

    private void update(int[] data) {
        boolean isTrack = true;
        // Dead records and knives at 0 hp are not moved; a 0 hp knife is showing its death
        // animation.
        if (isDie(data) || (isKnife(data) && data[HP_TYPE] == 0)) {
            return;
        }
        final int posX = (data[POS] >> 16) & 0x0000ffff;
        final int posY = (data[POS]) & 0x0000ffff;
        final int speedX = data[SPEED_X];
        final int speedY = data[SPEED_Y];
        // A negative hp slot marks a tracking bullet. Each axis then steps toward the player by
        // its speed and snaps onto the player when within one step: x 100 with speed 5 goes to 104
        // if the actor is at 104, or to 105 if the actor is at 130.
        isTrack = data[HP_TYPE] < 0 ? true : false;
        if (!isTrack) {
            final int movePosX = posX + speedX;
            final int movePosY = posY + speedY;
            data[POS] = movePosX << 16 | (0x0000ffff & movePosY);
        } else {
            int movePosX;
            movePosX = (Math.abs(posX - actorX) <= speedX ? actorX :
                    (posX > actorX ? posX - speedX :
                            (posX < actorX ? posX + speedX : posX)));
            int movePosY;
            movePosY = (Math.abs(posY - actorY) <= speedY ? actorY :
                    (posY > actorY ? posY - speedY :
                            (posY < actorY ? posY + speedY : posY)));
            data[POS] = movePosX << 16 | (0x0000ffff & movePosY);
        }
    }

    /**
     * A record is dead when the alive byte, bits 24 to 31 of FLAG, is zero.
     */
    private boolean isDie(int[] data) {
        return ((data[FLAG] >> 24) & 0x000000ff) == 0;
    }

    private boolean isCanAttack(int[] data) {
        final int type = (data[FLAG] >> 16) & 0x000000ff;
        // Knives cannot hurt the player while waiting or transforming; only their attack phase and
        // other enemy types can.
        return (!(type == BULLET_TYPE_KNIFE_WAIT || type == BULLET_TYPE_KNIFE_TRAN));
    }

    boolean isOut(int[] data) {
        // Because both halves are read as unsigned 16-bit values, a negative x or y, such as -3
        // read back as 65533, counts as off-screen too.
        final int posX = (data[POS] >> 16) & 0x0000ffff;
        final int posY = (data[POS]) & 0x0000ffff;
        return (posX < 0 || posX >= Page.SCREEN_WIDTH || posY < 0 || posY >= Page.SCREEN_HEIGHT);
    }

    /**
     * The start > end branch counts a wrapped range, but addBullet and delBullet only ever grow or
     * shrink the end, so with start fixed at 0 that branch is never reached.
     */
    private int getCount(int[][] bullet, int startIndex, int endIndex) {
        int count = 0;
        if (startIndex < endIndex) {
            count = endIndex - startIndex + 1;
        } else {
            if (startIndex == endIndex) {
                count = isDie(bullet[startIndex]) ? 0 : 1;
            } else {
                count = (bullet.length - 1) - startIndex + 1 + endIndex;
            }
        }
        return count;
    }

    /**
     * Clears the alive byte of each record that isAttack reports as a hit. Player shots are always
     * tested, and enemy shots only when isCanAttack allows it.
     */
    private void collisionLogic(int[][] bullet, int startIndex, int endIndex) {
        if (getCount(bullet, startIndex, endIndex) == 0) {
            return;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            if (isDie(bullet[i]) || (isKnife(bullet[i]) && bullet[i][HP_TYPE] == 0)) {
                continue;
            }
            final int bulletX = (bullet[i][POS] >> 16) & 0x0000ffff;
            final int bulletY = bullet[i][POS] & 0x0000ffff;
            boolean isEnemyBullet;
            isEnemyBullet = (bullet[i][FLAG] & 0x000000ff) == 1 ? true : false;
            if (!isEnemyBullet || isCanAttack(bullet[i])) {
                if (isAttack(bulletX, bulletY, isEnemyBullet)) {
                    bullet[i][FLAG] &= 0x00ffffff;
                }
            }
        }
    }

    /**
     * Enemy shots are tested against actorBody and damage the player. Player shots hit the boss
     * first and then at most one enemy bullet with hp left, and the return value says whether the
     * shot is spent.
     */
    private boolean isAttack(int x, int y, boolean isEnemyBullet) {
        boolean isAttack = false;
        if (isEnemyBullet) {
            if (isHaveBoss) {
                isAttack = actorBody.pointIn(x, y);
            } else {
                // Without a boss, the test point is taken 16 px higher than the bullet position.
                isAttack = actorBody.pointIn(x, y - 16);
            }
            if (isAttack && !GameContext.actor.isSuper) {
                final int loseActorHp = enemySmallAp - actorDp;
                if (loseActorHp > 0) {
                    GameContext.actor.hp -= loseActorHp;
                }
                actorHpPercent = GameContext.actor.hp * 100 / GameContext.actor.maxHp;
                // In the mini game, reaching 0 hp ends the game through the script with 1 hp left
                // instead of a death dialog. isAttack is set false, so that bullet survives.
                if (GameContext.actor.hp <= 0 && gameState == STATE_MINI_GAME) {
                    if (GameContext.page.script != null) {
                        isStartGame = false;
                        GameContext.page.script.remind(0, 0, null);
                        GameContext.page.script = null;
                        GameContext.actor.hp = 1;
                    }
                    isAttack = false;
                } else {
                    actorDeadLogic();
                }
            }
        } else {
            isAttack = (!bossBodyBox.isEmpty()) && bossBodyBox.pointIn(x, y);
            if (isAttack) {
                // Boss damage is actorAp minus half of enemyDp, floored at 0; an attack of 250
                // removes 200, taking 60000 to 59800, which the bar shows as 99 percent.
                int lose = actorAp - (enemyDp >> 1);
                if (lose < 0) {
                    lose = 0;
                }
                enemyHp -= lose;
                if (enemyHp <= 0) {
                    enemyHp = 0;
                    bossState = BOSS_DEAD_STATE;
                    deadPaint.x = bossX;
                    deadPaint.y = bossY;
                } else {
                    hpPercent = enemyHp * 100 / ENEMY_MAX_HP;
                    bossState = BOSS_HURT_STATE;
                }
                return true;
            }
            if (getCount(enemyBullet, startIndexEnemyBullet, endIndexEnemyBullet) == 0) {
                return false;
            }
            for (int i = startIndexEnemyBullet; i <= endIndexEnemyBullet; i++) {
                if (isDie(enemyBullet[i])) {
                    continue;
                }
                final int bulletX = (enemyBullet[i][POS] >> 16) & 0x0000ffff;
                final int bulletY = enemyBullet[i][POS] & 0x0000ffff;
                // Hit points sit in the low 20 bits; records with 0 hp, such as line, spread and
                // tracking-table shots, cannot be shot.
                int hp = (enemyBullet[i][HP_TYPE]) & 0x000fffff;
                final int type = (enemyBullet[i][FLAG] >> 16) & 0x000000ff;
                if (hp == 0) {
                    continue;
                }
                if (isAttackBullet(x, y, bulletX, bulletY, type)) {
                    hp -= actorAp;
                    if (hp <= 0) {
                        enemyBullet[i][HP_TYPE] = 0;
                        // A killed knife switches to its death animation, and drawKnifeDead later
                        // removes it and counts the kill; other types are removed and counted at
                        // once.
                        if (type >= BULLET_TYPE_KNIFE_WAIT && type <= BULLET_TYPE_KNIFE_ATTACK) {
                            enemyBullet[i][CARTOON_STATE] = (CARTOON_STATE_DEAD << 16);
                        } else {//del
                            enemyBullet[i][FLAG] &= 0x00ffffff;
                            killCount++;
                        }
                    } else {
                        // The top 4 bits, which hold the tracking sign, are kept, and the lower hp
                        // is written back; 500 hp against an attack of 200 survives two hits and
                        // dies on the third.
                        enemyBullet[i][HP_TYPE] &= 0xf0000000;
                        enemyBullet[i][HP_TYPE] |= hp;
                        enemyBullet[i][CARTOON_STATE] = (CARTOON_STATE_HURT << 16);//hurt
                    }
                    return true;
                }
            }
            return false;
        }
        return isAttack;
    }

    /**
     * The type is not used; a hit needs both axes to be less than 10 px apart.
     */
    private boolean isAttackBullet(int actorBulletX, int actorBulletY, int enemyBulletX, int enemyBulletY, int type) {
        return Math.abs(actorBulletX - enemyBulletX) < 10 && Math.abs(actorBulletY - enemyBulletY) < 10;
    }

    private void drawActor(Graphics g) {
        // PaintUnit.paint is given negated positions here; the bird sits 75 px below the actor,
        // matching actorBody, and the father is left out in the mini game.
        bird.paint(g, -actorX, -actorY - 75);
        bird.update();
        if (gameState != STATE_MINI_GAME) {
            father.paint(g, -actorX - 4, 20 - actorY);
        }
        actor.paint(g, -actorX + 4, -actorY);
        if (GameContext.actor.isSuper
                && !GameContext.sms.isShowing()
                && !dlg.isAvailable()) {
            // The invincibility timer advances only here, and not while an SMS screen or dialog is
            // up, so pauses do not use it up.
            MainCanvas.currentFrame++;
            if (MainCanvas.currentFrame - GameContext.actor.superStartTime >= GameContext.actor.superDuration) {
                GameContext.actor.isSuper = false;
                GameContext.actor.superStartTime = 0;
                GameContext.actor.superDuration = 0;
            }
        }
    }

    private void drawBoss(Graphics g) {
        if (isHaveBoss) {
            // The death animation plays once and then sets isBossDead. The hurt overlay plays once
            // and returns the boss to flying, while the boss animation loops.
            if (bossState == BOSS_DEAD_STATE) {
                if (!isBossDead) {
                    deadPaint.paint(g, 0, 0);
                    if (deadPaint.isEndAnimation()) {
                        isBossDead = true;
                    } else {
                        deadPaint.playNextFrame();
                    }
                }
            } else {
                boss.paint(g, 0, 0);
                if (bossState == BOSS_HURT_STATE) {
                    hurtPaint.paint(g, -bossX, -bossY);
                    if (hurtPaint.isEndAnimation()) {
                        hurtPaint.resetFrame();
                        bossState = BOSS_FLY_STATE;
                    } else {
                        hurtPaint.playNextFrame();
                    }
                }
                if (boss.isEndAnimation()) {
                    boss.resetFrame();
                } else {
                    boss.playNextFrame();
                }
            }
        }
    }

    private void draw(Graphics g, int[][] bullet, int startIndex, int endIndex) {
        // Once the boss is dead, no bullets from either pool are drawn.
        if ((isHaveBoss && isBossDead) || getCount(bullet, startIndex, endIndex) == 0) {
            return;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            drawBullet(g, bullet[i]);
        }
    }

    private void drawBullet(Graphics g, int[] bullet) {
        if (null == bullet) {
            return;
        }
        if (isDie(bullet)) {
            return;
        }
        final int posX = (bullet[POS] >> 16) & 0x0000ffff;
        final int posY = bullet[POS] & 0x0000ffff;
        final int type = (bullet[FLAG] >> 16) & 0x000000ff;
        int drawCount = (bullet[FLAG] >> 8) & 0x000000ff;
        int waitCount = 0;
        int cartoonState = 0;
        // Only enemy records (7 ints) have wait and cartoon fields. Actor records (5 ints) keep
        // waitCount and cartoonState at 0.
        if (bullet.length == ENEMY_DATA_LEN) {
            waitCount = bullet[WAIT_TIME] & 0x000000ff;
            cartoonState = (bullet[CARTOON_STATE] >> 16) & 0x0000ffff;
        }
        if (type >= BULLET_TYPE_KNIFE_WAIT && type <= BULLET_TYPE_KNIFE_ATTACK &&
                cartoonState == CARTOON_STATE_DEAD) {
            drawKnifeDead(g, posX, posY, bullet);
        } else {
            Image img = imgBullet;
            if (type == BULLET_TYPE_KNIFE_WAIT) {
                knifePaint.ani.drawFrame(g, KNIFE_WAIT_ID, drawCount % KNIFE_WAIT_FRAME_CNT, posX, posY, knifePaint);
                drawCount++;
                // With a wait time of 6, the wait frames are drawn seven times before the knife
                // switches to transforming and stops falling.
                if (drawCount > waitCount) {
                    // Clearing type and frame count together makes the next phase start at frame
                    // 0.
                    bullet[FLAG] &= ~0x00ffff00;
                    bullet[FLAG] |= (BULLET_TYPE_KNIFE_TRAN << 16);
                    bullet[SPEED_Y] = 0;
                } else {
                    bullet[FLAG] &= ~0x0000ff00;
                    bullet[FLAG] |= (drawCount << 8);
                }
                drawKnifeHurt(g, posX, posY, bullet);
            } else if (type == BULLET_TYPE_KNIFE_TRAN) {
                knifePaint.ani.drawFrame(g, KNIFE_TRANS_ID, drawCount, posX, posY, knifePaint);
                drawCount++;
                if (drawCount >= KNIFE_TRANS_FRAME_CNT) {
                    bullet[FLAG] &= ~0x00ffff00;
                    bullet[FLAG] |= (BULLET_TYPE_KNIFE_ATTACK << 16);
                    // Aims at the player's current position with one tenth of the distance per
                    // frame: a knife at (100, 50) and the player at (120, 430) get speed (2, 38).
                    bullet[SPEED_X] = (actorX - posX) / 10;
                    bullet[SPEED_Y] = (actorY - posY) / 10;
                } else {
                    bullet[FLAG] &= ~0x0000ff00;
                    bullet[FLAG] |= (drawCount << 8);
                }
                drawKnifeHurt(g, posX, posY, bullet);
            } else if (type == BULLET_TYPE_KNIFE_ATTACK) {
                knifePaint.ani.drawFrame(g, KNIFE_ATTACK_ID, drawCount, posX, posY, knifePaint);
                drawCount++;
                if (drawCount >= KNIFE_ATTACK_FRAME_CNT) {
                    drawCount = 0;
                }
                bullet[FLAG] &= ~0x0000ff00;
                bullet[FLAG] |= (drawCount << 8);
                drawKnifeHurt(g, posX, posY, bullet);
            } else if (type == 5) {
                img = imgBossBullet;
                final int imgCount = 4;
                final int width = img.getWidth() / imgCount;
                final int r = width >> 1;
                // imgBossBullet is treated as a strip of 4 square frames, each one quarter of the
                // image width, drawn centred on the bullet.
                Util.drawClipImage(g, img, posX - r, posY - r, width * drawCount, 0, width, width);
                drawCount++;
                if (drawCount >= imgCount) {
                    drawCount = 0;
                }
                bullet[FLAG] &= ~0x0000ff00;
                bullet[FLAG] |= (drawCount << 8);
            } else {
                if (type == 6) {
                    img = imgBossLineBullet;
                }
                // Other types, such as player shots and boss line shots, are drawn centred on x
                // with their bottom edge at posY.
                g.drawImage(img, posX, posY - img.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private boolean isKnife(int[] bullet) {
        final int type = (bullet[FLAG] >> 16) & 0x000000ff;
        return (type >= BULLET_TYPE_KNIFE_WAIT && type <= BULLET_TYPE_KNIFE_ATTACK);
    }

    /**
     * The hurt overlay set by isAttack plays 3 frames and then clears the cartoon state.
     */
    private void drawKnifeHurt(Graphics g, int posX, int posY, int[] bullet) {
        final int cartoonState = bullet[CARTOON_STATE] >> 16;
        int cartoonCount = bullet[CARTOON_STATE] & 0x0000ffff;
        if (cartoonState == CARTOON_STATE_HURT) {
            knifeHurtPaint.ani.drawFrame(g, CARTOON_STATE_WAIT, cartoonCount, posX, posY, knifeHurtPaint);
            cartoonCount++;
            if (cartoonCount >= 3) {
                bullet[CARTOON_STATE] = 0;
            } else {
                bullet[CARTOON_STATE] = (CARTOON_STATE_HURT << 16) | cartoonCount;
            }
        }
    }

    /**
     * The death overlay plays 5 frames, after which the knife is marked dead and counted as a
     * kill.
     */
    private void drawKnifeDead(Graphics g, int posX, int posY, int[] bullet) {
        int cartoonCount = bullet[CARTOON_STATE] & 0x0000ffff;
        deadPaint.ani.drawFrame(g, CARTOON_STATE_WAIT, cartoonCount, posX, posY, deadPaint);
        cartoonCount++;
        if (cartoonCount >= 5) {
            bullet[FLAG] &= 0x00ffffff;
            killCount++;
        } else {
            bullet[CARTOON_STATE] = (CARTOON_STATE_DEAD << 16) | cartoonCount;
        }
    }

    /**
     * Routes touches like keys: the dialog first, then a showing SMS screen, and otherwise the
     * on-screen keypad.
     */
    public void pointerPressed(int px, int py) {
        if (dlg.isAvailable()) {
            dlg.pointerPressed(px, py);
        } else {
            if (GameContext.sms != null && GameContext.sms.isShowing()) {
                GameContext.sms.pointerPressed(px, py);
            } else {
                if (GameContext.point(px, py, 0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT)) {
                    doMinKeyPadPoint(px, py);
                }
            }
        }
    }

    public void pointerReleased(int px, int py) {
        // Lifting the pointer stops movement started by a keypad touch.
        keyCode = 0;
    }

    @Override
    public void doOkButtonFire() {
        // Op 109 comes from actorDeadLogic. Under the same condition that chose the dialog text,
        // the player is revived with super for 50, full hp and a game variable set; otherwise
        // charge request 2 is sent if an SMS handler exists.
        switch (dlg.btnBoxOp) {
            case 109:
                if (GameContext.version == 2 &&
                        !Sms.allStory) {
                    GameContext.actor.setActorSuper(50);
                    GameContext.actor.hp = GameContext.actor.maxHp;
                    GameContext.setVar("复活一次", 1);
                } else {
                    if (GameContext.page.sms != null) {
                        GameContext.page.sms.doChargeRequest(2);
                    }
                }
                break;
        }
    }

    @Override
    public void doReturnButtonFire() {
        // Declining the revive for op 109 ends the game with Actor.DIE_STR.
        switch (dlg.btnBoxOp) {
            case 109:
                GameContext.page.setGameOver(Actor.DIE_STR);
                break;
        }
    }

    @Override
    public ScriptEngine getScript() {
        return null;
    }
}
