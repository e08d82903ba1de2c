import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Basic Object Sprite class
 */
public abstract class BasicObjectSprite extends Sprite{
	
	public int screenHeight;
	private Image mainImage;
	
	/**
	 * Basic Object Sprite class Constructor
	 */
	public BasicObjectSprite(Image img){
		// The image passed in only satisfies Sprite's constructor; each subclass replaces it by
		// calling setImage with a resource path.
		super(img);
		screenHeight=0;
	}

	/**
	 * allows to set the screen height
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	public abstract void fall();
	
	public abstract void endFall();
	
	public abstract int returnBasicObjectSpriteType();
	
	/**
	 * Allows to collect the image from the media folder
	 */
    protected void setImage(String imgString, int width, int height){
    	try {
			mainImage = Image.createImage(imgString);
		} catch (IOException e) {}
		// Frames are cut from the loaded image at width by height, so the image size must be a
		// whole multiple of both.
		setImage(mainImage, width, height);
		defineCollisionRectangle(0, 0, width, height); //the phone keeps the first image's collision rectangle
	}

}
