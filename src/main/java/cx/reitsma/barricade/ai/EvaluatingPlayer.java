package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Move;
import cx.reitsma.barricade.playerapi.Piece;
import cx.reitsma.barricade.playerapi.Player;
import cx.reitsma.barricade.playerapi.Position;
import cx.reitsma.barricade.playerapi.Team;

import java.util.Vector;

/**
 * A player that enumerates all possible moves for all pieces on the board, and
 * using the supplied <code>Evaluator</code>, picks the best move.
 */
public class EvaluatingPlayer implements Player
{
	private Evaluator evaluator;

	/**
	 * Creates an evaluating player with the provided evaluator used to choose
	 * between alternative moves.
	 *
	 * @param	evaluator	Evaluator to be used by this player
	 */
	public EvaluatingPlayer(Evaluator evaluator) {
		this.evaluator = evaluator;
	}

	/**
	 * Gets the move this player chooses.
	 *
	 * @param	move		Template move to set the details of the chosen move
	 * @param	boardPositions	List of positions on the board
	 * @param	team		The player's team details
	 * @param	teams		Array of all teams
	 * @param	diceRoll	Passed on to the team when enumerating valid moves
	 */
	public void getMove(Move move, Vector boardPositions, Team team, Team[] teams, int diceRoll) {
		// The template is copied before the search reuses it, so if no piece has a move the
		// template ends as it started.
		Move bestMove = move.makeCopy();
		// Lower than anything the evaluators return, the -100000 penalty included, so the first
		// candidate scored replaces it.
		float bestMoveScore = -1e20F;

		// The template itself is overwritten by each candidate and restored from the best at the
		// end.
		Piece[] pieces = team.getPieces();
		for (int i = 0; i < pieces.length; i++) {
			if (pieces[i].getPosition() == null)
				continue;	// piece not on the board

			// enumerate possible moves, keeping the best one
			Vector possibleMoves = new Vector();
			team.getValidMoves(pieces[i].getPosition(), diceRoll, team, possibleMoves);
			for (int j = 0; j < possibleMoves.size(); j++) {
				Position target = (Position) possibleMoves.elementAt(j);

				// Landing on a barricade forces it to be moved, so that landing is scored once for
				// each place the barricade may go.
				if (target.getPiece() != null && target.getPiece().isBarricade()) {
					for (int k = 0; k < boardPositions.size(); k++) {
						Position barricadeTarget = (Position) boardPositions.elementAt(k);

						// A barricade may only go on an empty, non-final position with y of 2 or
						// more.
						if (barricadeTarget.getY() > 1 && !barricadeTarget.isFinal() && barricadeTarget.getPiece() == null) {
							move.setPiece(pieces[i]);
							move.setPosition(target);
							move.setBarricadePosition(barricadeTarget);

							float moveScore = evaluator.evaluate(move, boardPositions, team, teams);
							if (moveScore > bestMoveScore) {
								bestMoveScore = moveScore;
								bestMove.copyFrom(move);
							}
						}
					}
				}
				else {
					move.setPiece(pieces[i]);
					move.setPosition(target);
					move.setBarricadePosition(null);

					float moveScore = evaluator.evaluate(move, boardPositions, team, teams);
					if (moveScore > bestMoveScore) {
						bestMoveScore = moveScore;
						bestMove.copyFrom(move);
					}
				}
			}
		}

		move.copyFrom(bestMove);
	}
}
