/*
 * Shows a bitmap full screen in a dialog with the dialoganim window animation. The dialog closes
 * when the image or the area outside it is tapped, or on a back press. The constructor binds the
 * bitmap, sizes the window to the display, and then sets the animation.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evsavo.publiccommon.view.StretchImageView;

import net.sqlcipher.database.SQLiteDatabase;

public class DialogPreviewPhoto extends Dialog {

	public DialogPreviewPhoto(Context ct, Bitmap bmp){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_previewphoto);
		SQLiteDatabase.loadLibs(ct);
        setCanceledOnTouchOutside(true);

        StretchImageView si = (StretchImageView)findViewById(R.id.dgpreview_photo);
		si.setImageBitmap(bmp);
        si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image dismisses the dialog, while back press cancels it.
                dismiss();
            }
        });

        layoutWH(ct);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialoganim);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed(){
		cancel();
	}

    private void layoutWH(Context ct){
        Window m_window = getWindow();
        WindowManager.LayoutParams epl = m_window.getAttributes();

        Resources resources = ct.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // The window takes the full display width and height from the context's metrics, so the
        // image view can stretch across the whole screen.
        epl.width = dm.widthPixels;
        epl.height = dm.heightPixels;

        epl.gravity = Gravity.CENTER;
        m_window.setAttributes(epl);
    }
}
