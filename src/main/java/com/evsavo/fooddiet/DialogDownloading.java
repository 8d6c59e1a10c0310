/*
 * A download progress dialog with a percent label that slides along the bar as progress grows.
 * Touching outside the dialog does not close it. The cancel button and the back key both notify
 * the optional listener before the dialog closes.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sqlcipher.database.SQLiteDatabase;

public class DialogDownloading extends Dialog implements View.OnClickListener
{
    public interface OnDownloadCancelListener
    {
        public void cancelDownload();
    }

    private OnDownloadCancelListener m_listener = null;
    private TextView mTextView = null;
    private ProgressBar mProgressBar = null;
    /**
     * Pixel sizes derived from the screen width in the constructor, scaled against a
     * 768-pixel-wide reference.
     */
    private int mProgressBarWidth = 0;
    private int m_iTipsLeft = 0;
    private int m_iDisplayW = 0;

    public DialogDownloading(Context ct, OnDownloadCancelListener listener)
    {
        super(ct, R.style.dialog);
        setContentView(R.layout.dialog_downloading);
        SQLiteDatabase.loadLibs(ct);
        this.setCanceledOnTouchOutside(false);
        mTextView = (TextView) findViewById(R.id.download_percent_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.download_pb);
        Button btnCancel = (Button) findViewById(R.id.download_cancel_btn);
        btnCancel.setOnClickListener(this);
        Resources resources = ct.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        m_iDisplayW = dm.widthPixels;
        // On a 768-pixel screen the bar is 372 wide and the label offset is 24. On a 1080-pixel
        // screen they become 523 and 33 through integer division.
        mProgressBarWidth = m_iDisplayW * 372 / 768;
        m_iTipsLeft = m_iDisplayW * 24 / 768;
        layoutWH(ct);
        m_listener = listener;
    }

    /**
     * Moves the label's left margin to the bar's filled length minus the offset. For example, 50%
     * on a 1080-pixel screen gives 523*50/100 - 33 = 228. At 0% the margin is negative.
     */
    public void setPercent(int percent)
    {
        mProgressBar.setProgress(percent);
        mTextView.setText(String.valueOf(percent) + "%");
        mTextView.setVisibility(View.VISIBLE);
        // The cast requires the percent label to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextView
                .getLayoutParams();
        params.setMargins(mProgressBarWidth * percent / 100 - m_iTipsLeft,
                params.topMargin, params.rightMargin, params.bottomMargin);
        mTextView.setLayoutParams(params);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Notifies before cancelling so the download is stopped as the dialog goes away.
        if (m_listener != null)
        {
            m_listener.cancelDownload();
        }
        super.cancel();
    }

    public void layoutWH(Context ct)
    {
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // Both the width and the height scale from the screen width: 83% and 115%. A 1080-pixel
        // screen gives 896x1242.
        params.width = (int) (m_iDisplayW * 0.83F);
        params.height = (int) (m_iDisplayW * 1.15F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.download_cancel_btn:
                if (m_listener != null)
                {
                    m_listener.cancelDownload();
                }
                // Dismisses instead of cancelling after notifying the listener.
                this.dismiss();
                break;
            default:
                break;
        }

    }
};
