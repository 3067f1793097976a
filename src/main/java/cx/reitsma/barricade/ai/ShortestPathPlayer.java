package cx.reitsma.barricade.ai;

/**
 * A player that closely follows the shortest paths of it's pieces to the
 * finish.
 */
public class ShortestPathPlayer extends EvaluatingPlayer
{
	/**
	 * Public constructor
	 */
	public ShortestPathPlayer() {
		// Moves are ranked by distances to the finish along shortest paths.
		super(new ShortestPathsEvaluator());
	}
}
