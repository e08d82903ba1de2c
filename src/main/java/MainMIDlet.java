/*
 * Entry point that owns one instance of each screen and switches between them by string key;
 * screens call back into setCurrent, addContinue and exitMIDlet to move around.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet{

	private MainScreenCanvas mainScreenCanvas = new MainScreenCanvas(this);
	private SplashWithText splashWithText = new SplashWithText(this, 0, "Welcome Screen");
	private Display display;
	private CopyrightForm copyrightForm = new CopyrightForm(this);
	private MainList mainList = new MainList(this);
	
	public MainMIDlet() {
		display = Display.getDisplay(this);
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
		// Launch shows the welcome splash, which later moves on to the notice form.
		display.setCurrent(splashWithText);
	}
	
	/**
	 * A method to define the menu's to activate one after the other
	 */
	public void setCurrent(String d){
		// Both keys show the same form; a key matching no branch changes nothing.
		if(d=="CopyrightForm"||d=="AboutForm"){
			display.setCurrent(copyrightForm);

		} else if(d=="MainList"){
			mainList.deleteContinue();
			display.setCurrent(mainList);
			
		} else if(d=="Start Game"){
			mainScreenCanvas.setInitValues();
			display.setCurrent(mainScreenCanvas);
			
		} else if(d=="Continue"){
			display.setCurrent(mainScreenCanvas);
			
		} else if(d=="GameOver"){
			// A new splash is built per game over, since its message and timer thread are fixed at
			// construction.
			splashWithText = new SplashWithText(this, 0, "Game Over");
			display.setCurrent(splashWithText);
		}
	}
	
	public void addContinue(){
		mainList.addContinue();
	}
	
	public void deleteContinue(){
		mainList.deleteContinue();
	}

	public void exitMIDlet() {
		notifyDestroyed();
	}

}
