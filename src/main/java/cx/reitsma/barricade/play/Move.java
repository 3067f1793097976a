/*
 * Describes one move: the pawn, its origin, its target position and where a displaced barricade
 * goes. An AI player receives an empty Move, with all fields null, and fills it through the
 * playerapi setters. The play package reads it back through the typed getters. The origin is never
 * set directly; it is always read from the pawn's current position.
 */
package cx.reitsma.barricade.play;

import cx.reitsma.barricade.board.Position;

public class Move implements cx.reitsma.barricade.playerapi.Move {
	private Pawn pawn;
	private Position target;
	private Position initial;
	private Position targetBarricade;
	
	public Move(Pawn pawn, Position target, Position barricade) {
		this.pawn = pawn;
		// Origin is captured from the pawn now, so a Move built after the pawn has moved records
		// the new position.
		if(pawn != null) this.initial = pawn.getBoardPosition();
		this.target = target;
		this.targetBarricade = barricade;
	}

	public Pawn getPawn() {
		return pawn;
	}
	
	

	public Position getInitial() {
		return initial;
	}

	public Position getTarget() {
		return target;
	}

	public Position getTargetBarricade() {
		return targetBarricade;
	}
	
	public String toString() {
		return "move pawn of " + pawn.getTeam() + " from " + initial + " to " + target;
	}

	public void setBarricadePosition(cx.reitsma.barricade.playerapi.Position target) {
		this.targetBarricade = (Position)target;
		
	}

	public void setPiece(cx.reitsma.barricade.playerapi.Piece piece) {
		this.pawn = (Pawn)piece;
		// Origin is re-read here, so setPiece must be called before the pawn is moved.
		this.initial = pawn.getBoardPosition();
		
	}

	public void setPosition(cx.reitsma.barricade.playerapi.Position target) {
		this.target = (Position)target;
	}

	public cx.reitsma.barricade.playerapi.Position getPosition() {
		return target;
	}

	public cx.reitsma.barricade.playerapi.Position getOriginPosition() {
		return initial;
	}

	public cx.reitsma.barricade.playerapi.Position getBarricadePosition() {
		return targetBarricade;
	}

	public cx.reitsma.barricade.playerapi.Move makeCopy() {
		// The copy re-reads the origin from the pawn's current position rather than copying the
		// initial field.
		return new Move(pawn, target, targetBarricade);
	}

	public void copyFrom(cx.reitsma.barricade.playerapi.Move move) {
		this.pawn = (Pawn)move.getPiece();
		this.initial = pawn.getBoardPosition();
		this.target = (Position)move.getPosition();
		this.targetBarricade = (Position)move.getBarricadePosition();
	}

	public cx.reitsma.barricade.playerapi.Piece getPiece() {
		return pawn;
	}
}
