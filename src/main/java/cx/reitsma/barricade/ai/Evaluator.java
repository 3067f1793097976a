package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Move;
import cx.reitsma.barricade.playerapi.Team;

import java.util.Vector;

/**
 * Interface to an evaluation of a particular move's desirability.  Moves
 * are evaluated relative to the current game's state.
 */
public interface Evaluator
{
	/**
	 * Evaluates a particular move's desirability compared to others from the same position.
	 *
	 * @param	move			The move to evaluate.
	 * @param	boardPositions	List of positions on the board
	 * @param	team			The player's team details
	 * @param	teams			Array of all teams
	 *
	 * @return	The move's evaluation
	 */
	float evaluate(Move move, Vector boardPositions, Team team, Team[] teams);
}
