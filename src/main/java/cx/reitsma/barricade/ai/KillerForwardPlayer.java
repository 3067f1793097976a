package cx.reitsma.barricade.ai;

/**
 * A player that prefers moving pieces forward and capturing.
 */
public class KillerForwardPlayer extends EvaluatingPlayer
{
	/**
	 * Creates a new KillerForwardPlayer
	 */
	public KillerForwardPlayer() {
		// A capture counts as two extra rows, so one row with a capture (3 to 4) beats two rows
		// without (2 to 3).
		super(new KillerForwardEvaluator(2.0F));
	}
}
