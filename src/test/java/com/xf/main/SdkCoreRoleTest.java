/*
 * Checks that the page's create, enter and level-up reports reach the service with the role fields
 * from the page JSON, and that a repeated create for the same role or an already reported level is
 * not sent again. Each step waits for its request before the next report.
 */
package com.xf.main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.await;
import static com.xf.main.SdkCoreTest.role;
import static com.xf.main.SdkCoreTest.sent;
import static org.junit.Assert.assertEquals;

/** The page's role reports. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreRoleTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        SdkServer.stop();
    }

    @Test
    public void pageRoleReportsReachTheServiceOnceForEachRoleAndLevel() throws Exception {
        app.start();
        SdkFlow.register("role1", "secret1");
        SdkFlow.login(app, "role1", "secret1");
        JavaScriptFunction page = new JavaScriptFunction(app.activity);

        page.onRoleCreate(role("5"));
        Map<String, String> created = await("user/create_role", 1);
        // create_role carries role_level 1 and remainder 0 whatever level the page sent, plus
        // app_id 1001.
        for (String[] kv : new String[][]{{"server_id", "s1"}, {"server_name", "一区"}, {"role_id", "r1"},
                {"role_name", "勇者"}, {"role_level", "1"}, {"vip_level", "2"}, {"remainder", "0"}, {"app_id", "1001"}}) {
            assertEquals(kv[0], kv[1], created.get(kv[0]));
        }
        page.onEnterGame(role("5"));
        assertEquals("5", await("user/role_login", 1).get("role_level"));
        page.onLevelUp(role("6"));
        assertEquals("6", await("user/role_upgrade", 1).get("role_level"));

        // Second round: the repeated create and repeated level 6 send nothing, so only level 7 is
        // new, leaving one create_role and two role_upgrade requests.
        page.onRoleCreate(role("5"));
        page.onLevelUp(role("6"));
        page.onLevelUp(role("7"));
        assertEquals("7", await("user/role_upgrade", 2).get("role_level"));
        assertEquals(1, sent("user/create_role").size());
        assertEquals(2, sent("user/role_upgrade").size());
    }
}
