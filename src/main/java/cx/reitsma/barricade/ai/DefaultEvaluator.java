package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Piece;

/**
 * Contains common methods for reuse by other evaluators.
 */
public abstract class DefaultEvaluator
{
	/**
	 * Returns whether the provided piece is at the same position as any
	 * piece preceding it in the provided array of pieces.  The search stops
	 * at the first piece in the array that equals the argument.
	 *
	 * @param	piece	Piece to be checked against the preceding pieces
	 * @param	pieces	Array of pieces
	 *
	 * @return	True if a preceding piece is at the same position as the
	 *			argument piece, otherwise false
	 */
	public static boolean hasDuplicatePosition(Piece piece, Piece[] pieces) {
		// Only pieces before the argument are compared, matched by reference, so of two pieces on
		// one position only the later one reports true.
		for (int i = 0; i < pieces.length; i++) {
			if (piece == pieces[i])
				break;

			// Positions are compared by reference here, not by equals.
			if (piece.getPosition() == pieces[i].getPosition())
				return true;
		}

		return false;
	}
}
