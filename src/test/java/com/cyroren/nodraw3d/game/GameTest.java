package com.cyroren.nodraw3d.game;

import static com.cyroren.nodraw3d.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.bean.MaterialBean;
import com.cyroren.nodraw3d.model.database.UserArchiveModel;
import com.cyroren.nodraw3d.model.database.UserService;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.ui.fragment.GameFragment;
import com.cyroren.nodraw3d.ui.fragment.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pixel.coloring.color.by.number.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The game screen: opening a game from the home grid, Unity's view and messages, the works archive. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private StandInServer host;
    /**
     * Kept beside the activity so the restart test can pause, stop and destroy it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Sent messages are cleared before the launch, so lastStartGame and the message counts see
     * only this test's traffic.
     */
    @Before
    public void start() throws Exception {
        host = Harness.contentHost();
        UnityPlayer.clearSentMessages();
        controller = Harness.launch();
        activity = controller.get();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The fragment now in content_main; tests tell home from game by its type.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Taps the first model cell of a grid, as a player does, until done holds (taps count once the preview is in). */
    private static void tapFirstCell(RecyclerView list, int fromPosition, java.util.function.BooleanSupplier done) {
        // The cell search runs inside until and retries on each pass. The first child at or past
        // fromPosition with an itemHomeImg is taken. Model cells (fromPosition above 1) only wait
        // for a decoded preview and are tapped once after the loop. Work cells (fromPosition 1)
        // are tapped on every pass until done holds.
        list.scrollToPosition(fromPosition);
        // One-element array so the lambda can hand the found cell out to the tap below.
        android.widget.ImageView[] cell = {null};
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                android.widget.ImageView image = child.findViewById(R.id.itemHomeImg);
                if (image != null && list.getChildAdapterPosition(child) >= fromPosition) {
                    cell[0] = image;
                    if (fromPosition > 1) return image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
                    image.performClick(); // work cells: a tap counts once the preview is in, then opens the dialog
                    Harness.idle(400);
                    return done.getAsBoolean();
                }
            }
            return false;
        });
        // Works path: the tap already happened inside the loop and done already holds.
        if (fromPosition == 1) return;
        // Let the preview settle before the single tap, then wait for its effect.
        Harness.idle(400);
        cell[0].performClick();
        until(done);
    }

    /**
     * A new dialog covers the case where Unity is not ready and shows a wait dialog. A grown
     * message count covers a game that starts at once.
     */
    private void tapFirstModel() {
        Dialog before = ShadowDialog.getLatestDialog();
        int starts = UnityPlayer.getSentMessages().size();
        // Searching starts at adapter position 3 of the home grid, so this takes the first model
        // cell from there on.
        tapFirstCell(top().requireView().findViewById(R.id.home_recycler_id), 3,
                () -> ShadowDialog.getLatestDialog() != before || UnityPlayer.getSentMessages().size() > starts);
        // Give the opened dialog or game time to settle before the caller asserts.
        Harness.idle(600);
    }

    private void tapWork(RecyclerView list) {
        // Done only when a different dialog is on top and it has the edit button, so a stray
        // dialog does not end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        tapFirstCell(list, 1, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit_btn) != null);
    }

    /**
     * Every StartGame message must target GameManager. The last one's argument wins, and null
     * means no game was started.
     */
    private String lastStartGame() {
        String arg = null;
        for (UnityPlayer.Message m : UnityPlayer.getSentMessages()) {
            if (m.method.equals("StartGame")) {
                assertEquals("GameManager", m.target);
                arg = m.arg;
            }
        }
        return arg;
    }

    /**
     * Rows come in selectAllSync's order; the assertions below expect newest first.
     */
    private List<String> works() {
        List<String> ids = new ArrayList<>();
        for (UserArchiveModel m : UserService.INSTANCE.selectAllSync()) ids.add(m.getMapId() + "#" + m.getArchiveId());
        return ids;
    }

    private void backHome() {
        // After Unity's back call, waits until home is again the top fragment.
        activity.goBackStart(); // Unity's back button
        until(() -> top() instanceof HomeFragment);
    }

    @Test
    public void newGameWaitsForUnityThenPlaysInItsViewAndBackReturnsHome() {
        // One-element flag the proxy-refresh lambda sets; backHome must trigger it.
        boolean[] refreshed = {false};
        activity.setProxyRefresh(() -> { refreshed[0] = true; return kotlin.Unit.INSTANCE; });
        tapFirstModel();
        // Unity has not said it is ready: a wait dialog, no game yet, nothing sent; the archive row exists
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait != null && wait.isShowing());
        assertTrue(top() instanceof HomeFragment);
        assertNull(lastStartGame());
        List<String> rows = works();
        assertEquals(1, rows.size());
        // A new model's first archive row ends in "#2", as asserted.
        assertTrue(rows.get(0).endsWith("#2"));

        activity.unityPostCall(); // Unity's part
        until(() -> !wait.isShowing());
        assertTrue(top() instanceof GameFragment);
        assertTrue(activity.isGame());
        // The StartGame argument is the same "mapId#archiveId" key as the archive row.
        assertEquals(rows.get(0), lastStartGame());
        View unity = activity.getUnityPlayer();
        // The Unity view is moved under the game fragment's own root view.
        assertTrue(unity.getParent() == top().getView());
        assertEquals(0, unity.getPaddingBottom()); // no banner ad configured, none shown

        backHome();
        assertTrue(refreshed[0]);
        assertFalse(activity.isGame());
    }

    @Test
    public void archivesResumeAndNewSurviveRestart() {
        activity.unityPostCall();
        tapFirstModel();
        String first = lastStartGame();
        backHome();
        // the same model again resumes its archive: no new row
        UnityPlayer.clearSentMessages();
        tapFirstModel();
        assertEquals(first, lastStartGame());
        assertEquals(List.of(first), works());
        backHome();
        // a new archive of the same model: both works kept (each row its own key), newest first
        MaterialBean bean = null;
        // Finds the local bean whose mapId prefixes the first key, so the new archive is for the
        // same model.
        for (MaterialBean b : activity.getCoreBean().getLocal()) if (first.startsWith(b.getMapId() + "#")) bean = b;
        Harness.idle(20);
        UserService.INSTANCE.newGame(bean);
        // The next archive of that model gets id 3, after the first game's 2.
        String second = bean.getMapId() + "#3";
        assertEquals(List.of(second, first), works());
        // selectLastArchiveId reports the newest archive id, 3 here.
        assertEquals(3, UserService.INSTANCE.selectLastArchiveId(bean.getMapId()));

        // restart: the database is closed with the process and opened again by App.onCreate
        controller.pause().stop().destroy();
        // Closing and reopening FlowManager reads the rows back from storage, and both keep their
        // order.
        FlowManager.destroy();
        FlowManager.init(RuntimeEnvironment.getApplication());
        assertEquals(List.of(second, first), works());
    }

    @Test
    public void worksPageListsNewestFirstAndEditsDeletesOrCloses() {
        BottomNavigationView nav = top().requireView().findViewById(R.id.mHomeNavigation);
        nav.setSelectedItemId(R.id.navigation_work);
        until(() -> top().requireView().findViewById(R.id.work_recycler_id) != null);
        RecyclerView list = top().requireView().findViewById(R.id.work_recycler_id);
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount()); // title + blank placeholder
        // View type 1 marks the blank placeholder after the title row.
        assertEquals(1, list.getAdapter().getItemViewType(1));

        nav.setSelectedItemId(R.id.navigation_home);
        Harness.idle(1000);
        List<MaterialBean> local = activity.getCoreBean().getLocal();
        UserService.INSTANCE.newGame(local.get(0));
        Harness.idle(20);
        UserService.INSTANCE.newGame(local.get(1));
        List<String> rows = works();
        // The later newGame call leads the rows, and it is that model's first archive, "#2".
        assertEquals(local.get(1).getMapId() + "#2", rows.get(0));
        nav.setSelectedItemId(R.id.navigation_work);
        Harness.idle(500);
        RecyclerView works = top().requireView().findViewById(R.id.work_recycler_id);
        // Title plus the two new works makes three items.
        until(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 3);
        // The first work cell's image is tagged "p" plus its row key, so the newest row is drawn
        // first.
        assertEquals("p" + rows.get(0), works.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemHomeImg).getTag());

        // tap -> edit dialog; Close
        tapWork(works);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.dlg_close_btn).performClick();
        assertFalse(edit.isShowing());
        // Delete asks, then removes the row and the item
        tapWork(works);
        edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.dlg_del_btn).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the confirm button of the follow-up alert deletes; the edit dialog alone does not.
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Harness.idle(500);
        assertEquals(List.of(rows.get(1)), works());
        // One row is left in the database; the adapter shows the title plus that one work.
        assertEquals(2, works.getAdapter().getItemCount());
        // Edit reopens the game on that archive
        activity.unityPostCall();
        tapWork(works);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit_btn).performClick();
        until(() -> top() instanceof GameFragment);
        assertEquals(rows.get(1), lastStartGame());
    }
}
