package cx.reitsma.barricade.ai;

import cx.reitsma.barricade.playerapi.Move;
import cx.reitsma.barricade.playerapi.Piece;
import cx.reitsma.barricade.playerapi.Position;
import cx.reitsma.barricade.playerapi.Team;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tries to follow all pieces along their shortest paths.
 */
public class ShortestPathsEvaluator extends DefaultEvaluator implements Evaluator
{
	/**
	 * This is the cost of entering a position that holds, or is about to hold, a barricade. Other
	 * steps cost 1.
	 */
	private static int barricadeCost = 3;

	/**
	 * Evaluate a move based on the total distance from all of the other
	 * players pieces to what their destinations would be.  Higher values mean
	 * that most other players are further from their targets than they would
	 * be if they didn't make the move.
	 * <p>
	 * If the moving piece is at the same position as any other piece on this
	 * team only, the move is illegal, evaluating to very bad.
	 */
	public float evaluate(Move move, Vector boardPositions, Team playerTeam, Team[] teams) {
		// check for duplicate positions
		if (DefaultEvaluator.hasDuplicatePosition(move.getPiece(), playerTeam.getPieces()))
			return -100000.0F;

		Hashtable distances = computeDistances(move, boardPositions);

		float score = 0.0F;

		Piece[] pieces = playerTeam.getPieces();
		for (int i = 0; i < pieces.length; i++) {
			// Each own piece adds -1/distance, with the moved piece counted at its destination. At
			// 4 steps out it adds -0.25, and at 2 steps -0.5. A piece already on the finish, own or
			// enemy, is left out, as its -1/0 would make every score infinite. The moved piece is
			// never there yet, so a move onto the finish still scores +Infinity, the best. A piece
			// not on the board has no distance and is left out as well.
			if (pieces[i].getPosition() == null || pieces[i].getPosition().isFinal())
				continue;
			score += -1.0F / ((DistanceEntry) distances.get(move.getPiece() == pieces[i]? move.getPosition(): pieces[i].getPosition())).getDistance();
		}

		float enemyScore = 0.0F;

		for (int i = 0; i < teams.length; i++) {
			if (playerTeam == teams[i])
				continue;

			pieces = teams[i].getPieces();
			for (int j = 0; j < pieces.length; j++) {
				if (pieces[j].getPosition() == null || pieces[j].getPosition().isFinal())
					continue;
				if (pieces[j].getPosition().equals(move.getPosition()))
					// This piece moving to our position
					// score as if it was at its initial position
					enemyScore += -1.0F / ((DistanceEntry) distances.get(teams[i].getInitialPosition())).getDistance();
				else
					enemyScore += -1.0F / ((DistanceEntry) distances.get(pieces[j].getPosition())).getDistance();
			}
		}

		// Own pieces weigh three times as much as enemy ones. Moving an own piece from 4 to 2
		// steps out raises the result by 0.75.
		return (float) (enemyScore - 3.0 * score);
	}

	/**
	 * Computes the distance from every reachable position to the final
	 * positions, searching backwards from the final positions, with the
	 * barricades as they would be after the given move.
	 */
	public final Hashtable computeDistances(Move move, final Vector boardPositions) {
		Vector leaves = new Vector();
		Hashtable distances = new Hashtable();

		for (int i = 0; i < boardPositions.size(); i++) {
			final Position finalPosition = (Position) boardPositions.elementAt(i);
			// Every final position seeds the search at distance 0.
			if (finalPosition.isFinal()) {
				DistanceEntry leaf = new DistanceEntry() {
					public Position position;
					public int distance;
					{
						distance = 0;
						position = finalPosition;
					}
					public Position getPosition() { return position; }
					public int getDistance() { return distance; }
					public void setDistance(int distance) { this.distance = distance; }
				};

				leaves.addElement(leaf);
				distances.put(finalPosition, leaf);
			}
		}

		// Each round settles the leaf with the least distance. Step costs are 1 or 3, so a settled
		// distance is never lowered later.
		while (leaves.size() > 0) {
			DistanceEntry closest = closestEntry(leaves);
			Vector inNeighbours = closest.getPosition().getInNeighbours();
			// The cost depends on closest, so it prices moving from each in-neighbour onto
			// closest.
			final int newDistance = closest.getDistance() + stepCost(move, closest.getPosition());

			for (int i = 0, iCount = inNeighbours.size(); i < iCount; i++) {
				final Position neighbour = (Position) inNeighbours.elementAt(i);

				DistanceEntry neighbourEntry = (DistanceEntry) distances.get(neighbour);
				if (neighbourEntry == null) {
					DistanceEntry leaf = new DistanceEntry() {
						public Position position;
						public int distance;
						{ distance = newDistance; position = neighbour; }
						public Position getPosition() { return position; }
						public int getDistance() { return distance; }
						public void setDistance(int distance) { this.distance = distance; }
					};

					leaves.addElement(leaf);
					distances.put(neighbour, leaf);
				}
				else if (neighbourEntry.getDistance() > newDistance) {
					neighbourEntry.setDistance(newDistance);
				}
			}

			leaves.removeElement(closest);
		}

		return distances;
	}

	/**
	 * Returns the cost of stepping off the given position; positions holding
	 * a barricade, or receiving the move's barricade, cost more.
	 */
	public static int stepCost(Move move, Position position) {
		// The move's destination costs 1 even if it holds a barricade, since that barricade is
		// moved away. This test must come before the barricade tests.
		if (move.getPosition() == position)
			return 1;
		else if (position == move.getBarricadePosition())
			return barricadeCost;
		else if (position.getPiece() == null)
				return 1;
		else if (position.getPiece().isBarricade())
			return barricadeCost;
		else
			return 1;
	}

	/**
	 * Returns the entry with the least distance, or null if there is none
	 * below 100000.
	 */
	public static DistanceEntry closestEntry(Vector entries) {
		// Entries at 100000 or more are never chosen.
		int least = 100000;
		DistanceEntry closest = null;

		for (int i = 0, iCount = entries.size(); i < iCount; i++) {
			DistanceEntry entry = (DistanceEntry) entries.elementAt(i);
			if (entry.getDistance() < least) {
				closest = entry;
				least = entry.getDistance();
			}
		}

		return closest;
	}

	/**
	 * A position together with its distance to the finish.
	 */
	public interface DistanceEntry
	{
		Position getPosition();

		int getDistance();

		void setDistance(int distance);
	}
}
