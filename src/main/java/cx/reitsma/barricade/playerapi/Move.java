/*
 * Declares a mutable move: a piece, its origin and target positions and a barricade position, with
 * copying between moves.
 */
package cx.reitsma.barricade.playerapi;

public interface Move {
	public void setPiece(Piece p);

	public void setPosition(Position p);

	public void setBarricadePosition(Position p);

	public Piece getPiece();

	public Position getPosition();

	public Position getOriginPosition();

	public Position getBarricadePosition();

	public Move makeCopy();

	public void copyFrom(Move from);
}
