/*
 * Starts one server granting all three types and one plugin, both shared by every test in the
 * class. The tests check that the service is the shared provider, that token fields match the
 * server's last answer, and that usage is reported once. Only the OSS test expects its first call
 * to give null, and no other test asks for OSS.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.cchannel.rpc.TokenServer;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.alibaba.sdk.android.tds.TDSTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class TDSServiceTest {
    /**
     * Hits may arrive on a thread other than the test's, so a concurrent list is used.
     */
    private static final List<String> hits = new CopyOnWriteArrayList<>();
    private static TokenServer server;
    private static TDSService service;

    @BeforeClass
    public static void start() throws Exception {
        server = TokenServer.start("app-1", 3600, "CAS", "HTTPDNS", "OSS");
        new AppContext().registerService(new Class[]{UserTrackerService.class}, new UserTrackerService() {
            @Override
            public void sendCustomHit(String name, int eventId, String version, long time, String page, Map<String, String> properties) {
                hits.add(name + " " + eventId + " " + version);
            }
        }, null);
        // The tracker is registered before the plugin starts, so the plugin's usage hit lands in
        // hits.
        service = TDSTests.startPlugin();
    }

    @Test
    public void startRegistersSharedService() {
        assertSame(TDSServiceProvider.getService(), service);
    }

    @Test
    public void ossTokenArrivesAsIssuedAndIsCached() throws Exception {
        assertNull(service.getFederationToken(TDSServiceType.OSS));
        FederationToken token = await(() -> service.getFederationToken(TDSServiceType.OSS));
        JSONObject issued = server.lastIssued("OSS");
        assertEquals(issued.getString("accessKeyId"), token.getAccessKeyId());
        assertEquals(issued.getString("accessKeySecret"), token.getAccessKeySecret());
        assertEquals(issued.getString("securityToken"), token.getSecurityToken());
        assertEquals("app-1", token.getAppId());
        // The same object comes back, so a live token is served from the cache and not fetched
        // again.
        assertSame(token, service.getFederationToken(TDSServiceType.OSS));
    }

    @Test
    public void casTokenIsTheSecurityToken() throws Exception {
        FederationToken token = await(() -> service.getFederationToken(TDSServiceType.CAS));
        // A CAS answer carries a single token field, and the service exposes it as the security
        // token.
        assertEquals(server.lastIssued("CAS").getString("token"), token.getSecurityToken());
    }

    @Test
    public void usageIsReportedOnce() throws Exception {
        await(() -> service.getFederationToken(TDSServiceType.HTTPDNS));
        await(() -> service.getFederationToken(TDSServiceType.CAS));
        // Exactly one hit even though this class fetched three token types, with these fixed name,
        // event id and version values.
        assertEquals(Collections.singletonList("TDS-ANDROID 66681 1.0.3"), hits);
    }
}
