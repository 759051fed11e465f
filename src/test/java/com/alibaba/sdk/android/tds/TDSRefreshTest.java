/*
 * Checks refresh timing: a token is fetched again before it runs out, and a cached token that is
 * already past its expiration is not handed out.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.cchannel.rpc.TokenServer;
import com.alibaba.sdk.android.tds.config.TDSServiceType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import static com.alibaba.sdk.android.tds.TDSTests.await;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class TDSRefreshTest {
    @After
    public void stopServer() {
        // Clears the server so a later test in the same JVM cannot get its tokens.
        TokenServer.stop();
    }

    @Test
    public void tokenIsReplacedBeforeExpiry() throws Exception {
        // A 301 s lifetime puts the refresh about 1 s after the first token arrives, well inside
        // await's 5 s.
        TokenServer.start("app-1", 301, "OSS");
        TDSService service = TDSTests.startPlugin();
        FederationToken first = await(() -> service.getFederationToken(TDSServiceType.OSS));
        // the timer fires 300 s before the 301 s lifetime runs out; polling a live token sends nothing
        FederationToken second = await(() -> {
            FederationToken token = service.getFederationToken(TDSServiceType.OSS);
            // Compares by identity, because the same cached object keeps coming back until its
            // replacement is stored.
            return token != first ? token : null;
        });
        assertNotEquals(first.getAccessKeyId(), second.getAccessKeyId());
    }

    @Test
    public void expiredTokenIsNotReturned() throws Exception {
        // A lifetime of -1 gives an expiration one second before the time of issue, so every token
        // is stale on arrival.
        TokenServer server = TokenServer.start("app-1", -1, "CAS");
        TDSService service = TDSTests.startPlugin();
        assertNull(service.getFederationToken(TDSServiceType.CAS));
        JSONObject first = await(() -> server.lastIssued("CAS"));
        // a second token is asked for only once the first one is cached
        await(() -> server.lastIssued("CAS") != first ? true : null);
        // A token is cached by now, yet the lookup must still give null because that token has
        // expired.
        assertNull(service.getFederationToken(TDSServiceType.CAS));
    }
}
