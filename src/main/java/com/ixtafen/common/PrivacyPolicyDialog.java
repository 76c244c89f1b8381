/*
 * Shows a privacy-policy dialog with an accept button and a footer whose HTML links can be tapped,
 * and reports the user's choice through a PolicyListener. The dialog ignores touches outside it
 * and handles the back key itself, so here only the accept button dismisses it.
 */
package com.ixtafen.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class PrivacyPolicyDialog {

    public static void showPrivacyPolicy(@NonNull final Activity activity, @Nullable PolicyListener listener) {
        // A null listener is replaced by a no-op one, so the callbacks below need no null checks.
        if (listener == null) {
            listener = new PolicyListener();
        }
        final PolicyListener finalListener = listener;

        View v = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(v)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
                boolean onKey= false;
                if (code == KeyEvent.KEYCODE_BACK) {
                    onKey = true;
                }
                // Returning true for both the down and up events of the back key stops the
                // dialog's default cancel, and calling the listener only on down fires it once per
                // press.
                if (onKey && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finalListener.onBackPressed();
                }
                return onKey;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;

        v.findViewById(R.id.ewc_pp_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finalListener.onAccept();
            }
        });
        TextView text = (TextView) v.findViewById(R.id.ewc_pp_footer);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText((SpannableStringBuilder) toSpannedHtml(activity.getResources().getString(R.string.ewc_pp_footer).replaceAll("ew://studio.example", "ew://"+activity.getPackageName())));

        dialog.show();


    }

    private static CharSequence toSpannedHtml(@NonNull String text){
        // API 24 added the overload that takes flags; 0 is FROM_HTML_MODE_LEGACY, which matches
        // the older call.
        if(Build.VERSION.SDK_INT>= 24){
            return Html.fromHtml(text, 0);
        }else{
            return Html.fromHtml(text);
        }
    }


    public static class PolicyListener {
        public void onAccept() {

        }

        public void onBackPressed() {

        }

    }


}
