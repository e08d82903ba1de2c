/*
 * Player-controlled catcher that slides along the bottom two pixels per step, cycling walking
 * frames from one strip of 32x32 frames, with a centre frame for standing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GripeSprite extends Sprite {
	
	private int ScreenWidth;
	private Image mainImage;
	/**
	 * Moving right advances the frame and wraps from 19 back to 12; moving left steps back and
	 * wraps from 0 up to 7.
	 */
	private static final int MOVE_RIGHT_TOP = 19;
	private static final int MOVE_RIGHT_BOTTOM = 12;
	private static final int MOVE_LEFT_TOP = 7;
	private static final int MOVE_LEFT_BOTTOM = 0;
	private static final int TURN_MIDDLE = 10;
	
	public GripeSprite(Image img){
		super(img);
		ScreenWidth=0;
		try {
			mainImage = Image.createImage("/images/GripeTotalSprite.png");
		} catch (IOException e) {}
		this.setImage(mainImage, 32, 32);
		this.defineCollisionRectangle(0, 0, 32, 32); //the phone keeps the first image's collision rectangle
		this.setFrame(TURN_MIDDLE);
	}
	
	public void setScreenWidth(int screenWidth){
		this.ScreenWidth=screenWidth;
	}
	
	public void moveStand(){
		this.setFrame(TURN_MIDDLE);
	}
	
	public void moveRight(){
		// Adding the 32-pixel width stops the sprite before its right side passes ScreenWidth;
		// while ScreenWidth is 0 it cannot move right.
		if(this.getX()+32 < ScreenWidth){
			this.nextFrame();
			if(this.getFrame() >= MOVE_RIGHT_TOP)
				this.setFrame(MOVE_RIGHT_BOTTOM);
			this.move(2, 0);
		}
		
	}
	
	public void moveLeft(){
		if(this.getX() > 0){
			this.move(-2, 0);
			this.prevFrame();
			if(this.getFrame() <= MOVE_LEFT_BOTTOM)
				this.setFrame(MOVE_LEFT_TOP);
		}
	}

}
