/*
 * Piece subtype that reports itself as a barricade and prints as "barricade".
 */
package cx.reitsma.barricade.play;

public class Barricade extends Piece {

	public boolean isBarricade() {
		return true;
	}
	
	public String toString() {
		return "barricade";
	}
}
