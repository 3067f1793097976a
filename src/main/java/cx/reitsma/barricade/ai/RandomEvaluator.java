package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Move;
import cx.reitsma.barricade.playerapi.Team;

import java.util.Random;
import java.util.Vector;

/**
 * This evaluator assigns random values to all possible moves, and so over
 * time, gives all moves equal priority.
 */
public class RandomEvaluator implements Evaluator
{
	/**
	 * All requests for a random number go through this object.
	 */
	private Random random;

	/**
	 * Creates the evaluator for this AI.
	 */
	public RandomEvaluator() {
		random = new Random();
	}

	public float evaluate(Move move, Vector boardPositions, Team playerTeam, Team[] teams) {
		// nextInt over Integer.MAX_VALUE spans about -1 to 1, always above the player's -1e20
		// starting score.
		return (float)random.nextInt() / Integer.MAX_VALUE;
	}
}
