/*
 * Only the builder options shown exist, and each text is a string resource id, whereas the library
 * also takes plain strings and offers a neutral button.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for a dialog library (its 0.9.x line is built on the pre-AndroidX support library and
 * can't be used beside AndroidX): the builder calls the app makes, handed on to an AlertDialog.
 */
public class AppDialog {

    private AlertDialog alertDialog;
    private EditText inputEditText;

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public interface ButtonCallback {
        void onClick(AppDialog dialog, ButtonAction which);
    }

    public interface InputCallback {
        void onInput(AppDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private boolean progress;
        private int positiveText;
        private int negativeText;
        private ButtonCallback onPositive;
        private ButtonCallback onNegative;
        private int inputType = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int content) {
            this.content = context.getText(content);
            return this;
        }

        /**
         * Both arguments are ignored and the bar is always indeterminate, whereas the library
         * shows a determinate bar up to max when indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        public Builder positiveText(int text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public AppDialog show() {
            AppDialog dialog = new AppDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (content != null) {
                builder.setMessage(content);
            }
            LinearLayout views = new LinearLayout(context);
            if (progress) {
                ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminate(true);
                views.addView(bar);
            }
            if (inputCallback != null) {
                dialog.inputEditText = new EditText(context);
                dialog.inputEditText.setHint(inputHint);
                dialog.inputEditText.setText(inputPrefill);
                if (inputType != -1) {
                    dialog.inputEditText.setInputType(inputType);
                }
                views.addView(dialog.inputEditText, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (views.getChildCount() > 0) {
                builder.setView(views);
            }
            if (positiveText != 0) {
                builder.setPositiveButton(positiveText, (d, which) -> {
                    if (inputCallback != null) {
                        inputCallback.onInput(dialog, dialog.inputEditText.getText());
                    }
                    if (onPositive != null) {
                        onPositive.onClick(dialog, ButtonAction.POSITIVE);
                    }
                });
            }
            if (negativeText != 0) {
                builder.setNegativeButton(negativeText, (d, which) -> {
                    if (onNegative != null) {
                        onNegative.onClick(dialog, ButtonAction.NEGATIVE);
                    }
                });
            }
            dialog.alertDialog = builder.create();
            dialog.alertDialog.show();
            return dialog;
        }
    }
}
