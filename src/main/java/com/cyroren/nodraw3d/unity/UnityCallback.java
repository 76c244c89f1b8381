/*
 * Bridge whose @Keep methods are called from the Unity side to show a rewarded-ad dialog, save or
 * share captured images and videos, and keep settings in the app's shared preferences. Save and
 * share requests first move to the UI thread and ask for storage permissions through
 * RxPermissions, running the action only when they are granted. File work runs on a background
 * scheduler, and results show as toasts on the main thread. The save and permission subscriptions
 * go into the caller's CompositeDisposable. The ad dialog polls for ad readiness and is guarded
 * against double opening by a timestamp and a showing flag.
 */
package com.cyroren.nodraw3d.unity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cyroren.nodraw3d.contract.ActivityHost;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.utils.HtmlUtils;
import com.cyroren.nodraw3d.utils.EventTracker;
import com.cyroren.nodraw3d.utils.FilePaths;
import com.cyroren.nodraw3d.utils.MediaSaver;
import com.pixel.coloring.color.by.number.R;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.ralvodex.sdk.Ads;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.solvino.common.base.rx.RxSchedulers;
import me.solvino.common.utils.IOUtils;
import me.solvino.common.utils.ScreenUtils;

public final class UnityCallback {

    private final AppCompatActivity activity;
    private final CompositeDisposable disposables;
    private final ActivityHost holder;
    /**
     * Loaded from preference key "ucb_vib" (default true) and written back by setVibrationOn.
     */
    private boolean vibrationOn;
    /**
     * Mirrors preference "fWork" (default false); once true, finishGeqOneWork returns at once.
     */
    private boolean workDone;
    /**
     * Time of the last accepted getPaintBucketFormWatchAd call, used for its 360 ms debounce.
     */
    private long lastAdTime = 0;

    @Keep
    public UnityCallback(@NonNull AppCompatActivity activity, @NonNull CompositeDisposable disposables, @NonNull ActivityHost holder) {
        this.activity = activity;
        this.disposables = disposables;
        this.holder = holder;
        SharedPreferences sp = App.requireInstance().getPreferences();
        this.vibrationOn = sp.getBoolean("ucb_vib", true);
        this.workDone = sp.getBoolean("fWork", false);
    }

    public synchronized void setVibrationOn(boolean on) {
        vibrationOn = on;
        // The field changes at once, so isVibrationOn sees the new value before apply's
        // asynchronous write finishes.
        App.requireInstance().getPreferences().edit().putBoolean("ucb_vib", vibrationOn).apply();
    }

    public boolean isVibrationOn() {
        return vibrationOn;
    }

    @Keep
    public boolean isVip() {
        // Reports the app-wide getLxConsent value as the VIP status.
        return App.requireInstance().getLxConsent();
    }

    public boolean isWorkDone() {
        return workDone;
    }

    @Keep
    public void finishGeqOneWork() {
        if (workDone) return;
        workDone = true;
        // Only the first call reaches the preferences; later calls stop at the workDone check.
        App.requireInstance().getPreferences().edit().putBoolean("fWork", true).apply();
    }

    /**
     * The reward callback is registered before the video is shown. Each press also bumps the
     * host's unlockAdCount.
     */
    private void unlockAfterAd(Dialog dialog, View button) {
        dialog.dismiss();
        App.requireInstance().registerAdCallback(UnitySender::sendDefaultReward);
        Ads.showRewardedVideo("main");
        EventTracker.trackEvent("UNLOCK_AD");
        holder.getEvent().unlockAdCount++;
    }

    /**
     * Dismisses the dialog first, then runs the host's VIP dialog action.
     */
    private void gotoVip(Dialog dialog, View button) {
        dialog.dismiss();
        holder.getGotoVipDialog().invoke();
    }

    /**
     * Builds the paint-bucket dialog with cancel, watch-ad and VIP buttons. The ad button stays
     * disabled behind a wait message until polling sees a ready rewarded video. Any exception
     * while building or showing is reported to MobclickAgent and clears paintBucketShowing, so a
     * later request can try again.
     */
    private void showWatchAdDialog() {
        try {
            Dialog dialog = new Dialog(activity, com.umeng.umcrash.R.style.ThemeOverlay_AppCompat_Dialog);

            View layout = LayoutInflater.from(activity)
                    .inflate(R.layout.dlg_paint_bucket, null, false);

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                // A screen width of 1000 gives 800 on a phone and 560 on a tablet.
                float scaleFactor = ScreenUtils.isTablet() ? 0.56f : 0.8f;

                int width = (int) (ScreenUtils.getScreenWidth(layout) * scaleFactor);

                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }


            layout.findViewById(R.id.dlg_cancel).setOnClickListener(v -> dialog.dismiss());

            View adButton = layout.findViewById(R.id.watch_ad_btn);
            adButton.setOnClickListener(v -> unlockAfterAd(dialog, v));

            layout.findViewById(R.id.goto_vip_page).setOnClickListener(v -> gotoVip(dialog, v));
            // Disabled so a press cannot ask for a video that has not loaded; onNext re-enables
            // it.
            adButton.setEnabled(false);
            ((TextView) layout.findViewById(R.id.watch_ad_text)).setText(R.string.please_wait);

            // Poll every two seconds until the rewarded video is ready
            Observable.interval(0, 2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        // Held so both the ready check and a dismissal can stop polling; it is
                        // nulled after disposing so it is never disposed twice.
                        private Disposable disposable;

                        // Runs on every dismissal, whether by cancel, ad or VIP button, resetting
                        // the showing flag and stopping polling if it is still active.
                        private void onDismiss(DialogInterface d) {
                            paintBucketShowing = false;
                            if (disposable == null) return;
                            disposable.dispose();
                            disposable = null;
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposable = d;
                            // Set here, once the subscription exists, so dismissing the dialog can
                            // dispose it; this happens during subscribe, before show.
                            dialog.setOnDismissListener(this::onDismiss);
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            // Tick 0 fires at once and then every 2 s; ticks before the ad is
                            // ready change nothing.
                            if (!Ads.isRewardedVideoReady("main")) return;
                            // Polling stops on the first ready tick, so the button and text are
                            // updated once.
                            disposable.dispose();
                            disposable = null;
                            adButton.setEnabled(true);
                            ((TextView) layout.findViewById(R.id.watch_ad_text))
                                    .setText(HtmlUtils.toSpanned(activity.getString(R.string.watch_video_get_bucket)));
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            dialog.show();
            // Set only after show succeeds; the dismiss listener clears it again.
            paintBucketShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(activity, e);
            paintBucketShowing = false;
        }
    }

    /**
     * Volatile because getPaintBucketFormWatchAd reads it on its caller's thread while the dialog
     * code writes it on the UI thread.
     */
    private volatile boolean paintBucketShowing = false;

    @Keep
    public void getPaintBucketFormWatchAd() {
        long nowTime = System.currentTimeMillis();
        // A call 200 ms after an accepted one (200 < 360) is dropped. The timestamp updates before
        // the showing check, so a call blocked by an open dialog still restarts the window.
        if (nowTime - lastAdTime < 360) return; // 重复
        lastAdTime = nowTime;
        if (paintBucketShowing) return;
        activity.runOnUiThread(this::showWatchAdDialog);
    }

    @Keep
    public void saveImage(int sourceType, int id) {
        // Once permission is granted, the save of this capture runs; on denial only a toast
        // appears.
        requestPermissionOnUi(() -> saveImageToGallery(sourceType, id));
    }

    private void saveImageToGallery(int type, int id) {
        // The capture is decoded and written on the io scheduler, and the toast is shown on the
        // main thread.
        Disposable disposable = Observable.fromCallable(() -> savePictureToFile(type, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSaveResult, this::showSaveError);
        disposables.add(disposable);
    }

    /**
     * Declared throws Throwable to match RxJava's Consumer, so it can be passed as a method
     * reference.
     */
    private void showSaveError(Throwable throwable) throws Throwable {
        Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show();
        throwable.printStackTrace();
    }

    @Keep
    public void saveVideo(String path) {
        requestPermissionOnUi(() -> saveVideoToGallery(path));
    }

    /**
     * Inserts a MediaStore video row on the calling thread, then copies the file into it on a
     * background scheduler. If opening the row's stream throws FileNotFoundException, the copy
     * goes to a millis-named mp4 under IxtaFen/video instead, followed by a media-scan broadcast.
     * The result is true only when more than zero bytes were copied.
     */
    private void saveVideoToGallery(String videoPath) {
        // 设置视频标题
        String videoTitle = "NoDraw3DVideo";
        // 设置视频描述
        String videoDesc = "NoDraw3D Gaming Video.";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoTitle);
        values.put(MediaStore.Video.Media.DESCRIPTION, videoDesc);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // 记录视频媒体文件属性的附加信息时间（date_added, date_modified）
        long dateTaken = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken);
        Uri uri = activity.getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Disposable disposable = Observable.fromCallable(() -> {
                    // A missing source file throws here, outside the try, so it reaches
                    // showSaveVideoError rather than the fallback.
                    FileInputStream fs = new FileInputStream(videoPath);
                    Thread.sleep(100);
                    try {
                        return IOUtils.copy(fs, activity.getContentResolver().openOutputStream(uri)) > 0;
                    } catch (FileNotFoundException e) {// fall back to a file under external storage
                        File video = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxtaFen/video");
                        File file = new File(video, System.currentTimeMillis() + ".mp4");
                        try {
                            // Creates the folder tree first so the FileOutputStream below can
                            // open.
                            if (!video.exists()) video.mkdirs();
                            boolean copied = IOUtils.copy(fs, new FileOutputStream(file)) > 0;
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            return copied;
                        }catch (Exception exception){
                            exception.printStackTrace();
                            return false;
                        }
                    }
                }).compose(RxSchedulers.schedulers())
                .subscribe(this::showSaveVideoResult, this::showSaveVideoError);
        disposables.add(disposable);
    }

    private void showSaveVideoError(Throwable throwable) throws Throwable {
        Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show();
        throwable.printStackTrace();
    }

    /**
     * Shows "saved" only when the copy reported true.
     */
    private void showSaveVideoResult(Boolean result) throws Throwable {
        Toast.makeText(activity, result ? R.string.saved : R.string.operation_failed, Toast.LENGTH_SHORT).show();
    }

    @Keep
    public void shareImage(int type, int id, int social) {
        requestPermissionOnUi(() -> shareImageTo(type, id, social));
    }

    // social: 1 Instagram, 2 Facebook, anything else the system chooser
    private void shareImageTo(int type, int id, int social) {
        // Shares the saved capture file for this type and id; shareFile checks that the target app
        // is present.
        String path = FilePaths.getSavedCapturePath(type, id);
        File target = new File(path);
        switch (social) {
            case 1:
                shareFile("image/*", target, "com.instagram.android");
                // Each event is tracked after shareFile returns, even when it only showed the
                // not-installed toast.
                EventTracker.trackEvent("SHARE_INSTAGRAM");
                break;
            case 2:
                shareFile("image/*", target, "com.facebook.katana");
                EventTracker.trackEvent("SHARE_FB");
                break;
            default:
                shareFile("image/*", target, null);
                EventTracker.trackEvent("SHARE_MORE");
                break;
        }
    }

    @Keep
    public void shareVideo(String videoPath, int social) {
        // Uses the same social mapping as shareImage, but shares the given video path directly.
        requestPermissionOnUi(() -> shareVideoTo(videoPath, social));
    }

    private void shareVideoTo(String videoPath, int social) {
        File target = new File(videoPath);
        switch (social) {
            case 1:
                shareFile("video/*", target, "com.instagram.android");
                EventTracker.trackEvent("SHARE_INSTAGRAM");
                break;
            case 2:
                shareFile("video/*", target, "com.facebook.katana");
                EventTracker.trackEvent("SHARE_FB");
                break;
            default:
                shareFile("video/*", target, null);
                EventTracker.trackEvent("SHARE_MORE");
                break;
        }
    }

    private void requestPermissionOnUi(Runnable action) {
        // Moves to the UI thread so the permission request and the action after it start there.
        activity.runOnUiThread(() -> requestStoragePermission(action));
    }

    private void requestStoragePermission(Runnable accept) {
        // RxPermissions emits true only when both storage permissions are granted; the
        // subscription is kept in disposables.
        disposables.add(new RxPermissions(activity)
                .request(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                .subscribe(v -> onPermissionResult(accept, v)));
    }

    private void onPermissionResult(Runnable action, Boolean accept) throws Throwable {
        // The action runs on the thread that delivers the permission result.
        if (accept) action.run();
        else
            Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends ACTION_SEND with the file as EXTRA_STREAM, aimed at packageName if one is given and
     * otherwise through a chooser. On API 24 and above the file is exposed through the
     * FileProvider authority named by R.string.file_provider with read and write grants. Below
     * that, it is copied to a fixed temp file on external storage and shared as a file URI. Any
     * exception, including no activity able to take the intent, shows the not-installed toast.
     */
    private void shareFile(@NonNull String type, @NonNull File target, @Nullable String packageName) {
        if (packageName != null && !isAppInstalled(activity, packageName)) {
            Toast.makeText(activity, R.string.app_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), target);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                File fileDir = new File(Environment.getExternalStorageDirectory(), "temp");
                // A plain file named temp is deleted so the directory can be made in its place.
                if (!fileDir.exists() || fileDir.isFile()) {
                    fileDir.delete();
                    fileDir.mkdirs();
                }
                File saveFile = new File(fileDir, type.equals("image/*") ? "NoDraw3dTmp.png" : "NoDraw3DTmp.mp4");
                saveFile.delete();
                IOUtils.copyFile(target, saveFile);
                uri = Uri.fromFile(saveFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (packageName != null) {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            } else activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.app_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        // An app counts as installed only if it has a launch intent; blank names count as not
        // installed.
        return !isBlank(packageName) && getLaunchIntent(context, packageName) != null;
    }

    /**
     * Null, empty or all-whitespace strings count as blank, e.g. "  " is blank and " a" is not.
     */
    private static boolean isBlank(String str) {
        if (str == null) return true;
        for (int i = 0, n = str.length(); i < n; ++i)
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        return true;
    }

    // Save Pictures.
    private String savePictureToFile(int type, int id) throws Exception {
        // decodeFile returns null if the capture is missing or cannot be decoded. The gallery copy
        // is named by the current millis under IxtaFen/photo.
        String localPath = FilePaths.getSavedCapturePath(type, id);
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxtaFen/photo/";
        return MediaSaver.insertImagePng(activity, bitmap, "NoDraw3D",
                "NoDraw3D Picture", targetPath + System.currentTimeMillis() + ".png");
    }

    private void showSaveResult(String path) throws Throwable {
        // A path that is blank after trimming means failure; any other path counts as saved.
        int msgId = path.trim().length() <= 0 ? R.string.operation_failed : R.string.saved;
        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }

}
