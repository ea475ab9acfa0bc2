/*
 * Alert dialog showing an inflated layout whose OK text closes it by cancelling. The layout is set
 * as the dialog's view before initView runs, because initView looks up the OK view inside that
 * same rootView.
 */
package com.telvalio.gpstraker.compassmap.traffic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvalio.gpstraker.compassmap.traffic.R;

public class DialogCheckInternet extends AlertDialog {
    private View rootView;
    private TextView tvOK;
    public DialogCheckInternet(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_check_internet,null);
        setView(rootView);
        initView();
    }

    private void initView() {
        tvOK = rootView.findViewById(R.id.tv_ok_dialog);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel also fires any OnCancelListener before dismissing.
                cancel();
            }
        });
    }
}
