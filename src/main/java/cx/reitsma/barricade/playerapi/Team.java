/*
 * Declares a team with a name, pieces, an initial position, and a getValidMoves query taking a
 * start position, dice roll and result Vector.
 */
package cx.reitsma.barricade.playerapi;

import java.util.Vector;

public interface Team {

	public String getName();

	public Piece[] getPieces();

	public Position getInitialPosition();

	public void getValidMoves(Position from, int diceRoll, Team team, Vector moves);
}
