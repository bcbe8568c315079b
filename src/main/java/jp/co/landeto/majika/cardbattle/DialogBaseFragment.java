package jp.co.landeto.majika.cardbattle;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import cn.kick9.k1000000016.c1101000045.R;

/**
 * Base of the dialogs: no title, sized to the screen unless applydialogscale is turned off.
 */
public class DialogBaseFragment extends DialogFragment {

	protected boolean applydialogscale = true;

	public DialogBaseFragment() {
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (applydialogscale) {
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * The dialog's close control (btnClose), if it has one, dismisses it.
	 */
	protected void setupEventListener(View v) {
		View btn = v.findViewById(R.id.btnClose);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
