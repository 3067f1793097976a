package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Move;
import cx.reitsma.barricade.playerapi.Team;

import java.util.Random;
import java.util.Vector;

/**
 * This evaluator prefers forward moves, with a bonus for moves that land on
 * an occupied position.
 */
public class KillerForwardEvaluator implements Evaluator
{
	private float captureBonus = 0.0F;
	private Random random;

	public KillerForwardEvaluator(float captureBonus) {
		this.captureBonus = captureBonus;

		random = new Random();
	}

	public float evaluate(Move move, Vector boardPositions, Team playerTeam, Team[] teams) {
		// Rows advanced plus noise in [0, 1) plus a bonus for landing on any piece. The noise only
		// breaks ties, because it never overturns a whole-row difference.
		return (move.getPosition().getY() - move.getOriginPosition().getY())
			+ random.nextFloat() // randomly give one move priority over other if they're even
			+ (move.getPosition().getPiece() == null? 0.0F: captureBonus);  // more likely to take the occupying piece
	}
}
