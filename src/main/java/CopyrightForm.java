/*
 * Shows a fixed notice screen whose single back command returns to the menu through the parent's
 * string-keyed setCurrent.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class CopyrightForm extends Form implements CommandListener{

	private MainMIDlet parent;
	private Command mainMenu = new Command("Main Menu", Command.BACK, 1);
	
	public CopyrightForm(MainMIDlet parent){
		super("About Form");
		addCommand(mainMenu);
		setCommandListener(this);
		
		// Each append adds a separate string item, so the four lines show as distinct entries in
		// this order.
		append("\"Catch Falling Coins\"  Copyright (C) 2009 Dana Merriweather");
		append("This program comes with ABSOLUTELY NO WARRANTY;");
		append("This is free software, and you are welcome to redistribute it under certain conditions;");
		append("For more details see GNU version 3.0 license in <http://www.gnu.org/licenses/>");

		this.parent = parent;
	}
	
	public void commandAction(Command c, Displayable d){
		if(c == mainMenu){
			// This key also makes the parent drop the Continue row from the menu.
			parent.setCurrent("MainList");
		}
	}

}
