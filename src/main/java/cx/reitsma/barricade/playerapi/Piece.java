/*
 * Declares a board piece reporting its position, team and kind, barricade or pawn.
 */
package cx.reitsma.barricade.playerapi;

public interface Piece {
	public Position getPosition();

	public boolean isBarricade();

	public boolean isPawn();

	public Team getTeam();
}
