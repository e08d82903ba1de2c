import javax.microedition.lcdui.Image;

public class ExplosionSprite extends BasicObjectSprite{
	
	public ExplosionSprite(Image img){
		super(img);
		
		setImage("/images/explosion.png", 64, 64);
	}
	
	public void fall() {
		//an explosion does not fall, the method is only required by the base class
	}
	
	public void endFall(){
	}

	public int returnBasicObjectSpriteType(){
		// 0 matches none of the factory constants; explosions are kept only in the canvas's
		// explosion list.
		return 0;
	}

}
