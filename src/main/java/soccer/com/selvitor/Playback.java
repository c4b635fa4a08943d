/*
 * stop() clears the running flag; prepareLoad and SavedPlays call it before loading a play.
 */
package soccer.com.selvitor;

/**
 * Whether the play animation is running.
 */
public class Playback {
	private boolean running;

	public void stop() {
		running = false;
	}
}
