/*
 * Robolectric checks for the companion-trip screens, run against the in-process BackendServer from
 * AppTestSupport. Each case seeds rows (users, companions, areas, joins) directly in the backend
 * and logs in through LoginPresenter. It opens the screens and polls with waitUntil until
 * background loads show the expected rows. It then checks both the widgets and the backend rows
 * the actions wrote. setUp gives every case two fresh users, owner (who creates every seeded trip)
 * and viewer, and tearDown ends the main screen's lifecycle and logs out. The list helpers lay a
 * RecyclerView out very tall and read the title of each attached child.
 */
package com.syberia.dreamway.tourist.stamp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.UserCallback;
import com.syberia.dreamway.commonfunction.CommunicateActivity;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.presenter.LoginPresenter;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.syberia.dreamway.tourist.mine.activities.CompanionActivity;
import com.syberia.dreamway.tourist.stamp.activities.CommunicateListActivity;
import com.syberia.dreamway.tourist.stamp.activities.CompanionDetailActivity;
import com.syberia.dreamway.tourist.stamp.activities.JoinActivity;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;
import com.syberia.dreamway.utils.SessionUtils;
import com.torsanor.afccutil.AppResources;
import com.torsanor.afccutil.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stamp (companion) tab: list and filters, collect, post, detail, report, join/modify/quit, my trips. */
@RunWith(RobolectricTestRunner.class)
public class StampTabTest {
    /**
     * seq is static, so it keeps counting across cases. Combined with System.nanoTime, it keeps
     * usernames unique even if the backend keeps rows from earlier cases. Titles are suffixed with
     * it for the same reason.
     */
    private static int seq;
    private BackendServer backend;
    private String owner, viewer;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // MapFragment.city is static state. Clearing it stops a city left by an earlier case from
        // being applied to the trip list.
        MapFragment.city = null;
        owner = user();
        viewer = user();
    }

    /**
     * Set only by cases that open TouristMainActivity. tearDown uses it to run that screen down to
     * destroy; it stays null otherwise.
     */
    private ActivityController<TouristMainActivity> mainScreen;

    @After
    public void tearDown() {
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        SessionUtils.logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates a backend user whose username is built from seq and System.nanoTime, with nickname
     * "N" plus seq. It returns the uid the backend assigned, which is what trips, likes and joins
     * refer to.
     */
    private String user() {
        Map<String, Object> u = backend.addUser("stamp" + (++seq) + System.nanoTime(), "pw");
        u.put("nickname", "N" + seq);
        return (String) u.get("uid");
    }

    /** Logs in as LoginActivity does (LoginPresenter with the encrypted password). */
    private void login(String uid) throws Exception {
        // Logging out first means the callback below can only be completed by this login, not by a
        // session already present.
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        // A one-element array lets the callback flip the flag from inside the anonymous class.
        // Only onResult sets it, so a failed login never ends the wait.
        final boolean[] done = {false};
        LoginPresenter presenter = new LoginPresenter(view = new UserCallback() {
            public void onResult(int type, Object tag, UserInfo2 u) { done[0] = true; }
            public void onFailed(int s, Object tag, String msg) { }
            public void onStateChanged(int s) { }
        });
        Map<String, String> params = new HashMap<>();
        params.put("username", (String) backend.find("users", "uid", uid).get("username"));
        // The backend user was created with "pw". The presenter is handed the CryptoUtil-encrypted
        // form, and the extra map is left empty.
        params.put("passwd", CryptoUtil.encrypt("pw"));
        presenter.login(params, new HashMap<String, String>());
        AppTestSupport.waitUntil(() -> done[0]);
    }

    private UserCallback view;

    /**
     * Inserts a trip owned by owner and returns its generated id. addtime is the current time in
     * seconds, and starttime is 86400 seconds (one day) later. neednum is 5 and havenum is 1,
     * which the join counts and the full-trip case build on. mudidi and wanfa take the to and play
     * arguments, which the destination and type filters match against.
     */
    private String trip(String title, String to, String play) {
        Map<String, Object> c = new HashMap<>();
        c.put("uid", owner);
        c.put("title", title);
        c.put("chufadi", "北京");
        c.put("mudidi", to);
        c.put("wanfa", play);
        c.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("starttime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        c.put("days", "3");
        c.put("neednum", "5");
        c.put("havenum", "1");
        c.put("tel", "13800000000");
        return (String) backend.insert("companions", c).get("id");
    }

    private static List<String> titles(RecyclerView rv) {
        rv.measure(0, 0);
        // A height of 20000 px makes the RecyclerView attach a child for every loaded row, not
        // just a screenful. This way, reading child titles covers the whole loaded list.
        rv.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_companion_tv_title)).getText().toString());
        }
        return out;
    }

    private static int collectIcon(RecyclerView rv, String title) {
        // The first call only lays the list out; the second call's indexOf finds the row. The
        // title must be present, because an index of -1 yields no child.
        titles(rv);
        ImageView icon = (ImageView) rv.getChildAt(titles(rv).indexOf(title)).findViewById(R.id.item_companion_iv_collection);
        // The shadow reports which drawable resource the icon was created from. This lets callers
        // compare against R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void pick(ListView list, String name) throws Exception {
        // Popup items arrive asynchronously, so the wait lasts until the name is in the adapter.
        // The click then passes the same value as position and id.
        AppTestSupport.waitUntil(() -> position(list.getAdapter(), name) >= 0);
        int p = position(list.getAdapter(), name);
        list.performItemClick(null, p, p);
    }

    private static int position(Adapter a, String name) {
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Items are PlayType entries in the type popup and Cities entries in the destination
            // popup. Any other item type would fail the cast, and an absent name gives -1.
            if (name.equals(o instanceof PlayType ? ((PlayType) o).getName() : ((Cities) o).getName())) return i;
        }
        return -1;
    }

    private static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_list_lv_content);
    }

    @Test
    public void listsFiltersCollectsAndPosts() throws Exception {
        // Adds a country under upid 36 and a city under that country. The destination popup can
        // then be drilled down to 泰国 and then 曼谷.
        Map<String, Object> thai = new HashMap<>();
        thai.put("id", "3601");
        thai.put("aname", "泰国");
        thai.put("fname", "泰国");
        thai.put("upid", "36");
        String thaiId = (String) backend.insert("areas", thai).get("id");
        Map<String, Object> bkk = new HashMap<>();
        bkk.put("id", "360101");
        bkk.put("aname", "曼谷");
        bkk.put("fname", "泰国 曼谷");
        bkk.put("upid", thaiId);
        backend.insert("areas", bkk);
        final String a = "拼饭去曼谷" + seq, b = "徒步丽江" + seq;
        trip(a, "曼谷", "拼饭");
        trip(b, "丽江", "徒步");
        login(viewer);
        mainScreen = Robolectric.buildActivity(TouristMainActivity.class).setup();
        TouristMainActivity main = mainScreen.get();
        main.findViewById(R.id.activity_tourist_main_rb_stamp).performClick();
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.fragment_dwproduct_sv_content)
                .findViewById(R.id.view_state_rv_content);
        // Before any filter is applied, both seeded trips must be listed.
        AppTestSupport.waitUntil(() -> titles(rv).contains(a) && titles(rv).contains(b));

        main.findViewById(R.id.fragment_dwproduct_ll_type).performClick();
        // Choosing 拼饭 should leave only the trip created with that wanfa. The first row's type
        // label confirms the filter value is shown on the row.
        pick(popupList(), "拼饭");
        AppTestSupport.waitUntil(() -> titles(rv).contains(a) && !titles(rv).contains(b));
        assertEquals("拼饭", ((TextView) rv.getChildAt(0).findViewById(R.id.item_companion_tv_type)).getText().toString());
        main.findViewById(R.id.fragment_dwproduct_ll_type).performClick();
        // 不限 clears the type filter, so the other trip comes back.
        pick(popupList(), "不限");
        AppTestSupport.waitUntil(() -> titles(rv).contains(b));
        main.findViewById(R.id.fragment_dwproduct_ll_destination).performClick();
        ListView cities = popupList();
        // Each pick inside the destination popup opens the next level in the same ListView. That
        // is why three picks are made on one list reference.
        pick(cities, "中国");
        pick(cities, "云南");
        pick(cities, "丽江");
        AppTestSupport.waitUntil(() -> titles(rv).contains(b) && !titles(rv).contains(a));
        main.findViewById(R.id.fragment_dwproduct_ll_destination).performClick();
        // The reopened destination popup is driven through the list captured earlier, which relies
        // on the popup reusing that list view.
        pick(cities, "泰国");
        pick(cities, "曼谷");
        AppTestSupport.waitUntil(() -> titles(rv).contains(a) && !titles(rv).contains(b));
        assertEquals("曼谷", ((TextView) main.findViewById(R.id.fragment_dwproduct_tv_destination)).getText().toString());

        // collect the trip, then log out: the collect mark is cleared
        rv.getChildAt(titles(rv).indexOf(a)).findViewById(R.id.item_companion_iv_collection).performClick();
        // The icon changes only after the like request returns, so this is polled. The backend
        // must then hold a likes row for viewer.
        AppTestSupport.waitUntil(() -> collectIcon(rv, a) == R.drawable.companion_collected);
        assertTrue(backend.rows("likes").stream().anyMatch(l -> viewer.equals(l.get("uid"))));
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        // This is read without waiting: logging out must reset the collected mark on the already
        // displayed row at once.
        assertEquals(R.drawable.companion_collection, collectIcon(rv, a));
        login(viewer);

        main.findViewById(R.id.fragment_dwproduct_tv_add).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(WebTitleActivity.class.getName(), post.getComponent().getClassName());
        // The add-trip page is a web page whose URL ends with the session id. For this backend
        // that equals the logged-in viewer's uid.
        assertEquals("https://m.travel.example/tongxing/add/session_id/" + viewer, post.getStringExtra("connect_url"));

        rv.getChildAt(titles(rv).indexOf(a)).findViewById(R.id.item_companion_iv_bg).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the row's background opens the detail screen with the trip owner's uid, which
        // the detail screen needs for chat and join.
        assertEquals(owner, detail.getStringExtra("companion_owner_id"));
    }

    @Test
    public void tripOfLastYearShowsYears() throws Exception {
        Map<String, Object> c = backend.find("companions", "id", trip("去年的行程", "大理", "骑行"));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The stored addtime is moved back one calendar year. The row's time label must then read
        // "1年前".
        c.put("addtime", String.valueOf(lastYear.getTimeInMillis() / 1000));
        mainScreen = Robolectric.buildActivity(TouristMainActivity.class).setup();
        TouristMainActivity main = mainScreen.get();
        main.findViewById(R.id.activity_tourist_main_rb_stamp).performClick();
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.fragment_dwproduct_sv_content)
                .findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> titles(rv).contains("去年的行程"));
        assertEquals("1年前", ((TextView) rv.getChildAt(0).findViewById(R.id.item_companion_tv_time)).getText().toString());
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // 25 trips by one owner, enough to need more than one page.
        for (int i = 1; i <= 25; i++) trip("行程" + i, "大理", "骑行");
        mainScreen = Robolectric.buildActivity(TouristMainActivity.class).setup();
        TouristMainActivity main = mainScreen.get();
        main.findViewById(R.id.activity_tourist_main_rb_stamp).performClick();
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.fragment_dwproduct_sv_content)
                .findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> titles(rv).contains("行程25"));
        // The fragment is found by type among the main activity's fragments so loadData can be
        // called on it directly.
        StampFragment stamp = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StampFragment) stamp = (StampFragment) f;
        }
        backend.goOffline();
        // The finally block puts the backend back online even if the wait fails, so later cases do
        // not run offline.
        try {
            // While offline the load fails, and the wait lasts until the loading dialog it showed
            // is closed again.
            stamp.loadData(1, true);
            AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            backend.goOnline();
        }
        // The same first argument is used as in the failed call. 行程15 appearing shows that the
        // retried load adds rows beyond those first listed.
        stamp.loadData(1, false);
        AppTestSupport.waitUntil(() -> titles(rv).contains("行程15"));
    }

    /**
     * Detail screens need the trip id as proid and the owner's uid as companion_owner_id. The
     * title extra is only a placeholder label.
     */
    private Intent detailIntent(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), CompanionDetailActivity.class)
                .putExtra("title", "t").putExtra("proid", id).putExtra("companion_owner_id", owner);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailReportJoinModifyQuit() throws Exception {
        final String id = trip("大理骑行" + seq, "大理", "骑行");
        login(viewer);
        ActivityController<CompanionDetailActivity> c = Robolectric.buildActivity(CompanionDetailActivity.class, detailIntent(id)).setup();
        final CompanionDetailActivity detail = c.get();
        // 加入 on the join button means the detail has loaded for a user who has not joined yet.
        AppTestSupport.waitUntil(() -> "加入".equals(text(detail, R.id.activity_companion_detail_tv_join)));

        // consult the owner: the chat opens with the owner's uid
        detail.findViewById(R.id.activity_companion_detail_ll_communicate).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommunicateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner, chat.getStringExtra("communicate_uid"));

        // report: empty reason refused, then sent
        detail.findViewById(R.id.common_main_header_iv_right).performClick();
        // The report dialog's views are reached through its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.dialog_report_tv_confirm).performClick();
        // Confirming with an empty reason is refused with a toast and sends nothing.
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_report_et_content)).setText("虚假信息");
        dialog.findViewById(R.id.dialog_report_tv_confirm).performClick();
        AppTestSupport.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.rows("reports").stream().anyMatch(r -> "虚假信息".equals(r.get("contents"))));

        // join: an empty required field is refused with its hint, then the join is sent
        detail.findViewById(R.id.activity_companion_detail_ll_go_with).performClick();
        // The join intent is kept so it can be replayed later with isJoined set.
        Intent joinIntent = shadowOf(detail).getNextStartedActivity();
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, joinIntent).setup().get();
        join.findViewById(R.id.activity_join_btn_confirm).performClick();
        // With every field empty, the toast shows the hint of the first required field, the name.
        assertEquals("姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) join.findViewById(R.id.activity_join_et_name)).setText("小王");
        ((EditText) join.findViewById(R.id.activity_join_et_phone)).setText("13900000000");
        ((EditText) join.findViewById(R.id.activity_join_et_people)).setText("2");
        join.findViewById(R.id.activity_join_btn_confirm).performClick();
        AppTestSupport.waitUntil(join::isFinishing);
        // The joins row stores the people count as the string typed in.
        assertEquals("2", backend.find("joins", "pid", id).get("num"));

        // back on the detail: joined; the count is the owner's havenum plus one per join
        c.pause().resume();
        AppTestSupport.waitUntil(() -> "已加入".equals(text(detail, R.id.activity_companion_detail_tv_join)));
        detail.findViewById(R.id.activity_companion_detail_ll_go_with).performClick();
        join = Robolectric.buildActivity(JoinActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The owner's havenum of 1 plus one join gives "已有2人加入". The stored name is filled back
        // into the form.
        assertEquals("已有2人加入", text(join, R.id.activity_join_tv_joined_num));
        assertEquals("小王", text(join, R.id.activity_join_et_name));
        ((EditText) join.findViewById(R.id.activity_join_et_people)).setText("4");
        // The modify button updates the existing joins row in place, changing num from 2 to 4.
        join.findViewById(R.id.activity_join_btn_modify).performClick();
        final JoinActivity modify = join;
        AppTestSupport.waitUntil(modify::isFinishing);
        assertEquals("4", backend.find("joins", "pid", id).get("num"));

        // With isJoined set, the join screen offers quit. Quitting deletes the joins row for this
        // trip.
        join = Robolectric.buildActivity(JoinActivity.class, joinIntent.putExtra("isJoined", true)).setup().get();
        join.findViewById(R.id.activity_join_btn_quit).performClick();
        final JoinActivity quit = join;
        AppTestSupport.waitUntil(quit::isFinishing);
        assertEquals(null, backend.find("joins", "pid", id));
    }

    @Test
    public void tripFilledSinceTheLastLoadRefusesToJoin() throws Exception {
        final String id = trip("满员的行程", "大理", "骑行");
        login(viewer);
        ActivityController<CompanionDetailActivity> c = Robolectric.buildActivity(CompanionDetailActivity.class, detailIntent(id)).setup();
        final CompanionDetailActivity detail = c.get();
        AppTestSupport.waitUntil(() -> "加入".equals(text(detail, R.id.activity_companion_detail_tv_join)));
        // havenum is raised to neednum (5) behind the screen's back.
        backend.find("companions", "id", id).put("havenum", "5");
        c.pause().resume();
        // The reload after resume is asynchronous. The click is therefore repeated inside the poll
        // until one click runs against the reloaded, full trip and gets the refusal toast.
        AppTestSupport.waitUntil(() -> {
            detail.findViewById(R.id.activity_companion_detail_ll_go_with).performClick();
            return "人数已满，不能加入".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void ownerSeesJoinersAndDeletesTrip() throws Exception {
        final String title = "我的同行" + seq;
        final String id = trip(title, "成都", "拼车");
        // A joins row is inserted directly for viewer with num 2, so the owner sees a joiner
        // without going through the join screen.
        Map<String, Object> j = new HashMap<>();
        j.put("pid", id);
        j.put("uid", viewer);
        j.put("username", "小李");
        j.put("num", "2");
        backend.insert("joins", j);
        login(owner);
        final CompanionDetailActivity detail = Robolectric.buildActivity(CompanionDetailActivity.class, detailIntent(id)).setup().get();
        View mine = detail.findViewById(R.id.activity_companion_detail_ll_mine);
        // The owner-only entry becomes visible only after the detail has loaded and recognised the
        // logged-in user as the owner.
        AppTestSupport.waitUntil(() -> mine.getVisibility() == View.VISIBLE);
        mine.performClick();
        Activity list = Robolectric.buildActivity(CommunicateListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The count follows the same rule as before: havenum 1 plus one join gives "已有2人加入".
        assertEquals("已有2人加入", text(list, R.id.activity_communicate_list_tv_people));
        assertEquals(2, ((ListView) list.findViewById(R.id.activity_communicate_list_lv_list)).getAdapter().getCount());

        CompanionActivity trips = Robolectric.buildActivity(CompanionActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) trips.findViewById(R.id.view_state_rv_content);
        AppTestSupport.waitUntil(() -> titles(rv).contains(title));
        // CompanionActivity must list only the logged-in owner's trips. Every trip in the backend
        // by another uid is checked to be absent.
        for (Map<String, Object> c : backend.rows("companions")) {
            if (!owner.equals(c.get("uid"))) assertFalse(titles(rv).contains(c.get("title")));
        }
        // In this list the collection icon acts as delete. Removal happens only after the confirm
        // dialog's right button is pressed, and the backend row must be gone too.
        rv.getChildAt(titles(rv).indexOf(title)).findViewById(R.id.item_companion_iv_collection).performClick();
        ShadowDialog.getLatestDialog().findViewById(AppResources.Id.dialog_choose_right_btn).performClick();
        AppTestSupport.waitUntil(() -> !titles(rv).contains(title));
        assertEquals(null, backend.find("companions", "id", id));
    }

    @Test
    public void moreTripsAreAppendedWithoutADeletedOne() throws Exception {
        for (int i = 1; i <= 12; i++) trip("我的第" + i + "个同行", "成都", "拼车");
        login(owner);
        CompanionActivity trips = Robolectric.buildActivity(CompanionActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) trips.findViewById(R.id.view_state_rv_content);
        // Twelve trips exist, but the first load shows ten, so one page holds ten rows.
        AppTestSupport.waitUntil(() -> titles(rv).size() == 10);
        String deleted = titles(rv).get(0);
        rv.getChildAt(0).findViewById(R.id.item_companion_iv_collection).performClick();
        ShadowDialog.getLatestDialog().findViewById(AppResources.Id.dialog_choose_right_btn).performClick();
        // After the delete the list drops to nine, and the backend holds eleven trips.
        AppTestSupport.waitUntil(() -> titles(rv).size() == 9);
        // The list is loaded again with page 1. It must return to ten rows without bringing back
        // the deleted trip.
        trips.loadCompanions(1);
        AppTestSupport.waitUntil(() -> titles(rv).size() == 10);
        assertFalse(titles(rv).contains(deleted));
    }

    @Test
    public void loggedOutJoinAsksForLogin() throws Exception {
        String id = trip("登录后加入" + seq, "西安", "拼游");
        // Logged out before the detail opens, so the join tap must route to login.
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        final CompanionDetailActivity detail = Robolectric.buildActivity(CompanionDetailActivity.class, detailIntent(id)).setup().get();
        AppTestSupport.waitUntil(() -> "加入".equals(text(detail, R.id.activity_companion_detail_tv_join)));
        detail.findViewById(R.id.activity_companion_detail_ll_go_with).performClick();
        // The login launch is posted to the main looper, so the looper is idled before reading the
        // started intent.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
