package ads.adapter;

/**
 * 开屏
 */
public abstract class SplashAdapter extends AdAdapter {

}
