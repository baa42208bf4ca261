/*
 * Wraps an AdvancedDialog that shows either a spinner with a message, or a titled progress bar
 * with counter and percent text. setIndeterminate and setMessage are read only when build runs,
 * which happens lazily on the first show, setProgress or setCounterText, so they must be called
 * before any of those. A static current instance lets showLoading replace any earlier loading
 * dialog and lets dismissCurrent close it.
 */
package com.ln.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.StringUtils;

public class ProgressDialog {

	/**
	 * The dialog most recently opened by showLoading, cleared by dismissCurrent.
	 */
	private static ProgressDialog current;
	private Context context = null;
	private AdvancedDialog dialog = null;
	private boolean indeterminate = false;
	private boolean built = false;
	private TextView counterView;
	private TextView percentView;
	private ProgressBar progressBar;
	private String message = "";
	private boolean cancelable = false;
	private DismissListener listener;

	public ProgressDialog(Context context) {
		this.context = context;
	}

	private void build() {
		AdvancedDialog.Builder builder = new AdvancedDialog.Builder(this.context);
		// Back and outside touches never close it; when cancelable is on, the Cancel button is the
		// only way to close it from the dialog itself.
		builder.setCancelable(false);

		if (this.cancelable) {
			builder.setPositiveButton(StringUtils.getLocalizedString(this.context, "cancel"), new CancelClickListener());
		}

		View layout;
		if (this.indeterminate) {
			layout = LayoutInflater.from(this.context).inflate(R.layout.preloader_dialog_indeterminate, null);
			TextView title = (TextView) layout.findViewById(R.id.TVTitle);
			title.setText(this.message);
		}
		else {
			builder.setTitle(this.message);
			layout = LayoutInflater.from(this.context).inflate(R.layout.preloader_dialog, null);
			this.counterView = (TextView) layout.findViewById(R.id.TVCounter);
			this.percentView = (TextView) layout.findViewById(R.id.TVPercent);
			this.progressBar = (ProgressBar) layout.findViewById(R.id.ProgressBar);
		}
		builder.setView(layout);
		this.dialog = builder.create();
		this.built = true;
	}

	public void setCounterText(String counter) {
		if (this.built == false) {
			this.build();
		}

		if (!this.indeterminate) {
			this.counterView.setText(counter);
		}
	}

	/**
	 * Percent is current/total scaled to 0..100 and truncated: current 3 of total 8 gives 37.5,
	 * shown as "37%". In indeterminate mode nothing visible changes.
	 */
	public void setProgress(long current, long total) {
		if (this.built == false) {
			this.build();
		}

		if (!this.indeterminate) {
			int percent = (int) ((float) current / (float) total * 100f);
			this.percentView.setText(percent + "%");
			this.progressBar.setProgress(percent);
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void show() {
		if (this.built == false) {
			this.build();
		}
		this.dialog.show();
	}

	/**
	 * Does nothing if the dialog was never built or is already hidden; any exception from
	 * dismissing is printed rather than thrown.
	 */
	public void dismiss() {
		try {
			if (this.dialog != null && this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the previous loading dialog first, so only one dialog opened through this method
	 * is shown at a time.
	 */
	public static ProgressDialog showLoading(Context context) {
		ProgressDialog.dismissCurrent();

		current = new ProgressDialog(context);
		current.setIndeterminate(true);
		current.setMessage(StringUtils.getLocalizedString(context, "loading"));
		current.show();

		return current;
	}

	public static void dismissCurrent() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}

	class CancelClickListener implements DialogInterface.OnClickListener {

		/**
		 * Dismisses first, then notifies the listener with the underlying dialog.
		 */
		public void onClick(DialogInterface di, int whichButton) {
			ProgressDialog.this.dismiss();
			if (ProgressDialog.this.listener != null) {
				ProgressDialog.this.listener.onDismiss(ProgressDialog.this.dialog);
			}
		}
	}

	public static interface DismissListener {

		public void onDismiss(AdvancedDialog dialog);
	}
}
