// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), which no package registry
// serves: the player type and the error listener a video view reports its errors to.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }
}
