/*
 * A Piece owned by a Team. The start position always comes from the team, and getTeam and
 * getPlayTeam return the same team under two types.
 */
package cx.reitsma.barricade.play;

import cx.reitsma.barricade.board.Position;

public class Pawn extends Piece {
	private Team team;
	
	public Pawn(Team team) {
		this.team = team;
	}
	
	public Position getStartPosition() {
		return team.getStartPosition();
	}

	public cx.reitsma.barricade.playerapi.Team getTeam() {
		return team;
	}

	public Team getPlayTeam() {
		return team;
	}
	public boolean isPawn() {
		return true;
	}
	
	public String toString() {
		return "pawn of " + team.toString();
	}
}
