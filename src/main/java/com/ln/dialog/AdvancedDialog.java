/*
 * Provides a custom-styled dialog built from the advanced_dialog layout, plus static helpers for
 * warning, question and text-input dialogs. Builder collects a title, icon, message or custom view
 * and up to three buttons. Its create inflates the layout, hides the icon, header, footer or any
 * button that was not configured, and wires each button to an inner click listener. That listener
 * calls the caller's DialogInterface listener first and dismisses afterwards unless auto-dismiss
 * is off. The private create turns a numeric type into a button set that reports fixed codes to a
 * ButtonListener, while showInput turns auto-dismiss off so its own listeners decide when the
 * dialog closes.
 */
package com.ln.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.StringUtils;

public class AdvancedDialog extends Dialog {

	public AdvancedDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Type selects the buttons: 1 gives OK, 4 gives OK and Cancel, 2 gives Yes and No, and 3 adds
	 * a neutral Cancel to Yes and No. Any other value adds no button, so the footer is hidden. The
	 * codes reported are 1 for OK, 2 for Yes, -1 for No and 0 for either Cancel. An icon of 0 or
	 * less leaves the icon hidden.
	 */
	private static AdvancedDialog create(Context context, String title, int icon, String message, int type, final ButtonListener listener) {
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (icon > 0) {
			builder.setIcon(icon);
		}
		if (type == 1 || type == 4) {
			builder.setPositiveButton(StringUtils.getLocalizedString(context, "ok"), new OkChoiceListener(listener));
			if (type == 4) {
				builder.setNegativeButton(StringUtils.getLocalizedString(context, "cancel"), new DismissChoiceListener(listener));
			}
		}
		if (type == 2 || type == 3) {
			builder.setPositiveButton(StringUtils.getLocalizedString(context, "yes"), new YesChoiceListener(listener));
			builder.setNegativeButton(StringUtils.getLocalizedString(context, "no"), new NoChoiceListener(listener));
			if (type == 3) {
				builder.setNeutralButton(StringUtils.getLocalizedString(context, "cancel"), new CancelChoiceListener(listener));
			}
		}
		return builder.create();
	}

	/**
	 * Shows a dialog with the warning icon; type and listener follow the rules of create.
	 */
	public static void showWarning(Context context, String title, String message, int type, ButtonListener listener) {
		create(context, title, R.drawable.icon_dg_warning, message, type, listener).show();
	}

	public static void showQuestion(Context context, String title, String message, int type, ButtonListener listener) {
		create(context, title, R.drawable.icon_dg_question, message, type, listener).show();
	}

	/**
	 * Shows a dialog with one text field and OK/Cancel buttons, and returns the field so the
	 * caller can prefill or read it. Auto-dismiss is off, so OK closes the dialog only when the
	 * input listener accepts the text.
	 */
	public static EditText showInput(Context context, String title, final InputListener inputListener) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		Builder builder = new AdvancedDialog.Builder(context);
		builder.setTitle(title);
		builder.setAutoDismiss(false);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.setMargins(15, 15, 15, 10);
		container.setLayoutParams(containerParams);

		final EditText editText = new EditText(context);
		// A text keyboard that capitalises sentences.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		container.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		builder.setView(container);
		builder.setPositiveButton(StringUtils.getLocalizedString(context, "ok"), new InputConfirmListener(inputListener, editText, imm));
		builder.setNegativeButton(StringUtils.getLocalizedString(context, "cancel"), new InputCancelListener(inputListener, editText, imm));

		AdvancedDialog dialog = builder.create();
		dialog.show();

		// Forces the soft keyboard up once the dialog is showing; the confirm and cancel listeners
		// hide it again through the same manager.
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

		return editText;
	}

	/**
	 * Receives one of the codes listed for create: 1, 2, -1 or 0.
	 */
	public static interface ButtonListener {

		public void onButtonClick(int code);
	}

	/**
	 * onConfirm returns true to accept the text and close the dialog, or false to keep it open.
	 */
	public static interface InputListener {

		public boolean onConfirm(String text, EditText editText);

		public void onCancel(EditText editText);
	}

	static class OkChoiceListener implements DialogInterface.OnClickListener {

		final ButtonListener listener;

		OkChoiceListener(ButtonListener listener) {
			this.listener = listener;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.listener != null) {
				this.listener.onButtonClick(1);
			}
		}
	}

	static class DismissChoiceListener implements DialogInterface.OnClickListener {

		final ButtonListener listener;

		DismissChoiceListener(ButtonListener listener) {
			this.listener = listener;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.listener != null) {
				this.listener.onButtonClick(0);
			}
		}
	}

	static class YesChoiceListener implements DialogInterface.OnClickListener {

		final ButtonListener listener;

		YesChoiceListener(ButtonListener listener) {
			this.listener = listener;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.listener != null) {
				this.listener.onButtonClick(2);
			}
		}
	}

	static class NoChoiceListener implements DialogInterface.OnClickListener {

		final ButtonListener listener;

		NoChoiceListener(ButtonListener listener) {
			this.listener = listener;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.listener != null) {
				this.listener.onButtonClick(-1);
			}
		}
	}

	static class CancelChoiceListener implements DialogInterface.OnClickListener {

		final ButtonListener listener;

		CancelChoiceListener(ButtonListener listener) {
			this.listener = listener;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.listener != null) {
				this.listener.onButtonClick(0);
			}
		}
	}

	static class InputConfirmListener implements DialogInterface.OnClickListener {

		final InputListener inputListener;
		final EditText editText;
		final InputMethodManager imm;

		InputConfirmListener(InputListener inputListener, EditText editText, InputMethodManager imm) {
			this.inputListener = inputListener;
			this.editText = editText;
			this.imm = imm;
		}

		/**
		 * The text is trimmed first, so "  abc " reaches onConfirm as "abc", and an empty result
		 * never reaches onConfirm and leaves the dialog open. With a null input listener nothing
		 * happens, and because auto-dismiss is off the dialog stays open.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.inputListener != null) {
				String text = this.editText.getText().toString().trim();
				if (!text.equals("") && this.inputListener.onConfirm(text, this.editText)) {
					if (this.imm != null) {
						this.imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
					}
					dialog.dismiss();
				}
			}
		}
	}

	static class InputCancelListener implements DialogInterface.OnClickListener {

		final InputListener inputListener;
		final EditText editText;
		final InputMethodManager imm;

		InputCancelListener(InputListener inputListener, EditText editText, InputMethodManager imm) {
			this.inputListener = inputListener;
			this.editText = editText;
			this.imm = imm;
		}

		/**
		 * Unlike confirm, cancel always hides the keyboard and dismisses, with or without an input
		 * listener.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.inputListener != null) {
				this.inputListener.onCancel(this.editText);
			}
			if (this.imm != null) {
				this.imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Text, icon, title, button visibility and cancelable are applied only when create runs. The
	 * button listeners and autoDismiss are read from this builder at click time, so later changes
	 * to those still take effect on a built dialog.
	 */
	public static class Builder {

		private Context context;
		private String message;
		private String title;
		/**
		 * 0 means no icon; create hides the icon view for any value of 0 or less.
		 */
		private int iconRes = 0;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private String neutralText;
		private DialogInterface.OnClickListener neutralListener;
		private boolean cancelable = true;
		private View contentView;
		/**
		 * When true, each button dismisses the dialog after its listener has run.
		 */
		private boolean autoDismiss = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setIcon(int resId) {
			this.iconRes = resId;
			return this;
		}

		/**
		 * Unlike most setters here, this one and setAutoDismiss return nothing and cannot be
		 * chained.
		 */
		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public Builder setView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public void setAutoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			this.positiveText = this.context.getString(resId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralText, DialogInterface.OnClickListener listener) {
			this.neutralText = neutralText;
			this.neutralListener = listener;
			return this;
		}

		/**
		 * A button whose text is null is hidden, and if all three are hidden the footer row goes
		 * too. A null or empty title hides the whole header. A message wins over a content view:
		 * when both are set the view is ignored, and when neither is set the layout's default
		 * content stays.
		 */
		public AdvancedDialog create() {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AdvancedDialog dialog = new AdvancedDialog(this.context, R.style.AdvancedDialog);
			dialog.setCancelable(this.cancelable);

			View layout = inflater.inflate(R.layout.advanced_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (this.iconRes > 0) {
				ImageView icon = (ImageView) layout.findViewById(R.id.IVIcon);
				// The icon is set as the view's background, not as its image source.
				icon.setBackgroundResource(this.iconRes);
			}
			else {
				ImageView icon = (ImageView) layout.findViewById(R.id.IVIcon);
				icon.setVisibility(View.GONE);
			}

			if (this.title != null && !this.title.equals("")) {
				TextView title = (TextView) layout.findViewById(R.id.TVTitle);
				title.setText(this.title);
			}
			else {
				layout.findViewById(R.id.LLHeader).setVisibility(View.GONE);
			}

			boolean hasButton = false;

			Button positive = (Button) layout.findViewById(R.id.BTPositive);
			if (this.positiveText != null) {
				positive.setText(this.positiveText);
				positive.setOnClickListener(new PositiveClickListener(dialog));
				hasButton = true;
			}
			else {
				positive.setVisibility(View.GONE);
			}

			Button negative = (Button) layout.findViewById(R.id.BTNegative);
			if (this.negativeText != null) {
				negative.setText(this.negativeText);
				negative.setOnClickListener(new NegativeClickListener(dialog));
				hasButton = true;
			}
			else {
				negative.setVisibility(View.GONE);
			}

			Button neutral = (Button) layout.findViewById(R.id.BTNeutral);
			if (this.neutralText != null) {
				neutral.setText(this.neutralText);
				neutral.setOnClickListener(new NeutralClickListener(dialog));
				hasButton = true;
			}
			else {
				neutral.setVisibility(View.GONE);
			}

			if (!hasButton) {
				layout.findViewById(R.id.LLFooter).setVisibility(View.GONE);
			}

			if (this.message != null) {
				TextView content = (TextView) layout.findViewById(R.id.TVMessage);
				content.setText(this.message);
			}
			else if (this.contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.LLContent);
				// Clears whatever the layout placed in the content container before adding the
				// caller's view.
				content.removeAllViews();
				content.addView(this.contentView);
			}

			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * Same scheme as the negative and positive listeners: call the builder's listener with the
		 * dialog and the matching DialogInterface button constant, then dismiss if autoDismiss is
		 * on.
		 */
		class NeutralClickListener implements View.OnClickListener {

			final AdvancedDialog dialog;

			NeutralClickListener(AdvancedDialog dialog) {
				this.dialog = dialog;
			}

			public void onClick(View v) {
				if (Builder.this.neutralListener != null) {
					// Listeners run before the auto-dismiss.
					Builder.this.neutralListener.onClick(this.dialog, DialogInterface.BUTTON_NEUTRAL);
				}
				if (Builder.this.autoDismiss) {
					this.dialog.dismiss();
				}
			}
		}

		class NegativeClickListener implements View.OnClickListener {

			final AdvancedDialog dialog;

			NegativeClickListener(AdvancedDialog dialog) {
				this.dialog = dialog;
			}

			public void onClick(View v) {
				if (Builder.this.negativeListener != null) {
					Builder.this.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
				}
				if (Builder.this.autoDismiss) {
					this.dialog.dismiss();
				}
			}
		}

		class PositiveClickListener implements View.OnClickListener {

			final AdvancedDialog dialog;

			PositiveClickListener(AdvancedDialog dialog) {
				this.dialog = dialog;
			}

			public void onClick(View v) {
				if (Builder.this.positiveListener != null) {
					Builder.this.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
				}
				if (Builder.this.autoDismiss) {
					this.dialog.dismiss();
				}
			}
		}
	}
}
