/*
 * Rewarded-video base: setPage writes onto adBase; autoPlay defaults true.
 */
package ads.adapter;

/**
 * 激励视频
 */
public abstract class VideoAdapter extends AdAdapter {

    public void setPage(String page) {
        adBase.page = page;
    }

    public boolean autoPlay = true;

}
