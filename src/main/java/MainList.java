/*
 * Top-level menu list: the choose command dispatches on the selected row's text to the parent, and
 * a "Continue" row can be put at or taken from index 0 while a game is paused.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainList extends List implements CommandListener{

	private static final String[] items = new String[] { "Start Game", "About" };
	private MainMIDlet parent;
	private Command chooseCommand = new Command("Choose", Command.EXIT, 2);
	private Command exitCommand = new Command("Exit", Command.ITEM, 1);
	
	public MainList(MainMIDlet parent) {
		super("Main Menu", List.IMPLICIT, items, null/* default icons*/);
		
		addCommand(chooseCommand);
		addCommand(exitCommand);
		setCommandListener(this);
		this.parent = parent;
	}
	
	/**
	 * Defining the list menu commands
	 */
	public void commandAction(Command c, Displayable d){
		if(c==exitCommand){
			parent.exitMIDlet();
		
		} else if(c==chooseCommand){
			// Dispatch goes by row label, not index, so inserting "Continue" at 0 does not shift
			// which screen a row opens.
			if(this.getString(this.getSelectedIndex())=="Start Game"){
				parent.setCurrent("Start Game");
				
			} else if(this.getString(this.getSelectedIndex())=="About"){
				parent.setCurrent("AboutForm");
				
			} else if(this.getString(this.getSelectedIndex())=="Continue"){
				parent.setCurrent("Continue");
			}
		}
	}
	
	/**
	 * Adding the Continue button
	 */
	public void addContinue(){
		// Checking row 0 first keeps repeated calls from inserting a second "Continue".
		if(this.getString(0) != "Continue"){
			this.insert(0, "Continue", null);
			this.setSelectedIndex(0, true);
		}
	}
	
	/**
	 * Deleting the Continue button
	 */
	public void deleteContinue(){
		if(this.getString(0) == "Continue"){
			this.delete(0);
		}
	}

}
