/*
 * Eager singleton that builds the library's choose dialogs, all with AppResources.Style.myDialog
 * and a layout given by the caller. The choose-dialog overloads form a chain: the title variant
 * calls the button-text variant, which calls the base one that constructs the dialog and sets the
 * message, and each step adds one setting. No method shows the dialog; callers get it back and
 * show it themselves.
 */
package com.torsanor.afccutil.helper;

import android.content.Context;

import com.torsanor.afccutil.AppResources;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.dialog.SingleChooseDialog;

/**
 * 对话框的创建, layout 需含各对话框查找的控件id
 */
public class DialogHelper
{
    /**
     * Created at class load, so getInstance needs no locking.
     */
    private static final DialogHelper instance = new DialogHelper();

    private DialogHelper()
    {
    }

    public static DialogHelper getInstance()
    {
        return instance;
    }

    public ChooseDialog createChooseDialog(String title, String msg, String left, String right,
            Context context, int layout, ChooseDialog.OnChooseListener listener)
    {
        ChooseDialog dialog = createChooseDialog(msg, left, right, context, layout, listener);
        dialog.setTitle(title);
        return dialog;
    }

    public ChooseDialog createChooseDialog(String msg, String left, String right,
            Context context, int layout, ChooseDialog.OnChooseListener listener)
    {
        ChooseDialog dialog = createChooseDialog(msg, context, layout, listener);
        dialog.setButtonTexts(left, right);
        return dialog;
    }

    public ChooseDialog createChooseDialog(String msg, Context context, int layout,
            ChooseDialog.OnChooseListener listener)
    {
        ChooseDialog dialog = new ChooseDialog(context, AppResources.Style.myDialog, layout, listener);
        dialog.setMessage(msg);
        return dialog;
    }

    /**
     * Overload without a listener, which builds the dialog with the three-argument constructor.
     */
    public MultiChooseDialog createMultiChooseDialog(String msg, Context context, int layout)
    {
        MultiChooseDialog dialog = new MultiChooseDialog(context, AppResources.Style.myDialog, layout);
        dialog.setMessage(msg);
        return dialog;
    }

    public MultiChooseDialog createMultiChooseDialog(String msg, Context context, int layout,
            MultiChooseDialog.OnMultiChooseListener listener)
    {
        MultiChooseDialog dialog = new MultiChooseDialog(context, AppResources.Style.myDialog, layout, listener);
        dialog.setMessage(msg);
        return dialog;
    }

    public SingleChooseDialog createSingleChooseDialog(String msg, Context context, int layout,
            SingleChooseDialog.OnSingleChooseListener listener)
    {
        SingleChooseDialog dialog = new SingleChooseDialog(context, AppResources.Style.myDialog, layout, listener);
        dialog.setMessage(msg);
        return dialog;
    }
}
