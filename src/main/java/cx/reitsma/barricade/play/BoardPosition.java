/*
 * Pairs a board Position, fixed at construction, with a Piece slot that stays null until setPiece
 * is called.
 */
package cx.reitsma.barricade.play;

import cx.reitsma.barricade.board.Position;

public class BoardPosition {

	private Position position;
	private Piece piece;
	
	public BoardPosition(Position position) {
		this.position = position;
	}

	public Position getPosition() {
		return position;
	}

	public Piece getPiece() {
		return piece;
	}
	
	public void setPiece(Piece piece) {
		this.piece = piece;
	}

}
