/*
 * Returns uniform random rolls, 1 to 3 or 1 to 6, from a new Random each call.
 */
package web.app.lib.chat.utils;

import java.util.Random;

public class GameEmojiUtil {
    public static int rollThreeSided() {
        return new Random().nextInt(3) + 1;
    }

    public static int rollSixSided() {
        return new Random().nextInt(6) + 1;
    }
}
