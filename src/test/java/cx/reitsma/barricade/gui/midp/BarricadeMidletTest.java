/*
 * Drives the MIDlet end to end in a headless emulator that is started once and shared by all
 * tests. startForm brings up the player form. start sets each ChoiceGroup and presses Start, then
 * returns the canvas. Tests then send game-action keys to the BarricadeCanvas and inspect the
 * private match, the key handler's instruction text and painted pixels. Because the MIDlet is
 * shared, each test depends only on what start sets up. Dice.set is applied to the match read
 * after start, since that is the match the keys act on.
 */
package cx.reitsma.barricade.gui.midp;

import static org.junit.Assert.*;

import cx.reitsma.barricade.board.Position;
import cx.reitsma.barricade.play.Dice;
import cx.reitsma.barricade.play.Match;
import cx.reitsma.barricade.play.Move;
import cx.reitsma.barricade.play.Pawn;
import cx.reitsma.barricade.play.Team;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, started once for all tests, and plays it
 * through its form, commands and keys.
 */
public class BarricadeMidletTest {
	/**
	 * Indices into each team's ChoiceGroup, in the order Person, Killer, Simple, Paths that the
	 * first test checks.
	 */
	private static final int PERSON = 0, KILLER = 1, SIMPLE = 2, PATHS = 3;

	@BeforeClass
	public static void startEmulator() {
		// The emulator starts only when no MIDlet runs, so a second setup does not launch another
		// one. Record storage is kept in memory.
		if (MIDletBridge.getCurrentMIDlet() == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", BarricadeMidlet.class.getName()});
		}
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Waits for the display to show a screen of the given type; the switch is asynchronous.
	 */
	private static Displayable waitFor(Class type) throws InterruptedException {
		// Up to 100 tries 50 ms apart, about five seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			// The display can be null while the MIDlet is still starting; that counts as not shown
			// yet.
			Displayable current = display() == null ? null : display().getCurrent();
			if (type.isInstance(current)) {
				return current;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	private static Command command(Displayable displayable, String label) throws Exception {
		// getCommands is not public on Displayable, so it is reached by reflection and returns the
		// commands added so far.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(displayable);
		for (int i = 0; i < commands.size(); i++) {
			if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
				return (Command) commands.elementAt(i);
			}
		}
		// With no label matching, select would pass a null command on.
		return null;
	}

	/**
	 * Picks a command on the current screen, as the soft keys do.
	 */
	private static void select(String label) throws Exception {
		Displayable current = display().getCurrent();
		// Commands are looked up on the screen shown now, so select only works for commands of the
		// current screen.
		display().commandAction(command(current, label), current);
	}

	/**
	 * Brings up the start form, starting the MIDlet again, as a phone would, after an Exit.
	 */
	private static Form startForm() throws Exception {
		// After Exit the current MIDlet is no longer a BarricadeMidlet and initMIDlet starts it
		// again. If it runs but shows the board, selectPlayers returns to the form.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof BarricadeMidlet)) {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		} else if (!(display().getCurrent() instanceof Form)) {
			((BarricadeMidlet) MIDletBridge.getCurrentMIDlet()).selectPlayers();
		}
		return (Form) waitFor(Form.class);
	}

	private static BarricadeCanvas start(int red, int blue, int yellow, int green, boolean allMustFinish) throws Exception {
		Form form = startForm();
		// The fifth group is the finish rule, where index 1 is "true" and index 0 is "false".
		int[] choices = {red, blue, yellow, green, allMustFinish ? 1 : 0};
		for (int i = 0; i < choices.length; i++) {
			((ChoiceGroup) form.get(i)).setSelectedIndex(choices[i], true);
		}
		select("Start");
		// The switch from form to canvas is asynchronous, so the canvas is awaited rather than
		// read at once.
		return (BarricadeCanvas) waitFor(BarricadeCanvas.class);
	}

	private static Object field(BarricadeCanvas canvas, String name) throws Exception {
		// Fields are read by name, so renaming match or keyHandler in BarricadeCanvas breaks these
		// helpers.
		Field field = BarricadeCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas);
	}

	private static Match match(BarricadeCanvas canvas) throws Exception {
		return (Match) field(canvas, "match");
	}

	private static String instruction(BarricadeCanvas canvas) throws Exception {
		return ((KeyHandler) field(canvas, "keyHandler")).getInstruction();
	}

	private static void keys(BarricadeCanvas canvas, int[] gameActions) {
		for (int i = 0; i < gameActions.length; i++) {
			// getKeyCode maps each game action to the device key, so keyPressed receives what a
			// phone key would send.
			canvas.keyPressed(canvas.getKeyCode(gameActions[i]));
		}
	}

	private static Position at(Match match, int x, int y) {
		Vector positions = match.getPositions();
		// Returns the match's own square that equals a fresh Position with these coordinates,
		// because doMove and getPlayPiece act on the match's objects.
		return (Position) positions.elementAt(positions.indexOf(new Position(x, y, false, false)));
	}

	private static int pixel(BarricadeCanvas canvas, int x, int y) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		// Paints the whole canvas into an offscreen image of its size, then reads a single pixel.
		canvas.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha, e.g. opaque red 0xffff0000 gives 0xff0000.
		return rgb[0] & 0xffffff;
	}

	/**
	 * The square of the team's first pawn off its start, or null when all are still there.
	 */
	private static Position moved(Team team) {
		for (int i = 0; i < team.getPawns().length; i++) {
			// Compared by identity with the start square; any other square means the pawn has
			// moved.
			if (team.getPawns()[i].getBoardPosition() != team.getStartPosition()) {
				return team.getPawns()[i].getBoardPosition();
			}
		}
		return null;
	}

	/**
	 * Leaves red one pawn, on 8,9 between two barricades, and the rest on the finish, so a throw
	 * of 2 or more gives red no move in an "All must finish" game.
	 */
	private static void blockRed(Match match) {
		Pawn[] red = match.getTeam(0).getPawns();
		for (int i = 0; i < 4; i++) {
			// With "All must finish" on, four pawns on the finish do not end the game.
			match.doMove(new Move(red[i], at(match, 8, 13), null));
		}
		// The fifth pawn goes to 8,9, and the barricade there moves to 0,12.
		match.doMove(new Move(red[4], at(match, 8, 9), at(match, 0, 12)));
	}

	@Test
	public void startFormChoosesAPlayerForEachTeamAndTheFinishRule() throws Exception {
		Form form = startForm();
		String[] teams = {"Red", "Blue", "Yellow", "Green"};
		for (int i = 0; i < teams.length; i++) {
			ChoiceGroup choice = (ChoiceGroup) form.get(i);
			assertEquals(teams[i], choice.getLabel());
			assertEquals("Person Killer Simple Paths", choice.getString(0) + " " + choice.getString(1) + " " + choice.getString(2) + " " + choice.getString(3));
		}
		ChoiceGroup finish = (ChoiceGroup) form.get(4);
		assertEquals("All must finish", finish.getLabel());
		assertEquals("false true", finish.getString(0) + " " + finish.getString(1));
		assertNotNull(command(form, "Start"));
		assertNotNull(command(form, "Exit"));
	}

	@Test
	public void startShowsTheDefaultBoardWithRedToThrow() throws Exception {
		// Only red is a person here, so the game waits for red to throw.
		BarricadeCanvas canvas = start(PERSON, KILLER, SIMPLE, PATHS, false);
		Match match = match(canvas);
		int barricades = 0;
		for (int i = 0; i < match.getPositions().size(); i++) {
			Position position = (Position) match.getPositions().elementAt(i);
			if (position.getPiece() != null && position.getPiece().isBarricade()) {
				barricades++;
			}
		}
		assertEquals(11, barricades);
		for (int i = 0; i < 4; i++) {
			assertEquals(5, match.getTeam(i).getPawns().length);
			assertNull(moved(match.getTeam(i)));
			// Each team's start square holds a pawn of that same team.
			assertSame(match.getTeam(i), ((Pawn) match.getTeam(i).getStartPosition().getPlayPiece()).getPlayTeam());
		}
		// The top-right pixel of the bar is painted red for red's turn.
		assertEquals(0xff0000, pixel(canvas, canvas.getWidth() - 1, 1));
		assertEquals("Throw dice", instruction(canvas));

		// On a landscape screen the board, red's start house in the bottom row included, fits
		// below the bar.
		BarricadeCanvas landscape = new BarricadeCanvas(null) {
			public int getWidth() { return 320; }
			public int getHeight() { return 240; }
		};
		landscape.setMatch(match);
		Image image = Image.createImage(320, 240);
		landscape.paint(image.getGraphics());
		int[] rgb = new int[320 * 240];
		image.getRGB(rgb, 0, 320, 0, 0, 320, 240);
		int lowestRed = -1;
		// The scan starts at row 30, below the bar, and keeps the last row with pure red. The row
		// is i / 320, e.g. i = 64000 gives row 200.
		for (int i = 30 * 320; i < rgb.length; i++) {
			if ((rgb[i] & 0xffffff) == 0xff0000) {
				lowestRed = i / 320;
			}
		}
		// A lowest red row between 201 and 238 means red's start house at the bottom is drawn and
		// not cut off.
		assertTrue(lowestRed > 200 && lowestRed < 239);
	}

	@Test
	public void personWalksExactlyTheThrowAlongTheLinks() throws Exception {
		BarricadeCanvas canvas = start(PERSON, PERSON, PERSON, PERSON, false);
		Match match = match(canvas);
		Dice.set(match, new int[] {6});

		keys(canvas, new int[] {Canvas.FIRE});
		assertEquals("Choose pawn", instruction(canvas));
		// After the throw the die is drawn in white at the top left.
		assertEquals(0xffffff, pixel(canvas, 1, 1)); // the die
		// Pick a pawn, take it, step back once, try to pass the barricade at 4,2, try FIRE short
		// of the throw and a seventh step.
		keys(canvas, new int[] {Canvas.RIGHT, Canvas.LEFT, Canvas.FIRE, Canvas.UP, Canvas.RIGHT, Canvas.LEFT, Canvas.RIGHT,
				Canvas.RIGHT, Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT,
				Canvas.RIGHT, Canvas.FIRE});

		// Only the full six-step walk along links is accepted; the pawn ends on 7,0 and the turn
		// passes to blue.
		assertSame(match.getTeam(0), ((Pawn) at(match, 7, 0).getPlayPiece()).getPlayTeam());
		assertEquals(1, match.getCurrentTeamIndex());
		assertEquals("Throw dice", instruction(canvas));
	}

	@Test
	public void endingOnAnotherTeamsPawnSendsItHome() throws Exception {
		BarricadeCanvas canvas = start(PERSON, PERSON, PERSON, PERSON, false);
		Match match = match(canvas);
		Dice.set(match, new int[] {3});

		// Red walks 3 to the right of its start. Blue then walks 3 to the left onto the same
		// square, which sends red's pawn back to its start.
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.LEFT, Canvas.LEFT, Canvas.FIRE});

		assertNull(moved(match.getTeam(0)));
		assertSame(match.getTeam(1), ((Pawn) at(match, 4, 0).getPlayPiece()).getPlayTeam());
	}

	@Test
	public void barricadeLandedOnIsPutDownOnAFreeSquare() throws Exception {
		BarricadeCanvas canvas = start(PERSON, PERSON, PERSON, PERSON, false);
		Match match = match(canvas);
		Dice.set(match, new int[] {5});

		// With 5, red's walk ends on the barricade at 4,2, so the screen asks for the barricade to
		// be moved.
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP, Canvas.UP, Canvas.FIRE});
		assertEquals("Move barricade", instruction(canvas));
		// A FIRE before the cursor has moved does not put the barricade down; the instruction
		// stays the same.
		keys(canvas, new int[] {Canvas.FIRE});
		assertEquals("Move barricade", instruction(canvas));
		// One step left puts it on 3,2; red keeps 4,2 and the turn passes to blue.
		keys(canvas, new int[] {Canvas.LEFT, Canvas.FIRE});

		assertTrue(at(match, 3, 2).getPiece().isBarricade());
		assertSame(match.getTeam(0), ((Pawn) at(match, 4, 2).getPlayPiece()).getPlayTeam());
		assertEquals(1, match.getCurrentTeamIndex());
	}

	@Test
	public void cancelGoesBackToChoosingAPawn() throws Exception {
		BarricadeCanvas canvas = start(PERSON, PERSON, PERSON, PERSON, false);
		Match match = match(canvas);
		Dice.set(match, new int[] {6});

		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.RIGHT});
		// Cancel in mid-walk drops the steps taken and returns to choosing a pawn, with the throw
		// still standing.
		select("Cancel");
		assertEquals("Choose pawn", instruction(canvas));
		// The same 6 is then walked again, this time to 7,0.
		keys(canvas, new int[] {Canvas.FIRE, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});

		assertSame(match.getTeam(0), ((Pawn) at(match, 7, 0).getPlayPiece()).getPlayTeam());
	}

	@Test
	public void eachAiMakesItsMoveOrIsSkipped() throws Exception {
		// Each AI in turn plays red alone against three persons.
		int[] players = {KILLER, SIMPLE, PATHS};
		for (int i = 0; i < players.length; i++) {
			BarricadeCanvas canvas = start(players[i], PERSON, PERSON, PERSON, false);
			Match match = match(canvas);
			Dice.set(match, new int[] {4});

			// On an AI turn the throw shows "Play move", and a second FIRE lets the AI make its
			// move.
			keys(canvas, new int[] {Canvas.FIRE});
			assertEquals("Play move", instruction(canvas));
			keys(canvas, new int[] {Canvas.FIRE});
			assertNotNull(moved(match.getTeam(0)));
			assertEquals(1, match.getCurrentTeamIndex());
		}

		BarricadeCanvas canvas = start(KILLER, PERSON, PERSON, PERSON, true);
		Match match = match(canvas);
		// With 2, red is blocked at 8,9, so the AI turn is skipped. The count stays at 5, the five
		// doMove calls of blockRed.
		blockRed(match);
		Dice.set(match, new int[] {2});
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE});
		assertEquals(1, match.getCurrentTeamIndex());
		assertEquals(5, match.getMoveCount());
	}

	@Test
	public void autoplayLetsTheAiTeamsPlayUntilAPersonIsUpOrTheGameEnds() throws Exception {
		BarricadeCanvas canvas = start(PERSON, KILLER, SIMPLE, PATHS, false);
		Match match = match(canvas);
		Dice.set(match, new int[] {1});
		select("Autoplay");
		// Red throws 1, steps up and plays. Autoplay then lets blue, yellow and green move once
		// each, so the count is 4 and red is up again.
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.FIRE});
		assertEquals(0, match.getCurrentTeamIndex());
		assertEquals(4, match.getMoveCount());
		assertEquals("Throw dice", instruction(canvas));

		// With four AI teams, one FIRE runs the game to its end, and the form returns with the
		// current team finished.
		canvas = start(KILLER, SIMPLE, PATHS, KILLER, false);
		match = match(canvas);
		select("Autoplay");
		keys(canvas, new int[] {Canvas.FIRE});
		waitFor(Form.class);
		assertTrue(match.getCurrentTeam().hasFinished());
	}

	@Test
	public void firstPawnOnTheFinishWinsAndStartGivesAFreshGame() throws Exception {
		BarricadeCanvas canvas = start(PERSON, PERSON, PERSON, PERSON, false);
		Match match = match(canvas);
		// Red's pawn starts one step below the finish, so a throw of 1 wins.
		match.doMove(new Move(match.getTeam(0).getPawns()[0], at(match, 8, 12), at(match, 0, 12)));
		Dice.set(match, new int[] {1});
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.FIRE});
		assertEquals("Winner!", instruction(canvas));
		// FIRE on the winner screen goes back to the form.
		keys(canvas, new int[] {Canvas.FIRE});
		waitFor(Form.class);

		canvas = start(PATHS, PERSON, PERSON, PERSON, false);
		match = match(canvas);
		assertNull(moved(match.getTeam(0)));
		// The new game has every pawn on its start, and 0,12 is empty again although a barricade
		// was put there in the last game.
		assertNull(at(match, 0, 12).getPiece());
		match.doMove(new Move(match.getTeam(0).getPawns()[0], at(match, 8, 12), at(match, 0, 12)));
		Dice.set(match, new int[] {1});
		// The Paths AI takes the winning step itself, and the game returns to the form.
		keys(canvas, new int[] {Canvas.FIRE, Canvas.FIRE});
		waitFor(Form.class);
		assertTrue(match.getTeam(0).hasFinished());
	}

	@Test
	public void exitEndsTheMidletFromTheFormAndTheBoard() throws Exception {
		BarricadeMidlet midlet = (BarricadeMidlet) MIDletBridge.getCurrentMIDlet();
		startForm();
		select("Exit");
		// After Exit the emulator shows its List of MIDlets, and the running MIDlet is no longer
		// the one that exited.
		waitFor(List.class);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

		start(PERSON, KILLER, SIMPLE, PATHS, false);
		midlet = (BarricadeMidlet) MIDletBridge.getCurrentMIDlet();
		select("Exit");
		waitFor(List.class);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void keyZeroThrowsAgainAndKeyOnePlaysOrSkips() throws Exception {
		BarricadeCanvas canvas = start(KILLER, SIMPLE, PATHS, KILLER, true);
		Match match = match(canvas);
		blockRed(match);
		// Throws cycle 1, 6, 1, and so on.
		Dice.set(match, new int[] {1, 6});

		// Red could move with the 1 but not with the 6 thrown again.
		keys(canvas, new int[] {Canvas.FIRE});
		// Key 0 throws again, giving 6, which blocks red. Key 1 then skips red without a move, so
		// the count stays at 5.
		canvas.keyPressed(Canvas.KEY_NUM0);
		canvas.keyPressed(Canvas.KEY_NUM1);
		assertEquals(1, match.getCurrentTeamIndex());
		assertEquals(5, match.getMoveCount());

		// On blue's turn key 1 lets the Simple AI move, and the turn passes to yellow.
		canvas.keyPressed(Canvas.KEY_NUM1);
		assertNotNull(moved(match.getTeam(1)));
		assertEquals(2, match.getCurrentTeamIndex());
	}
}
