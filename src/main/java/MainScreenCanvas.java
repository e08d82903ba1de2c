/*
 * Runs the game: a render thread loops tick, input and render, while a CreateObject thread drops a
 * bomb or coin at random intervals. Both threads share the falling-object Vector, guarded by
 * synchronizing on the canvas. Showing the canvas starts both threads and the music; hiding it
 * clears runMode so both loops end and offers Continue in the menu. setInitValues must run before
 * a fresh game to reset score, lives and both lists.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MainScreenCanvas extends GameCanvas implements Runnable, CommandListener{

	private MainMIDlet parent;
	private Image imgBackgound = null;
	/**
	 * These offsets align the background's bottom-right corner with the canvas; they go negative
	 * when the image is larger, e.g. a 240-wide image on a 176-wide canvas gives x -64.
	 */
	int imgBackgoundX = 0;
	int imgBackgoundY = 0;
	Player player;
	Player playerExplode;
	Player playerYeah;
	GripeSprite gripeSprite;
    Vector basicObjectSpriteVector = new Vector();
    Vector explosionSpriteVector = new Vector();
    /**
     * Cycles 0 to 10 once per tick; CreateObject reads it to pick the next object type.
     */
    int counter = 0;
    InputStream isExplode;
    InputStream isYeah;
    Image scoreImage;
    private int totalScore=0;
    /**
     * The lives layer has exactly three cells, so only up to three lives can show.
     */
    private int numofLives=3;
    private TiledLayer scoreLayer;
    private TiledLayer numofLivesLayer;
    private Image numofLivesImage;
    private Thread t;
    private CreateObject createObject;
    private Command menuCommand = new Command("Go to Menu", Command.EXIT, 1); 
    /**
     * Read by both loops; once false, the render loop and CreateObject return.
     */
    private boolean runMode=false;
	
    /**
     * MainScreenCanvas class Constructor
     */
	public MainScreenCanvas(MainMIDlet parent) {
		// Passing true suppresses key events, so keys are read by polling getKeyStates in input.
		super(true);
		this.parent=parent;
		addCommand(menuCommand);
		setCommandListener(this);
		
		//load the background image
		try {
			imgBackgound = Image.createImage("/images/area03_bkg0.png");
			imgBackgoundX = this.getWidth() - imgBackgound.getWidth();
			imgBackgoundY = this.getHeight() - imgBackgound.getHeight();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		//creating the moving sprite
		gripeSprite = new GripeSprite(imgBackgound);
		// Puts the 32-pixel-tall catcher on the bottom edge.
		gripeSprite.setPosition(0, this.getHeight()-32);
		gripeSprite.setScreenWidth(this.getWidth());
		
		//load the explosion sound
		isExplode = this.getClass().getResourceAsStream("/sounds/explosion.wav");
		try{
			playerExplode = Manager.createPlayer(isExplode,"audio/x-wav");
			playerExplode.setLoopCount(1);
			// Prefetching now lets playExplosion start the sound without setup delay during play.
			playerExplode.prefetch();
		} catch (Exception e){
			System.out.println(e.getMessage());
		}

		//load the sound when the coin is collected
		isYeah = this.getClass().getResourceAsStream("/sounds/YEAH1.wav");
		try{
			playerYeah = Manager.createPlayer(isYeah,"audio/x-wav");
			playerYeah.setLoopCount(1);
			playerYeah.prefetch();
		} catch (Exception e){
			System.out.println(e.getMessage());
		}
		
		//load the score image 
		try{
			scoreImage = Image.createImage("/images/kromasky_16x16.png");
		} catch (Exception e){
			System.out.println(e.getMessage());
		}
		
		//load the number of lives image
		try{
			numofLivesImage = Image.createImage("/images/gem_80_points.png");
		} catch (Exception e){
			System.out.println(e.getMessage());
		}
}
	
public void commandAction(Command c, Displayable d){
	if(c == menuCommand)
		parent.setCurrent("MainList");
}
	
	public void start() {
		runMode = true;
		t = new Thread(this);
		t.start();
		// A new producer is made on each start; an older one sees owner.createObject != this and
		// returns, so only the newest adds objects.
		createObject = new CreateObject(this);
		createObject.start();
		play();
	}

	public void stop(){
		runMode = false;
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		// Hiding the canvas keeps the game state and adds Continue so the player can resume it.
		parent.addContinue();
	}
	
	public void play() {
		try {
			InputStream is = this.getClass().getResourceAsStream("/sounds/HAVANAGI.mid");
			player = Manager.createPlayer(is, "audio/midi");
			// A count of -1 loops the music until stop is called.
			player.setLoopCount(-1);
			player.prefetch();
			player.start();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	public void playExplosion(){
		try{
			playerExplode.start();
		}
		catch (Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	public void playYeah(){
		try{
			playerYeah.start();
		}
		catch (Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Each pass updates objects, reads keys and draws, then sleeps 1 ms; the loop ends when
	 * runMode turns false.
	 */
	public void run() {
		Graphics g = this.getGraphics();
		while (runMode){
			tick();
			input();
			render(g);
            try{
                Thread.sleep(1);
            } 
            catch (InterruptedException e){}               
		}
	}
    
    /**
     * Adds a new Explosion Sprite to the Vector. 
     */
    private void addToExplosionVector(Vector v, BasicObjectSprite b){
    	BasicObjectSprite b2 = BasicObjectSpriteFactory.returnObject(BasicObjectSpriteFactory.EXPLOSION_SPRITE);
    	// Centres the 64x64 explosion over the 16-pixel object, since (64-16)/2 = 24, and raises
    	// it 48 so both bottoms line up: y-48+64 = y+16.
    	b2.setPosition(b.getX()-24, b.getY()-48);
    	v.addElement(b2);
    }
	
	private void tick() {
        
		// Locking the canvas keeps the producer's addElement from changing the Vector during this
		// pass.
		synchronized(this){
			for(int i=0; i<basicObjectSpriteVector.size(); i++){
	    		BasicObjectSprite b = (BasicObjectSprite)basicObjectSpriteVector.elementAt(i);

	    		b.fall();
	    		b.nextFrame();
	    		basicObjectSpriteVector.setElementAt(b, i);

	    		// With pixel-level off, only collision rectangles are compared.
	    		if(b.collidesWith(gripeSprite, false)){
	    			basicObjectSpriteVector.removeElementAt(i);

	    			// Catching a gold coin adds 20 and a silver coin 10; catching a bomb costs a
	    			// life and spawns an explosion.
	    			if(b.returnBasicObjectSpriteType() != BasicObjectSpriteFactory.BOMB_SPRITE){
	    				playYeah();
	    				if(b.returnBasicObjectSpriteType() == BasicObjectSpriteFactory.GOLDCOIN_SPRITE)
		    				totalScore+=20;
	    				else if(b.returnBasicObjectSpriteType() == BasicObjectSpriteFactory.SILVERCOIN_SPRITE)
		    				totalScore+=10;
	    			}
	    			
	    			else{
	    				addToExplosionVector(explosionSpriteVector, b);
	    				numofLives--;
	    			}
	    			
	    			System.out.println(totalScore);
	    			
	    		}
	    		else if(b.getY()==this.getHeight()-16){
	    			b.endFall();
	    			//add to the Explosion Vector only if it is a BOMB
	    			if(b.returnBasicObjectSpriteType() == BasicObjectSpriteFactory.BOMB_SPRITE)
	    				addToExplosionVector(explosionSpriteVector, b);
	    			basicObjectSpriteVector.removeElementAt(i);
	    		}
	    	}
	    	
			//explosion
			for(int i=0; i<explosionSpriteVector.size(); i++){
				BasicObjectSprite b2 = (BasicObjectSprite)explosionSpriteVector.elementAt(i);
		
				b2.nextFrame();

				// An explosion is removed on the last frame of its strip, and its sound plays at
				// that moment.
				if(b2.getFrame() >= b2.getRawFrameCount()-1){
					explosionSpriteVector.removeElementAt(i);
					playExplosion();
				}
			}
	    
			counter++;
			if(counter>10)
				counter=0;
		
			// Checked every tick, so the switch happens on the tick that lives reach zero.
			if(numofLives <= 0)
				parent.setCurrent("GameOver");
		}
	}
	
	private void input() {
		int keyStates = getKeyStates();
		// Left wins when both are held; a state with other keys only leaves the frame unchanged.
		if((keyStates & GameCanvas.LEFT_PRESSED) != 0){ 
			gripeSprite.moveLeft();
			
		} else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0){ 
			gripeSprite.moveRight();
			
		} else if(keyStates==0){ //Keyboard released
			gripeSprite.moveStand();
		}

	}
	
	private void render(Graphics g) {
		synchronized(this){

			g.drawImage(imgBackgound, imgBackgoundX, imgBackgoundY, Graphics.LEFT | Graphics.TOP );
			
			gripeSprite.paint(g);

		    for(int i=0; i<basicObjectSpriteVector.size(); i++){
		    	BasicObjectSprite b = (BasicObjectSprite) basicObjectSpriteVector.elementAt(i);
		    	b.paint(g);
		    }
		    
		    for(int i=0; i<explosionSpriteVector.size(); i++){
		    	BasicObjectSprite b = (BasicObjectSprite) explosionSpriteVector.elementAt(i);
		    	b.paint(g);
		    }
		    	
		    // Score and lives layers are rebuilt each frame from the current values.
		    scoreLayer = createScore(totalScore);
		    scoreLayer.paint(g);
		    
		    numofLivesLayer = createNumOfLivesLayer(numofLives);
		    // Three 16-pixel cells make 48 pixels, so this right-aligns the lives at the top.
		    numofLivesLayer.setPosition(this.getWidth()-48, 0);
		    numofLivesLayer.paint(g);
		}
		
		// Flushing after the lock pushes the off-screen buffer to the display.
		flushGraphics();
	} 
	
	private TiledLayer createNumOfLivesLayer(int numofLives) {
		// Cell i shows tile 1 while i is below the life count and empty tile 0 otherwise; e.g. 2
		// lives gives 1, 1, 0.
		TiledLayer tiledLayer = new TiledLayer(3, 1, numofLivesImage, 16, 16);

		for(int i = 0; i < 3; i++){
			if(i<numofLives){
				tiledLayer.setCell(i, 0, 1);
			}
			else{
				tiledLayer.setCell(i, 0, 0);
			}
		}
		
		return tiledLayer;
	}

	private TiledLayer createScore(int num){
		// Each digit maps to tile index char code minus 31, so '0' (48) is tile 17 and '9' is tile
		// 26; digits fill cells left to right from column 0.
		TiledLayer tiledLayer = new TiledLayer(59, 1, scoreImage, 16, 16);
		
		String digits = String.valueOf(num);
		char[] cArray = digits.toCharArray();
		
		for(int i = 0; i < cArray.length; i++)
			tiledLayer.setCell(i, 0, cArray[i]-31);
		
		return tiledLayer;
	}
	
	private int generateRandom(int min, int max){
		Random gen = new Random();
		gen.setSeed(System.currentTimeMillis());
		float f = gen.nextFloat();
		// With f in [0,1) the result covers min to max inclusive; for 300 to 1500 it is 300 +
		// f*1201 cut to an int.
		return (int)(min + f*(max-min+1));
	}
	
	private void addToVector(int typeOfVector){
		
		BasicObjectSprite b = BasicObjectSpriteFactory.returnObject(typeOfVector);
		//place the new object at a random x position at the top
		b.setPosition(generateRandom(0, this.getWidth() - 32), 0);
		
		synchronized(this){
			basicObjectSpriteVector.addElement(b);
		}
	}
	
    private static class CreateObject extends Thread{
    	private int interval;
    	final MainScreenCanvas owner;
    	
    	private CreateObject(MainScreenCanvas canvas){
    		owner = canvas;
    		interval=1;
    	}
    	
    	public void run(){
    		while(true){
    			if(!owner.runMode || owner.createObject != this) return;
    			// counter % 3 gives 0, 1 or 2, so the type is 2, 3 or 4: bomb, gold or silver
    			// coin, never an explosion.
    			int objectType = owner.counter % 3 + 2;
	        	owner.addToVector(objectType);
				// The next drop comes after a wait of 0.3 to 1.5 seconds.
				interval = owner.generateRandom(300, 1500);
	        	try{
	                Thread.sleep(interval);
	            }
	            catch (InterruptedException e){} 
	        }	
    	}
    }
    
	/**
	 * The platform calls this when the canvas leaves the screen, pausing the game.
	 */
	public void hideNotify(){
		stop();
	}
	
	/**
	 * Each showing starts a fresh render thread, producer and music player.
	 */
	public void showNotify(){
		start();
	}
	
	/**
	 * Only score, lives and both lists are reset; the catcher's position and counter keep their
	 * values.
	 */
	public void setInitValues(){
		totalScore=0;
		numofLives=3;
		runMode=false;
		basicObjectSpriteVector.removeAllElements();
	    explosionSpriteVector.removeAllElements();
	}

}
