/*
 * Contract for handling a key code and supplying instruction text.
 */
package cx.reitsma.barricade.gui.midp;

public interface KeyHandler {

	public boolean keyPressed(int keyCode);

	public String getInstruction();
}
