package cx.reitsma.barricade.play;

import cx.reitsma.barricade.board.Board;
import cx.reitsma.barricade.board.Position;

import java.util.Random;
import java.util.Vector;

public class Match {

	private Random random;
	private int diceRoll;
	private Vector positions;
	private Team[] teams;
	private Vector barricades;
	private int currentTeamIndex;
	private int moveCount = 0;
	private MatchListener listener;
	private boolean requireAllFinish = false;
	
	public Match(Board board, Team[] teams, boolean requireAllFinish) {
		currentTeamIndex = 0;
		this.requireAllFinish = requireAllFinish;
		random = new Random();
		// After the barricade scan, each team's start position is appended to this vector.
		positions = board.getPositions();
		barricades = new Vector();
		// The bound is taken before any start positions are appended.
		int s = positions.size();
		for(int i = 0; i < s; i++) {
			Position position = (Position)board.getPositions().elementAt(i);
			if(position.isInitialBarricade()) {
				Barricade b = new Barricade();
				position.setPiece(b);
				barricades.addElement(b);
			}
		}
		this.teams = teams;
		for(int i = 0; i < this.teams.length; i++) {
			// The teams array must not be longer than the board's start positions array.
			this.teams[i].init(this, board.getStartPositions()[i]);
			positions.addElement(this.teams[i].getInitialPosition());
		}
	}
	
	public void setListener(MatchListener listener) {
		this.listener = listener;
	}
	
	public int throwDice() {
		// nextInt can be negative, so % 6 gives -5..5 and abs gives 0..5. For example, -13 % 6 =
		// -1, which gives a roll of 2.
		diceRoll = Math.abs(random.nextInt() % 6) + 1;
		return diceRoll;
	}
	
	public int getCurrentTeamIndex() {
		return currentTeamIndex;
	}

	public Team getCurrentTeam() {
		return teams[currentTeamIndex];
	}

	/**
	 * Uses the last throwDice result; call throwDice first.
	 */
	public boolean canPlay() {		
		// check if there are any valid moves for this team in this situation
		if(countValidMoves(teams[currentTeamIndex], diceRoll) <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Goto next player if the current player cannot make a move.
	 * Call this method after throwDice if canPlay() return false.
	 */
	public void skip() {
		// Wraps around, so after the last team comes team 0.
		currentTeamIndex++;
		if(currentTeamIndex >= teams.length) currentTeamIndex = 0;
	}
	
	/**
	 * Lets the current player make its move.
	 * Call this method after throwDice if canPlay() returned true.
	 * @return true if the current team has finished
	 */
	public boolean play() {
		// The player fills in this empty move. When the team has finished, the turn does not
		// advance.
		Team team = teams[currentTeamIndex];
		Move move = new Move(null, null, null);
		team.getPlayer().getMove(move, positions, team, teams, diceRoll);
		if(move.getPawn().getPlayTeam() != team) System.out.println(team.toString() + " played pawn of " + move.getPawn().getPlayTeam() + "!");
		doMove(move);
		if(team.hasFinished()) {
			return true;
		} else {
			skip();
			return false;
		}
	}
	
	
	
	public boolean doMove(Move move) {
		// A start position holds several pawns, so it is not cleared when a pawn leaves it.
		if(!move.getInitial().isInitial()) move.getInitial().setPiece(null);
		if(move.getTarget().getPiece() != null) {
			if(move.getTarget().getPiece().isBarricade()) {
				move.getTargetBarricade().setPiece(move.getTarget().getPlayPiece());
			} else if(move.getTarget().getPiece().isPawn()) {
				// take back
				((Position)move.getTarget().getPiece().getTeam().getInitialPosition()).setPiece(((Pawn)move.getTarget().getPiece()));
				move.getTarget().getPlayPiece().setPosition(((Pawn)move.getTarget().getPlayPiece()).getStartPosition());
				// move take
				move.getPawn().getStartPosition().setPiece(move.getPawn());
			}
		}
		// move player
		if(!move.getTarget().isFinal()) {
			// Final positions never store a piece, so any number of pawns can finish there. The
			// pawn still records the position, which is what hasFinished checks.
			move.getTarget().setPiece(move.getPawn());
		}
		move.getPawn().setPosition(move.getTarget());
		// Must run after setPosition, because hasPawnInStart reads the pawns' positions.
		if(!move.getPawn().getPlayTeam().hasPawnInStart()) move.getPawn().getStartPosition().setPiece(null);
		
		// return true if game is finished
		moveCount++;
		if(listener != null) listener.pawnMoved(move);
		return move.getPawn().getPlayTeam().hasFinished();
	}
	
	
	
	/**
	 * Do all pawns of a team have to finish?
	 */
	public boolean allMustFinish() {
		return requireAllFinish;
	}
	
	/**
	 * Returns the number of valid moves for the specified team in the current situation.
	 */
	private int countValidMoves(Team team, int diceRoll) {
		Vector moves = new Vector();
		// check all pawn positions
		getAllValidMoves(team, diceRoll, moves);
		return moves.size();
	}
	
	/**
	 * Appends to moves without clearing it first.
	 */
	public void getAllValidMoves(Team team, int dice, Vector moves) {
		for(int i = 0; i < team.getPawns().length; i++) {
			getValidMoves(team.getPawns()[i].getBoardPosition(), null, dice, team, moves);
		}
	}

	
	/**
	 * Walks exactly stepsLeft steps and never steps straight back to parent. The stop check comes
	 * before the barricade check, so a barricade can be landed on but not passed. Different paths
	 * can add the same target more than once, and countValidMoves counts every copy.
	 */
	public void getValidMoves(Position position, Position parent, int stepsLeft, Team team, Vector moves) {
		if(stepsLeft == 0) {
			// stop here
			if(position.getPlayPiece() != null && position.getPlayPiece().isPawn() && ((Pawn)position.getPlayPiece()).getPlayTeam() == team) {
				// pawn of same team: stop
				return;
			} else {
				moves.addElement(position);
				return;
			}
		}
		if(position != null && position.getPiece() != null && position.getPiece().isBarricade()) {
			// barricade: stop
			return;
		}
		// move to all neighbours
		Vector neighbours = position.getNeighbours();
		int s = neighbours.size();
		for(int i = 0; i < s; i++) {
			if(neighbours.elementAt(i) != parent) {
				getValidMoves((Position)neighbours.elementAt(i), position, stepsLeft - 1, team, moves);
			}
		}
	}

	public Vector getPositions() {
		return positions;
	}

	public Team getTeam(int index) {
		return teams[index];
	}

	public int getMoveCount() {
		return moveCount;
	}
}
