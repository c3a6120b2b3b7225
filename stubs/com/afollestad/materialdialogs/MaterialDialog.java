// Stand-in for Material Dialogs 0.9: a platform AlertDialog with one input.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

public class MaterialDialog extends AlertDialog {

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    MaterialDialog(Context context) { super(context); }

    public static class Builder {
        MaterialDialog dialog;
        EditText input;
        int contentColor, positiveColor;
        boolean autoDismiss = true;
        InputCallback callback;

        public Builder(Context context) {
            dialog = new MaterialDialog(context);
            dialog.setView(input = new EditText(context));
            dialog.setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (OnClickListener) null);
        }

        public Builder title(CharSequence title) { dialog.setTitle(title); return this; }

        public Builder content(CharSequence content) { dialog.setMessage(content); return this; }

        public Builder backgroundColor(int color) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
            return this;
        }

        public Builder widgetColor(int color) {
            input.setBackgroundTintList(ColorStateList.valueOf(color));
            return this;
        }

        // The platform dialog has no divider.
        public Builder dividerColor(int color) { return this; }

        public Builder contentColor(int color) { contentColor = color; return this; }

        public Builder positiveColor(int color) { positiveColor = color; return this; }

        public Builder inputType(int type) { input.setInputType(type); return this; }

        public Builder autoDismiss(boolean dismiss) { autoDismiss = dismiss; return this; }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            input.setHint(hint);
            input.setText(prefill);
            this.callback = callback;
            return this;
        }

        public Builder icon(Drawable icon) { dialog.setIcon(icon); return this; }

        public Builder cancelListener(OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public Builder dismissListener(OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public MaterialDialog show() {
            // Colors never set stay 0, so this stub paints the message and OK text fully
            // transparent, unlike Material Dialogs, which keeps its theme colors when none is
            // given.
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(contentColor);
            dialog.getButton(BUTTON_POSITIVE).setTextColor(positiveColor);
            // The platform's handler would always dismiss.
            dialog.getButton(BUTTON_POSITIVE).setOnClickListener(view -> {
                callback.onInput(dialog, input.getText());
                if (autoDismiss) dialog.dismiss();
            });
            return dialog;
        }
    }
}
