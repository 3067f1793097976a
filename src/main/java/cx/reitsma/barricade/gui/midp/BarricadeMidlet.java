/*
 * Sets up and launches a Barricade game on a MIDP device. The constructor builds a start form with
 * one popup per team colour listing the player types, plus a popup for whether all pawns must
 * finish, and shows it. The Start command calls createGame. That builds a BarricadeCanvas with
 * Exit, Cancel and Autoplay commands, four Teams from the form selections, a default Board and a
 * Match, and makes the canvas the match's view and listener. Exit on either screen calls
 * destroyApp and then notifyDestroyed.
 */
package cx.reitsma.barricade.gui.midp;

import cx.reitsma.barricade.ai.KillerForwardPlayer;
import cx.reitsma.barricade.ai.ShortestPathPlayer;
import cx.reitsma.barricade.ai.SimpleForwardPlayer;
import cx.reitsma.barricade.board.Board;
import cx.reitsma.barricade.play.Match;
import cx.reitsma.barricade.play.Team;
import cx.reitsma.barricade.playerapi.Player;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class BarricadeMidlet extends MIDlet {

	private ChoiceGroup[] teamChoices;
	private ChoiceGroup finishChoice;
	private Form startForm;
	private String[] typeNames = {
		"Person", "Killer", "Simple", "Paths"
	};
	private String[] colorNames = {
		"Red", "Blue", "Yellow", "Green"
	};
	/**
	 * Matched by index to colorNames and passed to the Team of that colour, so index 1 gives Blue
	 * 0x0000ff.
	 */
	private int[] colors = {0xff0000,0x0000ff,0xffff00,0x00ff00};
	/**
	 * Matched by index to typeNames; the "Person" entry is null, so createPlayer returns no Player
	 * for it.
	 */
	private Class[] playerClasses = {
		null, 
		KillerForwardPlayer.class,
		SimpleForwardPlayer.class,
		ShortestPathPlayer.class
	};
	private Command startCommand;
	private Command exitCommand;
	private Command cancelCommand;
	private Command autoplayCommand;
	private BarricadeCanvas canvas;
	
	/**
	 * The commands must exist before createStartForm attaches them, so they are created first; the
	 * form is shown here because startApp does nothing.
	 */
	public BarricadeMidlet() {
		System.out.println("Started...");
		startForm = new Form("Start Barricade");
		startCommand = new Command("Start", "Start the game", Command.OK, 1);
		exitCommand = new Command("Exit", "Exit the game", Command.EXIT, 1);
		cancelCommand = new Command("Cancel", "Cancel action", Command.CANCEL, 1);
		autoplayCommand = new Command("Autoplay", "Toggle autoplay", Command.ITEM, 1);
		
		createStartForm();
		Display.getDisplay(this).setCurrent(startForm);
		System.out.println("Here we go!");
	}
	
	public void startApp() {
	}
	
	/**
	 * Team i takes colorNames[i], colors[i] and the player type selected in teamChoices[i], so the
	 * loop relies on all three arrays having at least four entries.
	 */
	private void createGame() {
		canvas = new BarricadeCanvas(this);
		canvas.addCommand(exitCommand);
		canvas.addCommand(cancelCommand);
		canvas.addCommand(autoplayCommand);
		canvas.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if(c == exitCommand) {
					BarricadeMidlet.this.destroyApp(false);
					BarricadeMidlet.this.notifyDestroyed();
				} else if(c == cancelCommand) {
					BarricadeMidlet.this.canvas.gameKeyPressed(0);
				} else if(c == autoplayCommand) {
					BarricadeMidlet.this.canvas.toggleAutoplay();
				}
			}
		});
		
		Team[] teams = new Team[4];
		for(int i = 0; i < teams.length; i++) {
			teams[i] = new Team(colorNames[i], colors[i], createPlayer(teamChoices[i].getSelectedIndex()));
		}
		Board board = Board.createDefaultBoard();
		// Index 1 of finishChoice is the "true" entry, so only that selection makes every pawn of
		// a team have to finish.
		Match match = new Match(board, teams, finishChoice.getSelectedIndex() == 1);
		canvas.setMatch(match);
		match.setListener(canvas);
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	/**
	 * A null class entry ("Person") yields null, and so does any failure to instantiate an AI
	 * class by reflection. For example, index 2 gives a new SimpleForwardPlayer.
	 */
	private Player createPlayer(int playerType) {
		if(playerClasses[playerType] == null) {
			return null;
		} else {
			try {
				return (Player)playerClasses[playerType].newInstance();
			} catch(Exception e) {
				return null;
			}
		}
	}
	
	
	public void pauseApp() {
	}
	
	public void destroyApp(boolean unconditional) {
	}

	
	
	/**
	 * Shows the existing form with its previous selections kept; pressing Start again builds a
	 * fresh canvas and match.
	 */
	public void selectPlayers() {
		Display.getDisplay(this).setCurrent(startForm);
	}
	
	private void createStartForm() {
		teamChoices = new ChoiceGroup[colorNames.length];
		for(int i = 0; i < colorNames.length; i++) {
			// Each popup lists typeNames in order, so its selected index lines up with
			// playerClasses in createPlayer.
			teamChoices[i] = new ChoiceGroup(colorNames[i], Choice.POPUP, typeNames, null);
			startForm.append(teamChoices[i]);
		}
		finishChoice = new ChoiceGroup("All must finish", Choice.POPUP, new String[] {"false", "true"}, null);
		startForm.append(finishChoice);
		startForm.addCommand(startCommand);
		startForm.addCommand(exitCommand);
		startForm.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if(c == startCommand) {
					BarricadeMidlet.this.createGame();
				} else if(c == exitCommand) {
					BarricadeMidlet.this.destroyApp(false);
					BarricadeMidlet.this.notifyDestroyed();
				}
			}
		});
	}

}
