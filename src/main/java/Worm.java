/*
 * Simulates a hanging chain of joints in 24.8 fixed point, with a UFO at joint 0 and sprites at
 * the far end. moveHead steers joint 0 and can crash or explode the UFO. update moves the other
 * joints under gravity, damping and a fixed-length pull toward the previous joint, then derives
 * the head, tail and hit positions. update reads the UFO position that draw last stored, so hit
 * positions trail one draw behind. Sprites, frozen and spriteIndex are static and shared by every
 * instance.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Worm {
    private Random random = new Random();
    int[][] segments;
    int[] segmentVelX;
    int[] segmentVelY;
    int[][] bodyPoints = new int[5][2];    
    int headX;
    int baseY;
    int segmentLength;
    private int segmentStep;
    private int rotateTick;
    /**
     * Added to each moving joint's y velocity every tick; 1152 / 256 is 4.5 px.
     */
    int gravity = 1152;

    /**
     * Pixel change in joint 0's y from the last accepted moveHead, or 0 when the move was refused.
     */
    private int lastDrop = 0;
    protected int[] headPos = new int[2];
    protected int[] tailPos = new int[2];   
    protected int segmentCount = 10;
    protected static AnimatedSprite[] headSprites = new AnimatedSprite[5];
    protected static AnimatedSprite[] bodySprites = new AnimatedSprite[5];
    protected static AnimatedSprite ufoSprite;
    protected static AnimatedSprite ufoBustedSprite;
    
    int hitRadius = 25;
    int[] hitPos = new int[2];
    
    protected boolean busted = false;
    protected boolean exploded = false;
    
    /**
     * -1 means no crash sound has played since construction or the last reset.
     */
    protected int lastSoundTick = -1;
    protected int hitCount = 0;
    
    protected int[] spawnPos = new int[2];
    
    boolean hitGround = false;
    HitBox tailHitBox = new HitBox(13,13);
    HitBox ufoHitBox = new HitBox(13,13);
    
    static int blockTicks = 0;
    static int speedTicks = 0;
    static int segmentSpriteCount = 5;
    
    static int timerTicks = 0;
    static int[] tickDelays = {200,700,1333,1833,2666};
    static int spriteIndex = 0;
    /**
     * Shared by all worms; freeze sets it and nothing in this class clears it. While it is set,
     * update folds the tail onto the head point and draw skips the head sprite.
     */
    static boolean frozen = false;
    protected static void freeze() {
        frozen = true;
    }

    public Worm(int numSegments, int totalLength, int x, int y){

        // A load failure is swallowed here, but the next line dereferences ufoSprite, so
        // construction then throws NullPointerException.
        try {loadSprites();}catch(Exception e){}

        // maxStep is half the UFO width split over the five body points, so a 40 px wide UFO gives
        // 20 / 5 = 4. The hit box is half the sprite's size and offset by a quarter, so it covers
        // the middle half of the sprite.
        initBodyPoints((ufoSprite.getFrameWidth() >> 1) / bodyPoints.length, 30, 30);
        hitRadius = ufoSprite.getFrameHeight() >> 1;
        ufoHitBox.width = ufoSprite.getFrameWidth() >> 1;
        ufoHitBox.height = ufoSprite.getFrameHeight() >> 1;
        ufoHitBox.offsetX = ufoSprite.getFrameWidth() >> 2;
        ufoHitBox.offsetY = ufoSprite.getFrameHeight() >> 2;
        
        // Worked example: a totalLength of 100 over 10 segments gives a 10 px step and a 2560
        // fixed-point link length; with 6 head frames, rotateTick is 2560 / 5 = 512. The head
        // sprite needs at least two frames, or this divides by zero.
        segmentStep = totalLength / numSegments;
        segmentLength = segmentStep << 8;
        rotateTick = (segmentStep << 8) / (headSprites[0].getFrameCount() - 1);
        System.out.println("rotateTick: " + rotateTick);
        
        initSegments(x, y, numSegments);

    }

    private static void loadSprites() {
        ufoSprite = new AnimatedSprite(ResourceLoader.getInstance().load("ufo.s"));        
        ufoBustedSprite = new AnimatedSprite(ResourceLoader.getInstance().load("ufo_busted.s")); 
        try {
            ResourceLoader.getInstance().loadPack("/res/jaydee.pak", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        headSprites[0] = new AnimatedSprite(ResourceLoader.getInstance().load("head01.s"));
        headSprites[1] = new AnimatedSprite(ResourceLoader.getInstance().load("head01.s"));
        headSprites[2] = new AnimatedSprite(ResourceLoader.getInstance().load("head03.s"));
        headSprites[3] = new AnimatedSprite(ResourceLoader.getInstance().load("head03.s"));
        headSprites[4] = new AnimatedSprite(ResourceLoader.getInstance().load("head05.s"));
        
        bodySprites[0] = new AnimatedSprite(ResourceLoader.getInstance().load("body01.s"));
        bodySprites[1] = new AnimatedSprite(ResourceLoader.getInstance().load("body01.s"));
        bodySprites[2] = new AnimatedSprite(ResourceLoader.getInstance().load("body03.s"));
        bodySprites[3] = new AnimatedSprite(ResourceLoader.getInstance().load("body03.s"));
        bodySprites[4] = new AnimatedSprite(ResourceLoader.getInstance().load("body05.s"));
        
    }

    /**
     * The segmentCount parameter hides the field of the same name, so the field keeps its value
     * while the arrays are sized from the argument. Velocities start at zero because the arrays
     * are new.
     */
    protected final void initSegments(int x, int y, int segmentCount){
        spriteIndex = 0;
        busted = false;
        hitCount = 0;
        exploded = false;
        
        x = GameScreen.fixedMul(x,GameScreen.fixedDiv(128, FlippysFlyingFrenzy.screenWidth));
        headX = x;
        baseY = y;
        // n links need n+1 joints, first laid out hanging straight down. The + binds before <<, so
        // the sum is shifted: y 64, step 10, i 2 gives 84 << 8 = 21504.
        segments = new int[segmentCount+1][2];
        segmentVelX = new int[segmentCount+1];
        segmentVelY = new int[segmentCount+1];
        for (int i = 0; i < segmentCount+1; i++) {
            segments[i] = new int[] {x << 8, y + i * segmentStep << 8};
        }
    }

    /**
     * Lays the joints out straight down again from x headX + World.originX and y 64, and clears
     * the crash state.
     */
    protected final void reset(){
        World.reset();
        baseY = 64;
        for(int i = 0; i < segmentVelX.length; i++){
            segments[i] = new int[] {headX + World.originX << 8, baseY + i * segmentStep << 8};
        }
        busted = false;
        hitCount = 0;
        lastSoundTick = -1;
        exploded = false;
    }

    protected final void update(){
        
        clearHitGround();
        
        // Joint 0 is not moved here, only by moveHead. The other joints follow in order, so each
        // one sees its already updated parent.
        for(int i = 1; i < segments.length; i++){

            moveSegment(i);
            
        }
        // With 10 segments there are 11 joints, so the head point comes from joint 8 and the tail
        // point from joint 10, both converted to pixels and shifted by headX.
        headPos[0] = (segments[segments.length-3][0] >> 8) + headX;
        headPos[1] = (segments[segments.length-3][1] >> 8) + 1;

        tailPos[0] = (segments[segments.length-1][0] >> 8) + headX;
        tailPos[1] = (segments[segments.length-1][1] >> 8) + 4;
        
        if (frozen) {
            // While frozen, the tail point collapses onto the head point.
            tailPos[0] = headPos[0];
            tailPos[1] = headPos[1];
        }
        
        // The tail box's top-left corner sits 7 px up and left of the tail point.
        tailHitBox.x = tailPos[0] - 7;
        tailHitBox.y = tailPos[1] - 7;
        tailHitBox.offsetX = tailPos[0] - 7;
        tailHitBox.offsetY = tailPos[1] - 7;
        
        // World coordinates of the UFO sprite's center, built from the screen position draw stored
        // plus the camera.
        hitPos[0] = World.cameraX + ufoSprite.posX + (ufoSprite.getFrameWidth() >> 1);
        hitPos[1] = World.cameraY + ufoSprite.posY + (ufoSprite.getFrameHeight() >> 1);
        
        ufoHitBox.x = World.cameraX + ufoSprite.posX;
        ufoHitBox.y = World.cameraY + ufoSprite.posY;
        
    }
    
    private void clearHitGround() {
        hitGround = false;
    }
    
    /**
     * deltaX and deltaY are pixels, while velocityY is added raw in fixed point. y is floored at
     * 4000, about 15.6 px.
     */
    public final void moveHead(int deltaX, int deltaY, int velocityY){

        segments[0][0] += deltaX << 8;
        int headY = segments[0][1];
        // Worked example: y 10240 (40 px), deltaY 2 and velocityY 256 give 10240 + 512 + 256 =
        // 11008, which is 43 px. If accepted, lastDrop is 768 >> 8 = 3.
        int newY = headY + (deltaY << 8) + velocityY;
        
        if (newY < 4000) {
            newY = 4000; 
        }
        
        lastDrop = 0;
        
        // Inside the band between top-10 and ground the move is accepted. Outside it, y stays
        // unchanged and the UFO crashes. At or below ground the x step is also undone and
        // exploded is set.
        if (((newY >> 8) < World.ground) && ((newY >> 8) > World.top - 10)) {
        
            segments[0][1] = newY;
    
            lastDrop = ((deltaY << 8) + velocityY) >> 8;
            
        } else {
        
            if (((newY >> 8) > (World.top - 10)) && (newY > 0)) {

                crash();

                if (newY >> 8 >= World.ground) {
                    segments[0][0] -= deltaX << 8;
                    
                    exploded = true;

                }
            }

        }
    }
    
    /**
     * A random walk of points from (width/2, height/2). Each x and y step lies between
     * -(maxStep-1) and maxStep-1 because Java's remainder keeps the sign of nextInt. maxStep must
     * be nonzero.
     */
    private void initBodyPoints(int maxStep, int height, int width)
    {                    
        for (int i = 0; i<bodyPoints.length; i++)
        {
                if (i == 0)
                {
                    bodyPoints[i][0] = width >> 1;
                    bodyPoints[i][1] = height >> 1;
                }
                else
                {
                    bodyPoints[i][0] = bodyPoints[i-1][0] + random.nextInt() % maxStep;
                    bodyPoints[i][1] = bodyPoints[i-1][1] + random.nextInt() % maxStep;
                }
            
        }                                                                                                 
    }   

    /**
     * Acts only while GameScreen.state is 0. The sound, spawn point and hitCount step happen on
     * the first crash, then again only more than 30 ticks after the last one and while hitCount is
     * below 2. Crashes at ticks 100, 120 and 131 give a count of 1, then nothing, then 2, and the
     * count of 2 ends the round.
     */
    protected final void crash(){
        if (GameScreen.state!=0) {return;}                                          
        busted = true;
        if (lastSoundTick == -1 || (GameScreen.tick - lastSoundTick > 30 && lastSoundTick != -1 && hitCount < 2)) {
            SoundPlayer.playSound(3);
            lastSoundTick = GameScreen.tick;

            spawnPos[0] = hitPos[0] + ufoSprite.getFrameWidth() / 2;
            spawnPos[1] = hitPos[1] + ufoSprite.getFrameHeight() / 2;

            hitCount++;
        }

        if ((hitCount == 2) && (GameScreen.state== 0)) {

            
            GameScreen.endRound();
            
        }
    }

    public final void draw(Graphics g){
        if (GameScreen.current.backgroundMode) {
            g.setClip(0, 0, FlippysFlyingFrenzy.screenWidth, World.ground + World.top);
        } else {
            g.setClip(0, 0, FlippysFlyingFrenzy.screenWidth, FlippysFlyingFrenzy.screenHeight);
        }
        
        // The UFO is centered on joint 0 and shifted 5 px left, with its bottom edge on the joint.
        // The busted image is drawn at the same spot.
        ufoSprite.setPosition(headX - World.cameraX + (segments[0][0] >> 8) - ufoSprite.getFrameWidth() / 2 - 5, (segments[0][1] >> 8) - World.cameraY - ufoSprite.getFrameHeight());
        
        if (busted) {
            ufoBustedSprite.drawFrame(g, ufoSprite.posX, ufoSprite.posY);
        } else {
            
            ufoSprite.drawFrame(g, ufoSprite.posX, ufoSprite.posY);
            
        }
        
        // Lines join joints i-1 and i up to the third-to-last joint, so the last two links are
        // covered by the sprites. The second call, offset by one pixel, makes each line two pixels
        // wide.
        for(int i = 1; i < segments.length - 2; i++){
            

            int segmentPointA_x = headX - World.cameraX + (segments[i-1][0] >> 8);
            int segmentPointA_y = (segments[i-1][1] >> 8) - World.cameraY;
            int segmentPointB_x = headX - World.cameraX + (segments[i][0] >> 8);
            int segmentPointB_y = (segments[i][1] >> 8) - World.cameraY;
            
            g.drawLine(segmentPointA_x, segmentPointA_y, segmentPointB_x, segmentPointB_y);
            g.drawLine(segmentPointA_x+1, segmentPointA_y, segmentPointB_x+1, segmentPointB_y);

        }
        int segIndex = segments.length-1;
        // The vertical extent of the last link in fixed point, floored at 0. Worked with 6 frames
        // and a rotateTick of 512: a link hanging straight down (2560) gives 6 - 5 = 1, and a
        // level link gives 6, which is later clamped to 5.
        int useSegY = segments[segIndex][1]-segments[segIndex-1][1];
        if (useSegY < 0) { useSegY = 0; }
        
        int frameID = headSprites[0].getFrameCount()-useSegY/rotateTick;
        
        // The + and - bind before <<, so the threshold is (ground - 10 - body frame count) px in
        // fixed point. Past it, the frame counts up from 0 with the depth below that line.
        if ((segments[segIndex][1])>(World.ground-10-bodySprites[spriteIndex].getFrameCount()<<8)) {
            frameID = (segments[segIndex][1]-(World.ground-10-bodySprites[spriteIndex].getFrameCount()<<8))/rotateTick;
        }
        
        // At or below ground - 10 px the last frame is used. The clamps that follow keep the frame
        // within the body sprite's range.
        if ((segments[segIndex][1]>>8)>=World.ground-10) {
            frameID = headSprites[spriteIndex].getFrameCount()-1;
        }
        
        if (frameID < 0) { frameID = 0; }
        
        if (spriteIndex > bodySprites.length-1) { spriteIndex = bodySprites.length-1; }
        
        if (frameID > bodySprites[spriteIndex].getFrameCount()-1) { frameID = bodySprites[spriteIndex].getFrameCount()-1; }
        
        // The body sprite sits at the joint two before the last and the head sprite at the last
        // joint; both use the same frame number.
        bodySprites[spriteIndex].frameIndex = frameID;
 
        bodySprites[spriteIndex].setPosition(headX - World.cameraX + ((segments[segIndex-2][0]) >> 8)+GameScreen.fixedMul(-14,60), ((segments[segIndex-2][1]) >> 8) - World.cameraY-1);
        bodySprites[spriteIndex].drawFrame(g, bodySprites[spriteIndex].posX, bodySprites[spriteIndex].posY);

        if (!frozen) {
            headSprites[spriteIndex].frameIndex = frameID;

            headSprites[spriteIndex].setPosition(headX - World.cameraX + ((segments[segIndex][0]) >> 8)+GameScreen.fixedMul(-12,60), ((segments[segIndex][1]) >> 8) - World.cameraY);
            headSprites[spriteIndex].drawFrame(g, headSprites[spriteIndex].posX, headSprites[spriteIndex].posY+6);
            
        }

        // Restoring the full-screen clip keeps later drawing from being cut by the background-mode
        // clip.
        g.setClip(0, 0, FlippysFlyingFrenzy.screenWidth, FlippysFlyingFrenzy.screenHeight);
    }
        
    private int prevX;
    private int prevY;

    private void moveSegment(int i){

        prevX = segments[i][0];
        prevY = segments[i][1];

        // acceleration
        segmentVelY[i] += gravity;

        // inertia
        segmentVelX[i] = (segmentVelX[i] * 192) >> 8;
        // Damping keeps 192/256 = 0.75 of the x speed and 160/256 = 0.625 of the y speed. From
        // rest, the y speed after the first tick is 1152 * 160 >> 8 = 720.
        segmentVelY[i] = (segmentVelY[i] * 160) >> 8;

        // change position by speed
        segments[i][0] += segmentVelX[i];
        segments[i][1] += segmentVelY[i];

        // now fix length constraint with parent segment
        int relx = segments[i][0] - segments[i - 1][0];
        int rely = segments[i][1] - segments[i - 1][1];
        // The squares are taken in long because squared fixed-point offsets can exceed int. A zero
        // length means relx and rely are both 0, so nx and ny stay 0 and the joint sits on its
        // parent.
        long len = Utils.sqrt((long) relx * relx + (long) rely * rely);
        long nx = (long) relx * segmentLength;
        long ny = (long) rely * segmentLength;
        if (len != 0) {
            nx /= len;
            ny /= len;
        }
        // The joint is set exactly segmentLength from its parent along its current direction,
        // whatever gravity and speed did.
        segments[i][0] = segments[i - 1][0] + (int) nx;
        segments[i][1] = segments[i - 1][1] + (int) ny;
        // derivate speed verlet-style
        segmentVelX[i] = segments[i][0] - prevX;
        segmentVelY[i] = segments[i][1] - prevY;

        if (!GameScreen.current.backgroundMode) {
        // stick to floor
        if (segments[i][1] >> 8 > World.ground - 9) {
            segments[i][1] = (World.ground - 9) << 8;
            
            if ((segmentVelX[i] >> 8) > 0) {
                
                hitGround = true;

                if ((World.state == -1) &&  (!busted)) {
                    World.setState(11,-1,-1,false);
                }
            }
            
            // stop the segment on the floor
            segmentVelX[i] = 0;
            segmentVelY[i] = 0;
            
        }
        }
    }

    public final void reverseVelocity(){
        // This includes joint 0, which update never passes through moveSegment.
        for(int i = 0; i < segmentVelX.length; i++){
            segmentVelX[i] *= -1;
            segmentVelY[i] *= -1;
        }
    }

    /**
     * Subtracts intensity, in fixed point, from every joint's x velocity after a vibrate call with
     * the current tick.
     */
    public final void pushBack(int intensity){
        Utils.vibrate(100, GameScreen.tick);
        for(int i = 0; i < segmentVelX.length; i++){
            segmentVelX[i] -= intensity;
        }
    }
}
