/*
 * Callback that Match.doMove invokes with each move after applying it.
 */
package cx.reitsma.barricade.play;

public interface MatchListener {
	public void pawnMoved(Move move);
}
