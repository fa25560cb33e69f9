/*
 * Static warmUp hook, called before the player builds its audio track.
 */
package music;

public abstract class SupportDelegate {

    public static void warmUp() {
    }
}
