package com.cyroren.nodraw3d.home;

import static com.cyroren.nodraw3d.home.HomeSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.NoExit;
import com.cyroren.nodraw3d.adapter.TopicRecyclerAdapter;
import com.cyroren.nodraw3d.adapter.TopicsBannerAdapter;
import com.cyroren.nodraw3d.bean.HomeData;
import com.cyroren.nodraw3d.bean.MaterialBean;
import com.cyroren.nodraw3d.bean.TopicEntity;
import com.cyroren.nodraw3d.cache.MaterialListCache;
import com.cyroren.nodraw3d.cache.PreviewCache;
import com.cyroren.nodraw3d.cache.RecommendRepository;
import com.cyroren.nodraw3d.cache.TopicRepository;
import com.cyroren.nodraw3d.constant.StorageUrls;
import com.cyroren.nodraw3d.constant.TopicsLocal;
import com.cyroren.nodraw3d.contract.ActivityHost;
import com.cyroren.nodraw3d.contract.HostProvider;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.model.database.UserArchiveModel;
import com.cyroren.nodraw3d.model.database.UserService;
import com.cyroren.nodraw3d.presenter.HomePresenterImpl;
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.ui.fragment.HomeFragment;
import com.cyroren.nodraw3d.ui.view.WorkRecyclerView;
import com.cyroren.nodraw3d.utils.FilePaths;
import com.pixel.coloring.color.by.number.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.TestObserver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import server.StandInServer;

/** The rules the home lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    /**
     * Today as a yyyyMMdd integer in the default locale, the form the beans' date fields hold.
     */
    private static final int TODAY = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));

    @Before
    public void fresh() {
        NoExit.install();
        HomeSupport.clearFiles();
    }

    @After
    public void unset() {
        StorageUrls.baseUrl = "";
    }

    /**
     * JSON for one MaterialBean with no archive and zero lastModified, as the list files store it.
     */
    private static String bean(int id, int tag, int date) {
        return "{\"mapId\":" + id + ",\"tag\":" + tag + ",\"date\":" + date + ",\"archive\":0,\"lastModified\":0}";
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<Integer> ids(List<MaterialBean> beans) {
        List<Integer> out = new ArrayList<>();
        for (MaterialBean b : beans) out.add(b.getMapId());
        return out;
    }

    @Test
    public void bundledListRotatesDailyAndMergesNewItems() throws Exception {
        // the bundled list is old: its oldest un-archived model moves to the front with today's date
        List<MaterialBean> list = MaterialListCache.INSTANCE.loadFromAssets().blockingFirst();
        // The bundled list comes back with model 1 moved in front of 11 down to 2.
        assertEquals(List.of(1, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2), ids(list));
        assertEquals(TODAY, list.get(0).getDate());
        // Loading the bundled list also saves the loop list that later loads read.
        assertTrue(FilePaths.getAssetsDataFile().exists());
        // a saved loop list under 2 days old is used as it is
        write(FilePaths.getAssetsDataFile(), "[" + bean(7, 2, TODAY) + "," + bean(3, 0, 20200101) + "]");
        assertEquals(List.of(7, 3), ids(MaterialListCache.INSTANCE.loadFromAssets().blockingFirst()));
        // an older one rotates a tenth of itself, skipping archived models; tag 2 becomes 3 and after
        // two locked ones in a row the next is free
        StringBuilder s = new StringBuilder("[");
        // The last beans carry the locked tags: 126 and 127 have 3, and 129 has 2.
        int[] tags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 2};
        for (int i = 0; i < 30; i++) s.append(i == 0 ? "" : ",").append(bean(100 + i, tags[i], 20200101));
        write(FilePaths.getAssetsDataFile(), s.append("]").toString());
        // Archiving model 128 makes the rotation pass over it.
        UserService.INSTANCE.newGame(new MaterialBean(128, 0, 0, 0, 0L));
        List<MaterialBean> rotated = MaterialListCache.INSTANCE.loadFromAssets().blockingFirst();
        // Thirty old beans give a tenth, 3, to rotate. From the old end this takes 129, 127 and
        // 126, with archived 128 skipped. All three land in front as 126, 127, 129, and the rest
        // follow from 100.
        assertEquals(List.of(126, 127, 129, 100), ids(rotated.subList(0, 4)));
        // 129's tag 2 becomes 3, and 127 keeps 3. 126 follows two locked ones and so is free, tag
        // 0.
        assertEquals(List.of(0, 3, 3), List.of(rotated.get(0).getTag(), rotated.get(1).getTag(), rotated.get(2).getTag()));
        assertEquals(TODAY, rotated.get(2).getDate());
        // Beans not rotated keep their old date; only the moved ones get today's.
        assertEquals(20200101, rotated.get(3).getDate());
        // a saved list dated in the future is ignored
        write(FilePaths.getAssetsDataFile(), "[" + bean(7, 2, 20991231) + "]");
        // Its date is ahead of today, so the saved list is dropped and the 11 bundled models are
        // used.
        assertEquals(11, MaterialListCache.INSTANCE.loadFromAssets().blockingFirst().size());

        // merge: the newer leading items go in front, up to the current head
        List<MaterialBean> home = new ArrayList<>(List.of(new MaterialBean(5, 0, 20200110, 0, 0L), new MaterialBean(4, 0, 20200108, 0, 0L)));
        MaterialListCache.INSTANCE.mergeNewItems(home, List.of(new MaterialBean(9, 0, 20200120, 0, 0L),
                new MaterialBean(7, 0, 20200115, 0, 0L), new MaterialBean(5, 0, 20200110, 0, 0L), new MaterialBean(3, 0, 20200109, 0, 0L)));
        // The new list is 9, 7, 5, 3 and home's head is 5. Only 9 and 7, ahead of that head, are
        // put in front, giving 9, 7, 5, 4.
        assertEquals(List.of(9, 7, 5, 4), ids(home));
        MaterialListCache.INSTANCE.mergeNewItems(home, List.of(new MaterialBean(1, 0, 20200101, 0, 0L)));
        // A list whose first item is older than home's head changes nothing.
        assertEquals(List.of(9, 7, 5, 4), ids(home));
    }

    @Test
    public void serverListsAreCachedAndFutureEntriesDropped() throws Exception {
        StandInServer server = Harness.contentHost();
        try {
            assertEquals(List.of(12, 13, 14, 1), ids(RecommendRepository.INSTANCE.loadBeans().blockingFirst()));
            List<TopicEntity> topics = TopicRepository.INSTANCE.getTopicsObservable().blockingFirst();
            assertEquals("Space", topics.get(0).getData().getTitle());
            assertEquals(12, topics.get(0).getData().getImages().get(0).getId());
            // a fresh cache is used without the server; a list led by a future date is dropped whole
            File rec = new File(FilePaths.getCacheRoot(), "recommend_v1.json");
            write(rec, "[" + bean(20, 0, 20991231) + "," + bean(21, 0, 20200101) + "]");
            // The cached file is recent, so it is read without the server. Its first entry is in
            // the future, so the whole list comes back empty.
            assertTrue(RecommendRepository.INSTANCE.loadBeans().blockingFirst().isEmpty());
            // topics: only the leading future ones go
            File top = new File(FilePaths.getCacheRoot(), "topics_v1.json");
            write(top, "[{\"date\":20991231,\"data\":{\"title\":\"Later\"}},{\"date\":20200301,\"data\":{\"title\":\"Now\"}}]");
            topics = TopicRepository.INSTANCE.getTopicsObservable().blockingFirst();
            // Unlike recommendations, topics lose only the future entries at the front, keeping
            // "Now".
            assertEquals(1, topics.size());
            assertEquals("Now", topics.get(0).getData().getTitle());
            // a cache stamped in the future is fetched again
            assertTrue(top.setLastModified(System.currentTimeMillis() + 3_600_000L));
            assertEquals("Space", TopicRepository.INSTANCE.getTopicsObservable().blockingFirst().get(0).getData().getTitle());
        } finally {
            server.stop();
        }
    }

    /**
     * Writes a private HomePresenterImpl field by name, so refresh times can be set directly.
     */
    private static void set(Object o, String name, Object v) throws Exception {
        Field f = HomePresenterImpl.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /**
     * Reads the presenter's private isLoading flag.
     */
    private static boolean loading(Object o) throws Exception {
        Field f = HomePresenterImpl.class.getDeclaredField("isLoading");
        f.setAccessible(true);
        return (boolean) f.get(o);
    }

    @Test
    public void homeRefreshesWhenStale() throws Exception {
        MainActivity act = Harness.launch().get();
        Fragment home = act.getSupportFragmentManager().findFragmentById(R.id.content_main);
        HomePresenterImpl p = ((HomeFragment) home).getPresenter();
        // Wait for the launch's own load to finish so it does not count as a new refresh.
        until(() -> { try { return !loading(p); } catch (Exception e) { throw new RuntimeException(e); } });
        long now = System.currentTimeMillis();
        set(p, "lastSuccessTime", now - 89 * 60_000L);
        p.onDetach();
        assertFalse(loading(p));
        set(p, "lastSuccessTime", now - 91 * 60_000L);
        p.onDetach();
        assertTrue(loading(p));
        until(() -> { try { return !loading(p); } catch (Exception e) { throw new RuntimeException(e); } });
        // after a failure (no success yet) the retry waits 3 minutes
        set(p, "lastSuccessTime", 0L);
        set(p, "lastFailureTime", now - 2 * 60_000L);
        p.onDetach();
        assertFalse(loading(p));
        set(p, "lastFailureTime", now - 4 * 60_000L);
        p.onDetach();
        assertTrue(loading(p));
    }

    @Test
    public void previewCacheDownloadsTagsAndKeepsOldFilesOnFailure() throws Exception {
        StandInServer server = Harness.contentHost();
        try {
            MaterialBean served = new MaterialBean(12, 0, 20200205, 0, 0L);
            // The first preview downloads both the model's map file and its default preview, then
            // emits one bitmap.
            TestObserver<Bitmap> t = PreviewCache.INSTANCE.preview(served, App.getInst().getPreviewLocks()).test();
            t.assertValueCount(1);
            assertTrue(new File(FilePaths.getMapModelPath(12)).length() > 16);
            assertTrue(new File(FilePaths.getDefaultPreviewPath(12)).length() > 16);
            // The cache tag is "p", the map id, "#" and the archive id, here "p12#0".
            assertEquals("p12#0", PreviewCache.INSTANCE.getCacheTag(served));
            // the user's own preview wins and records its time; a newer file marks it outdated
            assertTrue(PreviewCache.INSTANCE.isPreviewOutdated(served));
            File own = new File(FilePaths.getPreviewPath(12, 0));
            // Another model's picture stands in as the user's own archive-0 preview, and the next
            // load uses it.
            Files.copy(new File("stubs/content-data/previews/13.png").toPath(), own.toPath());
            PreviewCache.INSTANCE.preview(served, App.getInst().getPreviewLocks()).test().assertValueCount(1);
            // Loading the user's preview records its time, so it is not outdated until the file
            // gets newer.
            assertFalse(PreviewCache.INSTANCE.isPreviewOutdated(served));
            assertTrue(own.setLastModified(own.lastModified() + 5000));
            assertTrue(PreviewCache.INSTANCE.isPreviewOutdated(served));
            // model 14 is listed but the server has no files: a real 404, the old map file stays
            File old = new File(FilePaths.getMapModelPath(14));
            write(old, "old map bytes kept after a failed download");
            // The server answers 404 for model 14's files, so nothing is emitted.
            PreviewCache.INSTANCE.preview(new MaterialBean(14, 2, 20200201, 0, 0L), App.getInst().getPreviewLocks()).test().assertNoValues();
            assertEquals("old map bytes kept after a failed download", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
            // No default preview is left behind by the failed download.
            assertFalse(new File(FilePaths.getDefaultPreviewPath(14)).exists());
            // once both files are here no server is needed
            server.stop();
            // Both files of model 12 are on disk, so the load succeeds with the server stopped.
            PreviewCache.INSTANCE.preview(new MaterialBean(12, 0, 20200205, 0, 0L), App.getInst().getPreviewLocks()).test().assertValueCount(1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void previewThatDoesNotDecodeIsFetchedAgain() throws Exception {
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // only real pictures decode
        StandInServer server = Harness.contentHost();
        try {
            // a download cut short left both files, but the preview is no picture
            write(new File(FilePaths.getMapModelPath(12)), "map bytes of a download cut short");
            write(new File(FilePaths.getDefaultPreviewPath(12)), "the start of a preview cut short");
            // The first load emits nothing, since the preview on disk fails to decode. The second,
            // with the server up, emits a bitmap, so the broken file is not served again.
            PreviewCache.INSTANCE.preview(new MaterialBean(12, 0, 20200205, 0, 0L), App.getInst().getPreviewLocks()).test().assertNoValues();
            PreviewCache.INSTANCE.preview(new MaterialBean(12, 0, 20200205, 0, 0L), App.getInst().getPreviewLocks()).test().assertValueCount(1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void topicBannerKeepsItsOwnPictureAfterRecycling() throws Exception {
        StandInServer server = Harness.contentHost();
        try {
            // A remote topic with no cached picture, so binding it starts a download.
            TopicEntity remote = new TopicEntity(20200201, false);
            remote.getData().setTopImg("topic_space.png");
            TopicEntity local = TopicsLocal.INSTANCE.get().get(0);
            SharedBitmapCache.getInstance().remove(remote.getTopicTag());
            Bitmap own = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // The bundled topic's tag already maps to its own bitmap.
            SharedBitmapCache.getInstance().put(local.getTopicTag(), own);
            TopicsBannerAdapter adapter = new TopicsBannerAdapter(320, new CompositeDisposable());
            adapter.mTopics = List.of(remote, local);
            RecyclerView parent = new RecyclerView(App.getInst());
            parent.setLayoutManager(new LinearLayoutManager(App.getInst()));
            TopicsBannerAdapter.TopicHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);   // starts the download
            adapter.onBindViewHolder(holder, 1);   // recycled for the bundled topic
            // Wait until the remote download has landed in the shared cache. The sleep and idle
            // then let any late delivery reach the holder.
            until(() -> SharedBitmapCache.getInstance().get(remote.getTopicTag()) != null);
            Thread.sleep(50);
            Harness.idle(200);
            // The recycled holder still shows the bundled topic's bitmap, not the remote one that
            // finished later.
            assertSame(own, ((BitmapDrawable) holder.getImageView().getDrawable()).getBitmap());
        } finally {
            server.stop();
        }
    }

    @Test
    public void listsChangeOnTheMainThreadWithTheirNotify() throws Exception {
        StandInServer server = Harness.contentHost();
        try {
            // the home lists' refresh: a newer bundled list and the server's topic are merged in
            HomeData home = new HomeData();
            // Home starts with one old local bean, so a merged refresh shows up as a larger list.
            home.getLocal().clear();
            home.getLocal().add(new MaterialBean(99, 0, 20000101, 0, 0L));
            int topicCount = home.getTopics().size();
            HomePresenterImpl presenter = new HomePresenterImpl(home);
            presenter.attach(new HostProvider() {
                public ActivityHost getHost() { return null; }
                public Function0<Unit> getOnListsUpdated() { return () -> Unit.INSTANCE; }
                public void setOnListsUpdated(Function0<Unit> f) { }
                public void switchPage(byte page) { }
            }, null);
            // onDetach starts the refresh, as in the staleness test.
            presenter.onDetach();
            // a topic page's grid: its materials come with the notify, not before
            TopicEntity space = TopicsLocal.INSTANCE.get().get(0);
            TopicRecyclerAdapter topic = new TopicRecyclerAdapter(space, new CompositeDisposable(), (m, v, b) -> Unit.INSTANCE);
            // the works page restored with more works than saved, then loading the saved ones
            WorkRecyclerView works = new WorkRecyclerView(App.getInst());
            ArrayList<UserArchiveModel> restored = new ArrayList<>();
            // Two more restored works than the database holds, so the count after loading differs
            // from the restored one.
            for (int i = 0; i < UserService.INSTANCE.selectAllSync().size() + 2; i++) restored.add(new UserArchiveModel(0, i, 1, 0L, 0L));
            Bundle state = new Bundle();
            state.putParcelableArrayList("bean", restored);
            // These View methods are not public; reflection calls them to mimic a restore followed
            // by attaching to a window.
            java.lang.reflect.Method restore = View.class.getDeclaredMethod("onRestoreInstanceState", android.os.Parcelable.class);
            java.lang.reflect.Method attached = View.class.getDeclaredMethod("onAttachedToWindow");
            restore.setAccessible(true);
            attached.setAccessible(true);
            restore.invoke(works, state);
            int shown = works.getAdapter().getItemCount();
            attached.invoke(works);
            Thread.sleep(1500); // the io loads are done; the main looper has not run
            // The background loads are done, but no list has changed yet. Each change waits for
            // the main thread along with its notify.
            assertEquals(1, home.getLocal().size());
            assertEquals(topicCount, home.getTopics().size());
            assertEquals(0, topic.getItemCount());
            assertEquals(shown, works.getAdapter().getItemCount());
            int materials = space.convert().size();
            // All four lists change once until has let them run: home's local beans and topics
            // grow, the topic grid fills, and the works count moves off the restored one.
            until(() -> home.getLocal().size() > 1 && home.getTopics().size() > topicCount
                    && topic.getItemCount() == materials && works.getAdapter().getItemCount() != shown);
        } finally {
            server.stop();
        }
    }

    @Test
    public void itemImageWrapsItsLayoutBackgroundOnce() {
        View cell = LayoutInflater.from(App.getInst()).inflate(R.layout.item_home_view_holer, null);
        // The item image's background as inflated from the layout.
        Drawable bg = cell.findViewById(R.id.itemHomeImg).getBackground();
        // one rotating wrapper, so a press turns it once
        assertNotSame(bg.getClass(), bg.getCurrent().getClass());
    }
}
