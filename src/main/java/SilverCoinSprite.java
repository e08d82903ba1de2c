import javax.microedition.lcdui.Image;

public class SilverCoinSprite extends BasicObjectSprite{
	
	public SilverCoinSprite(Image img){
		super(img);
		setImage("/images/spinning_coin_silver.png", 16, 16);
	}

	/**
	 * Move the coin down until it reaches the grip sprite
	 */
	public void fall() {
		// One pixel per tick; catching it adds 10, half a gold coin's 20.
		setPosition(getX(), getY()+1);
	}
	
	public void endFall(){
	}
	
	public int returnBasicObjectSpriteType() {
		return BasicObjectSpriteFactory.SILVERCOIN_SPRITE;
	}
}
