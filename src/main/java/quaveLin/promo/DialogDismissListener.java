/*
 * Dismisses the dialog that AppCenterDialog.show creates before it attaches this listener.
 */
package quaveLin.promo;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final AppCenterDialog owner;
	
	DialogDismissListener(AppCenterDialog owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		owner.dialog.dismiss();
	}
}
