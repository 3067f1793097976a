/*
 * Declares a board square with coordinates, start, final and barricade flags, the piece on it, and
 * neighbour and in-neighbour lists.
 */
package cx.reitsma.barricade.playerapi;

import java.util.Vector;

public interface Position {
	public int getX();

	public int getY();

	public boolean isFinal();

	public boolean isInitial();

	public boolean isInitialBarricade();

	public Vector getNeighbours();

	public Vector getInNeighbours();

	public Piece getPiece();
}
