// Stand-in for cn.jzvd.JzvdStd (JiaoZiVideoPlayer): a plain FrameLayout that plays its source with
// android.media.MediaPlayer.
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class JzvdStd extends FrameLayout {
    public JZDataSource jzDataSource;
    private MediaPlayer mediaPlayer;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title) {
        setUp(new JZDataSource(url, title), 0);
    }

    /** Keeps the source and releases any current player; the screen mode is not used here. */
    public void setUp(JZDataSource jzDataSource, int screen) {
        release();
        this.jzDataSource = jzDataSource;
    }

    /** Plays the current source; MediaPlayer's exceptions reach the caller. */
    public void startVideo() throws IOException {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(String.valueOf(jzDataSource.url));
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
