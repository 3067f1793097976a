package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Move;
import cx.reitsma.barricade.playerapi.Team;

import java.util.Random;
import java.util.Vector;

/**
 * This evaluator prefers forward moves at the expense of any other considerations.
 */
public class SimpleForwardEvaluator implements Evaluator
{
	private Random random = new Random();

	public float evaluate(Move move, Vector barricadePositions, Team playerTeam, Team[] teams) {
		// The noise spans about -1 to 1, so besides breaking ties it can rank a move one row
		// further ahead below another.
		return (float)(move.getPosition().getY() - move.getOriginPosition().getY())
			+ (float)random.nextInt() / Integer.MAX_VALUE;  // randomly give one move priority over other if they're even
	}
}
