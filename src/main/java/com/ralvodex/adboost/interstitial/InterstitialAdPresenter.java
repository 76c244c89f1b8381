/*
 * Runs an interstitial ad screen inside a host Activity through the PageHandler callbacks.
 * onCreate reads the intent extras and any saved ad, then builds either the exit page
 * (setupExitPage) or the normal interstitial (showInterstitial, which calls chooseLayout and, away
 * from the home page, may call playVideo). The chosen SelfAdData, its image, the layout config and
 * the views are kept in fields that the click handlers (onAdClick, closeAd) and later lifecycle
 * calls (onResume, onBackPressed, onDestroy, onSaveInstanceState) read. Events go out as
 * broadcasts whose action is the app package name, an event suffix and the unique id, and are also
 * passed to AdTracker when tracking is on.
 */
package com.ralvodex.adboost.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.fineboost.utils.ImgLoader;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdSdk;
import com.ralvodex.adboost.AdSettings;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.model.AdConfigHolder;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.model.AdLayoutConfig;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfImageInfo;
import com.ralvodex.adboost.model.SelfVideoInfo;
import com.ralvodex.adboost.util.AdActionHelper;
import com.ralvodex.adboost.util.AdTracker;
import com.ralvodex.adboost.view.YoutubePlayerView;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The activity field is set only in onCreate, and every other method relies on onCreate having run
 * first; the state below lives for that one screen.
 */
public class InterstitialAdPresenter implements PageHandler {

    /**
     * Read from the "unique_id" extra and appended after a colon to every broadcast action, so
     * receivers can tell which request an event belongs to.
     */
    private String uniqueId;//id唯一标记
    /**
     * Read from the "page" extra. "exit" selects the exit page. "home" disables video, picks a
     * template by templateMode instead of the layout config, and closes itself 8 s after resume.
     */
    private String page;//当前展示的页面名称
    private Activity activity;
    /**
     * Can be restored from saved state before either page is built. Its res field is overwritten
     * several times while images load, so the last assignment decides what onAdClick hands to
     * AdActionHelper.
     */
    private SelfAdData adData;
    /**
     * Read only when the "icon_show" extra is true; showInterstitial then uses it as adData
     * instead of a random ad.
     */
    private SelfAdData iconAdData;
    private SelfImageInfo currentImage;
    /**
     * 1 puts the close icon on the left and the replay icon on the right, and any other value does
     * the reverse; it is read only when adLayoutConfig is non-null.
     */
    private int closePosition = 1;
    /**
     * Switched to "interstitial_video" once a video is chosen. From then on, logs, tracking and
     * the click action use that type; the earlier random pick in showInterstitial still used
     * "interstitial".
     */
    private String adType = "interstitial";
    /**
     * Assigned only in the non-home branch of chooseLayout and reset to null first. Null therefore
     * means no close delay and the close icon on the right.
     */
    private AdLayoutConfig adLayoutConfig;
    private boolean iconShow;
    /**
     * The hidden tap overlay built in onResume; the null check there stops a new overlay from
     * being stacked on every resume.
     */
    private FrameLayout iconContainer;
    /**
     * Created only in playVideo, so the delayed close-icon placement adds a replay icon only when
     * a video was started.
     */
    private ImageView replayIcon;//重播按钮
    private ImageView closeIcon;//关闭按钮
    private SelfImageInfo landscapeImage;//横图资源
    private SelfImageInfo portraitImage;//竖图资源
    private FrameLayout adLayout;
    private TextView yesButton;
    private View moreButton;
    private View noButton;
    private SelfVideoInfo videoInfo;

    private RelativeLayout videoLayout;
    private YoutubePlayerView youtubePlayer;
    private ImageView videoCloseButton;
    /**
     * Set only by the player's onPlayEnd callback; closeVideoTask checks it to decide whether to
     * remove the overlay.
     */
    private boolean videoEnded = false;//是否播放结束
    /**
     * Set true at the end of playVideo and cleared by releaseVideo. onBackPressed uses it to drop
     * the video instead of finishing, and onResume uses it to restart playback.
     */
    private boolean videoStarted = false;//是否已经开始播放

    //10S后仍未播放结束则关闭视频
    private final Runnable closeVideoTask = new Runnable() {
        @Override
        public void run() {
            // One shared instance is posted by playVideo and removed by releaseVideo; because it
            // is the same object, removeCallbacks can cancel it.
            if(!videoEnded) releaseVideo();
        }
    };

    //间隔一秒内连续点击则加1，间隔超过了1秒则计数器重置为1
    private int tapCount = 1;//连续点击了10次则显示软件相关的信息
    /**
     * 0 means no tap is being timed; the first tap of a run therefore always counts.
     */
    private long lastTapTime = 0;//上次点击的时间

    //退出页面
    private void setupExitPage(){

        // Without an activity there is nothing to inflate into, so the whole exit page is skipped.
        if(activity == null) return;

        boolean useResult = false;
        // The ad is shown on the exit page only when the host intent carries show_ad=true;
        // otherwise the noad layout is used even if an ad was restored.
        if(activity.getIntent()!=null) useResult = activity.getIntent().getBooleanExtra("show_ad",false);
        // A random ad is drawn only if none was restored, so a recreated exit page keeps the same
        // ad.
        if(useResult && adData == null){
            adData = AdDataRepository.getRandomAd(getAdType());
        }

        // Stays true when show_ad is false, when no ad is available, or when the ad has no image
        // to pick.
        boolean isNoAdData = true;
        if(useResult && adData!=null ){
            //获取图片资源
            currentImage = adData.getRandomImage();
            if (currentImage!=null){
                //横屏
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    if("p".equals(currentImage.imgtype)){
                        activity.setContentView(R.layout.ralvodex_exit_l_p_1);
                    }else{
                        activity.setContentView(R.layout.ralvodex_exit_1);
                    }
                }else{
                    activity.setContentView(R.layout.ralvodex_exit_1);
                }
                isNoAdData = false;

            }
        }

        //如果图片不存在，显示空白页(noad)
        if(isNoAdData){
            activity.setContentView(R.layout.ralvodex_exit_noad_1);
        }

        // Each of these views may be missing from the layout that was inflated; the buttons are
        // wired only when they are found.
        ImageView adImageView = activity.findViewById(R.id.ralvodex_adImageView);
        TextView contentText = activity.findViewById(R.id.ralvodex_exitContentTextView);
        noButton = activity.findViewById(R.id.ralvodex_noBtn);
        moreButton = activity.findViewById(R.id.ralvodex_moreBtn);
        yesButton = activity.findViewById(R.id.ralvodex_yesBtn);

        if(noButton!=null) {
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The no-clicked broadcast is sent only on the exit page and only when the app
                    // object exists, but closeAd runs in every case.
                    if ("exit".equals(page) && AppStart.mApp != null) {

                        if(adData!=null) {
                            DLog.d("adboost", getAdType(), page, "click no==>" + adData.pkgname);
                        }else {
                            DLog.d("adboost", getAdType(), page, "click no");
                        }

                        String pkgName = AppStart.mApp.getPackageName();
                        // Example action: for package "com.example.app" and uniqueId "42" this is
                        // "com.example.app.interstitial.no.clicked:42".
                        Intent intent = new Intent(pkgName + ".interstitial.no.clicked:" + uniqueId);
                        AppStart.mApp.sendBroadcast(intent);
                    }
                    closeAd();
                }
            });
        }
        // The more button is made visible here and then hidden again at once when AdSettings has
        // the feature off.
        if(moreButton !=null) {
            moreButton.setVisibility(View.VISIBLE);
            //更多修饰
            if (AdSettings.getInstance().isMoreEnabled()) {
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMoreAds();
                    }
                });
            } else {
                moreButton.setVisibility(View.GONE);//不展示
            }
        }
        if(yesButton!=null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An exception from logging or the broadcast is caught and logged, and in that
                    // case closeAd on the next lines does not run.
                    try{
                        if ("exit".equals(page)) {

                            if(adData!=null) {
                                DLog.d("adboost", getAdType(), page, "click exit==>" + adData.pkgname);
                            }else {
                                DLog.d("adboost", getAdType(), page, "click exit");
                            }

                            if(AppStart.mApp!=null) {
                                String pkgName = AppStart.mApp.getPackageName();
                                Intent intent = new Intent(pkgName + ".interstitial.exit.clicked:" + uniqueId);
                                AppStart.mApp.sendBroadcast(intent);
                            }
                        }
                        closeAd();
                    }catch (Exception e){
                        DLog.e(e);
                    }

                }
            });
        }

        // Sizing runs only when an image was picked and the layout holds the image view, which is
        // the case only for the ad layouts, not noad.
        if(currentImage!=null && adImageView!=null){

            //图片的分辩率设置
            float adWidth = 0;//图片 最大宽度
            float adHeight = 0;//图片 最大高度

            String imageType = currentImage.imgtype;

            // Nominal pixel sizes per image type: p is 480x854, s is 500x500 and l is 1024x500.
            // Only their ratio affects the final size.
            switch (imageType){
                case "p":
                    adWidth = 480 ;
                    adHeight = 854;
                    break;
                case "s":
                    adWidth = 500;
                    adHeight = 500;
                    break;
                case "l":
                    adWidth = 1024;
                    adHeight = 500;
                    break;
            }

            if(adData !=null){

                //赋值//保证广告点击的时候使用的单个图片
                adData.res = currentImage.imgurl;

                // The full image URL is built from the current domain plus the image path kept in
                // imgurl.
                String resUrl = Constant.getUrlResource(Constant.currentDomain, currentImage.imgurl);
                //加载并显示广告
                ImgLoader.getInstance().loadImg(resUrl, adImageView);

            }

            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                }
            });

            int exitAdSizeWidth = 0;
            int exitAdSizeHeight = 0;

            //获取exit布局的预计大小
            ViewGroup exitLayout =  activity.findViewById(R.id.ralvodex_exitLayout);
            // UNSPECIFIED specs let the exit layout measure its natural content size, independent
            // of the screen size.
            int exitLayoutW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int exitLayoutH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            exitLayout.measure(exitLayoutW, exitLayoutH);

            //获取提问文本的高度
            contentText.setText(R.string.ralvodex_exit_tip_text);
            // The tip text is set before it is measured, so its measured height matches the real
            // string.
            contentText.measure(exitLayoutW, exitLayoutH);
            int contentTextHeight = contentText.getMeasuredHeight();

            //获取布局的总高度
            int exitLayoutTotalHeight = exitLayout.getMeasuredHeight();

            //剩下的应用广告的最大高度 screen high-总高度-文本高度
            double exitAdMaxHeight = DeviceUtils.getHeightPixels(activity)- exitLayoutTotalHeight -contentTextHeight;
            //屏幕的宽度为广告的显示宽度上限
            float exitAdMaxWidth = DeviceUtils.getWidthPixels(activity);

            /* 计算Ad的适应缩放到多少倍*/

            float adScale;//缩放倍数

            //计算出适合的width,height
            exitAdSizeWidth = (int) (exitAdMaxWidth * 0.9f);
            // Both limits keep a 10% margin: a 1080 px width gives 972, and 1200 px of space gives
            // 1080.
            exitAdSizeHeight = (int) (exitAdMaxHeight * 0.9);

            //横屏且是竖图某些情况下修改广告大小
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && "p".equals(currentImage.imgtype)){
                // For a portrait image on a landscape screen the height limit becomes 90% of the
                // full screen height, ignoring the other views.
                exitAdSizeHeight = (int) (DeviceUtils.getHeightPixels(activity) *0.9f);
            }

            // The limiting axis decides the scale. A p image has ratio 480/854 ≈ 0.56, and a
            // 972x1080 box has ratio 0.9. The image is narrower, so it is scaled by height:
            // 1080/854 ≈ 1.265, giving 607x1080.
            if((adWidth/adHeight) < (exitAdSizeWidth*1.0f)/exitAdSizeHeight){
                //需往Y轴考虑缩放比例
                adScale = (exitAdSizeHeight)/adHeight;
            }else{
                //往X轴考虑缩放比例
                adScale = (exitAdSizeWidth)/adWidth;
            }

            ViewGroup.LayoutParams adImageViewLP = adImageView.getLayoutParams();
            // This runs from onCreate before the view is first laid out, so that layout pass uses
            // the changed width and height.
            adImageViewLP.width = (int) (adScale * adWidth);
            adImageViewLP.height = (int)(adScale*adHeight);

        }

        // Marks the exit page as showing; onDestroy clears the flag for the exit page only.
        AdSdk.getInstance().exitShowing = true;
    }

    //广告展示
    private void showInterstitial(){

        // A restored ad is kept, so recreation shows the same ad.
        if(adData == null) {

            // Icon data takes priority, and the restart-ad branch below is then skipped.
            if(iconShow && iconAdData!=null){
                adData = iconAdData;
            }else {

                //随机选取广告
                adData = AdDataRepository.getRandomAd(getAdType());

                //重启再展示
                if (AdConfig.showOnRestart && "home".equals(page)) {
                    // The restart flag is consumed on the first home showing even when no restart
                    // ad exists; the random ad is then kept.
                    AdConfig.showOnRestart = false;
                    SelfAdData selfAdData = AdDataRepository.getRestartAd();
                    if (selfAdData != null) adData = selfAdData;
                }
            }
        }

        // chooseLayout needs adData already chosen and sets the content view, so the video overlay
        // added afterwards sits on top of it.
        chooseLayout();

        //回家页面不展示视频
        if(!"home".equals(page) && adData!=null && adData.hasVideo()){
            //如果有视频则播放视频

            //修改广告类型，仅限视频
            videoInfo = adData.getRandomVideo();
            if(videoInfo!=null) {
                adType = "interstitial_video";
                // chooseLayout has already set res to an image path, so res becomes that path, a
                // comma and the video URL, for example "img/a.png,v1".
                adData.res = adData.res + "," + videoInfo.videourl;
                playVideo();
            }
        }

        try{
            // Logs and the displayed broadcast happen even when no ad was found; a failure here is
            // only logged.
            if(adData!=null) {
                DLog.d("adboost", getAdType(), page, "show==>" + adData.pkgname);
            }else{
                DLog.d("adboost", getAdType(), page, "show");
            }

            if(AppStart.mApp!=null) {
                String pkgName = AppStart.mApp.getPackageName();
                Intent intent = new Intent(pkgName + ".interstitial.displayed:" + uniqueId);
                AppStart.mApp.sendBroadcast(intent);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    //选择合适的布局
    private void chooseLayout(){

        // -1 means no template matched, which later selects the no_image layout.
        int layoutRes = -1;

        adLayoutConfig = null;
        if(adData !=null) {
            // Landscape and portrait images are picked independently, and either may be null.
            landscapeImage = adData.getRandomImageByType("l");
            portraitImage = adData.getRandomImageByType("p");
        }

        // The same Random also decides the close position when closeMode is 0.
        Random random = new Random();
        int screenOrientation = DeviceUtils.getOrientation(activity);

        // On the home page the template comes from templateMode: 0 or an unknown value picks
        // template 1 or 2 at random, 1 and 3 pick template 1, and 2 picks template 2.
        if("home".equals(page)){

            if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                //横屏

                //大图片---优先
                if(landscapeImage!=null){

                    //如果固定使用了某个模板
                    switch (AdConfigHolder.getInstance().templateMode){

                        case 0:
                            if(random.nextInt(2) == 0){
                                layoutRes = R.layout.ralvodex_interstitial_l_i_1;
                            }else{
                                layoutRes = R.layout.ralvodex_interstitial_l_i_2;
                            }
                            break;
                        case 1:
                            layoutRes = R.layout.ralvodex_interstitial_l_i_1;
                            break;
                        case 2:
                            layoutRes = R.layout.ralvodex_interstitial_l_i_2;
                            break;
                        case 3:
                            layoutRes = R.layout.ralvodex_interstitial_l_i_1;
                            break;
                        default:
                            if(random.nextInt(2) == 0){
                                layoutRes = R.layout.ralvodex_interstitial_l_i_1;
                            }else{
                                layoutRes = R.layout.ralvodex_interstitial_l_i_2;
                            }
                            break;
                    }

                    //无横图的情况显示竖图
                }else if(portraitImage!=null && AdConfigHolder.getInstance().templateMode == 0){
                    //横屏显示竖屏广告
                    layoutRes = R.layout.ralvodex_interstitial_l_i_3;
                }

            }else if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
                //竖屏

                //优先
                if(portraitImage!=null){

                    switch (AdConfigHolder.getInstance().templateMode){

                        case 0:

                            if(random.nextInt(2) == 0){
                                layoutRes = R.layout.ralvodex_interstitial_p_i_1;
                            }else{
                                layoutRes = R.layout.ralvodex_interstitial_p_i_2;
                            }

                            break;
                        case 1:
                            layoutRes = R.layout.ralvodex_interstitial_p_i_1;
                            break;
                        case 2:
                            layoutRes = R.layout.ralvodex_interstitial_p_i_2;
                            break;
                        case 3:
                            layoutRes = R.layout.ralvodex_interstitial_p_i_1;
                            break;
                        default:
                            if(random.nextInt(2) == 0){
                                layoutRes = R.layout.ralvodex_interstitial_p_i_1;
                            }else{
                                layoutRes = R.layout.ralvodex_interstitial_p_i_2;
                            }
                            break;
                    }

                }else if(landscapeImage!=null && AdConfigHolder.getInstance().templateMode == 0){
                    //竖屏显示横图广告

                    if(random.nextInt(2) == 0){
                        layoutRes = R.layout.ralvodex_interstitial_p_i_3;
                    }else{
                        layoutRes = R.layout.ralvodex_interstitial_p_i_4;
                    }
                }
            }
        }else{

            if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                // Items are tried in their configured order, and the first one whose required
                // image exists wins; unknown names are skipped. For example, items [l_i_3, l_i_1]
                // with only a landscape image skip l_i_3 and choose l_i_1.
                adLayoutConfig = AdConfigHolder.getInstance().getLayout("interstitial_l");
                List<AdLayoutConfig.AdLayoutItem> itemList = null;
                if(adLayoutConfig!=null && (itemList = adLayoutConfig.getItems())!=null){

                    for(AdLayoutConfig.AdLayoutItem item : itemList){

                        switch (item.name){
                            case "l_i_1":
                                if(landscapeImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_l_i_1;
                                }
                                break;
                            case "l_i_2":
                                if(landscapeImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_l_i_2;
                                }
                                break;
                            case "l_i_3":
                                if(portraitImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_l_i_3;
                                }
                                break;
                        }
                        // Stops at the first match so that later items cannot override it.
                        if(layoutRes!=-1) break;
                    }
                }
            }else if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){

                adLayoutConfig = AdConfigHolder.getInstance().getLayout("interstitial_p");
                List<AdLayoutConfig.AdLayoutItem> itemList = null;
                if(adLayoutConfig!=null && (itemList = adLayoutConfig.getItems())!=null){

                    for(AdLayoutConfig.AdLayoutItem item : itemList){

                        switch (item.name){
                            case "p_i_1":
                                if(portraitImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_p_i_1;
                                }
                                break;
                            case "p_i_2":
                                if(portraitImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_p_i_2;
                                }
                                break;
                            case "p_i_3":
                                if(landscapeImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_p_i_3;
                                }
                                break;
                            case "p_i_4":
                                if(landscapeImage!=null) {
                                    layoutRes = R.layout.ralvodex_interstitial_p_i_4;
                                }
                                break;
                        }
                        if(layoutRes!=-1) break;
                    }
                }
            }
        }
        if(layoutRes != -1){
            activity.setContentView(layoutRes);
        }else{
            activity.setContentView(R.layout.ralvodex_interstitial_no_image);
        }

        // The close icon is created hidden and not yet attached; the delayed runnable below adds
        // it to adLayout.
        closeIcon = new ImageView(activity);
        closeIcon.setVisibility(View.GONE);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        adLayout = activity.findViewById(R.id.ralvodex_adLayout);

        ImageView adImageP = activity.findViewById(R.id.ralvodex_adImageViewP);
        ImageView adImageL = activity.findViewById(R.id.ralvodex_adImageViewL);

        ImageView adIcon = activity.findViewById(R.id.ralvodex_adIconImageView);//图标

        TextView adTitle = activity.findViewById(R.id.ralvodex_adTitleTextView);
        TextView adDesc = activity.findViewById(R.id.ralvodex_adDescTextView);

        moreButton = activity.findViewById(R.id.ralvodex_moreBtn);
        yesButton = activity.findViewById(R.id.ralvodex_yesBtn);
        noButton = activity.findViewById(R.id.ralvodex_noBtn);

        if(yesButton!=null){
            // The yes button text is one of two strings, picked with equal chance.
            int textRandom = new Random().nextInt(2);
            if(textRandom == 0){
                yesButton.setText(R.string.ralvodex_play_now);
            }else{
                yesButton.setText(R.string.ralvodex_start_now);
            }
        }

        // One of three close drawables is picked at random, each with equal chance.
        int closeRandom = new Random().nextInt(3);
        switch (closeRandom){
            case 0:
                closeIcon.setImageResource(R.drawable.ralvodex_button_close_1);
                break;
            case 1:
                closeIcon.setImageResource(R.drawable.ralvodex_button_close_2);
                break;
            default:
                closeIcon.setImageResource(R.drawable.ralvodex_button_close_3);
                break;
        }

        int delayShowTime = 0;

        // The delay is drawn from closeDelay/2 up to closeDelay-1 (for an even value). For
        // example, closeDelay 3000 gives 1500..2999 ms; 1 or less, or no config, gives 0.
        if(adLayoutConfig!=null && adLayoutConfig.closeDelay >1){
            delayShowTime = new Random().nextInt(adLayoutConfig.closeDelay/2)+adLayoutConfig.closeDelay/2;
        }

        // closeMode 0 is random, 1 is left and 2 is right; any other value keeps the current
        // closePosition, which starts as 1.
        if(adLayoutConfig!=null &&( adLayoutConfig.closeMode == 0 || adLayoutConfig.closeMode == 1 || adLayoutConfig.closeMode ==2)){

            if(adLayoutConfig.closeMode == 0){
                //随机选取
                if(random.nextInt(2) == 0) {
                    closePosition = 1;
                }else{
                    closePosition = 2;
                }
            }else if(adLayoutConfig.closeMode == 1){
                closePosition = 1;
            }else if(adLayoutConfig.closeMode == 2){
                closePosition = 2;
            }
        }

        // Even with a 0 delay this runs after showInterstitial returns, so a replay icon created
        // by playVideo, which runs after chooseLayout, is already set.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭按钮，摆放位置
                if(adLayoutConfig!=null){

                    if(closePosition == 1) {
                        //左右各放一个，一个显示隐藏
                        FrameLayout.LayoutParams closeIconLP1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        closeIconLP1.gravity = Gravity.LEFT;
                        adLayout.addView(closeIcon, closeIconLP1);
                        closeIcon.setVisibility(View.VISIBLE);

                        if (replayIcon != null) {
                            FrameLayout.LayoutParams replayIconLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            replayIconLP.gravity = Gravity.RIGHT;
                            adLayout.addView(replayIcon, replayIconLP);
                            replayIcon.setVisibility(View.VISIBLE);
                        }
                    }else{
                        //左右各放一个，一个显示隐藏
                        FrameLayout.LayoutParams closeIconLP1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        closeIconLP1.gravity = Gravity.RIGHT;
                        adLayout.addView(closeIcon, closeIconLP1);
                        closeIcon.setVisibility(View.VISIBLE);

                        if (replayIcon != null) {
                            FrameLayout.LayoutParams replayIconLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            replayIconLP.gravity = Gravity.LEFT;
                            adLayout.addView(replayIcon, replayIconLP);
                            replayIcon.setVisibility(View.VISIBLE);
                        }
                    }

                }else{
                    //默认放右侧
                    FrameLayout.LayoutParams closeIconLP1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeIconLP1.gravity = Gravity.RIGHT;
                    adLayout.addView(closeIcon, closeIconLP1);
                    closeIcon.setVisibility(View.VISIBLE);
                    if (replayIcon != null) {
                        FrameLayout.LayoutParams replayIconLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        replayIconLP.gravity = Gravity.LEFT;
                        adLayout.addView(replayIcon, replayIconLP);
                        replayIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        },delayShowTime);

        // res is assigned in the order icon, landscape image, portrait image, so the last non-null
        // one wins; the portrait image wins when both image views exist.
        if(adIcon !=null && adData!=null){
            //赋值
            adData.res = adData.icon;
            //加载图标
            ImgLoader.getInstance().loadImg(adData.iconurl,adIcon);
        }

        // adData is read here without a check because a non-null landscapeImage can only come from
        // a non-null adData.
        if(adImageL!=null && landscapeImage!=null){
            //保证广告点击的时候使用的单个图片
            adData.res = landscapeImage.imgurl;

            String resUrl = Constant.getUrlResource(Constant.currentDomain, landscapeImage.imgurl);
            //加载并显示广告
            ImgLoader.getInstance().loadImg(resUrl, adImageL);
            adImageL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                }
            });

        }

        if(adImageP!=null && portraitImage!=null){
            //赋值
            adData.res = portraitImage.imgurl;
            //加载并显示广告

            String resUrl = Constant.getUrlResource(Constant.currentDomain, adData.res);

            ImgLoader.getInstance().loadImg(resUrl, adImageP);

            adImageP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                }
            });

        }

        ViewGroup.LayoutParams layoutParams;

        // For p_i_1 the box is 80% of the width and 90% of the height. On 1080x1920, the box is
        // 864x1728 with ratio 0.5, and 0.562 is not smaller, so scale = 864/480 = 1.8, giving
        // 864x1537.
        if(adImageP!=null && R.layout.ralvodex_interstitial_p_i_1 == layoutRes){
            //调整图片大小
            layoutParams = adImageP.getLayoutParams();
            int adWidth = (int)( DeviceUtils.getWidthPixels(activity)*0.8f);
            int adHeight = (int)(DeviceUtils.getHeightPixels(activity)*0.9f);

            //图的分辩率设置
            float defaultAdWidth = 480;
            float defaultAdHeight = 854;
            float adScale;//缩放倍数
            if((defaultAdWidth/defaultAdHeight) < (adWidth*1.0f)/adHeight){
                //需往Y轴考虑缩放比例
                 adScale = (adHeight)/defaultAdHeight;
            }else{
                //往X轴考虑缩放比例
                 adScale = (adWidth)/defaultAdWidth;
            }
            layoutParams.width = (int)(adScale*defaultAdWidth);
            layoutParams.height = (int)(adScale*defaultAdHeight);

        }else if(adImageL!=null && R.layout.ralvodex_interstitial_l_i_1 == layoutRes){
            //调整图片大小
            layoutParams = adImageL.getLayoutParams();
            int adWidth = (int)( DeviceUtils.getWidthPixels(activity)*0.9f);
            int adHeight = (int)(DeviceUtils.getHeightPixels(activity)*0.9f);

            //图的分辩率设置
            float defaultAdWidth = 1024;
            float defaultAdHeight = 500;
            float adScale;//缩放倍数

            if((defaultAdWidth/defaultAdHeight) < (adWidth*1.0f)/adHeight){
                //需往Y轴考虑缩放比例
                adScale = (adHeight)/defaultAdHeight;
            }else{
                //往X轴考虑缩放比例
                adScale = (adWidth)/defaultAdWidth;
            }

            layoutParams.width = (int)(adScale*defaultAdWidth);
            layoutParams.height = (int)(adScale*defaultAdHeight);

        }else if(adImageP!=null && R.layout.ralvodex_interstitial_l_i_3 == layoutRes ){
            //调整图片大小
            layoutParams = adImageP.getLayoutParams();

            int adWidth = (int)( DeviceUtils.getWidthPixels(activity)*0.4f);
            int adHeight = (int)(DeviceUtils.getHeightPixels(activity)*0.9f);

            //图的分辩率设置
            float defaultAdWidth = 480;
            float defaultAdHeight = 854;

            float adScale;//缩放倍数
            if((defaultAdWidth/defaultAdHeight) < (adWidth*1.0f)/adHeight){
                //需往Y轴考虑缩放比例
                adScale = (adHeight)/defaultAdHeight;
            }else{
                //往X轴考虑缩放比例
                adScale = (adWidth)/defaultAdWidth;
            }
            layoutParams.width = (int)(adScale*defaultAdWidth);
            layoutParams.height = (int)(adScale*defaultAdHeight);
        }

        if(adData!=null) {
            if(adTitle!=null)adTitle.setText(adData.title);
            if(adDesc!=null)adDesc.setText(adData.ldesc);
        }

        //如果有设置
        if(moreButton !=null) {
            moreButton.setVisibility(View.VISIBLE);
            //更多修饰
            if (AdSettings.getInstance().isMoreEnabled()) {
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMoreAds();
                    }
                });
            } else {
                moreButton.setVisibility(View.GONE);//不展示
            }
        }


        if(yesButton!=null) {
            // Here yes opens the ad, while on the exit page yes closes the screen.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                }
            });
        }

        if(noButton!=null) {
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }

        if(adLayout!=null){
            // The whole ad area is clickable, so a tap anywhere on it that no child handles also
            // counts as an ad click.
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                }
            });
        }

    }

    private void playVideo(){

        // Each replay tap posts another playVideo, which inflates a new overlay and posts the 5 s
        // and 10 s timers again; the close button of the new overlay is shown at once.
        replayIcon = new ImageView(activity);
        replayIcon.setImageResource(R.drawable.ralvodex_button_replay);
        replayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {

                        playVideo();
                        if (videoCloseButton != null) videoCloseButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        LayoutInflater layoutInflater = (LayoutInflater)AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, the method returns with videoStarted still false, although
        // replayIcon has already been created.
        if(layoutInflater == null){
            return;
        }

        // The overlay is inflated without a parent and attached to the decor view further down.
        videoLayout = (RelativeLayout) layoutInflater.inflate(R.layout.ralvodex_video,null);
        videoLayout.setBackgroundColor(Color.BLACK);

        youtubePlayer = videoLayout.findViewById(R.id.ralvodex_youtubePlayerView);
        youtubePlayer.setBackgroundColor(Color.BLACK);

        videoCloseButton = videoLayout.findViewById(R.id.ralvodex_closeBtn);
        videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseVideo();
            }
        });

        //捕捉所有的点击事件
        videoLayout.findViewById(R.id.ralvodex_clickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击事件
            }
        });

        //添加入页面(全屏覆盖)
        ViewGroup viewGroup = (ViewGroup)activity.getWindow().getDecorView();
        // Adding the overlay to the decor view puts it above the content view for the whole
        // window.
        viewGroup.addView(videoLayout);

        //加载指定地址的网页
        WebSettings webSettings = youtubePlayer.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JS脚本
        webSettings.setDomStorageEnabled(true);//本地局部存储

        String url = YoutubePlayerView.buildVideoUrl(videoInfo.videourl);

        youtubePlayer.loadVideo(url, new YoutubePlayerView.YoutubePlayerListener() {
            //播放到最后的时候
            @Override
            public void onPlayEnd() {

                // Setting videoEnded stops closeVideoTask from removing the overlay; the posted
                // play() call then restarts the video.
                videoEnded = true;

                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        //循环播放
                        if(youtubePlayer!=null) youtubePlayer.play();
                    }
                });
            }

            @Override
            public void onStateChanged(YoutubePlayerView.STATE state) {
                // An ENDED state removes the overlay on the main handler.
                if(YoutubePlayerView.STATE.ENDED == state){
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseVideo();
                        }
                    });
                }

            }
        },null);

        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The close button appears 5 s after each playVideo call; this runnable is not
                // removed by releaseVideo.
                videoCloseButton.setVisibility(View.VISIBLE);
            }
        },5000);

        //播放超过10S,可以退出弹出
        BaseAgent.HANDLER.postDelayed(closeVideoTask,1000*10);

        // Set last, so the early return above leaves back and resume handling unchanged.
        videoStarted = true;
    }

    private void openMoreAds(){

        AdSettings.getInstance().showMore();
    }

    //释放视频资源
    private void releaseVideo(){

        // Null checks let this run repeatedly, from the close button, the 10 s task, ENDED, back
        // and closeAd; already released parts are skipped.
        try{

            if(youtubePlayer!=null){

                youtubePlayer.stop();
                youtubePlayer.release();
                youtubePlayer = null;
            }
            // Cancels a pending 10 s task so that it cannot fire after the video is gone.
            BaseAgent.HANDLER.removeCallbacks(closeVideoTask);
            videoStarted = false;
            if(videoLayout!=null) {
                // The overlay is hidden and emptied but stays a child of the decor view; only the
                // field is cleared.
                videoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
                videoLayout = null;
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    private void onAdClick(){

        // With no ad a click does nothing: no action, log, tracking or broadcast.
        if(adData!=null) {
            adData.page = page;//当前页面名称
            // page is stored on adData before gotoAction, so it travels with the ad.
            AdActionHelper.gotoAction(activity, adData, getAdType());//广告打开
            DLog.d("adboost", getAdType(), page, "click==>" + adData.pkgname);
            if(AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent(getAdType(), page, "click", adData);
            }

            try{
                if(AppStart.mApp!=null) {
                    String pkgName = AppStart.mApp.getPackageName();
                    Intent intent = new Intent(pkgName + ".interstitial.clicked:" + uniqueId);
                    AppStart.mApp.sendBroadcast(intent);
                }
            }catch (Exception e){
                DLog.e(e);
            }
        }
    }

    private void closeAd(){

        // The finishing check stops a second finish when several paths call this, such as the 8 s
        // auto close, the no button and back.
        if(activity!=null && !activity.isFinishing()) {

            //退出的时候再次释放视频资源
            releaseVideo();

            activity.finish();
        }
    }

    public String getAdType() {
        return adType;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        this.activity = activity;

        // The screen size is read to recompute xdpi below.
        Point outSize = new Point();
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        display.getSize(outSize);

        //以360为基准
        this.activity.getResources().getDisplayMetrics().xdpi = (outSize.x / 360) * 72.0F;

        if (activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();

            uniqueId = intent.getStringExtra("unique_id");
            page = intent.getStringExtra("page");
            iconShow = intent.getBooleanExtra("icon_show",false);
            // icon_data is deserialized only when icon_show is true.
            if(iconShow) iconAdData = (SelfAdData) intent.getSerializableExtra("icon_data");
        }

        if(savedInstanceState !=null){
            // A saved ad replaces whatever the intent provided, and it is restored before the page
            // is built.
            SelfAdData data = (SelfAdData)savedInstanceState.getSerializable("save_data");
            if(data!=null) adData = data;
        }

        //广告通知
        if ("exit".equals(page)) {
            setupExitPage();
        } else {
            showInterstitial();
        }

        // The show event is tracked here, after the page is built, so it uses the final ad type,
        // which may be interstitial_video.
        if (adData != null) {
            DLog.d("adboost", getAdType(), page, "show==>"+ adData.pkgname);
            if (AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent(getAdType(), page, "show", adData);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // During a video, back only removes the overlay and leaves the ad screen open; a second
        // back closes the screen. The method returns false on every path.
        if("exit".equals(page)) {
            closeAd();
        }else{
            if(videoStarted){
                //回退
                videoStarted = false;
                releaseVideo();
            }else{
                closeAd();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The exit page only clears its showing flag. Other pages log or track close and send the
        // dismissed broadcast, even when no ad was found.
        if ("exit".equals(page)) {
            //广告展示中
            AdSdk.getInstance().exitShowing = false;
        } else {
            if (adData != null) {
                DLog.d("adboost", getAdType(), page, "close==>" + adData.pkgname);
                if (AdConfig.trackEnabled) AdTracker.trackSelfEvent(getAdType(), page, "close", adData);
            }else{
                DLog.d("adboost", getAdType(), page, "close");
            }
            if(AppStart.mApp!=null) {
                String pkgName = AppStart.mApp.getPackageName();
                Intent intent = new Intent(pkgName + ".interstitial.dismissed:" + uniqueId);
                AppStart.mApp.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onResume() {

        if ("home".equals(page)) {
            // Each resume of a home page posts another 8 s close; the finishing check keeps the
            // later ones from acting twice.
            BaseAgent.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //多少秒后销毁
                    try{
                        if(activity!=null && !activity.isFinishing()) {
                            closeAd();
                        }
                    }catch (Exception e){
                        DLog.e(e);
                    }

                }
            }, 1000 * 8);
        }else{

            //非home的广告显示中，在resume的时候继续播放视频
            if(videoStarted){
                // Playback resumes only while the video is marked started and the player still
                // exists.
                if (youtubePlayer!=null) {
                    youtubePlayer.play();
                }
            }
        }

        // Adds a 15 dp tap target at the bottom-right of the window, built once per presenter.
        if(activity!=null && iconContainer == null){

            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

            int size = DeviceUtils.dip2px(activity,15);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size,size);
            lp.gravity = Gravity.RIGHT|Gravity.BOTTOM;

            View iconLayout = new View(activity);

            iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The count starts at 1, and each tap less than 1 s after the previous one
                    // adds 1. Nine quick taps reach 10, and the tenth shows the dialog. A gap of 1
                    // s or more resets the count to 1, and that tap does not count.
                    if(tapCount >= 10){

                        String uuid = null;

                        // With a null serial a random UUID is used, so the test id then changes on
                        // every showing. nameUUIDFromBytes always maps the same serial to the same
                        // id.
                        String androidId = Build.SERIAL;
                        if(androidId == null){
                            UUID device = UUID.randomUUID();
                            androidId  = device.toString();
                        }

                        UUID uuid1 = UUID.nameUUIDFromBytes(androidId.getBytes());
                        uuid = uuid1.toString();

                        String buildVersion = AppUtils.getMetaDataInApp(activity,"ant_build");
                        String localVersion = AppUtils.getVersionCode(activity)+"";

                        // The dialog lists the app key, the derived test id, the version code, a
                        // fixed scode, the "ant_build" meta-data and the debug flag, one per line.
                        String msg = "appkey:"+ Constant.appkey+"\n"+"testid:"+uuid+"\n"
                                +"vcode:"+localVersion+"\n"+"scode:9999\n"
                                +"build:"+buildVersion+"\n"+"debug:"+ DLog.isDebug();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        dialog.setMessage(msg);
                        dialog.setCancelable(true);
                        dialog.create().show();

                        // The counters are reset after showing, so the dialog needs another ten
                        // taps to appear again.
                        lastTapTime = 0;
                        tapCount = 1;

                    }else{
                        long tapTime = System.currentTimeMillis();
                        if(lastTapTime>0 && (tapTime-lastTapTime)>=1000*1){
                            //重新计数
                            lastTapTime = 0;
                            tapCount = 1;
                        }else{
                            lastTapTime = tapTime;
                            tapCount ++;
                        }
                    }
                }

            });

            iconContainer = new FrameLayout(activity);
            iconContainer.addView(iconLayout,lp);
            // The container spans the whole window, and the tap target sits in its bottom-right
            // corner through the gravity set above.
            decorView.addView(iconContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The ad is saved under "save_data", and onCreate reads it back so a recreated screen
        // shows the same ad.
        if(adData !=null){
            //处理slef返回前台
            outState.putSerializable("save_data",adData);
        }
    }

}
