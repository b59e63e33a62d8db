package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer, which no registry serves: a native stream player (a renderer) that
 * isn't rebuilt. There are no native libraries to load.
 */
public class IjkMediaPlayer {

	public static void loadLibrariesOnce(Object libLoader) {
	}
}
