/*
 * Builds and shows a modal dialog with one text field, whose OK button closes it only when a
 * caller-supplied validator accepts the entered text. showWithOption inflates the input layout,
 * prefills and selects the value, and wires both buttons. The overridden create then lets the
 * window take keyboard focus and asks for the soft keyboard to be shown.
 */
package miveren.hlibs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import miveren.cloundsync.ViewIds;
import app.base.LayoutRes;
import app.res.StringRes;
import app.res.ThemeRes;
import app.util2.Transformer;

public class InputDialog extends AlertDialog.Builder {
    public View inputView;
    public InputDialog(Context context) {
        super(context, ThemeRes.HNTheme_Dialog);
    }

    public static void show(Context context, String title, String value, Transformer<Boolean, String> validator) {
        showWithOption(context, title, value, validator, 0);
    }

    public static void showWithOption(Context context, String title, String value, Transformer<Boolean, String> validator, int inputType) {
        InputDialog builder = new InputDialog(context);
        builder.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(context);
        builder.inputView = inflater.inflate(LayoutRes.hn_item_one_input, null);
        builder.setView(builder.inputView);
        final EditText editText = builder.inputView.findViewById(ViewIds.editText);
        // 0 means the input type defined by the inflated layout is kept, which is what show relies
        // on.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (null != value) {
            editText.setText(value);
            // Selecting the whole prefilled text lets the first keystroke replace it.
            editText.setSelection(0, value.length());
        }
        // No listener is given here because AlertDialog would dismiss on any positive click. The
        // real handler is attached in the show listener below, once the button exists.
        builder.setPositiveButton(StringRes.ok, null);
        builder.setNegativeButton(StringRes.cancel, (DialogInterface dialog, int which) -> {
            dialog.dismiss();
        });
        Dialog dialog = builder.create();
        dialog.setOnShowListener((DialogInterface dialogInterface) -> {
            Button button = ((AlertDialog) dialogInterface).getButton(Dialog.BUTTON_POSITIVE);
            button.setOnClickListener((View view) -> {
                // The validator gets the current text. true dismisses the dialog; false leaves it
                // open for another try.
                if (validator.apply(editText.getText().toString())) {
                    dialogInterface.dismiss();
                }
            });
        });
        // Neither the back key nor a tap outside closes it, so only the two buttons end the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        // Clearing these flags lets the window take focus and connect to the soft keyboard.
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open together with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }
}
