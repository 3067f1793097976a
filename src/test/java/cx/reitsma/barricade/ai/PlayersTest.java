/*
 * Checks the AI players against the match's own move rules. Each test builds a match through
 * MatchTest.match, fixes the throw with Dice.set where it matters, and lets a player move through
 * play. Before the move, play gathers every legal from-to pair for the current team. It then
 * catches the move actually made through a listener and asserts that the move is among those
 * pairs. It also leaves the best row gain in bestAdvance for the simple-player test.
 */
package cx.reitsma.barricade.ai;

import static org.junit.Assert.*;

import cx.reitsma.barricade.board.Board;
import cx.reitsma.barricade.board.Position;
import cx.reitsma.barricade.play.Dice;
import cx.reitsma.barricade.play.Match;
import cx.reitsma.barricade.play.MatchListener;
import cx.reitsma.barricade.play.MatchTest;
import cx.reitsma.barricade.play.Move;
import cx.reitsma.barricade.play.Pawn;
import cx.reitsma.barricade.play.Team;
import cx.reitsma.barricade.playerapi.Player;

import java.util.Vector;

import org.junit.Test;

public class PlayersTest {
	/**
	 * The most rows any legal move of the last turn played could advance.
	 */
	private int bestAdvance;

	/**
	 * Turns both squares' coordinates into text, e.g. 2,0 to 4,0 gives "2,0>4,0", so
	 * Vector.contains can match pairs by string equality.
	 */
	private static String key(Position from, Position to) {
		return from.getX() + "," + from.getY() + ">" + to.getX() + "," + to.getY();
	}

	/**
	 * Lets the current team's player make its move with the given throw, which the match must
	 * hold, and checks that the move is one of the legal ones.
	 */
	private Move play(Match match, int dice) {
		Team team = match.getCurrentTeam();
		Vector legal = new Vector();
		// Starting at MIN_VALUE lets any move raise it, even one that loses rows.
		bestAdvance = Integer.MIN_VALUE;
		for (int i = 0; i < team.getPawns().length; i++) {
			Position from = team.getPawns()[i].getBoardPosition();
			Vector targets = new Vector();
			// Fills targets with every square this pawn can end on with exactly this throw.
			match.getValidMoves(from, null, dice, team, targets);
			for (int j = 0; j < targets.size(); j++) {
				Position to = (Position) targets.elementAt(j);
				legal.addElement(key(from, to));
				// The gain is target row minus start row, e.g. 4,1 to 4,2 counts 1.
				bestAdvance = Math.max(bestAdvance, to.getY() - from.getY());
			}
		}
		// A one-element array lets the anonymous listener store the move in a final local.
		final Move[] played = new Move[1];
		// The listener has to be in place before play, or the move it reports is missed.
		match.setListener(new MatchListener() {
			public void pawnMoved(Move move) {
				played[0] = move;
			}
		});
		match.play();
		// The team is read before play, because afterwards the current team may already be the
		// next one.
		assertSame(team, played[0].getPawn().getPlayTeam());
		assertTrue(legal.contains(key(played[0].getInitial(), played[0].getTarget())));
		return played[0];
	}

	@Test
	public void pathsPlayerMovesWithPawnsOnTheFinishWhenAllMustFinish() throws Exception {
		// A fresh board and match for each throw 1 to 6, so pieces moved on one pass do not carry
		// over.
		for (int dice = 1; dice <= 6; dice++) {
			Board board = Board.createDefaultBoard();
			Match match = MatchTest.match(board, true, new Player[] {new ShortestPathPlayer(), null, null, null});
			Pawn[] red = match.getTeam(0).getPawns();
			match.doMove(new Move(red[0], board.grid[8][13], null));
			match.doMove(new Move(match.getTeam(1).getPawns()[0], board.grid[8][13], null));
			// red[1] stops one step below the finish. The third argument is where a barricade on
			// the target goes, as MatchTest shows.
			match.doMove(new Move(red[1], board.grid[8][12], board.grid[0][12]));
			for (int i = 2; i < red.length; i++) {
				// Apart, so no pawn shares a square and is scored out as a duplicate.
				match.doMove(new Move(red[i], board.grid[4 * i][0], null));
			}
			Dice.set(match, new int[] {dice});
			match.throwDice();

			Move move = play(match, dice);
			// From 8,12 only a throw of 1 reaches the finish, so the move must end there for 1 and
			// elsewhere for 2 to 6.
			assertEquals(dice == 1, move.getTarget().isFinal());
		}
	}

	@Test
	public void pathsPlayerLeavesOutPiecesOffTheBoard() {
		// With no players given, the player under test is called directly.
		Match match = MatchTest.match(Board.createDefaultBoard(), false, null);
		// The fifth red and blue pawns are taken off the board, so getMove sees pieces that have
		// no square.
		match.getTeam(0).getPawns()[4].setPosition(null);
		match.getTeam(1).getPawns()[4].setPosition(null);
		Team[] teams = {match.getTeam(0), match.getTeam(1), match.getTeam(2), match.getTeam(3)};
		Move move = new Move(null, null, null);
		new ShortestPathPlayer().getMove(move, match.getPositions(), teams[0], teams, 3);
		Vector legal = new Vector();
		// Every red pawn is still on its start, so the start's targets are all of red's legal
		// moves.
		match.getValidMoves(teams[0].getStartPosition(), null, 3, teams[0], legal);
		assertSame(teams[0], move.getPawn().getPlayTeam());
		assertTrue(legal.contains(move.getTarget()));
	}

	@Test
	public void simplePlayerAlwaysAdvancesTheMostRows() {
		Player simple = new SimpleForwardPlayer();
		Match match = null;
		// 300 turns of four simple players; a new match begins each time a team finishes.
		for (int turn = 0; turn < 300; turn++) {
			if (match == null) {
				match = MatchTest.match(Board.createDefaultBoard(), false, new Player[] {simple, simple, simple, simple});
			}
			int dice = match.throwDice();
			// When the throw leaves no move, skip passes the turn and play is not called.
			if (!match.canPlay()) {
				match.skip();
				continue;
			}
			Team team = match.getCurrentTeam();
			Move move = play(match, dice);
			// The rows gained must equal the best of any legal move; a tie between moves is
			// allowed.
			assertEquals(bestAdvance, move.getTarget().getY() - move.getInitial().getY());
			if (team.hasFinished()) {
				match = null;
			}
		}
	}

	@Test
	public void barricadeLandedOnByAPlayerGoesToAFreeSquareBeyondRowOne() throws Exception {
		Board board = Board.createDefaultBoard();
		Match match = MatchTest.match(board, false, new Player[] {new KillerForwardPlayer(), null, null, null});
		Pawn red = match.getTeam(0).getPawns()[0];
		// Red stands just below the barricade on 4,2, so a throw of 1 lands on it.
		match.doMove(new Move(red, board.grid[4][1], null));
		Dice.set(match, new int[] {1});
		match.throwDice();

		play(match, 1);
		assertSame(red, board.grid[4][2].getPlayPiece());
		int barricades = 0;
		for (int i = 0; i < board.getPositions().size(); i++) {
			Position position = (Position) board.getPositions().elementAt(i);
			if (position.getPiece() != null && position.getPiece().isBarricade()) {
				// Every barricade, the moved one included, must lie above row 1 and off the
				// finish.
				assertTrue(position.getY() > 1 && !position.isFinal());
				barricades++;
			}
		}
		// The default board holds 11 barricades, so the move must neither lose nor add one.
		assertEquals(11, barricades);
	}
}
