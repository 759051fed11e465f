/*
 * Checks that a failed fetch leaves no token and does not block later fetches. After a refused
 * type or a network failure, a later call asks again and succeeds once the server grants the type.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.cchannel.rpc.TokenServer;
import com.alibaba.sdk.android.tds.config.TDSServiceType;

import org.junit.Test;

import static com.alibaba.sdk.android.tds.TDSTests.await;
import static com.alibaba.sdk.android.tds.TDSTests.awaitWarning;
import static org.junit.Assert.assertNull;

public class TDSFailureTest {
    @Test(expected = IllegalArgumentException.class)
    public void nullTypeIsRefused() throws Exception {
        TDSTests.startPlugin().getFederationToken(null);
    }

    @Test
    public void refusedTypeIsAskedAgainOnceGranted() throws Exception {
        TokenServer.start("app-1", 3600, "OSS");
        TDSService service = TDSTests.startPlugin();
        assertNull(service.getFederationToken(TDSServiceType.CAS));
        // Waiting for the warning ensures the refusal has come back before the granting server
        // starts, so the token must come from a second request.
        awaitWarning("service type not granted: CAS");
        TokenServer.start("app-1", 3600, "CAS");
        await(() -> service.getFederationToken(TDSServiceType.CAS));
    }

    @Test
    public void networkFailureIsAskedAgainOnceServerRuns() throws Exception {
        // Clears any server left running by another test, so the first request gets a network
        // exception.
        TokenServer.stop();
        TDSService service = TDSTests.startPlugin();
        assertNull(service.getFederationToken(TDSServiceType.HTTPDNS));
        awaitWarning("Network Exception");
        TokenServer.start("app-1", 3600, "HTTPDNS");
        await(() -> service.getFederationToken(TDSServiceType.HTTPDNS));
    }
}
