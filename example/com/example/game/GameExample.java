// Example (mvn test -Dtest=GameExample): a game's activity and its calls to the SDK.
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.server.PayCheckServer;
import com.lib.csmaster.sdk.CSMasterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Forwards each lifecycle step to the SDK singleton. initGameActivity runs ahead of
     * sdk.onCreate, the same order the test's setUp uses, and onDestroy calls the SDK before
     * super.
     */
    public static class GameActivity extends Activity {
        final CSMasterSDK sdk = CSMasterSDK.getInstance();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sdk.initGameActivity(this);
            sdk.onCreate(this);
        }

        @Override
        protected void onResume() { super.onResume(); sdk.onResume(this); }

        @Override
        protected void onPause() { super.onPause(); sdk.onPause(this); }

        @Override
        protected void onStop() { super.onStop(); sdk.onStop(this); }

        @Override
        protected void onDestroy() { sdk.onDestroy(this); super.onDestroy(); }
    }

    /**
     * The type parameter lets one printer serve the login, pay and logout calls; a failure also
     * prints the error message.
     */
    static <T> CSMasterCallBack<T> print(String job) {
        return new CSMasterCallBack<T>() {
            public void onSuccess(T t) { System.out.println(job + ": done"); }

            public void onFailed(CSMasterErrorInfo errorInfo) { System.out.println(job + ": failed, " + errorInfo.getErrorMsg()); }
        };
    }

    @Test
    public void run() throws Exception {
        // Started before the activity, so the pay check that follows the payment has a server to
        // answer it.
        PayCheckServer.start();
        // setup() takes the activity through create, start and resume, so the SDK's onCreate and
        // onResume have already run.
        var controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        game.sdk.login(game, print("login"));
        // The dialog's content holds LoginDialog's row of buttons, and child 0 of that row is the
        // QQ button.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        CSMasterCpUserInfo role = new CSMasterCpUserInfo("role1", "hero", "1");
        game.sdk.doPayBySDK(game, new CSMasterCpPayInfo("6", 10, role), print("pay 6"));
        System.out.println("member info: open id " + game.sdk.onGetMemberInfo(game).getOpenId());
        game.sdk.doOnMemberUI(game, role);
        // getNextStartedActivity removes the intent it returns, so the next call reads the QQ
        // member page rather than this one again.
        System.out.println("member centre: " + shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        game.sdk.onGetQQMemberUI("1");
        System.out.println("QQ member page: " + shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        game.sdk.logout(game, print("logout"));
        // Runs the rest of the lifecycle, which reaches sdk.onPause, onStop and onDestroy.
        controller.pause().stop().destroy();
    }
}
