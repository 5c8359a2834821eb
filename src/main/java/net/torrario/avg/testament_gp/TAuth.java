/*
 * Shows a yes/no purchase dialog. The positive button opens AppBillingActivity with Auth set to
 * "buy".
 */
package net.torrario.avg.testament_gp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 製品版の購入確認ダイアログ。購入するとAppBillingActivityに購入を頼む。
 */
public class TAuth {
	private Avg avg;

	TAuth(Avg avg) {
		this.avg = avg;
	}

	public void showPurchaseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(avg);
		builder.setMessage("製品版を購入しますか？");
		builder.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the same request code as the startup check, so the reply is handled by
				// Avg.onActivityResult.
				avg.startActivityForResult(new Intent(avg, AppBillingActivity.class).putExtra("Auth", "buy"), Avg.RequestBilling);
			}
		});
		builder.setNegativeButton(R.string.purchase_dialog_close, null);
		builder.show();
	}
}
