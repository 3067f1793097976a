package cx.reitsma.barricade.play;

import cx.reitsma.barricade.board.Position;

/**
 * The position stays null until setPosition is called.
 */
public abstract class Piece implements cx.reitsma.barricade.playerapi.Piece {
	private Position position;
	
	public Piece() {
	}
	
	/**
	 * For the AI we return the boardposition
	 */
	public Position getBoardPosition() {
		return position;
	}
	
	/**
	 * For the AI we return the boardposition
	 */
	public cx.reitsma.barricade.playerapi.Position getPosition() {
		return position;
	}
	
	/**
	 * Only the game should call this method as this internal.
	 */
	public void setPosition(Position position) {
		this.position = position;
	}

	public boolean isPawn() {
		return false;
	}
	public boolean isBarricade() {
		return false;
	}

	/**
	 * Null for pieces without a team; Pawn overrides this.
	 */
	public cx.reitsma.barricade.playerapi.Team getTeam() {
		return null;
	}
}
