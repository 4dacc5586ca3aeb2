/*
 * Simulates and draws a hanging chain of points in fixed point with 8 fractional bits, x kept
 * relative to anchorX and y absolute. Point 0 is moved only by moveHead, which also detects ground
 * contact and calls dive. update pulls each later point down by gravity, damps it, snaps it back
 * to segmentLength from its parent, then derives headPos, tailPos and the hit boxes. paint draws
 * the ufo at point 0, the rope as lines, a body sprite at the third-from-last point and a head at
 * the last, with the frame taken from the stretch of the last link.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Tether {
    private Random rng = new Random();
    int[][] segments;
    int[] segmentVelX;
    int[] segmentVelY;
    int[][] offsets = new int[5][2];
    int anchorX;
    int anchorY;
    int segmentLength;
    /**
     * Fixed-point pull added to each point's y velocity per tick: 1152 is 4.5 pixels.
     */
    int gravity = 1152;
    private int tickStep;
    private int prevX;
    private int prevY;
    protected int[] headPos = new int[2];
    protected int[] tailPos = new int[2];
    protected int reach = 10;
    protected static Sprite[] headSprites = new Sprite[5];
    protected static Sprite[] bodySprites = new Sprite[5];
    protected static Sprite ufoSprite;
    protected static Sprite bustedSprite;
    int bodyWidth = 25;
    int[] ufoPos = new int[2];
    protected boolean diving;
    protected boolean crashed;
    /**
     * -1 means no hit has been registered yet; otherwise it holds the Game.tick of the last one.
     */
    protected int lastSignal = -1;
    protected int hitCount;
    protected int[] hitPos = new int[2];
    boolean touchedGround = false;

     Rect headBox;
     Rect bodyBox;
     private int rotateTick;
     static int spawnDelay = 0;
     static int hitCounter = 0;
     static int bodyFrameCount = 5;
     static int sfxTicks = 0;
    
    static int[] hitDistances = {200, 700, 1333, 1833, 2666};
    static int currentBody;
    
    /**
     * Static and set only by detachHead, so it holds for every instance from then on.
     */
    static boolean headDetached = false;
    
    protected static void detachHead() {
	headDetached = true;
    }

    public Tether(int segments, int gravity, int x, int y) {
	int[] offsets;
	
	offsets = new int[]{6, 0, -6, 0, 6, 1,  -6, 1};
	offsets = new int[]{6, 0, -6, 0, 6, 1,  -6, 1};
	try {
	    loadSprites();
	} catch(Exception e) {}

	// randomize offsets
	randomizeOffsets((ufoSprite.getWidth() >> 1) / this.offsets.length, 30, 30); 

 	bodyWidth = ufoSprite.getHeight() >> 1; 
 	
 	bodyBox = new Rect(13, 13);
 	
 	bodyBox.width = ufoSprite.getWidth() >> 1;
 	bodyBox.height = ufoSprite.getHeight() >> 1;
 	
 	bodyBox.endX = ufoSprite.getWidth() >> 2;
 	bodyBox.endY = ufoSprite.getHeight() >> 2;

	// Here the gravity parameter, which shadows the field, is split into per-link spacing: 100
	// over 5 segments gives tickStep 20 and segmentLength 5120.
	this.tickStep = gravity / segments;
	this.segmentLength = tickStep << 8;
	headBox = new Rect(13, 13);
	// Needs headSprites loaded above; with 5 frames and segmentLength 5120, every 1280 units of
	// drop in the last link changes the head by one frame.
	this.rotateTick = (segmentLength / ((headSprites[0].frameCount()) - 1));
	System.out.println("rotateTick: " + rotateTick);
	this.initSegments(x, y, segments);
    }

    private static void loadSprites() {
	ufoSprite = new Sprite(ResourceLoader.instance().readSprite("ufo.s"));
	bustedSprite = new Sprite(ResourceLoader.instance().readSprite("ufo_busted.s"));

	try {
	    ResourceLoader.instance().loadPack("/res/jaydee.pak", false);
	} catch(Exception e) {
	    e.printStackTrace();
	}

	headSprites[0] = new Sprite(ResourceLoader.instance().readSprite("head01.s"));
	headSprites[1] = new Sprite(ResourceLoader.instance().readSprite("head02.s"));
	headSprites[2] = new Sprite(ResourceLoader.instance().readSprite("head03.s"));
	headSprites[3] = new Sprite(ResourceLoader.instance().readSprite("head04.s"));
	headSprites[4] = new Sprite(ResourceLoader.instance().readSprite("head05.s"));

	bodySprites[0] = new Sprite(ResourceLoader.instance().readSprite("body01.s"));
	bodySprites[1] = new Sprite(ResourceLoader.instance().readSprite("body02.s"));
	bodySprites[2] = new Sprite(ResourceLoader.instance().readSprite("body03.s"));
	bodySprites[3] = new Sprite(ResourceLoader.instance().readSprite("body04.s"));
	bodySprites[4] = new Sprite(ResourceLoader.instance().readSprite("body05.s"));

	Level.goreSprite = new Sprite(ResourceLoader.instance().readSprite("gore.s"));

	try {
	    ResourceLoader.instance().loadPack("/res/res.pak", true);
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }
    
    protected final void initSegments(int x, int y, int segments) {
	currentBody = 0;
	diving = false;
	hitCount = 0;
	crashed = false;
	
	int startX = Game.clampTo(x, Game.scaleTo(176, FlippysFlyingFrenzy.screenWidth));
	this.anchorX = startX;
	this.anchorY = y;
	// One more point than segments, so n links join n+1 points.
	this.segments = new int[segments + 1][2];
	this.segmentVelX = new int[segments + 1];
	this.segmentVelY = new int[segments + 1];
	
	for (int i = 0; i < segments + 1; i++) {
	    // The shift binds last, so this is (y + i * tickStep) << 8; e.g. y 50, tickStep 20, i 2
	    // gives 23040.
	    this.segments[i] = new int[] {startX << 8, y + i * tickStep << 8};
	}
    }
    
    protected final void respawn() {
	Level.reset();
	
	this.anchorY = 104;
	
	for (int i = 0; i <  segmentVelX.length; i++) {
	    // Rebuilds the column at spawnX + anchorX, starting at y 104 and spaced tickStep pixels
	    // apart.
	    this.segments[i] = new int[] {Level.spawnX + this.anchorX << 8, anchorY + i * tickStep << 8};
	}
	
	this.diving = false;
	this.hitCount = 0;
	this.lastSignal = -1;
	this.crashed = false;
    }
    
    protected final void update() {
	// Cleared first so touchedGround reports only contact made during this tick.
	this.clearGroundFlag();
	
	// Starts at 1 because point 0 belongs to moveHead; each point is constrained against a parent
	// that has already moved this tick.
	for (int i = 1; i < segments.length; i++) {
	    this.moveSegment(i);
	}
	
	headPos[0] = (this.segments[this.segments.length - 3][0] >> 8) + this.anchorX;
	headPos[1] = (this.segments[this.segments.length - 3][1] >> 8) + 3;
	tailPos[0] = (this.segments[this.segments.length - 1][0] >> 8) + this.anchorX;
	tailPos[1] = (this.segments[this.segments.length - 1][1] >> 8) + 4;
	
	
	
	// With the head detached, tailPos, and so headBox, follows the third-from-last point.
	if(headDetached) {
	    tailPos[0] = headPos[0];
	    tailPos[1] = headPos[1];
	}

	headBox.x = tailPos[0] - 7;
	headBox.y = tailPos[1] - 7;
	headBox.endX = tailPos[0] - 7;
	headBox.endY = tailPos[1] - 7;
	
	ufoPos[0] = Level.cameraX + ufoSprite.offsetX + (ufoSprite.getWidth() >> 1);
	ufoPos[1] = Level.cameraY + ufoSprite.offsetY + (ufoSprite.getHeight() >> 1);
	
	bodyBox.x = Level.cameraX + ufoSprite.offsetX;
	bodyBox.y = Level.cameraY + ufoSprite.offsetY;
	
    }
    
    private void clearGroundFlag() {
	touchedGround = false;
    }

    private int lastDrop = 0;
    
    public final void moveHead(int dx, int dy, int boost) {
	this.segments[0][0] += dx << 8;
        // boost is already in fixed point and is added unshifted.
        int y = this.segments[0][1] + (dy << 8) + boost;
   	lastDrop = 0;

        if (y < 6000) y = 6000;
        // Inside the band between groundLimit - 10 and groundY the move is kept and lastDrop
        // records it in pixels, e.g. dy 2 with boost 128 gives 640 >> 8 = 2.
        if (y >> 8 < Level.groundY && y >> 8 > Level.groundLimit - 10) {
            this.segments[0][1] = y;

            lastDrop = ((dy << 8) + boost) >> 8;
            return;
        } else if(y >> 8 > Level.groundLimit - 10 && y > 0) {

	    dive();
	    if(y >> 8 >= Level.groundY) {
		segments[0][0] -= dx << 8;
		crashed = true;
	    }
        }
    }
    
    private void randomizeOffsets(int maxOffset, int endX, int endY) {
	    for(int i=0; i < offsets.length; i++) {
		if(i == 0) {
		    offsets[i][0] = endY >> 1;
		    offsets[i][1] = endX >> 1;
		} else {
		    // nextInt() % maxOffset keeps the dividend's sign, so each step lies strictly between
		    // -maxOffset and maxOffset; a maxOffset of 0 throws ArithmeticException.
		    offsets[i][0] = offsets[i-1][0] + (rng.nextInt() % maxOffset);
		    offsets[i][1] = offsets[i-1][1] + (rng.nextInt() % maxOffset);
		}

	    }
	}
    
    protected final void dive() {
	
	if(Game.pauseState != 0) return;
	
	diving = true;
	
	// && binds before ||: the first hit always counts, later ones need more than 30 ticks since
	// the last and fewer than two hits; e.g. lastSignal 100 at tick 131 registers the second hit
	// and ends the game below.
	if(lastSignal == -1 || (Game.tick - lastSignal > 30 && lastSignal != -1) && hitCount < 2) {
	    SoundManager.playEffect(3);
	    lastSignal = Game.tick;
	    hitPos[0] = ufoPos[0] + ufoSprite.getWidth() / 2;
	    hitPos[1] = ufoPos[1] + ufoSprite.getHeight() / 2;
	    hitCount++;
	} 

	if(hitCount == 2 && Game.pauseState == 0) {
	    Game.gameOver();
	} 
    }
    
    public final void paint(Graphics g) {
	if(Game.level.clipToGround == true) {
	    g.setClip(0, 0, FlippysFlyingFrenzy.screenWidth, Level.groundY + Level.groundLimit);
	} else {
	    g.setClip(0, 0, FlippysFlyingFrenzy.screenWidth, FlippysFlyingFrenzy.screenHeight);
	}
	
	// Centres the ufo 5 pixels left of point 0 with its bottom edge on the point.
	ufoSprite.setPosition(anchorX - Level.cameraX + (segments[0][0] >> 8) - (ufoSprite.getWidth() / 2) - 5, (segments[0][1] >> 8) - Level.cameraY - ufoSprite.getHeight());
 	if(diving) {
 	    bustedSprite.draw(g, ufoSprite.offsetX, ufoSprite.offsetY);
 	} else {
 	    ufoSprite.draw(g, ufoSprite.offsetX, ufoSprite.offsetY);
 	}
	
        // Lines join points 0 to length-3, leaving the last two links to the body and head
        // sprites; each line is doubled one pixel to the right.
        for(int i = 1; i<segments.length - 2; i++){
        	int x1 = anchorX - Level.cameraX + (segments[i-1][0] >> 8);
        	int y1 = (segments[i-1][1] >> 8) - Level.cameraY;
        	int x2 = anchorX - Level.cameraX + (segments[i][0] >> 8);
            int y2 = (segments[i][1] >> 8) - Level.cameraY;
          	g.drawLine(x1, y1, x2, y2);
          	g.drawLine(x1 + 1, y1, x2 + 1, y2);
        }
        int last = segments.length - 1;

       // convert drop distance to frame number
        
        int drop;
        // A rising last link counts as no drop.
        if((drop = (segments[last][1] - segments[last - 1][1])) < 0) {
            drop = 0;
        }
        
        // E.g. 5 frames, rotateTick 1280 and drop 2560 give frame 3; larger drops give lower
        // frames.
        int frame = headSprites[0].frameCount() - ((drop) / rotateTick);
        
        // Near the ground the frame instead counts up with depth below that line, and at groundY -
        // 10 or lower the last head frame is forced.
        if(segments[last][1] > (Level.groundY - 10 - bodySprites[currentBody].frameCount()) << 8) {
        	frame = (segments[last][1] - ((Level.groundY - 10 - bodySprites[currentBody].frameCount()) << 8)) / rotateTick;
        }
        

        if((segments[last][1] >> 8) >= Level.groundY - 10) {
        	frame = headSprites[currentBody].frameCount() - 1;
        }

        if(frame < 0) frame = 0;
        
        if(currentBody > bodySprites.length - 1) currentBody = bodySprites.length - 1;
        // Clamped to a valid body frame, and the same frame is used for the head.
        if(frame > (bodySprites[currentBody].frameCount() - 1)) frame = bodySprites[currentBody].frameCount() - 1;
        
 
        bodySprites[currentBody].frame = frame;
        bodySprites[currentBody].setPosition(anchorX - Level.cameraX + (segments[last - 2][0] >> 8) - 14, (segments[last - 2][1] >> 8) - Level.cameraY - 2);
        bodySprites[currentBody].draw(g, bodySprites[currentBody].offsetX, bodySprites[currentBody].offsetY); 
        
	if(!headDetached) {
	    headSprites[currentBody].frame = frame;
	    headSprites[currentBody].setPosition(anchorX - Level.cameraX + (segments[last][0] >> 8) - 18, (segments[last][1] >> 8) - Level.cameraY);
	    headSprites[currentBody].draw(g, headSprites[currentBody].offsetX, headSprites[currentBody].offsetY + 10); 
	}
		
		// Reset so later drawing is not clipped to the ground.
		g.setClip(0, 0, FlippysFlyingFrenzy.screenWidth, FlippysFlyingFrenzy.screenHeight);

    }
    
    private void moveSegment(int i) {
	prevX = this.segments[i][0];
	prevY = this.segments[i][1];
	// Gravity is added, then x velocity is scaled by 192/256 and y by 160/256 as damping.
	segmentVelY[i] += this.gravity;
	segmentVelX[i] = (segmentVelX[i] * 192) >> 8;
	segmentVelY[i] = (segmentVelY[i] * 160) >> 8;
	this.segments[i][0] += segmentVelX[i];
	this.segments[i][1] += segmentVelY[i];
	int dx = this.segments[i][0] - this.segments[i - 1][0];
	int dy = this.segments[i][1] - this.segments[i - 1][1];
	// The products are taken as longs: at a rest spacing of a few hundred pixels they pass the int
	// range.
	long len = MathUtil.sqrt((long) dx * dx + (long) dy * dy);
	
	// Rescales the offset from the parent to exactly segmentLength in the same direction, e.g. dx
	// 0, dy 10240 and segmentLength 5120 put the point 20 pixels below; at zero length it lands on
	// the parent.
	long fx = ((long) dx * segmentLength);
	long fy = ((long) dy * segmentLength);
	if(len != 0) {
	    fx /= len;
	    fy /= len;
	}
	
	this.segments[i][0] = this.segments[i - 1][0] + (int) fx;
	this.segments[i][1] = this.segments[i - 1][1] + (int) fy;
	// Velocity becomes the real displacement, so the constraint's correction carries into the next
	// tick.
	segmentVelX[i] = this.segments[i][0] - prevX;
	segmentVelY[i] = this.segments[i][1] - prevY;
	
	if(Game.level.clipToGround == false) {
	    // Points are held at groundY - 9; touchedGround and event 11 need a rightward speed of at
	    // least one pixel, and the event fires only if none is pending and the ufo is not diving.
	    if(this.segments[i][1] >> 8 > Level.groundY - 9) {
	       this.segments[i][1] = (Level.groundY - 9 << 8);
	       if((segmentVelX[i] >> 8) > 0) {
	    	   touchedGround = true;
	    	   if(Level.pendingEvent == -1 && !diving) {
	    	       Level.triggerEvent(11, -1, -1, false);
	    	   }
	       }
	       segmentVelX[i] = 0;
	       segmentVelY[i] = 0;
	    }

	}
    }
    
    public final void reverseVelocities() {
	// Point 0's entries are flipped too, though moveSegment never reads them.
	for(int i=0; i < segmentVelX.length; i++) {
	    segmentVelX[i] *= -1;
	    segmentVelY[i] *= -1;
	}
    }
    
    public final void knockback(int power) {
	MathUtil.pulse(100, Game.tick);
	
	// A positive power pushes every point toward smaller x.
	for(int i=0; i < segmentVelX.length; i++) {
	    segmentVelX[i] -= power;
	}
    }
}
