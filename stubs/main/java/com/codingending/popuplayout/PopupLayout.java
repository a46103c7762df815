/*
 * Stand-in for the popup library com.codingending.popuplayout, which no registry here serves:
 * only the members this app calls. Shows a view at the bottom of the screen in a dialog, with
 * rounded top corners after setUseRadius(true); dismiss() closes it and tells the DismissListener.
 */
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class PopupLayout {
    public static final int POSITION_BOTTOM = Gravity.BOTTOM;

    public interface DismissListener {
        void onDismiss();
    }

    private final Dialog dialog;
    private final View view;
    private boolean useRadius;
    private DismissListener dismissListener;

    private PopupLayout(Context context, View view) {
        this.view = view;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public static PopupLayout init(Context context, View view) {
        return new PopupLayout(context, view);
    }

    public void setUseRadius(boolean useRadius) {
        this.useRadius = useRadius;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void show(int position) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(position);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (useRadius && view.getBackground() instanceof ColorDrawable) {
            float r = 16 * view.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(((ColorDrawable) view.getBackground()).getColor());
            background.setCornerRadii(new float[] {r, r, r, r, 0, 0, 0, 0});
            view.setBackground(background);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
