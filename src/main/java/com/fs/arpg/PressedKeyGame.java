/*
 * Runs a timed key-press mini-game. init picks a sequence of three, four or five targets, each row
 * holding a packed x<<16|y position, a random digit, a target time in ms and a packed state/frame
 * word. setGameState(STATE_GAME) starts the clock. paint draws the connecting lines, then runs
 * logic, then draws the keys, so the game advances once per paint. logic checks the current target
 * against a ±300 ms window around its time: a matching digit key or a pointer release on the key
 * moves to the next target, while a wrong, early or missing press ends the game through
 * GameContext.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

public class PressedKeyGame {
    
    /**
     * With STATE_NO, logic returns at once; STATE_GAME makes it run.
     */
    static final int STATE_NO       = 0;
    static final int STATE_GAME         = 1;

    int gameState;
    
    /**
     * Last key code seen, or 0 when none. It is cleared on release and after a correct hit.
     */
    private int keyCode;
    PaintUnit keyPaint = new PaintUnit();

    /**
     * Index of the next target to hit. It reaches keyData.length once every target has been hit.
     */
    int curKeyIndex = 0;
    long startTime = 0L;
    
    /**
     * Milliseconds since startTime, refreshed on each logic call and read by drawKeyArc.
     */
    int elapsedTime = 0;
    
    final int KEY_WAIT_CARTOON_ID = 0;
    final int KEY_PRESSED_CARTOON_ID = 20;
    final int KEY_WAIT_CARTOON_FRAME_CNT = 2;
    final int KEY_PRESSED_CARTOON_FRAME_CNT = 4;
    /**
     * Column indices into each keyData row.
     */
    final int POS = 0;
    final int KEY = 1;
    final int TIME = 2;
    final int STATE = 3;  //高16位为状态,低16位为帧
    final int KEY_STATE_WAIT = 0; //等待按键
    final int KEY_STATE_PRESSED = 1;  //正确
    final int KEY_STATE_FINISH = 2;  //完成

    final  int offsetAndroidX = 100;
    
    // 位置为 x<<16|y
    final int[][] keyData1 = {
    {180<<16|120, 0, 1500, 0},
    {260<<16|120, 0, 3000, 0},
    {220<<16|200, 0, 4500, 0}};
    
    /**
     * Same row layout as keyData1, targets 1500 ms apart. For example, 180<<16|120 unpacks to
     * x=180, y=120. The digit column is filled in by init.
     */
    final int[][] keyData2 = {
    {180<<16|120, 0, 1500, 0},
    {260<<16|120, 0, 3000, 0},
    {260<<16|200, 0, 4500, 0},
    {180<<16|200, 0, 6000, 0}};
    
    final int[][] keyData3 = {
    {180<<16|120, 0, 1500, 0},
    {260<<16|120, 0, 3000, 0},
    {260<<16|200, 0, 4500, 0},
    {180<<16|200, 0, 6000, 0},
    {220<<16|160, 0, 7500, 0}};
    
    /**
     * Stays null until init runs, so init must come before paint or logic.
     */
    int[][] keyData = null;
    
    /**
     * Circle radius grows by this many pixels for every 100 ms left before a target (see
     * drawKeyArc).
     */
    final int KEY_R_SPEED    = 3;
    final int KEY_R       = 25; //按键半径
    /**
     * With this window, a target at 1500 ms accepts input from 1200 through 1800 ms.
     */
    final int KEY_TIME_ERROR  = 300; //按键允许的时间误差
    
    public PressedKeyGame(){
        loadGameImage();
        setGameState(STATE_NO);
    }
    
    /**
     * Types 0, 1 and 4 give three targets, type 2 gives four and type 3 gives five. arraycopy
     * copies row references, so the digit written below lands in the shared template rows.
     */
    public void init(int type){
        switch(type){
        case 0:
        case 1:
        case 4:
            keyData = new int[keyData1.length][];
            System.arraycopy(keyData1, 0, keyData, 0, keyData1.length);
            break;
        case 2:
            keyData = new int[keyData2.length][];
            System.arraycopy(keyData2, 0, keyData, 0, keyData2.length);
            break;
        case 3:
            keyData = new int[keyData3.length][];
            System.arraycopy(keyData3, 0, keyData, 0, keyData3.length);
            break;
        }
        for(int i=0; i<keyData.length; i++){
            keyData[i][KEY] = GameContext.getRand(0, 9);
        }
    }
    
    /**
     * Resets progress on every state change. startTime is only stamped for STATE_GAME, so timing
     * starts there.
     */
    public void setGameState(int state){
        this.gameState = state;
      //游戏刚开始初始化所有的数据
        curKeyIndex = 0;
        elapsedTime = 0;
        keyCode = 0;
      
        if(state==STATE_GAME){
            this.startTime = System.currentTimeMillis();
        }
    }
    
    private void loadGameImage() {
        try {
            keyPaint = new PaintUnit();
            // Loads animation 129 into keyPaint. Exceptions are printed, not rethrown.
            AnimationManager.getInstance().getAnimation((short)129,  keyPaint);
            keyPaint.initFrame();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    public void removeImage(){
        keyPaint.releaseImages();
    }
    
    /**
     * An open dialog takes the key first. Otherwise the code waits for the next logic pass.
     */
    public void keyPressed(int keyCode) {
        if (GameContext.page.dlg.isAvailable()) {
            GameContext.page.dlg.keyPressed(keyCode);
        } else {
            this.keyCode = keyCode;
        }
    }
    
    public void keyReleased(int keyCode){
        this.keyCode = 0;
    }
    
    public void logic(){
        if(gameState==STATE_NO){
            return;
        }
        
        // All targets hit: sets the script variable before leaving the game.
        if(curKeyIndex>=keyData.length){
            GameContext.setVar("游戏结束",1);
            gameOver();
        }else{
            elapsedTime = (int)(System.currentTimeMillis() - startTime); 
            logicKeyPressed(curKeyIndex,elapsedTime);
            // The pointer is cleared after each check, so one release is judged on a single frame
            // only.
            pointerX = -1;
            pointerY = -1;
        }
    }
    
    /**
     * Drops GameContext.keyGame after releasing its images, so this instance is not driven again.
     * Then it wakes the script.
     */
    private void gameOver(){
        GameContext.page.isKeyGame = false;
        GameContext.keyGame.removeImage();
        GameContext.keyGame = null;
        if(GameContext.script!=null){
            GameContext.script.remind(0,0,null);
        }
    }
    
    /**
     * keyCode-'0' turns a digit key's character code into its value, e.g. '7' (55) gives 7. The
     * pointer test passes a 50 px square centred on the key, with its top-left at (x-25, y-25), to
     * GameContext.point.
     */
    public boolean isKeyRight(int code){        
        int x = (keyData[curKeyIndex][POS]>>16)&0xFFFF;
        int y =  keyData[curKeyIndex][POS]&0xFFFF;
        int r = KEY_R*2;
        return (keyCode-'0'==code) ||
        (GameContext.point(pointerX,pointerY,x-KEY_R,y-KEY_R,r,r));
    }
    
    /**
     * Branch order matters. A correct hit inside the window advances and clears keyCode, so the
     * same press cannot count for the next target. A wrong key in the window ends the game. A key
     * held before the window ends it; e.g. target 3000, elapsed 2650. No key after the window also
     * ends it. A pointer tap that misses without a key press ends nothing.
     */
    private void logicKeyPressed(int index, int time){
        int []key = keyData[index];
        int       keyTime = key[TIME];
        int       keyDigit = key[KEY];

        if(time>=keyTime-KEY_TIME_ERROR&&
           time<=keyTime+KEY_TIME_ERROR&&
           isKeyRight(keyDigit)){
            // Switches the row to PRESSED with frame 0, which starts its press animation in
            // drawKey.
            key[STATE] = KEY_STATE_PRESSED<<16; 
            curKeyIndex ++;
            this.keyCode = 0;
        }else
        if((time>=keyTime-KEY_TIME_ERROR)&&
           (time<=keyTime+KEY_TIME_ERROR)&&
           this.keyCode!=0&&
           !isKeyRight(keyDigit)){
            gameOver();
        }else
        if(time<keyTime-KEY_TIME_ERROR&&
           this.keyCode!=0 ){
            //提前按键
            gameOver();
        }else
        if(time>keyTime+KEY_TIME_ERROR&&
           this.keyCode==0){
            //超时未按键
            gameOver();
        }        
    }
    
 
    /**
     * logic runs between the two draws, so a hit changes line colour on the next frame but key
     * state on this one.
     */
    public void paint(Graphics g){
        drawLine(g);
        logic();
        drawKeys(g);
    }
    
    private void drawLine(Graphics g){
        // Segment i joins target i-1 to target i. It turns yellow once curKeyIndex >= i, i.e.
        // after target i-1 is hit. The three offset lines thicken it.
        for(int i=1; i<keyData.length; i++){
            int colorRGB = 0xFFFFFF;
            int prevX = (keyData[i-1][POS]>>16)&0xFFFF;
            int prevY = keyData[i-1][POS]&0xFFFF;
            int toX = (keyData[i][POS]>>16)&0xFFFF;
            int toY = keyData[i][POS]&0xFFFF;
            if(curKeyIndex>=i){
                colorRGB = 0xFFFF00;
            }
            g.setColor(colorRGB);
            g.drawLine(prevX, prevY, toX, toY);
            g.drawLine(prevX-1, prevY-1, toX-1, toY-1);
            g.drawLine(prevX+1, prevY+1, toX+1, toY+1);
        }
    }
    
    private void drawKeys(Graphics g){
        for(int i=0; i<keyData.length; i++){
            drawKey(g, keyData[i]);
        }
    }
    
    /**
     * Animation id is the digit plus a base (0 waiting, 20 pressed). Waiting loops over 2 frames.
     * Pressed plays 4 frames, then becomes FINISH, which shows waiting frame 0.
     */
    private void drawKey(Graphics g, int []data){
        int       x = (data[POS]>>16)&0xFFFF,
        y =  data[POS]&0xFFFF,
        time = data[TIME],
        keyV = data[KEY],
        state= (data[STATE]>>16)&0xFFFF,
         frame= data[STATE]&0xFFFF;
        
        if(state==KEY_STATE_WAIT){
            keyPaint.ani.drawFrame(g,keyV +KEY_WAIT_CARTOON_ID,//动画的ID 
                                      frame,                      //动画的frameid
                                      x,                          //要绘制的动画的X轴
                                      y,                          //要绘制的动画的Y轴
                                      keyPaint);
            drawKeyArc(g,x, y, time);
            frame ++;
            if(frame>=KEY_WAIT_CARTOON_FRAME_CNT){
                frame = 0;
            }
            // Repacks state and frame so the next paint continues the loop.
            data[STATE] = (state<<16)|0xFFFF&frame;
        }else if(state==KEY_STATE_PRESSED){
            keyPaint.ani.drawFrame(g,keyV +KEY_PRESSED_CARTOON_ID,//动画的ID 
                    frame,                      //动画的frameid
                    x,                          //要绘制的动画的X轴
                    y,                          //要绘制的动画的Y轴
                    keyPaint);
            frame ++;
            if(frame>=KEY_PRESSED_CARTOON_FRAME_CNT){
                data[STATE] = KEY_STATE_FINISH<<16;
            }else{
                data[STATE] = (state<<16)|0xFFFF&frame;
            }
        }else if(state==KEY_STATE_FINISH){
            keyPaint.ani.drawFrame(g,keyV +KEY_WAIT_CARTOON_ID,//动画的ID 
                    0,                      //动画的frameid
                    x,                          //要绘制的动画的X轴
                    y,                          //要绘制的动画的Y轴
                    keyPaint);
        }
    }

    /**
     * 画圆动画,按键时间越近圆越小
     */
    public void drawKeyArc(Graphics g,int x, int y, int endTime) {
        // Draws only in the last 1500 ms before the target. With 1500 ms left, radius = 15*3+25 =
        // 70. With 250 ms left it is 2*3+25 = 31, rounded down to even 30. After the target, -50
        // ms gives 0*3+25 = 25, which is drawn; -150 ms gives 22, below KEY_R, so nothing is
        // drawn.
        if(endTime - elapsedTime<=1500)
        {
                int subTime = (endTime - elapsedTime);
                int radius = (subTime / 100) * KEY_R_SPEED + KEY_R;
                radius = (radius >> 1) << 1;
                if (radius >= KEY_R) {
                    // Graphics.setColor ignores the top byte, so this draws white.
                    g.setColor(0x0FFFFFFF);
                    g.drawArc(x - radius - 2,
                            y - radius - 2,
                            radius * 2 + 4, // width
                            radius * 2 + 4, 0, 360);
                    g.drawArc(x - radius - 1,
                            y - radius - 1,
                            radius * 2 + 2, // width
                            radius * 2 + 2, 0, 360);
                    g.drawArc(x - radius,
                            y - radius,
                            radius * 2, // width
                            radius * 2, 0, 360);
                }
        }
    }

    
    /////////////////////////////控制部分
    int pointerX =-1 ;
    /**
     * -1 in both means no release is waiting to be checked.
     */
    int pointerY =-1;

    /**
     * Presses only go to an open dialog or SMS view; the game itself reacts to the release.
     */
    public void pointerPressed(int x, int y) {
        if (GameContext.page.dlg.isAvailable()) {
            GameContext.page.dlg.pointerPressed(x, y);
        } else if (GameContext.sms != null && GameContext.sms.isShowing()) {
            GameContext.sms.pointerPressed(x, y);
        }
    }
    
    /**
     * Records the release point for the next logic pass unless an overlay is showing.
     */
    public void pointerReleased(int x,int y){
        if (GameContext.page.dlg.isAvailable() || 
            (GameContext.sms != null && GameContext.sms.isShowing())) {
            return;
        }
        this.pointerX = x;
        this.pointerY = y;
    }
}
