package cx.reitsma.barricade.play;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * Makes a match's dice known from the test side: each throw takes the next of the given values,
 * round and round.
 */
public class Dice extends Random {
	private int[] values;
	private int next;

	public static void set(Match match, int[] values) throws Exception {
		Dice dice = new Dice();
		dice.values = values;
		Field random = Match.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(match, dice);
	}

	public int nextInt() {
		return values[next++ % values.length] - 1;
	}
}
