/*
 * Robolectric tests that launch MainActivity against a local content server and check the home
 * list with its recommend and topic rows, the bottom navigation, the topic and More pages, and
 * what a tap on a model opens. Each test begins in start(), which empties the app's file folders,
 * starts the server, launches the activity and waits until the home data holds four recommended
 * models and three topics. The private helpers re-read the fragment in R.id.content_main on every
 * call and search only view holders that are currently laid out. Every wait goes through
 * HomeSupport.until, which pumps the main looper until its condition holds.
 */
package com.cyroren.nodraw3d.home;

import static com.cyroren.nodraw3d.home.HomeSupport.holders;
import static com.cyroren.nodraw3d.home.HomeSupport.until;
import static com.cyroren.nodraw3d.home.HomeSupport.visible;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.adapter.HomeRecyclerAdapter;
import com.cyroren.nodraw3d.adapter.MoreTopicsAdapter;
import com.cyroren.nodraw3d.adapter.TopicRecyclerAdapter;
import com.cyroren.nodraw3d.adapter.TopicsBannerAdapter;
import com.cyroren.nodraw3d.bean.HomeData;
import com.cyroren.nodraw3d.bean.MaterialBean;
import com.cyroren.nodraw3d.constant.StorageUrls;
import com.cyroren.nodraw3d.model.database.UserService;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.ui.fragment.HomeFragment;
import com.cyroren.nodraw3d.ui.fragment.MoreTopicsFragment;
import com.cyroren.nodraw3d.ui.fragment.TopicFragment;
import com.cyroren.nodraw3d.ui.view.HomeRecyclerView;
import com.cyroren.nodraw3d.ui.view.WorkRecyclerView;
import com.cyroren.nodraw3d.utils.FilePaths;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pixel.coloring.color.by.number.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The home screens from the app's start, on the stand-in content host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class HomeScreenTest {
    /**
     * Created in start() and stopped in stop(), so each test gets its own server.
     */
    private StandInServer server;
    /**
     * Kept so a test can save the activity's instance state through the controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity act;

    @Before
    public void start() throws Exception {
        // Without this, models and previews saved by an earlier test would already be on disk, and
        // the download checks could pass with no download at all.
        HomeSupport.clearFiles();
        server = Harness.contentHost();
        controller = Harness.launch();
        act = controller.get();
        HomeData data = act.getCoreBean();
        // the server's recommend list and its new topic arrive
        until(() -> data.getRecommend().size() == 4 && data.getTopics().size() == 3);
    }

    @After
    public void stop() {
        server.stop();
        // baseUrl is static, so it is cleared to keep this server's address from reaching a later
        // test.
        StorageUrls.baseUrl = "";
    }

    /**
     * May be null, and navigation replaces it, so callers fetch it again instead of keeping it.
     */
    private Fragment top() {
        return act.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Waits for the view as well as the type, so callers can call requireView() straight after.
     */
    private void shown(Class<? extends Fragment> type) {
        until(() -> type.isInstance(top()) && top().getView() != null);
    }

    private HomeRecyclerView homeList() {
        return top().requireView().findViewById(R.id.home_recycler_id);
    }

    /**
     * Reduces beans to their map ids in list order, so whole lists can be compared with one
     * assertEquals.
     */
    private List<Integer> ids(List<MaterialBean> beans) {
        List<Integer> out = new ArrayList<>();
        for (MaterialBean b : beans) out.add(b.getMapId());
        return out;
    }

    /**
     * Only holders laid out right now are searched; a bean without one throws, and inside until()
     * that error ends the wait at once rather than being retried.
     */
    private HomeRecyclerAdapter.ListHolder cell(MaterialBean bean) {
        for (HomeRecyclerAdapter.ListHolder h : holders(homeList(), HomeRecyclerAdapter.ListHolder.class)) {
            if (h.isBeanBound(bean)) return h;
        }
        throw new AssertionError("no cell for model " + bean.getMapId());
    }

    /**
     * Banners sit in a nested RecyclerView held by the first TopicsHolder of the home list, and
     * are matched by their topic title.
     */
    private TopicsBannerAdapter.TopicHolder banner(String title) {
        RecyclerView row = holders(homeList(), HomeRecyclerAdapter.TopicsHolder.class).get(0).getRecyclerView();
        for (TopicsBannerAdapter.TopicHolder h : holders(row, TopicsBannerAdapter.TopicHolder.class)) {
            if (h.getBean().getData().getTitle().equals(title)) return h;
        }
        throw new AssertionError("no banner " + title);
    }

    @Test
    public void homePageShowsRowsGridTagsAndPreviews() throws Exception {
        HomeData data = act.getCoreBean();
        // The served recommend order is kept as it is: 12, 13, 14, then 1.
        assertEquals(List.of(12, 13, 14, 1), ids(data.getRecommend()));
        assertEquals("Space", data.getTopics().get(0).getData().getTitle());
        HomeRecyclerView list = homeList();
        // Waits until every local model cell has a drawable, so the tag checks below see fully
        // bound cells.
        until(() -> {
            for (MaterialBean b : data.getLocal()) if (!hasImage(cell(b).getImage())) return false;
            return true;
        });
        assertEquals(List.of(1, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 0), ids(data.getLocal())); // each model once
        // The adapter has three items besides the model cells; with the 12 local models that is
        // 15.
        assertEquals(3 + data.getLocal().size(), list.getCurAdapter().getItemCount());
        TextView title = list.findViewById(R.id.item_title);
        assertEquals("Home", title.getText().toString());
        assertNotNull(list.findViewById(R.id.more_btn));
        for (int i = 0; i < data.getLocal().size(); i++) {
            MaterialBean b = data.getLocal().get(i);
            HomeRecyclerAdapter.ListHolder h = cell(b);
            // Only positions 0 to 3 show the NEW tag.
            assertEquals("NEW on the first four only, at " + i, i < 4, visible(h.getNewTag()));
            // Tag 0 hides the badge; tag 2 uses the heart drawable and any other nonzero tag the
            // unlock one.
            assertEquals(b.getTag() != 0, visible(h.getVipTag()));
            if (b.getTag() != 0) {
                assertEquals(b.getTag() == 2 ? R.drawable.tag_vip_heart : R.drawable.tag_unlock,
                        shadowOf(h.getVipTag().getDrawable()).getCreatedFromResId());
            }
        }
        // topic row: the server's topic first, then the bundled ones, each with its picture
        until(() -> hasImage(banner("Space").getImageView()) && hasImage(banner("Animals").getImageView()));
        // recommend row: served models are downloaded with their previews; 14 is a real 404
        RecyclerView rec = list.findViewById(R.id.reRecycler);
        // Model 14 still counts as a row item even though its download fails.
        assertEquals(4, rec.getAdapter().getItemCount());
        // The preview of 13 appearing shows the downloads have run; model 12's file must then
        // match the served bytes exactly.
        until(() -> new File(FilePaths.getDefaultPreviewPath(13)).exists());
        assertArrayEquals(Files.readAllBytes(new File("stubs/content-data/maps/model_12.bytes").toPath()),
                Files.readAllBytes(new File(FilePaths.getMapModelPath(12)).toPath()));
        assertTrue(new File(FilePaths.getMapModelPath(13)).exists());
        // The 404 for 14 leaves no model file behind.
        assertFalse(new File(FilePaths.getMapModelPath(14)).exists());
    }

    /**
     * Any drawable counts as loaded, whether preview or placeholder.
     */
    private static boolean hasImage(ImageView v) {
        return v.getDrawable() != null;
    }

    @Test
    public void bottomNavigationSwitchesPagesAndKeepsState() {
        HomeFragment home = (HomeFragment) top();
        BottomNavigationView nav = home.requireView().findViewById(R.id.mHomeNavigation);
        View frameHome = homeList();
        // The frame holds one page at a time, so the waits below look for a single child.
        nav.setSelectedItemId(R.id.navigation_work);
        ViewGroup frame = home.requireView().findViewById(R.id.mHomeFrame);
        until(() -> frame.getChildCount() == 1);
        assertTrue(frame.getChildAt(0) instanceof WorkRecyclerView);
        nav.setSelectedItemId(R.id.navigation_setting);
        until(() -> frame.getChildCount() == 1 && frame.findViewById(R.id.page_about) != null);
        // the activity's state is saved with the pages' states in it, and survives a parcel
        Bundle out = new Bundle();
        // The saved bundle holds the pages' states.
        controller.saveInstanceState(out);
        Parcel p = Parcel.obtain();
        // Writing the bundle into a Parcel makes every value in it be written out, so a page state
        // that cannot be parceled fails here.
        p.writeBundle(out);
        p.recycle();
        nav.setSelectedItemId(R.id.navigation_home);
        // Returning to Home must bring back the very same view instance, not a rebuilt one.
        until(() -> frame.getChildCount() == 1 && frame.getChildAt(0) == frameHome);
        // The home page is back at its resting position with no horizontal offset.
        assertEquals(0f, frameHome.getTranslationX(), 0f);
    }

    @Test
    public void topicBannerMoreTopicsAndTopicPage() {
        // a banner tap opens that topic's page
        TopicsBannerAdapter.TopicHolder space = banner("Space");
        until(() -> hasImage(space.getImageView()));
        space.itemView.performClick();
        shown(TopicFragment.class);
        View page = top().requireView();
        CollapsingToolbarLayout bar = page.findViewById(R.id.mTopicCollapsing);
        assertEquals("Space", bar.getTitle().toString());
        assertEquals("Rockets and planets",
                ((TextView) page.findViewById(R.id.mTopicSubTitle)).getText().toString());
        // Page background comes from the topic's colour.
        assertEquals(0xFF1E1E5A, ((ColorDrawable) page.getBackground()).getColor());
        until(() -> hasImage(page.findViewById(R.id.mTopicTopImg)));
        RecyclerView grid = page.findViewById(R.id.mTopicRecycler);
        // badges once the previews are in (model 14 is a 404 and keeps its numbered placeholder)
        until(() -> loaded(grid) == 2);
        for (TopicRecyclerAdapter.TopicHolder h : holders(grid, TopicRecyclerAdapter.TopicHolder.class)) {
            // The badge shows only on a loaded cell whose model has a nonzero tag; the number
            // stays visible until the preview loads.
            assertEquals(h.getLoaded() ? h.getMaterial().getTag() != 0 : false, visible(h.getVipTag()));
            assertEquals(!h.getLoaded(), visible(h.getNumberView()));
        }
        page.findViewById(R.id.mTopicGoBack).performClick();
        shown(HomeFragment.class);

        // More: every topic in two columns; a tap opens it
        homeList().findViewById(R.id.more_btn).performClick();
        shown(MoreTopicsFragment.class);
        RecyclerView more = top().requireView().findViewById(R.id.more_recycler);
        // More lays the topics out in two columns.
        assertEquals(2, ((GridLayoutManager) more.getLayoutManager()).getSpanCount());
        // One cell per topic: the three from setUp.
        until(() -> more.getChildCount() == 3);
        List<MoreTopicsAdapter.TopicHolder> cells = holders(more, MoreTopicsAdapter.TopicHolder.class);
        // The second cell is Animals, as the title check below confirms.
        MoreTopicsAdapter.TopicHolder animals = cells.get(1);
        until(() -> hasImage(animals.getImageView()));
        animals.itemView.performClick();
        shown(TopicFragment.class);
        View page2 = top().requireView();
        assertEquals("Animals", ((CollapsingToolbarLayout) page2
                .findViewById(R.id.mTopicCollapsing)).getTitle().toString());
        // on a topic page a VIP model (tag 2) opens the VIP dialog
        RecyclerView grid2 = page2.findViewById(R.id.mTopicRecycler);
        // All three previews of this topic load, unlike the Space page where one is a 404.
        until(() -> loaded(grid2) == 3);
        for (TopicRecyclerAdapter.TopicHolder h : holders(grid2, TopicRecyclerAdapter.TopicHolder.class)) {
            // Clicks every tag-2 model on the page; any one of them should bring up the VIP
            // dialog.
            if (h.getMaterial().getTag() == 2) h.getImage().performClick();
        }
        until(() -> dialogWith(R.id.vip_week));
    }

    /**
     * Number of laid-out topic cells whose preview has loaded.
     */
    private static int loaded(RecyclerView grid) {
        int n = 0;
        for (TopicRecyclerAdapter.TopicHolder h : holders(grid, TopicRecyclerAdapter.TopicHolder.class)) if (h.getLoaded()) n++;
        return n;
    }

    /**
     * True only for the newest dialog, and only while it is showing and contains the given view.
     */
    private static boolean dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    @Test
    public void modelTapResumesStartsNewOrOffersUnlock() {
        act.unityPostCall();
        HomeData data = act.getCoreBean();
        MaterialBean free = null, locked = null;
        for (MaterialBean b : data.getLocal()) {
            // Keeps the first free model (tag 0) and the first ad-unlock model (tag 3) in list
            // order.
            if (b.getTag() == 0 && free == null) free = b;
            if (b.getTag() == 3 && locked == null) locked = b;
        }
        // free is assigned in the loop, so it is not effectively final; this copy lets the lambdas
        // use it.
        MaterialBean f = free;
        until(() -> hasImage(cell(f).getImage()));
        // free model: a new archive row first, then the game with it
        cell(f).getImage().performClick();
        until(() -> act.getSupportFragmentManager().findFragmentByTag("Game") != null);
        // A positive archive id shows the first tap inserted an archive row for this map.
        int archive = UserService.INSTANCE.selectLastArchiveId(f.getMapId());
        assertTrue(archive > 0);
        Bundle args = act.getSupportFragmentManager().findFragmentByTag("Game").requireArguments();
        // The game fragment's arguments carry the map id and the archive id it plays.
        assertEquals(f.getMapId(), args.getInt("8d48"));
        assertEquals(archive, args.getInt("vMrZ"));
        act.getSupportFragmentManager().popBackStackImmediate();
        shown(HomeFragment.class);
        // the same model again: resumes that archive, no new row
        until(() -> hasImage(cell(f).getImage()));
        cell(f).getImage().performClick();
        until(() -> act.getSupportFragmentManager().findFragmentByTag("Game") != null);
        assertEquals(archive, act.getSupportFragmentManager().findFragmentByTag("Game").requireArguments().getInt("vMrZ"));
        // Still one row in all, so the second tap resumed the archive and inserted nothing.
        assertEquals(1, UserService.INSTANCE.selectAllSync().size());
        act.getSupportFragmentManager().popBackStackImmediate();
        shown(HomeFragment.class);
        // an ad-unlock model: the watch-ad dialog, no game
        MaterialBean l = locked;
        until(() -> hasImage(cell(l).getImage()));
        cell(l).getImage().performClick();
        until(() -> dialogWith(R.id.watch_ad_btn));
        assertNull(act.getSupportFragmentManager().findFragmentByTag("Game"));
        // 0 means no archive row was made for the locked model.
        assertEquals(0, UserService.INSTANCE.selectLastArchiveId(l.getMapId()));
    }
}
