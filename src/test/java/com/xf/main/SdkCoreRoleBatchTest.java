package com.xf.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.await;
import static com.xf.main.SdkCoreTest.role;
import static org.junit.Assert.assertEquals;

/** Its own JVM: the request queue sends only until the first onDestroy. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreRoleBatchTest {

    @Test
    public void roleReportsSentBackToBackKeepTheirOwnValues() throws Exception {
        AppRule app = new AppRule();
        app.start();
        InGameTest.login(app, "t5batch");
        JavaScriptFunction page = new JavaScriptFunction(app.activity);
        page.onRoleCreate(role("5"));
        page.onEnterGame(role("5"));
        page.onLevelUp(role("6"));
        await("user/role_upgrade", 1);
        List<String> sent = SdkServer.requests().stream().filter(r -> r.path().matches("user/(create_role|role_login|role_upgrade)"))
                .map(r -> r.path() + " " + r.params().get("role_level")).collect(Collectors.toList());
        assertEquals(List.of("user/create_role 1", "user/role_login 5", "user/role_upgrade 6"), sent);
    }
}
