// Stand-in for cn.jzvd.JZDataSource (JiaoZiVideoPlayer): the source a JzvdStd plays.
package cn.jzvd;

public class JZDataSource {
    public Object url;
    public String title = "";

    public JZDataSource(Object url) {
        this.url = url;
    }

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }
}
