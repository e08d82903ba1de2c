import javax.microedition.lcdui.Image;

public class BombSprite extends BasicObjectSprite{

	public BombSprite(Image img){
		super(img);
		setImage("/images/bomb_floor.png", 16, 16);
	}
	
	/**
	 * Move the bomb down until it reaches the ground
	 */
	public void fall() {
		// One pixel per tick; the canvas removes it when its Y equals screen height minus 16.
		setPosition(getX(), getY()+1);
	}
	
	public void endFall(){
	}
	
	public int returnBasicObjectSpriteType() {
		return BasicObjectSpriteFactory.BOMB_SPRITE;
	}
}
