/*
 * Builds its views in code: a message and two buttons carrying the platform ids button1 and
 * button2, which onClick uses to tell them apart. Clicks before setDialogListener are ignored. The
 * dialog never dismisses itself, so the listener has to close it.
 */
package com.ixsavik.zlwxzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 人脸采集超时对话框：重新采集 / 返回
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {
    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    private OnTimeoutDialogClickListener mListener;

    public TimeoutDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("人脸采集超时");
        layout.addView(text);
        addButton(layout, android.R.id.button1, "重新采集");
        addButton(layout, android.R.id.button2, "返回");
        setContentView(layout);
    }

    /**
     * Every button shares this dialog as its click listener, so the id set here is all that routes
     * a click.
     */
    private void addButton(LinearLayout layout, int id, String label) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(this);
        layout.addView(button);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Any id other than button1 counts as Return; only the two buttons are registered.
        if (v.getId() == android.R.id.button1) {
            mListener.onRecollect();
        } else {
            mListener.onReturn();
        }
    }
}
