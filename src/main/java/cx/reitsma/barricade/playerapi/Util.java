/*
 * Holds an empty class with no fields or methods.
 */
package cx.reitsma.barricade.playerapi;

public class Util {

}
