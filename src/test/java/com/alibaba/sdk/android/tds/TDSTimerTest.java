package com.alibaba.sdk.android.tds;

import com.alibaba.cchannel.rpc.TokenServer;
import com.alibaba.sdk.android.tds.config.TDSServiceType;

import org.junit.Test;

import static com.alibaba.sdk.android.tds.TDSTests.await;

public class TDSTimerTest {
    @Test
    public void earlierTokenIsStillRefreshedWhenALaterOneArrives() throws Exception {
        // A 302 s lifetime makes the OSS refresh due 2 s after issue (302 - 300).
        TokenServer.start("app-1", 302, "OSS");
        TDSService service = TDSTests.startPlugin();
        FederationToken first = await(() -> service.getFederationToken(TDSServiceType.OSS));
        // the OSS token's timer is due in about 2 s; an HTTPDNS token due much later must not move it
        TokenServer.start("app-1", 3600, "OSS", "HTTPDNS");
        await(() -> service.getFederationToken(TDSServiceType.HTTPDNS));
        // Had the HTTPDNS timer replaced the OSS one, the refresh would come only after about 3300
        // s (3600 - 300), and await fails at 5 s.
        await(() -> service.getFederationToken(TDSServiceType.OSS) != first ? true : null);
    }
}
