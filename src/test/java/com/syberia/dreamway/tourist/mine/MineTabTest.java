/*
 * Robolectric checks for the mine tab of TouristMainActivity in logged-out and logged-in states.
 * The session is set up first, by logout, by the login screen's own form, or by
 * AppTestSupport.login against users seeded in the test backend. Next, mineTab opens the tab and
 * lets pending work settle. Finally, started() taps an entry and reduces the launched intent to
 * "class|tag_which" so the target and its mode can be compared as one string. User rows are seeded
 * with extra fields that drive the displayed name and the merchant route.
 */
package com.syberia.dreamway.tourist.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.AdActivity;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.tourist.mine.activities.CollectionActivity;
import com.syberia.dreamway.tourist.mine.activities.MerchantMineActivity;
import com.syberia.dreamway.tourist.mine.activities.PushMsgActivity;
import com.syberia.dreamway.utils.SessionUtils;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Fills in the real LoginActivity form and taps login. The fixed password matches the one
     * every user in this class is created with. The method blocks until the activity finishes,
     * which happens only after the login call completes.
     */
    private static void logIn(String name) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_et_name)).setText(name);
        ((EditText) login.findViewById(R.id.activity_login_et_pass)).setText("pw1234");
        login.findViewById(R.id.activity_login_btn_login).performClick();
        AppTestSupport.waitUntil(login::isFinishing);
    }

    /**
     * Taps the mine radio button and settles the background loads, so the name label and menu are
     * filled before the caller reads them.
     */
    private static TouristMainActivity mineTab() throws Exception {
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        main.findViewById(R.id.activity_tourist_main_rb_mine).performClick();
        AppTestSupport.settle();
        return main;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call sees only the
     * activity started by its own click. A missing tag_which extra reads as 0. For example, a
     * plain login launch gives "…LoginActivity|0".
     */
    private static String started(TouristMainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName() + "|" + next.getIntExtra("tag_which", 0);
    }

    @Test
    public void loggedOutAsksForLogin() throws Exception {
        // The session is cleared explicitly so a login stored earlier in the same application
        // cannot show a user name here.
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        TouristMainActivity main = mineTab();
        assertEquals("登陆/注册", ((TextView) main.findViewById(R.id.fragment_dwmine_tv_name)).getText().toString());
        // While logged out, the merchant entry leads to the login screen rather than any merchant
        // screen.
        assertEquals(LoginActivity.class.getName() + "|0", started(main, R.id.frag_dwmine_biv_merchant));
    }

    @Test
    public void loggedInShowsUserMenuAndCentre() throws Exception {
        AppTestSupport.backend().addUser("13900000731", "pw1234");
        logIn("13900000731");
        TouristMainActivity main = mineTab();
        final TextView name = (TextView) main.findViewById(R.id.fragment_dwmine_tv_name);
        assertEquals("13900000731", name.getText().toString());
        // A logged-in user with no merchant type set goes to AdActivity with tag_which 2.
        assertEquals(AdActivity.class.getName() + "|2", started(main, R.id.frag_dwmine_biv_merchant));
        assertEquals(PushMsgActivity.class.getName() + "|0", started(main, R.id.frag_mine_iv_push));
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.frag_demine_rv_all);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        // The menu is laid out first for the same reason as the list in the small-screens check.
        // Entry 4 of the 7 entries is the one that opens the collection screen.
        assertEquals(7, menu.getAdapter().getItemCount());
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortNameWithoutNicknameIsMasked() throws Exception {
        // The nickname is blank, so the label falls back to the login name. The two-character name
        // "ab" is shown followed by five asterisks.
        AppTestSupport.backend().addUser("ab", "pw1234").put("nickname", "");
        AppTestSupport.login("ab", "pw1234");
        TouristMainActivity main = mineTab();
        assertEquals("ab*****", ((TextView) main.findViewById(R.id.fragment_dwmine_tv_name)).getText().toString());
    }

    @Test
    public void verifiedMerchantOpensMerchantCentre() throws Exception {
        Map<String, Object> types = new HashMap<>();
        // An issj value of 1 in isusertypes marks the user as a verified merchant. With that set,
        // the same merchant entry opens MerchantMineActivity with tag 0 instead of the ad screen.
        types.put("issj", 1);
        types.put("isdr", 0);
        AppTestSupport.backend().addUser("13900000732", "pw1234").put("isusertypes", types);
        logIn("13900000732");
        TouristMainActivity main = mineTab();
        assertEquals(MerchantMineActivity.class.getName() + "|0", started(main, R.id.frag_dwmine_biv_merchant));
    }
}
