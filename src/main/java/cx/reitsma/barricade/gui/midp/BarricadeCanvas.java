/*
 * Draws a Barricade match on a MIDP canvas and turns key presses into moves through a chain of
 * KeyHandler states. The keyHandler field holds the current state: each handler reacts to a game
 * action and then swaps keyHandler for the next one, so a turn runs throw dice, choose pawn, walk
 * a path, optionally place the barricade, and back to throwing. The handlers share the selection
 * fields (path, pathEnd, pawnPosition, cursorPosition, diceValue, pawnIndex) with paint, which
 * rings the selected squares. A handler returns true only on a win or when the winner screen is
 * dismissed, and keyPressed then hands control to the midlet's player selection. setMatch must run
 * before any paint or key, since both read match.
 */
package cx.reitsma.barricade.gui.midp;

import cx.reitsma.barricade.board.Position;
import cx.reitsma.barricade.play.Barricade;
import cx.reitsma.barricade.play.Match;
import cx.reitsma.barricade.play.MatchListener;
import cx.reitsma.barricade.play.Move;
import cx.reitsma.barricade.play.Pawn;
import cx.reitsma.barricade.play.Piece;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Implements MatchListener so that moves made by the match lead to a repaint through pawnMoved.
 */
public class BarricadeCanvas extends Canvas implements MatchListener {

	private Match match;

	/**
	 * Pixel row where the board area starts; paint recomputes it from the bar height on every
	 * call, so 40 only holds until the first paint.
	 */
	private int boardTop = 40;

	/**
	 * Current input state; which handler is stored here decides what a key means.
	 */
	private KeyHandler keyHandler;

	private KeyHandler initialKeyHandler = new InitialKeyHandler();

	private KeyHandler winnerKeyHandler = new WinnerKeyHandler();

	private KeyHandler diceThrownKeyHandler = new DiceThrownKeyHandler();

	private KeyHandler selectPawnKeyHandler = new SelectPawnKeyHandler();

	private KeyHandler selectPositionKeyHandler = new SelectPositionKeyHandler();

	private KeyHandler selectBarricadePositionKeyHandler = new SelectBarricadePositionKeyHandler();

	/**
	 * Last square of the path being walked, drawn with an extra ring; null outside path selection.
	 */
	private Position pathEnd = null;

	/**
	 * Square where the barricade would be placed, also ringed; set only while placing a barricade.
	 */
	private Position cursorPosition = null;

	/**
	 * Square of the pawn chosen to move, ringed while choosing; also accepted as a barricade
	 * target because the pawn leaves it.
	 */
	private Position pawnPosition = null;

	/**
	 * Squares walked so far, starting with the pawn's own square, so the number of steps taken is
	 * size minus one.
	 */
	private Vector path = new Vector();

	/**
	 * Last dice throw; 0 means no throw is pending, and paint then draws no dice.
	 */
	private int diceValue = 0;

	/**
	 * Index into the current team's pawn array; the moves built on FIRE take their pawn from here.
	 */
	private int pawnIndex = 0;

	private BarricadeMidlet midlet;

	private int backgroundColor = 0xe0e0e0;

	/**
	 * When true, gameKeyPressed keeps feeding FIRE to teams that have a player until a team
	 * without one is to move.
	 */
	private boolean autoplay = false;

	public BarricadeCanvas(BarricadeMidlet midlet) {
		// Every canvas starts out waiting for a dice throw.
		keyHandler = initialKeyHandler;
		this.midlet = midlet;
	}

	public void setInstruction(String instruction) {
	}

	/**
	 * Redraws everything from the shared fields each time; the handlers only change fields and
	 * call repaint.
	 */
	public void paint(Graphics graphics) {
		// Paint background
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, getWidth(), getHeight());

		// Paint bar in the colour of the current team
		graphics.setColor(match.getCurrentTeam().getColor());
		// The dot size is a fortieth of the width, capped at 4, so the bar (8 + 3 * dot size) is
		// at most 20 pixels high and the board starts one pixel below it.
		int diceSize = getWidth() / 40;
		if (diceSize > 4) {
			diceSize = 4;
		}
		graphics.fillRect(0, 0, getWidth(), 8 + diceSize * 3);
		boardTop = 1 + 8 + diceSize * 3;

		graphics.setColor(0, 0, 0);
		// The text comes from the current handler, so the instruction follows the input state.
		graphics.drawString(keyHandler.getInstruction(), getWidth() / 2, 0,
				Graphics.TOP | Graphics.HCENTER);

		if (diceValue > 0) {
			drawDice(graphics, 0, 0, diceSize, diceValue);
		}

		// Cells are sized to fit 17 columns across, shrunk when the 14 rows and the start row
		// below them do not fit below the bar. At 240x320, 240 / 17 = 14.1 and 15 * 14.1 = 212
		// fits below row 21.
		float size = getWidth() / 17.0f;
		if ((size * 15) > (getHeight() - boardTop)) {
			size = (getHeight() - boardTop) / 15.0f;
		}

		if (match != null) {
			Vector positions = match.getPositions();
			for (int i = 0; i < positions.size(); i++) {
				drawPosition(graphics, (Position) positions.elementAt(i), size);
			}
		}
	}

	/**
	 * Draws a white square with side 8 + 3 * size and puts dots on a three by three grid spaced
	 * size + 2 apart from a 2 pixel margin. With size 4 the dots start at 2, 8 and 14, and the
	 * last one ends at 18, inside the 20 pixel square. Values outside 1 to 6 leave the face blank.
	 */
	private static void drawDice(Graphics graphics, int x, int y, int size,
			int dot) {
		graphics.setColor(255, 255, 255);
		graphics.fillRect(x, y, 8 + size * 3, 8 + size * 3);
		graphics.setColor(0, 0, 0);

		int offset = size + 2;

		switch (dot) {
		case 1:
			graphics.fillArc(x + 2 + offset, y + 2 + offset, size, size, 0, 360);
			break;
		case 2:
			graphics.fillArc(x + 2, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2 + 2 * offset, size,
					size, 0, 360);
			break;
		case 3:
			graphics.fillArc(x + 2, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2 + offset, y + 2 + offset, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2 + 2 * offset, size,
					size, 0, 360);
			break;
		case 4:
			graphics.fillArc(x + 2, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2, y + 2 + 2 * offset, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2 + 2 * offset, size,
					size, 0, 360);
			break;
		case 5:
			graphics.fillArc(x + 2, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2, y + 2 + 2 * offset, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2 + 2 * offset, size,
					size, 0, 360);
			graphics.fillArc(x + 2 + offset, y + 2 + offset, size, size, 0, 360);
			break;
		case 6:
			graphics.fillArc(x + 2, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2, size, size, 0, 360);
			graphics.fillArc(x + 2, y + 2 + offset, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2 + offset, size, size, 0,
					360);
			graphics.fillArc(x + 2, y + 2 + 2 * offset, size, size, 0, 360);
			graphics.fillArc(x + 2 + 2 * offset, y + 2 + 2 * offset, size,
					size, 0, 360);
			break;
		}
	}

	private void drawPosition(Graphics graphics, Position position, float size) {
		// Board y grows upward: row y is drawn at bottom - (y + 1) * size. At size 14.1 and
		// boardTop 21, bottom is 218, and square (3, 0) is drawn at (42, 204) with a diameter of
		// 11.
		int bottom = boardTop + ((int) (14.0 * size));
		// A selected square gets an extra ring one pixel wider on each side. The cursor, the path
		// end and the pawn square all look the same, and only one ring is drawn even when a square
		// is more than one of these.
		if (position == cursorPosition) {
			graphics.setColor(0, 0, 0);
			graphics
					.drawArc(((int) (position.getX() * size)) - 1, bottom
							- ((int) ((1 + position.getY()) * size)) - 1, 2
							+ ((int) (0.8 * size)), 2 + ((int) (0.8 * size)),
							0, 360);
		} else if (position == pathEnd) {
			graphics.setColor(0, 0, 0);
			graphics
					.drawArc(((int) (position.getX() * size)) - 1, bottom
							- ((int) ((1 + position.getY()) * size)) - 1, 2
							+ ((int) (0.8 * size)), 2 + ((int) (0.8 * size)),
							0, 360);
		} else if (position == pawnPosition) {
			graphics.setColor(0, 0, 0);
			graphics
					.drawArc(((int) (position.getX() * size)) - 1, bottom
							- ((int) ((1 + position.getY()) * size)) - 1, 2
							+ ((int) (0.8 * size)), 2 + ((int) (0.8 * size)),
							0, 360);
		} else {
			graphics.setColor(0, 0, 0);
		}
		graphics.drawArc((int) (position.getX() * size), bottom
				- ((int) ((1 + position.getY()) * size)), ((int) (0.8 * size)),
				((int) (0.8 * size)), 0, 360);
		// Empty squares keep just the outline; pawns are filled in their team colour and
		// barricades in black.
		Piece piece = position.getPlayPiece();
		if (piece == null) {
			return;
		} else if (piece instanceof Pawn) {
			graphics.setColor(((Pawn) piece).getPlayTeam().getColor());
			graphics.fillArc((int) (position.getX() * size), bottom
					- ((int) ((1 + position.getY()) * size)),
					((int) (0.8 * size)), ((int) (0.8 * size)), 0, 360);
		} else if (piece instanceof Barricade) {
			graphics.setColor(0, 0, 0);
			graphics.fillArc((int) (position.getX() * size), bottom
					- ((int) ((1 + position.getY()) * size)),
					((int) (0.8 * size)), ((int) (0.8 * size)), 0, 360);
		}
	}

	public void setMatch(Match match) {
		this.match = match;
		repaint();
	}

	/**
	 * Digit keys 0 and 1 act outside the handler states. Key 0 throws the dice and stops there.
	 * Key 1 plays or skips the current team's move and then still passes its game action to the
	 * current handler.
	 */
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case '0': {
			int dice = match.throwDice();
			System.out.println("Dice for " + match.getCurrentTeam().toString()
					+ " is " + dice);
			return;
		}

		case '1':
			if (match.canPlay()) {
				if (match.play()) {
					System.out.println("The winner is "
							+ match.getCurrentTeam().toString());
				}
			} else {
				System.out.println("No move for "
						+ match.getCurrentTeam().toString());
				match.skip();
			}
			break;
		}

		// A true result means the match is over, so control goes to the midlet's player selection.
		if (gameKeyPressed(getGameAction(keyCode))) {
			midlet.selectPlayers();
		}
	}

	public void toggleAutoplay() {
		autoplay = !autoplay;
	}

	public boolean gameKeyPressed(int keyCode) {
		if (!autoplay) {
			// Without autoplay the key goes straight to the current handler.
			return keyHandler.keyPressed(keyCode);
		} else {
			// A team without a player handles the key itself and stops
			// immediately if the next team has no player either
			if (match.getCurrentTeam().getPlayer() == null) {
				if (keyHandler.keyPressed(keyCode)) {
					return true;
				}
				if (match.getCurrentTeam().getPlayer() == null) {
					return false;
				}
			}

			// Play automatically as long as the current team has a player
			while (match.getCurrentTeam().getPlayer() != null) {
				// Each pass sends FIRE, which steps the playing team through the throw and then
				// the play; the loop ends once the team to move has no player.
				if (keyHandler.keyPressed(Canvas.FIRE)) {
					return true;
				}
				repaint();
			}
			return false;
		}
	}

	/**
	 * Called by the match after a move, so the board shows the new piece positions.
	 */
	public void pawnMoved(Move move) {
		repaint();
	}

	private void setPathEnd(Position pathEnd) {
		this.pathEnd = pathEnd;
		repaint();
	}

	private void setCursorPosition(Position cursorPosition) {
		this.cursorPosition = cursorPosition;
		repaint();
	}

	private void setPawnPosition(Position pawnPosition) {
		this.pawnPosition = pawnPosition;
		repaint();
	}

	private void clearSelection() {
		pathEnd = null;
		pawnPosition = null;
		cursorPosition = null;
		repaint();
	}

	/**
	 * Finds the linked neighbour lying exactly dx, dy away, so arrow keys only follow the board's
	 * connections; returns null when no linked neighbour sits at that offset.
	 */
	private static Position getNeighbour(Position position, int dx, int dy) {
		Vector neighbours = position.getNeighbours();
		int x = position.getX() + dx;
		int y = position.getY() + dy;
		for (int i = 0; i < neighbours.size(); i++) {
			Position n = (Position) neighbours.elementAt(i);
			if (n.getX() == x && n.getY() == y) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Waits for FIRE to throw the dice. A team without a player goes to pawn selection with its
	 * first pawn not on a final square preselected. A team with a player, or one whose pawns are
	 * all on final squares, goes to DiceThrownKeyHandler, where FIRE lets the match play.
	 */
	private class InitialKeyHandler implements KeyHandler {
		public boolean keyPressed(int keyCode) {
			switch (keyCode) {
			case Canvas.FIRE:
				diceValue = match.throwDice();
				System.out.println("Thrown " + diceValue);

				if (match.getCurrentTeam().getPlayer() == null) {
					// Select first available pawn
					Pawn[] pawns = match.getCurrentTeam().getPawns();
					for (int i = 0; i < pawns.length; i++) {
						if (!pawns[i].getPosition().isFinal()) {
							pawnPosition = pawns[i].getBoardPosition();
							pawnIndex = i;
							repaint();
							keyHandler = selectPawnKeyHandler;
							return false;
						}
					}
				}
				repaint();
				keyHandler = diceThrownKeyHandler;
				break;

			default:
				System.out.println("Other key: " + keyCode);
			}
			return false;
		}

		public String getInstruction() {
			return "Throw dice";
		}
	}

	/**
	 * Arrow keys cycle pawnIndex through the team's pawns, wrapping around and skipping pawns on
	 * final squares; with four pawns, LEFT from index 0 tries index 3 first.
	 */
	private class SelectPawnKeyHandler implements KeyHandler {
		public boolean keyPressed(int keyCode) {
			Pawn[] pawns = match.getCurrentTeam().getPawns();
			switch (keyCode) {
			case Canvas.FIRE:
				// The path starts at the chosen pawn's square; pathEnd then always marks its
				// end.
				path.removeAllElements();
				path.addElement(pawnPosition);
				setPathEnd(pawnPosition);
				keyHandler = selectPositionKeyHandler;
				break;

			case Canvas.LEFT:
				do {
					pawnIndex--;
					if (pawnIndex < 0) {
						pawnIndex = pawns.length - 1;
					}
				} while (pawns[pawnIndex].getBoardPosition().isFinal());
				setPawnPosition(pawns[pawnIndex].getBoardPosition());
				break;

			case Canvas.RIGHT:
				do {
					pawnIndex++;
					if (pawnIndex >= pawns.length) {
						pawnIndex = 0;
					}
				} while (pawns[pawnIndex].getBoardPosition().isFinal());
				setPawnPosition(pawns[pawnIndex].getBoardPosition());
				break;

			default:
				System.out.println("Other key: " + keyCode);
			}
			return false;
		}

		public String getInstruction() {
			return "Choose pawn";
		}
	}

	/**
	 * FIRE clears any selection, then plays the move or calls skip when none is possible, and
	 * returns true only if that move wins.
	 */
	private class DiceThrownKeyHandler implements KeyHandler {
		public boolean keyPressed(int keyCode) {
			switch (keyCode) {
			case Canvas.FIRE:
				clearSelection();
				if (match.canPlay()) {
					if (match.play()) {
						System.out
								.println("The winner is "
										+ match.getCurrentTeam().toString());
						repaint();
						return true;
					}
				} else {
					System.out.println("No move for "
							+ match.getCurrentTeam().toString());
					match.skip();
				}
				diceValue = 0;
				keyHandler = initialKeyHandler;
				break;

			default:
				System.out.println("Other key: " + keyCode);
			}
			repaint();
			return false;
		}

		public String getInstruction() {
			return "Play move";
		}
	}

	/**
	 * Builds the path one square per arrow key from pathEnd; FIRE commits it only when it has
	 * exactly diceValue steps.
	 */
	private class SelectPositionKeyHandler implements KeyHandler {
		public boolean keyPressed(int keyCode) {
			int dx = 0;
			int dy = 0;
			switch (keyCode) {
			case Canvas.FIRE: {
				// path also holds the start square, so with a throw of 3 FIRE needs four entries.
				if (path.size() - 1 != diceValue) {
					return false;
				}

				// If last position has a barricade on it, then go to select
				// barricade target position
				if (pathEnd.getPiece() != null
						&& pathEnd.getPiece().isBarricade()) {
					setCursorPosition(pathEnd);
					keyHandler = selectBarricadePositionKeyHandler;
					return false;
				}
				// No barricade was hit, so the move carries no barricade target.
				Move move = new Move(match.getCurrentTeam().getPawns()[pawnIndex],
						pathEnd, null);

				diceValue = 0;
				// doMove returning true leaves the winner screen up; otherwise match.skip() is
				// called, the selection is cleared and input goes back to throwing.
				if (match.doMove(move)) {
					keyHandler = winnerKeyHandler;
					return false;
				} else {
					match.skip();
					clearSelection();
					keyHandler = initialKeyHandler;
					return false;
				}
			}

			// UP raises y because drawPosition draws higher rows nearer the top.
			case Canvas.UP:
				dy = 1;
				break;

			case Canvas.LEFT:
				dx = -1;
				break;

			case Canvas.RIGHT:
				dx = 1;
				break;

			case Canvas.DOWN:
				dy = -1;
				break;

			case 0:
				// Key without game action: cancel move of pawn
				setPathEnd(null);
				keyHandler = selectPawnKeyHandler;
				return false;

			default:
				// Unmapped game actions leave dx and dy at 0, so the lookup below seeks a
				// neighbour at pathEnd's own coordinates.
				System.out.println("Other key: " + keyCode);
			}

			Position neighbour = BarricadeCanvas
					.getNeighbour(pathEnd, dx, dy);
			if (neighbour == null) {
				return false;
			}

			Piece neighbourPiece = neighbour.getPlayPiece();
			System.out.println("Path size is " + path.size());
			if (neighbourPiece == null) {
				// Neighbour is okay
			} else if (neighbour.getPiece().isBarricade()
					&& path.size() < diceValue) {
				System.out.println("Trying to get through a barricade!");
				return false;
			}

			// Stepping back onto the previous square undoes the last step; this runs before the
			// length limit so that a full path can still be shortened.
			if (path.size() >= 2
					&& path.elementAt(path.size() - 2) == neighbour) {
				// Take back move
				path.removeElementAt(path.size() - 1);
				setPathEnd(neighbour);
				System.out.println("Moving back");
				return false;
			}

			// path already has diceValue steps, so no further square may be added.
			if (path.size() - 1 >= diceValue) {
				System.out.println("Thrown only " + diceValue
						+ ", not moving more");
				return false;
			}

			// Put position in path, and continue from there
			path.addElement(neighbour);
			setPathEnd(neighbour);
			return false;
		}

		public String getInstruction() {
			return "Move pawn";
		}
	}

	/**
	 * Moves the cursor from the barricade's square along board connections, skipping final
	 * squares. On FIRE it sends the pawn move together with the new barricade square.
	 */
	private class SelectBarricadePositionKeyHandler implements KeyHandler {
		public boolean keyPressed(int keyCode) {
			int dx = 0;
			int dy = 0;
			switch (keyCode) {
			case Canvas.FIRE: {
				// Put the barricade on the cursor position
				if (cursorPosition.getPiece() != null
						&& cursorPosition != pawnPosition) {
					System.out.println("Cannot put barricade on occupied location");
					return false;
				}

				Move move = new Move(match.getCurrentTeam().getPawns()[pawnIndex],
						pathEnd, cursorPosition);
				diceValue = 0;
				if (match.doMove(move)) {
					keyHandler = winnerKeyHandler;
					return false;
				} else {
					match.skip();
					clearSelection();
					keyHandler = initialKeyHandler;
					return false;
				}
			}

			case Canvas.UP:
				dy = 1;
				break;

			case Canvas.LEFT:
				dx = -1;
				break;

			case Canvas.RIGHT:
				dx = 1;
				break;

			case Canvas.DOWN:
				dy = -1;
				break;

			default:
				System.out.println("Other key: " + keyCode);
			}

			Position neighbour = BarricadeCanvas.getNeighbour(cursorPosition,
					dx, dy);
			if (neighbour == null) {
				return false;
			}

			if (neighbour.isFinal()) {
				// A barricade cannot go on a final position
				return false;
			}

			setCursorPosition(neighbour);
			return false;
		}

		public String getInstruction() {
			return "Move barricade";
		}
	}

	/**
	 * Shown after a winning move; FIRE resets the dice and the input state and returns true, so
	 * keyPressed starts player selection.
	 */
	private class WinnerKeyHandler implements KeyHandler {
		public boolean keyPressed(int keyCode) {
			switch (keyCode) {
			case Canvas.FIRE:
				diceValue = 0;
				keyHandler = initialKeyHandler;
				return true;

			default:
				System.out.println("Other key: " + keyCode);
			}
			repaint();
			return false;
		}

		public String getInstruction() {
			return "Winner!";
		}
	}
}
