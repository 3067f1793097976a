package cx.reitsma.barricade.board;

import java.util.Vector;

/**
 * A Barricade board.
 */
public class Board
{
	/**
	 * Vector of all positions on this board.
	 */
	public Vector positions = new Vector();

	/**
	 * The grid of positions used to paint the board.  Not all entries are
	 * set; start positions are not part of the grid.
	 */
	public Position[][] grid;

	/**
	 * One start position for each of the four teams, arranged in order
	 * from left to right.
	 */
	public Position[] startPositions;

	/**
	 * Builds the standard board with its neighbours, start positions and
	 * initial barricades.
	 */
	public static Board createDefaultBoard() {
		// The grid has 14 rows so the finish at y 13 fits. The loops below fill only rows 0 to 12.
		Board board = new Board();
		board.grid = new Position[17][14];

		for (int x = 0; x < 17; x++) { // x is across
			for (int y = 0; y < 13; y++) { // y is up
				if (isValidSquare(x, y)) { // skip grid cells that are not on the board
					board.grid[x][y] = new Position(x, y, false, false);
					board.addPosition(board.grid[x][y]);
				}
			}
		}

		for (int x = 0; x < 17; x++) { // for every position
			for (int y = 0; y < 13; y++) {
				// Stopping at x 16 keeps x + 1 inside the 17 columns.
				if (x < 16) { // and it's position + 1 is a valid position
					// Adjacent squares are linked both ways, and each link is mirrored in the
					// other square's in-neighbours.
					if (board.grid[x][y] != null && board.grid[x + 1][y] != null) {
						board.grid[x][y].addNeighbour(board.grid[x + 1][y]);
						board.grid[x + 1][y].addInNeighbour(board.grid[x][y]);
						board.grid[x + 1][y].addNeighbour(board.grid[x][y]);
						board.grid[x][y].addInNeighbour(board.grid[x + 1][y]);
					}
				}

				// y + 1 reaches row 13, which is still empty at this point, so row 12 gets no
				// upward links here.
				if (board.grid[x][y] != null && board.grid[x][y + 1] != null) {
					board.grid[x][y].addNeighbour(board.grid[x][y + 1]);
					board.grid[x][y + 1].addInNeighbour(board.grid[x][y]);
					board.grid[x][y + 1].addNeighbour(board.grid[x][y]);
					board.grid[x][y].addInNeighbour(board.grid[x][y + 1]);
				}
			}
		}

		board.grid[8][13] = new Position(8, 13, true, false);
		board.addPosition(board.grid[8][13]);
		// The finish is linked one way only. It can be entered from 8,12 but has no neighbours to
		// leave by.
		board.grid[8][12].addNeighbour(board.grid[8][13]);
		board.grid[8][13].addInNeighbour(board.grid[8][12]);

		board.startPositions = new Position[4];
		for (int x = 0; x < 4; x++) {
			// Start positions sit at x 2, 6, 10 and 14 with y -1. They lie outside the grid and
			// the positions vector, and lead one way into row 0.
			board.startPositions[x] = new Position(2 + 4 * x, -1, false, true); // start positions are arranged in order left to right
			board.startPositions[x].addNeighbour(board.grid[2 + 4 * x][0]);
			board.grid[2 + 4 * x][0].addInNeighbour(board.startPositions[x]);
		}

		board.grid[0][2].setInitialBarricade(true);
		board.grid[4][2].setInitialBarricade(true);
		board.grid[8][2].setInitialBarricade(true);
		board.grid[12][2].setInitialBarricade(true);
		board.grid[16][2].setInitialBarricade(true);
		board.grid[6][6].setInitialBarricade(true);
		board.grid[10][6].setInitialBarricade(true);
		board.grid[8][8].setInitialBarricade(true);
		board.grid[8][9].setInitialBarricade(true);
		board.grid[8][10].setInitialBarricade(true);
		board.grid[8][12].setInitialBarricade(true);

		return board;
	}

	private static boolean isValidSquare(int x, int y) {
		// Rows 0, 2, 10 and 12 span all 17 columns. The other rows keep only the listed columns,
		// e.g. row 1 keeps x 0, 4, 8, 12 and 16.
		switch (y) {
			case 0:
			case 2:
				return true;
			case 1:
				return x % 4 == 0;
			case 3:
				return x % 4 == 2;
			case 4:
				return x > 1 && x < 15;
			case 5:
				return x == 4 || x == 12;
			case 6:
				return x > 3 && x < 13;
			case 7:
				return x == 6 || x == 10;
			case 8:
				return x > 5 && x < 11;
			case 9:
				return x == 8;
			case 10:
				return true;
			case 11:
				return x == 0 || x == 16;
			case 12:
				return true;
		}

		return false;
	}

	/**
	 * Accesses all the positions on this board.
	 *
	 * @return	A Vector of all the positions on this board.
	 */
	public Vector getPositions() {
		return positions;
	}

	/**
	 * Accesses all the start positions on this board, arranged from left
	 * to right.
	 *
	 * @return	Array of all the start positions on this board.
	 */
	public Position[] getStartPositions() {
		return startPositions;
	}

	/**
	 * Construction handled by factory method.
	 */
	private Board() {
	}

	private void addPosition(Position position) {
		positions.addElement(position);
	}
}
