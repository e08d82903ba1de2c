/*
 * Builds a falling-object sprite from an integer type code; each subclass swaps the 1x1
 * placeholder image for its own frame strip in its constructor.
 */
import javax.microedition.lcdui.Image;

public class BasicObjectSpriteFactory {
	
	public static final int EXPLOSION_SPRITE = 1;
	public static final int BOMB_SPRITE = 2;
	public static final int GOLDCOIN_SPRITE = 3;
	public static final int SILVERCOIN_SPRITE = 4;
	
	public static BasicObjectSprite returnObject(int spriteType) {
		Image img = Image.createImage(1,1);
		switch (spriteType) {
			case EXPLOSION_SPRITE:
				return new ExplosionSprite(img);
				
			case BOMB_SPRITE:
				return new BombSprite(img);
				
			case GOLDCOIN_SPRITE:
				return new GoldCoinSprite(img);
				
			case SILVERCOIN_SPRITE:
				return new SilverCoinSprite(img);
		}
		// Any code other than the four constants yields null.
		return null;
	}
}
