/*
 * Checks Match's rules on the default board: walks of exactly the throw without stepping back,
 * barricades that can be landed on but not passed, own pawns that block, captures, barricade
 * relocation and the win rule. Pieces are placed directly with doMove, which returns true in these
 * tests only when a move ends the game. The static match helper also builds matches for the other
 * test classes.
 */
package cx.reitsma.barricade.play;

import static org.junit.Assert.*;

import cx.reitsma.barricade.board.Board;
import cx.reitsma.barricade.board.Position;
import cx.reitsma.barricade.playerapi.Player;

import java.util.Vector;

import org.junit.Test;

public class MatchTest {
	private Board board = Board.createDefaultBoard();

	/**
	 * With players null every team gets a null player; otherwise the array needs at least four
	 * entries.
	 */
	public static Match match(Board board, boolean allMustFinish, Player[] players) {
		Team[] teams = new Team[4];
		for (int i = 0; i < teams.length; i++) {
			teams[i] = new Team("team" + i, i, players == null ? null : players[i]);
		}
		return new Match(board, teams, allMustFinish);
	}

	private Position at(int x, int y) {
		// Reads from this test's board, so it only matches squares of matches built on that board.
		return board.grid[x][y];
	}

	private Vector targets(Match match, Position from, int dice) {
		Vector moves = new Vector();
		match.getValidMoves(from, null, dice, match.getTeam(0), moves);
		return moves;
	}

	@Test
	public void validMovesTakeExactlyTheThrowWithoutSteppingBack() {
		Match match = match(board, false, null);
		// From red's start a throw of 1 reaches only 2,0.
		Vector fromStart = targets(match, board.getStartPositions()[0], 1);
		assertEquals(1, fromStart.size());
		assertSame(at(2, 0), fromStart.elementAt(0));

		// From 2,0 with 2, the walk reaches 0,0 and 4,0. The start is not a target, because a walk
		// may not turn back on a square it just left.
		Vector two = targets(match, at(2, 0), 2);
		assertEquals(2, two.size());
		assertTrue(two.contains(at(0, 0)) && two.contains(at(4, 0)));
	}

	@Test
	public void barricadeCanBeLandedOnButNotPassed() {
		Match match = match(board, false, null);
		// From 4,1 a throw of 1 lands on the barricade at 4,2.
		assertTrue(targets(match, at(4, 1), 1).contains(at(4, 2)));

		// With 2 the walk cannot go through 4,2, so only 3,0 and 5,0 remain.
		Vector two = targets(match, at(4, 1), 2);
		assertEquals(2, two.size());
		assertTrue(two.contains(at(3, 0)) && two.contains(at(5, 0)));
	}

	@Test
	public void ownPawnIsNoTargetButAnotherTeamsIs() {
		Match match = match(board, false, null);
		// A red pawn on 3,0 blocks its own team, while a blue pawn on 1,0 can be taken, so 1,0 is
		// the only target with 2.
		match.doMove(new Move(match.getTeam(0).getPawns()[0], at(3, 0), null));
		match.doMove(new Move(match.getTeam(1).getPawns()[0], at(1, 0), null));
		Vector moves = targets(match, board.getStartPositions()[0], 2);
		assertEquals(1, moves.size());
		assertSame(at(1, 0), moves.elementAt(0));
	}

	@Test
	public void captureSendsThePawnBackToItsStart() {
		Match match = match(board, false, null);
		Pawn red = match.getTeam(0).getPawns()[0];
		Pawn blue = match.getTeam(1).getPawns()[0];
		match.doMove(new Move(red, at(5, 0), null));
		// A capture is not a win, so doMove returns false.
		assertFalse(match.doMove(new Move(blue, at(5, 0), null)));

		assertSame(red.getStartPosition(), red.getBoardPosition());
		assertSame(match.getTeam(0), ((Pawn) red.getStartPosition().getPlayPiece()).getPlayTeam());
		assertSame(blue, at(5, 0).getPlayPiece());
	}

	@Test
	public void barricadeLandedOnGoesToItsNewPosition() {
		Match match = match(board, false, null);
		Pawn red = match.getTeam(0).getPawns()[0];
		match.doMove(new Move(red, at(4, 1), null));
		// Red lands on the barricade at 4,2, which goes to 3,2.
		match.doMove(new Move(red, at(4, 2), at(3, 2)));

		assertNull(at(4, 1).getPlayPiece());
		assertSame(red, at(4, 2).getPlayPiece());
		assertTrue(at(3, 2).getPlayPiece().isBarricade());
	}

	@Test
	public void firstPawnHomeWinsUnlessAllMustFinish() {
		Position finish = at(8, 13);
		Match any = match(board, false, null);
		// With the first-home rule a single pawn reaching 8,13 wins, and the finish is left empty.
		assertTrue(any.doMove(new Move(any.getTeam(2).getPawns()[0], finish, null)));
		assertNull(finish.getPlayPiece());

		// A separate board is used, and the finish is looked up again among this match's own
		// squares.
		Match all = match(Board.createDefaultBoard(), true, null);
		Pawn[] pawns = all.getTeam(2).getPawns();
		finish = (Position) all.getPositions().elementAt(all.getPositions().indexOf(finish));
		// The first four pawns home do not win; only the fifth does.
		for (int i = 0; i < 4; i++) {
			assertFalse(all.doMove(new Move(pawns[i], finish, null)));
		}
		assertTrue(all.doMove(new Move(pawns[4], finish, null)));
	}
}
