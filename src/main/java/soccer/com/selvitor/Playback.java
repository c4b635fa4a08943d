package soccer.com.selvitor;

/**
 * Whether the play animation is running.
 */
public class Playback {
	private boolean running;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
