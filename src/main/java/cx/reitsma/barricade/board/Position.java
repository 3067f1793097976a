package cx.reitsma.barricade.board;

import cx.reitsma.barricade.play.Piece;

import java.util.Vector;

/**
 * A single position on the board.
 */
public class Position implements cx.reitsma.barricade.playerapi.Position
{
	/**
	 * This position's coordinates.
	 */
	private int x, y;

	/**
	 * Is this the finishing position?
	 */
	private boolean finalSquare = false;

	/**
	 * Is this an initial position?
	 */
	private boolean initialSquare = false;

	/**
	 * These are the positions a piece here can move onto.
	 */
	private Vector neighbours;
	/**
	 * These are the positions that can move onto this one. The distance search walks them
	 * backwards from the finish.
	 */
	private Vector inNeighbours;

	private boolean initialBarricade = false;

	/**
	 * Current piece occupying the position.
	 */
	private Piece piece;

	/**
	 * Created by the board while constructing positions.
	 */
	public Position(int x, int y, boolean isFinalSquare, boolean isInitialSquare) {
		neighbours = new Vector();
		inNeighbours = new Vector();

		this.x = x;
		this.y = y;

		finalSquare = isFinalSquare;
		initialSquare = isInitialSquare;
	}

	/**
	 * Gets this position's x-component.
	 */
	public int getX() { return x; }

	/**
	 * Gets this position's y-component.
	 */
	public int getY() { return y; }

	/**
	 * Returns true if this position is on the final square, otherwise false.
	 */
	public boolean isFinal() { return finalSquare; }

	/**
	 * Returns true if this position is an initial square, otherwise false.
	 */
	public boolean isInitial() { return initialSquare; }

	/**
	 * Returns true if this position has an initial barricade.
	 */
	public boolean isInitialBarricade() { return initialBarricade; }

	/**
	 * Gets a vector of this position's neighbours.
	 */
	public Vector getNeighbours() { return neighbours; }

	/**
	 * Adds a neighbour.
	 */
	public void addNeighbour(Position position) {
		neighbours.addElement(position);
	}

	/**
	 * Gets a vector of the positions neighbours who can move onto this square.
	 */
	public Vector getInNeighbours() { return inNeighbours; }

	/**
	 * Adds a neighbour who can move onto this square.
	 */
	public void addInNeighbour(Position position) {
		inNeighbours.addElement(position);
	}

	/**
	 * Sets whether this position has an initial barricade.
	 */
	public void setInitialBarricade(boolean isInitialBarricade) { initialBarricade = isInitialBarricade; }

	/**
	 * Returns the occupying piece.
	 */
	public cx.reitsma.barricade.playerapi.Piece getPiece() {
		return piece;
	}

	/**
	 * Returns the occupying piece.
	 */
	public Piece getPlayPiece() {
		// This returns the same field as getPiece, typed for play code instead of the player API.
		return piece;
	}

	/**
	 * Sets the current occupying piece.
	 */
	public void setPiece(Piece piece) {
		this.piece = piece;
	}

	/**
	 * For debug purposes.
	 */
	public String toString() {
		return x + "," + y + " (" + piece + ")";
	}

	/**
	 * Implemented for use in Hashtable
	 */
	public int hashCode() {
		// Equal coordinates give equal hashes, which Hashtable requires to match equals.
		return x * y;
	}

	/**
	 * Implemented for use in Hashtable
	 */
	public boolean equals(Object obj) {
		// Equality is by coordinates alone, so a separate object at the same place acts as the
		// same Hashtable key.
		if (obj instanceof Position) {
			Position p2 = (Position) obj;
			if (p2.x == x && p2.y == y)
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
