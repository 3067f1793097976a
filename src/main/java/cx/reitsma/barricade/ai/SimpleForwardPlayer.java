package cx.reitsma.barricade.ai;

/**
 * A player that prefers moving pieces forward.
 */
public class SimpleForwardPlayer extends EvaluatingPlayer
{
	/**
	 * Creates a new SimpleForwardPlayer
	 */
	public SimpleForwardPlayer() {
		// Moves are ranked by rows advanced alone, with random noise added.
		super(new SimpleForwardEvaluator());
	}
}
