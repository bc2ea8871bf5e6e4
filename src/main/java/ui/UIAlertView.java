/*
 * Wraps an AlertDialog.Builder. The constructors and setters only configure the builder, and
 * nothing appears until show() builds and displays the box. The single-button constructor keeps
 * its label so that setOnClickListener can later attach a listener to that same positive button.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message box. The left button is the positive one and the right button the negative one; a
 * null label shows "确认" on the left and "取消" on the right.
 */
public class UIAlertView {
	private AlertDialog.Builder builder;
	/**
	 * Label given to the single-button constructor. It stays null after the one-argument
	 * constructor and is then passed on to the positive button unchanged.
	 */
	private String button;

	public UIAlertView(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	/**
	 * A box with a single button.
	 */
	public UIAlertView(Context context, String title, String message, String button) {
		this(context);
		this.button = button;
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(button, null);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void setLeftButton(String label, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(label != null ? label : "确认", listener);
	}

	public void setRightButton(String label, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(label != null ? label : "取消", listener);
	}

	/**
	 * Listener of the single button.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		// The builder keeps one positive button, so this call replaces the button set in the
		// constructor and also any earlier setLeftButton call.
		builder.setPositiveButton(button, listener);
	}

	/**
	 * Called when the box is closed with the back key.
	 */
	public void setOnCancelByKeyListener(DialogInterface.OnCancelListener listener) {
		builder.setOnCancelListener(listener);
	}

	public void show() {
		// Each call builds and shows a new dialog from the builder's current settings.
		builder.show();
	}
}
