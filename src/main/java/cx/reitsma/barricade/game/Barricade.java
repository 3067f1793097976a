/*
 * Empty class with no fields or methods.
 */
package cx.reitsma.barricade.game;

public class Barricade {
}
