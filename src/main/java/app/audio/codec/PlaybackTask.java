/*
 * Runs the player's playback loop on whichever thread executes this task.
 */
package app.audio.codec;

final class PlaybackTask implements Runnable
{
	public final void run()
	{
		AudioPlayer.runPlaybackLoop();
	}
}
