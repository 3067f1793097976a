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

	public float evaluate(Move move, Vector boardPositions, Team playerTeam, Team[] teams) {
		// The noise lies in [0, 1), so it only breaks ties and never outweighs a whole row.
		return (move.getPosition().getY() - move.getOriginPosition().getY())
			+ random.nextFloat();  // randomly give one move priority over other if they're even
	}
}
