/*
 * Declares a player whose getMove writes its choice into the supplied Move.
 */
package cx.reitsma.barricade.playerapi;

import java.util.Vector;

public interface Player {
	void getMove(Move resultMove, Vector boardPositions, Team myTeam, Team[] teams, int diceRoll);
}
