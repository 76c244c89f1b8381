/*
 * A package-private Runnable whose run method does nothing.
 */
package ads.nativeview;

class NativeAdRunnable  implements Runnable {

    @Override
    public void run() {
        // no-op
    }
}
