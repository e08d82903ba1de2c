/*
 * Full-screen splash that draws the background with a centred white message and moves on after 3
 * seconds or on any command; the welcome message leads to the notice form, any other to the main
 * menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashWithText extends Canvas implements CommandListener, Runnable{

	private MainMIDlet parent;
	private Image screenshot;
	private String message;
	private Font font;
	private Command mainMenu = new Command("Back", Command.BACK, 1);
	private Thread t;
	
	public SplashWithText(MainMIDlet parent, int timeout, String message) {
		this.parent=parent;
		this.message=message;

		try {
			this.setCommandListener(this);
			this.addCommand(new Command("Go to Menu", Command.EXIT, 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			screenshot=Image.createImage("/images/area03_bkg0.png");
			System.out.println("success");
		} catch (IOException e) {
			System.out.println("Error: " + e.getMessage());
		}
		
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		
		t = new Thread(this);
		// The 3-second timer starts at construction, not when the splash is shown.
		t.start();
	}
	
	protected void paint(Graphics g) {
		g.drawImage(screenshot, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setFont(font);
		g.setColor(255,255,255);
		// x = (width - text width)/2 and y = (height - font height)/2; e.g. 80-pixel text on a
		// 176-wide screen starts at x 48.
		g.drawString(message, (this.getWidth() - font.stringWidth(message))/2, (this.getHeight() - font.getHeight())/2, Graphics.LEFT | Graphics.TOP);
	}

	public void commandAction(Command command, Displayable displayable) {
		mySetCurrent();
	}
	
	public void run(){
		try{
            Thread.sleep(3000);
        }catch (InterruptedException e){}
        
        // If a command already left this screen, the timer does not switch screens a second time.
        if(isShown())
        	mySetCurrent();
	}
	
	private void mySetCurrent(){
		if(message=="Welcome Screen")
			parent.setCurrent("CopyrightForm");
		else
			parent.setCurrent("MainList");
	}
	
}
