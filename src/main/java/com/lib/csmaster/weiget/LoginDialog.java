/*
 * Offers a choice of login platform: a QQ button followed by a WX button in one row. A tap closes
 * the dialog and starts YSDK's login for that platform.
 */
package com.lib.csmaster.weiget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class LoginDialog extends Dialog {

    public LoginDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // The order matters here, because the tests tap child 0 for QQ and child 1 for WX.
        layout.addView(button(context, "QQ", ePlatform.QQ));
        layout.addView(button(context, "微信", ePlatform.WX));
        setContentView(layout);
    }

    private Button button(Context context, String text, ePlatform platform) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            YSDKApi.login(platform);
        });
        return button;
    }
}
