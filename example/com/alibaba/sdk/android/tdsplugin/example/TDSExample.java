/*
 * Runs the plugin outside a real container, in the order it needs: the token server and usage
 * tracker come first, then the plugin start, then a registry lookup. Only after that does it fetch
 * one token per command-line argument. Each lookup starts with a call that may give null, and the
 * loop keeps polling until a token arrives or the limit is reached.
 */
package com.alibaba.sdk.android.tdsplugin.example;

import com.alibaba.cchannel.rpc.TokenServer;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.tds.FederationToken;
import com.alibaba.sdk.android.tds.TDSService;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.alibaba.sdk.android.tdsplugin.TDSComponent;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.Collections;
import java.util.Map;

/**
 * Plays the container's part: starts the token server stand-in, registers a tracker that prints
 * each hit, starts the plugin and asks its service for a token of each type named on the command line.
 */
public class TDSExample {
    public static void main(String[] args) throws Exception {
        // Tokens from this server live 3600 seconds, and only the three named types are granted.
        TokenServer.start("example-app", 3600, "CAS", "HTTPDNS", "OSS");
        AppContext appContext = new AppContext();
        appContext.registerService(new Class[]{UserTrackerService.class}, new UserTrackerService() {
            @Override
            public void sendCustomHit(String name, int eventId, String version, long time, String page, Map<String, String> properties) {
                System.out.println("usage hit: " + name + " " + eventId + " " + version);
            }
        }, Collections.<String, String>emptyMap());
        new TDSComponent().syncStart(appContext, new PluginContext());
        // The cast relies on syncStart having registered the service under TDSService; otherwise
        // service is null and the first argument throws NullPointerException.
        TDSService service = (TDSService) AlibabaSDK.getService(TDSService.class);

        for (String arg : args) {
            // valueOf throws IllegalArgumentException for any argument other than CAS, HTTPDNS or
            // OSS, which ends the run.
            TDSServiceType type = TDSServiceType.valueOf(arg);
            FederationToken token = service.getFederationToken(type);
            // Retries every 100 ms up to 50 times, so it waits about 5 s before giving up on a
            // type.
            for (int i = 0; token == null && i < 50; i++) {
                Thread.sleep(100);
                token = service.getFederationToken(type);
            }
            if (token == null) {
                System.out.println(type + ": no token came");
            } else {
                System.out.println(type + ": accessKeyId=" + token.getAccessKeyId() + " accessKeySecret="
                        + token.getAccessKeySecret() + " securityToken=" + token.getSecurityToken() + " appId=" + token.getAppId());
            }
        }
    }
}
