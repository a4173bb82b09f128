/*
 * Each test gets a reset VivoUnionSDK and the app's adapter with a fresh Robolectric Activity. It
 * also gets its own PlatformServer, whose URL becomes config.server.url. The helpers init and log
 * in, and poll the main looper so HttpManager's posted callbacks run while the worker threads talk
 * to the server.
 */
package com.galbevel.channel.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.platformserver.PlatformServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Joins the SDK as a game does: the adapter that ZTApplication's setup made, an Activity handed
 * in, every message kept as "what/errcode", and the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VivoTestBase {
    /**
     * Filled by the listener in init, one entry per message in arrival order, kept parallel to
     * messages.
     */
    protected final List<String> codes = new ArrayList<>();
    protected final List<ZTMessage> messages = new ArrayList<>();
    protected IZTLibBase lib;
    protected Activity activity;
    protected PlatformServer server;

    @Before
    public void setUp() throws IOException {
        // Clears VivoUnionSDK's static fields so results don't carry over from an earlier test.
        VivoUnionSDK.setAccount(null, null, null, -1);
        VivoUnionSDK.setChannelInfo(null);
        VivoUnionSDK.missedOrders.clear();
        VivoUnionSDK.completedTransNos.clear();
        VivoUnionSDK.reportedRole = null;
        VivoUnionSDK.privacyAgreed = false;
        // Whatever adapter the application setup created from the settings.
        lib = IZTLibBase.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lib.onCreateQuadaNia(activity);
        server = new PlatformServer(0);
        // Overrides the manifest's server URL, so every ZTSDK request goes to this test's server.
        IZTLibBase.getUserInfo().set("config.server.url", server.getUrl());
    }

    protected void init(String gameId) {
        lib.initQuadaNia(gameId, "42", true, (what, msg) -> {
            codes.add(what + "/" + msg.errcode);
            messages.add(msg);
        });
    }

    protected void login(String gameId) throws InterruptedException {
        init(gameId);
        lib.loginQuadaNia(gameId, "42", true);
        // Two messages: init's and login's.
        awaitMessages(2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void awaitMessages(int n) throws InterruptedException {
        await(() -> codes.size() >= n);
    }

    /**
     * Runs the main looper until done holds or 5 s have passed.
     */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // idle runs the callbacks HttpManager posted to the main looper, and the sleep gives
        // worker threads time. On timeout the method just returns, leaving the caller's assertions
        // to fail.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        // Iterates a snapshot of server.requests.
        for (Map<String, String> request : new ArrayList<>(server.requests)) {
            if (path.equals(request.get("path"))) {
                found.add(request);
            }
        }
        return found;
    }
}
