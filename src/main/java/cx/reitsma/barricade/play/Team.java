/*
 * Holds a team's name, colour, controlling Player, score and five pawns, plus the Match it belongs
 * to. Match calls init once per team with that team's start position. This creates the pawns and
 * links the team to the match; until then, hasFinished and getValidMoves would dereference a null
 * match. The finish checks read each pawn's position, which Match.doMove updates after every move.
 */
package cx.reitsma.barricade.play;

import cx.reitsma.barricade.board.Position;
import cx.reitsma.barricade.playerapi.Player;

import java.util.Vector;

public class Team implements cx.reitsma.barricade.playerapi.Team {
	
	private String name;
	private Pawn[] pawns;
	private Player player;
	private int color;
	private int score = 0;
	private Position startPosition;
	private Match match;
	
	public Team(String name, int color, Player player) {
		this.name = name;
		this.player = player;
		pawns = new Pawn[5];
		this.color = color;
	}
	
	public void init(Match match, Position startPosition) {
		this.startPosition = startPosition;
		this.match = match;
		// All five pawns start on the same position; each setPiece replaces the previous one, so
		// the start position ends holding the last pawn.
		for(int i = 0; i < 5; i++) {
			pawns[i] = new Pawn(this);
			pawns[i].setPosition(this.startPosition);
			this.startPosition.setPiece(pawns[i]);
		}
	}

	/**
	 * Whether this team has finished the game.
	 */
	public boolean hasFinished() {
		// With allMustFinish false, a single pawn on a final position finishes the team; with
		// true, all five must be there.
		if(match.allMustFinish()) {
			return hasAllFinished();
		} else {
			return hasAnyFinished();
		}
	}
	
	public boolean hasAnyFinished() {
		for(int i = 0; i < pawns.length; i++) {
			if(pawns[i].getPosition().isFinal()) {
				return true; 
			}
		}
		return false;		
	}
	public boolean hasAllFinished() {
		for(int i = 0; i < pawns.length; i++) {
			if(!pawns[i].getPosition().isFinal()) {
				return false; 
			}
		}
		return true;
	}
	
	/**
	 * Match.doMove uses this after a move to clear the start position once no pawn remains on an
	 * initial position.
	 */
	public boolean hasPawnInStart() {
		for(int i = 0; i < pawns.length; i++) {
			if(pawns[i].getPosition().isInitial()) {
				return true; 
			}
		}
		return false;
	}

	public Pawn[] getPawns() {
		return pawns;
	}
	
	public cx.reitsma.barricade.playerapi.Piece[] getPieces() {
		return pawns;
	}
	
	public void getValidMoves(cx.reitsma.barricade.playerapi.Position from, int dice, cx.reitsma.barricade.playerapi.Team team, Vector moves) {
		// Starts the search with a null parent; the casts need the play-package Position and Team
		// types.
		match.getValidMoves((Position)from, null, dice, (Team)team, moves);
	}

	public String getName() {
		return name;
	}
	
	public Position getStartPosition() {
		return startPosition;
	}

	public cx.reitsma.barricade.playerapi.Position getInitialPosition() {
		return startPosition;
	}
	
	public String toString() {
		return "team " + name;
	}

	public int getColor() {
		return color;
	}

	public Player getPlayer() {
		return player;
	}

	public int getScore() {
		return score;
	}
	
	public void incrementScore() {
		score++;
	}
	
	
}
