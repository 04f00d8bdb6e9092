/*
 * Checks that create, enter and level-up reports made back to back, without waiting between them,
 * each reach the service once with their own role_level, also after an earlier game activity was
 * started and stopped. reportRole logs in, fires the three reports, waits for the upgrade and one
 * more second so late duplicates would show, then lists path and role_level of each role request
 * in order.
 */
package com.xf.main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.await;
import static com.xf.main.SdkCoreTest.role;
import static org.junit.Assert.assertEquals;

/** Role reports sent back to back. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreRoleBatchTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        SdkServer.stop();
    }

    /** The page reports a new role, enters the game and levels up at once; returns what the service got. */
    private List<String> reportRole(String player) throws Exception {
        InGameTest.login(app, player);
        JavaScriptFunction page = new JavaScriptFunction(app.activity);
        page.onRoleCreate(role("5"));
        page.onEnterGame(role("5"));
        page.onLevelUp(role("6"));
        await("user/role_upgrade", 1);
        AppRule.waitFor(() -> false, 1000);
        // create_role is expected with role_level 1 although the page passed 5.
        return SdkServer.requests().stream().filter(r -> r.path().matches("user/(create_role|role_login|role_upgrade)"))
                .map(r -> r.path() + " " + r.params().get("role_level")).collect(Collectors.toList());
    }

    @Test
    public void roleReportsSentBackToBackKeepTheirOwnValues() throws Exception {
        app.start();
        assertEquals(List.of("user/create_role 1", "user/role_login 5", "user/role_upgrade 6"), reportRole("batch1"));
    }

    @Test
    public void afterTheGameScreenIsMadeAgainEachReportIsSentOnce() throws Exception {
        // Starting and stopping a first host makes a second MainActivity in the same process; any
        // doubled report would make the list longer than three.
        AppRule first = new AppRule();
        first.start();
        first.stop();
        app.start();
        assertEquals(List.of("user/create_role 1", "user/role_login 5", "user/role_upgrade 6"), reportRole("again1"));
    }
}
