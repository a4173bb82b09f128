package com.galbevel.channel.vivo;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the SDK as a game does: the adapter that ZTApplication's setup made, an Activity handed
 * in, and every message kept as "what/errcode".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VivoTestBase {
    protected final List<String> codes = new ArrayList<>();
    protected final List<ZTMessage> messages = new ArrayList<>();
    protected IZTLibBase lib;
    protected Activity activity;

    @Before
    public void resetVivo() {
        VivoUnionSDK.setAccount(null, null, null, -1);
        VivoUnionSDK.setChannelInfo(null);
        VivoUnionSDK.missedOrders.clear();
        VivoUnionSDK.completedTransNos.clear();
        VivoUnionSDK.reportedRole = null;
        VivoUnionSDK.privacyAgreed = false;
        lib = IZTLibBase.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lib.onCreateQuadaNia(activity);
    }

    protected void init(String gameId) {
        lib.initQuadaNia(gameId, "42", true, (what, msg) -> {
            codes.add(what + "/" + msg.errcode);
            messages.add(msg);
        });
    }
}
