/*
 * Drives the game's MIDlet end to end on MicroEmulator's headless phone, checking its screens,
 * menu, scoring, lives and player movement. A class-wide setup launches the MIDlet once and
 * records the first screens it shows, and before each test the phone is walked back to the main
 * menu through the shown screen's commands. Tests act only through the emulator's display access,
 * by commands and key events, and read the game's private fields by reflection. They poll with
 * waitFor because the game changes screens and sprites on its own threads. Some steps lock the
 * game canvas to keep the game from moving on until the test lets go.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the game on MicroEmulator's headless phone: one MIDlet, its screens, commands and keys.
 */
public class MainMIDletTest {

	/**
	 * Static so that every test reaches the one launched MIDlet; it is reassigned when the exit
	 * test calls launch again.
	 */
	private static MainMIDlet midlet;
	private static Displayable welcome;
	/**
	 * afterWelcome is what the welcome splash's command leads to, and afterWelcomeTimer is what
	 * shows once the splash thread has ended after Main Menu was given.
	 */
	private static Displayable afterWelcome;
	private static Displayable afterWelcomeTimer;

	/**
	 * Starts the MIDlet as the phone does, leaves its welcome splash by its command and goes on to the menu before the splash's timer ends
	 */
	@BeforeClass
	public static void launch() {
		// Loads the MIDlet with the system class loader, the one the test uses, so that the casts
		// to the game's classes below can succeed.
		Headless.main(new String[] { "--usesystemclassloader", "MainMIDlet" });
		midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
		// The first screen appears asynchronously, so the test waits for it instead of reading it
		// at once.
		assertTrue(waitFor(() -> current() != null));
		welcome = current();
		command("Go to Menu");
		assertTrue(waitFor(() -> current() != welcome));
		afterWelcome = current();
		command("Main Menu");
		// Lets the splash thread finish here, so that it cannot switch screens in the middle of a
		// later test.
		waitForSplashTimer();
		afterWelcomeTimer = current();
	}

	@Before
	public void toMainMenu() {
		// The order matters: the about form's command leads to the menu, and a running game's Go
		// to Menu also ends on it, so either start state reaches MainList.
		if (current() instanceof CopyrightForm)
			command("Main Menu");
		if (current() instanceof MainScreenCanvas)
			command("Go to Menu");
		assertTrue(shows(MainList.class));
	}

	@Test
	public void startShowsWelcomeSplashThenAboutForm() {
		assertEquals("Welcome Screen", get(welcome, "message"));
		assertTrue(afterWelcome instanceof CopyrightForm);
		assertTrue(afterWelcomeTimer instanceof MainList);
	}

	@Test
	public void aboutFormShowsItsLinesAndLeadsToTheMenu() {
		choose("About");
		assertTrue(shows(CopyrightForm.class));
		Form about = (Form) current();
		assertEquals("About Form", about.getTitle());
		assertEquals(4, about.size());
		assertTrue(((StringItem) about.get(0)).getText().contains("Copyright (C) 2009 Dana Merriweather"));
		command("Main Menu");
		assertTrue(shows(MainList.class));
	}

	@Test
	public void mainMenuListsItsItemsAndExitEndsTheMIDlet() {
		List menu = (List) current();
		assertEquals("Main Menu", menu.getTitle());
		assertEquals("About", menu.getString(menu.size() - 1));
		assertEquals("Start Game", menu.getString(menu.size() - 2));
		command("Exit");
		// A MIDlet with no context has ended, so the test launches it again for the tests that
		// follow.
		assertTrue(waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null));
		launch();
	}

	@Test
	public void startGameDropsObjectsAndTheArrowKeysWalk() {
		MainScreenCanvas game = startGame();
		// A fresh game starts at score 0 with 3 lives.
		assertArrayEquals(new int[] { 0, 3 }, new int[] { score(), lives() });
		assertTrue(waitFor(() -> game.basicObjectSpriteVector.size() > 0));
		BasicObjectSprite b = (BasicObjectSprite) game.basicObjectSpriteVector.elementAt(0);
		int y = b.getY();
		assertTrue(waitFor(() -> b.getY() > y));

		GripeSprite player = game.gripeSprite;
		int x = player.getX();
		key(Canvas.RIGHT, true);
		// While the key is held the player moves right and its frame goes above 10; after release
		// it settles back on frame 10.
		assertTrue(waitFor(() -> player.getX() > x && player.getFrame() > 10));
		key(Canvas.RIGHT, false);
		assertTrue(waitFor(() -> player.getFrame() == 10));
	}

	@Test
	public void leavingPausesTheGameAndContinueKeepsItUntilStartGame() {
		MainScreenCanvas game = startGame();
		dropOnPlayer(BasicObjectSpriteFactory.GOLDCOIN_SPRITE);
		dropOnPlayer(BasicObjectSpriteFactory.BOMB_SPRITE);
		command("Go to Menu");
		List menu = menu();
		// Leaving a running game adds Continue as a third menu entry, at index 0.
		assertTrue(waitFor(() -> menu.size() == 3 && "Continue".equals(menu.getString(0))));
		assertFalse((Boolean) get(game, "runMode"));

		// The lock keeps the game from moving on while the test checks the state it resumed with:
		// the gold coin gave 0 + 20 = 20 points and the bomb took 3 - 1 = 2 lives.
		synchronized (game) {
			choose("Continue");
			assertTrue(shows(MainScreenCanvas.class));
			assertTrue(waitFor(() -> (Boolean) get(game, "runMode")));
			assertArrayEquals(new int[] { 20, 2 }, new int[] { score(), lives() });
		}
		// Exactly one object-dropping thread belongs to this game after Continue.
		assertTrue(waitFor(() -> spawners(game) == 1));

		command("Go to Menu");
		assertTrue(waitFor(() -> menu.size() == 3 && "Continue".equals(menu.getString(0))));
		startGame();
		// Start Game resets the totals even when a paused game could be continued.
		assertArrayEquals(new int[] { 0, 3 }, new int[] { score(), lives() });
	}

	@Test
	public void continueIsRemovedOnTheWayBackToTheMenu() {
		startGame();
		command("Go to Menu");
		List menu = menu();
		assertTrue(waitFor(() -> menu.size() == 3));
		choose("About");
		assertTrue(shows(CopyrightForm.class));
		command("Main Menu");
		assertTrue(shows(MainList.class));
		// Going through About removes Continue, so the menu has only its two items again.
		assertEquals(2, menu.size());
		assertEquals("Start Game", menu.getString(0));
	}

	@Test
	public void lastLifeShowsGameOverThenTheMenu() {
		startGame();
		// Three bombs take all 3 lives, which ends the game.
		for (int i = 0; i < 3; i++)
			dropOnPlayer(BasicObjectSpriteFactory.BOMB_SPRITE);
		assertTrue(shows(SplashWithText.class));
		assertEquals("Game Over", get(current(), "message"));
		assertTrue(shows(MainList.class));
		assertEquals("Start Game", menu().getString(0));
		// The Game Over splash's thread must end before the next test starts.
		waitForSplashTimer();
	}

	@Test
	public void caughtCoinsScoreAndACaughtBombTakesALife() {
		startGame();
		// A gold coin adds 20 and a silver coin 10 (20 to 30); a bomb takes a life from 3 to 2 and
		// leaves one explosion.
		assertArrayEquals(new int[] { 20, 3, 0 }, dropOnPlayer(BasicObjectSpriteFactory.GOLDCOIN_SPRITE));
		assertArrayEquals(new int[] { 30, 3, 0 }, dropOnPlayer(BasicObjectSpriteFactory.SILVERCOIN_SPRITE));
		assertArrayEquals(new int[] { 30, 2, 1 }, dropOnPlayer(BasicObjectSpriteFactory.BOMB_SPRITE));
	}

	@Test
	public void onTheGroundABombExplodesWithoutTakingALifeAndACoinVanishes() {
		MainScreenCanvas game = startGame();
		// The drop point lies on the half away from the player, 16 pixels in from the side and
		// from the bottom; with a width of 240 and the player at x 100, x is 240 - 16 = 224.
		int x = game.gripeSprite.getX() < game.getWidth() / 2 ? game.getWidth() - 16 : 0;
		int y = game.getHeight() - 16;
		assertArrayEquals(new int[] { 0, 3, 1 }, drop(BasicObjectSpriteFactory.BOMB_SPRITE, x, y));
		assertArrayEquals(new int[] { 0, 3, 0 }, drop(BasicObjectSpriteFactory.GOLDCOIN_SPRITE, x, y));
	}

	@Test
	public void thePlayerStopsAtBothEdges() {
		MainScreenCanvas game = startGame();
		// On the right the player stops at width - 32, on the left at 0.
		holdAtEdge(game, Canvas.RIGHT, game.getWidth() - 32);
		holdAtEdge(game, Canvas.LEFT, 0);
	}

	/**
	 * Holds the key until the player stands at the edge, then checks that more rounds change nothing
	 */
	private static void holdAtEdge(MainScreenCanvas game, int gameAction, int edgeX) {
		GripeSprite player = game.gripeSprite;
		key(gameAction, true);
		assertTrue(waitFor(() -> player.getX() == edgeX));
		int frame = player.getFrame();
		// Each change of the game's counter marks one more round, so three changes show that
		// holding the key at the edge moves nothing.
		for (int i = 0; i < 3; i++) {
			int counter = game.counter;
			assertTrue(waitFor(() -> game.counter != counter));
		}
		assertArrayEquals(new int[] { edgeX, frame }, new int[] { player.getX(), player.getFrame() });
		key(gameAction, false);
	}

	/**
	 * Puts the only falling object of the type one step above x, y and returns the score, the lives and the explosions once the game has taken it
	 */
	private static int[] drop(int type, int x, int y) {
		MainScreenCanvas game = (MainScreenCanvas) current();
		BasicObjectSprite b = BasicObjectSpriteFactory.returnObject(type);
		// One pixel above the target, so the object's next fall reaches it.
		b.setPosition(x, y - 1);
		// Both vectors are cleared under the lock, so the dropped object is the only one and the
		// explosion count starts at 0.
		synchronized (game) {
			game.basicObjectSpriteVector.removeAllElements();
			game.explosionSpriteVector.removeAllElements();
			game.basicObjectSpriteVector.addElement(b);
		}
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The check and the reads share one lock, so the returned totals belong to the same
			// moment as the removal.
			synchronized (game) {
				if (!game.basicObjectSpriteVector.contains(b))
					return new int[] { score(), lives(), game.explosionSpriteVector.size() };
			}
			Thread.yield();
		}
		throw new AssertionError("the object never fell");
	}

	private static int[] dropOnPlayer(int type) {
		GripeSprite player = ((MainScreenCanvas) current()).gripeSprite;
		// 15 pixels above the player's y, which puts the object on the player once it falls.
		return drop(type, player.getX(), player.getY() - 15);
	}

	/**
	 * Waits until the last splash's timer has moved the phone on
	 */
	private static void waitForSplashTimer() {
		// The splash keeps its timer thread in t; once that thread has ended, the timer has moved
		// the phone on.
		assertTrue(waitFor(() -> !((Thread) get(get(midlet, "splashWithText"), "t")).isAlive()));
	}

	/**
	 * Counts the game's threads that drop new objects
	 */
	private static long spawners(MainScreenCanvas game) {
		// Threads are matched by class name and by their owner field, so threads of other canvases
		// are not counted.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().equals("MainScreenCanvas$CreateObject") && get(t, "owner") == game).count();
	}

	/**
	 * Starts a game, holding its frame until the phone shows it, so that no object has fallen yet
	 */
	private static MainScreenCanvas startGame() {
		// The same canvas object is reused for every game, which is why its fields still show the
		// last game.
		MainScreenCanvas game = (MainScreenCanvas) get(midlet, "mainScreenCanvas");
		synchronized (game) {
			choose("Start Game");
			assertTrue(shows(MainScreenCanvas.class));
		}
		return game;
	}

	private static int score() {
		return (Integer) get(get(midlet, "mainScreenCanvas"), "totalScore");
	}

	private static int lives() {
		return (Integer) get(get(midlet, "mainScreenCanvas"), "numofLives");
	}

	private static List menu() {
		return (List) get(midlet, "mainList");
	}

	private static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private static DisplayAccess phone() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	private static boolean shows(Class<?> screen) {
		return waitFor(() -> screen.isInstance(current()));
	}

	/**
	 * Selects the item of the shown menu and gives its Choose command
	 */
	private static void choose(String item) {
		List menu = (List) current();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getString(i).equals(item))
				menu.setSelectedIndex(i, true);
		// If no entry matches, the selection stays where it was and this assertion fails.
		assertEquals(item, menu.getString(menu.getSelectedIndex()));
		command("Choose");
	}

	/**
	 * Gives the shown screen's command of that label, as its soft key does
	 */
	private static void command(String label) {
		Displayable d = current();
		try {
			// The command list is not public, so it is reached by reflection.
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			for (Object c : (Vector<?>) commands.invoke(d))
				if (((Command) c).getLabel().equals(label)) {
					phone().commandAction((Command) c, d);
					return;
				}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError(d + " has no command " + label);
	}

	private static void key(int gameAction, boolean pressed) {
		// The canvas maps the game action to this phone's key code, so the tests do not depend on
		// a keypad layout.
		int code = ((Canvas) current()).getKeyCode(gameAction);
		if (pressed)
			phone().keyPressed(code);
		else
			phone().keyReleased(code);
	}

	/**
	 * Reads a field that the game keeps
	 */
	private static Object get(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found; any other name fails the
			// test.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Polls every 2 ms for up to 10 s and returns true at once if the condition already holds; a
	 * timeout or an interrupt returns false, which callers assert on.
	 */
	private static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
