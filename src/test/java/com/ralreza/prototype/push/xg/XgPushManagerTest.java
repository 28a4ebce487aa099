/*
 * Checks the push manager under Robolectric only through what it leaves behind: the XGPushConfig
 * and XGPushManager preference files, and the messages it logs under the HLXGPushManager tag. A
 * null or empty alias writes the channel settings and registers without binding an account. A real
 * alias binds one account. Unbinding it twice and then unregistering is checked against the exact,
 * ordered log.
 */
package com.ralreza.prototype.push.xg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XgPushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own manager
     * over the test's application.
     */
    private final XgPushManager push = new XgPushManager(app);

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Keeps only messages under the manager's tag, in the order they were logged, so tests can
     * check either the last entry or the whole sequence.
     */
    private List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HLXGPushManager")) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void emptyOrNullAliasAppliesChannelSettingsAndRegisters() {
        // Both values go through the same path. Each pass clears the config file and unregisters
        // first, so the second pass cannot pass on the first pass's settings or token.
        for (String alias : new String[]{null, ""}) {
            prefs("XGPushConfig").edit().clear().commit();
            push.unregister();
            push.setAlias(alias);
            SharedPreferences config = prefs("XGPushConfig");
            assertEquals("YOUR_MIPUSH_APP_ID", config.getString("MiPushAppId", null));
            assertEquals("YOUR_MIPUSH_APP_KEY", config.getString("MiPushAppKey", null));
            assertTrue(config.getBoolean("otherPush", false));
            assertEquals("YOUR_MZPUSH_APP_ID", config.getString("MzPushAppId", null));
            assertEquals("YOUR_MZPUSH_APP_KEY", config.getString("MzPushAppKey", null));
            String token = prefs("XGPushManager").getString("token", null);
            assertNotNull(token);
            // The last entry is checked because the unregister call just above logs first. The
            // token in the success message must equal the one stored in preferences.
            assertEquals("register Success " + token + "(:0)", logs().get(logs().size() - 1));
            // With no real alias no account is bound, so the accounts set stays empty.
            assertTrue(prefs("XGPushManager").getStringSet("accounts", Collections.<String>emptySet()).isEmpty());
        }
    }

    @Test
    public void aliasBindsThenUnbindAndUnregisterReachTheService() {
        push.setAlias("u1");
        assertEquals(Collections.singleton("u1"), prefs("XGPushManager").getStringSet("accounts", null));
        assertEquals("YOUR_MIPUSH_APP_ID", prefs("XGPushConfig").getString("MiPushAppId", null));
        String token = prefs("XGPushManager").getString("token", null);

        // The second unbind of the same alias is expected to fail with code -1. It only adds a log
        // line.
        push.unbindAccount("u1");
        assertTrue(prefs("XGPushManager").getStringSet("accounts", null).isEmpty());
        push.unbindAccount("u1");
        push.unregister();
        // Unregistering removes the token key itself, not just its value.
        assertFalse(prefs("XGPushManager").contains("token"));

        // The bind message carries the token rather than the alias, and the unregister message
        // prints null in the token's place.
        assertEquals(List.of("bind Success " + token + "(:0)", "unbind Success u1(:0)",
                "unbind fail u1 : -1 : account not bound", "unregister Success null(:0)"), logs());
    }
}
