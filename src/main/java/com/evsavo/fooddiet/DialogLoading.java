/*
 * A loading indicator dialog that touching outside does not close, and the back key leaves open.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;

public class DialogLoading extends Dialog
{

    public DialogLoading(Context ct)
    {
        super(ct, R.style.dialog);
        setContentView(R.layout.dialog_loading);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // 加载中忽略返回键
    }
}
