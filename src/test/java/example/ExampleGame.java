package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galbevel.channel.vivo.ZTLibVivo;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.platformserver.PlatformServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A game's use of the SDK, run under Robolectric by the README's start command. It prints every
 * message that the SDK sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private final List<Integer> received = new ArrayList<>();

    /**
     * Runs the main looper until message what has arrived, for 5 s at most.
     */
    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 500 && !received.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void play() throws Exception {
        PlatformServer server = new PlatformServer(0);
        IZTLibBase.getUserInfo().set("config.server.url", server.getUrl());
        IZTLibBase sdk = IZTLibBase.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.onCreateQuadaNia(activity);
        sdk.initQuadaNia("1001", "42", true, (what, msg) -> {
            received.add(what);
            System.out.println("message " + what + " errcode " + msg.errcode + " " + msg.getJson_obj());
        });

        // The player signs in to vivo; the platform server turns that into a platform account.
        VivoUnionSDK.setAccount("player", "openid-1", "vivo-token", 20);
        sdk.loginQuadaNia("1001", "42", true);
        waitFor(1);
        sdk.loginOkQuadaNia("r1", "Ann", "7", "s1", "Server 1");
        // Nothing sets vivo's stand-in to paid here, so the order stays unpaid.
        sdk.payQuadaNia(new ZTPayInfo("100 gems", 600));
        waitFor(3);
        sdk.onGAEvent("1001", "level_up", "{\"level\":8}", 0, true);
        sdk.onNewIntentQuadaNia(new Intent().putExtra("vivo_push_messageId", 1L).putExtra("vivo_push_content", "Daily reward"));
        ZTLibVivo.checkLicense(new HashMap<String, String>());

        sdk.quitQuadaNia();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
