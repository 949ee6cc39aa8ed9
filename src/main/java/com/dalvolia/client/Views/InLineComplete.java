/*
 * An edit text that shows grey completion text right after what the user typed, and keeps the
 * typed part separate from it. setup registers one ForwardingTextWatcher with the platform. Every
 * later watcher goes into a private list, and the forwarder passes changes on to that list only
 * while notifyListeners is true. showHint rebuilds the whole text as typedText plus the grey hint,
 * and turns off both the forwarding and setText's typedText reset while it writes. A touch
 * followed by a selection ending at the end of the text folds the hint into typedText.
 */
package com.dalvolia.client.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class InLineComplete extends AppCompatEditText {
	public InLineComplete(Context context) {
		super(context);
		setup();
	}

	public InLineComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public InLineComplete(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup();
	}

	/**
	 * Watchers added by callers; the forwarder calls them instead of the platform, so turning off
	 * notifyListeners hides hint rewrites from them.
	 */
	private ArrayList<TextWatcher> watchers = new ArrayList<>();
	/**
	 * False only while showHint writes its styled text; it gates both the typedText reset in
	 * setText and the forwarding to the watchers.
	 */
	private boolean notifyListeners = true;
	/**
	 * Set on a touch down and cleared once onSelectionChanged accepts a hint.
	 */
	private boolean touched = false;
	private boolean initializing = false;

	private void setup() {
		// The flag sends the forwarder to the platform's own list in addTextChangedListener;
		// clearing it at once sends every later call to watchers.
		initializing = true;
		addTextChangedListener(new ForwardingTextWatcher());
		initializing = false;
	}

	private String hint = "";
	private String typedText = "";

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// Only during setup does a watcher reach the platform directly, which makes the forwarder
		// the single watcher the platform calls.
		if (initializing) {
			super.addTextChangedListener(watcher);
			return;
		}
		watchers.add(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		// Only the private list is searched, so the forwarder registered in setup stays in place.
		watchers.remove(watcher);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		//do not miss calls directly from the app
		if (notifyListeners) {
			// A null text counts as empty: setText("abc") gives typedText "abc" and no hint.
			// Because showHint's own setText runs with notifyListeners false, this branch does not
			// recurse.
			typedText = text == null ? "" : text.toString();
			hint = "";
			if (typedText.length() == 0) {
				showHint("");
			}
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return new InLineTextHolder(super.onSaveInstanceState(), typedText, hint, initializing);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must be an InLineTextHolder made by onSaveInstanceState; any other Parcelable
		// fails this cast with ClassCastException.
		InLineTextHolder holder = (InLineTextHolder) state;
		super.onRestoreInstanceState(holder.getSuperState());
		typedText = holder.getText();
		// This call still reaches the overridden two-argument setText, which clears hint; showHint
		// below restores the saved one.
		super.setText(typedText);
		initializing = holder.isInitializing();
		showHint(holder.getHint());
	}

	/**
	 * Used to set some grey text directly following any text the user has already entered.
	 * If the user touches the field and the selection ends at the end of the text, the hint is
	 * accepted and moved to the regular text
	 *
	 * @param hint grey text shown after the typed text
	 */
	public void showHint(String hint) {
		this.hint = hint;
		// Example: typedText "new y" and hint "ork" give "new york" with characters 5 to 8 in
		// grey.
		Spannable wordToSpan = new SpannableString(typedText + this.hint);
		wordToSpan.setSpan(
				new ForegroundColorSpan(Color.GRAY),
				typedText.length(),
				typedText.length() + this.hint.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Muting stops setText from overwriting typedText with the hinted string and keeps
		// watchers from treating the hint as an edit.
		notifyListeners = false;

		setText(wordToSpan);

		notifyListeners = true;

		// Placing the cursor before the grey text means typing goes in front of the hint.
		setSelection(typedText.length());
	}

	public String getStringWithoutHint() {
		return typedText;
	}

	/**
	 * Reads the displayed text, so any grey hint is included.
	 */
	public String getString() {
		CharSequence text = getText();
		return text.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touched = true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		String text = getString();

		// Example: typed "new y", hint "ork", length 8; a touch that leaves the cursor at 8 makes
		// typedText "new york". touched is cleared first and the hint becomes empty, so the
		// selection change from showHint does not repeat this.
		if (touched && hint.length() > 0 && selEnd == text.length()) {
			touched = false;
			typedText += hint;
			showHint("");
		}
	}

	//only post the top level change if we are not "hiding" it the user is making changes
	private class ForwardingTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (!notifyListeners) {
				return;
			}

			for (TextWatcher watcher : watchers) {
				watcher.afterTextChanged(s);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (!notifyListeners) {
				return;
			}

			for (TextWatcher watcher : watchers) {
				watcher.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!notifyListeners) {
				return;
			}

			// Example: "new yxork" with hint "ork" gives index 6 and typedText "new yx". An empty
			// hint matches at the end, so the whole text becomes typedText. If the user broke the
			// hint, typedText is left as it was.
			int hintLocation = s.toString().lastIndexOf(hint);
			//keep only the text in front of the hint
			if (hintLocation != -1){
				typedText = s.toString().substring(0, hintLocation);
			}

			for (TextWatcher watcher : watchers) {
				watcher.onTextChanged(s, start, before, count);
			}
		}
	}

	/**
	 * Saved state holding typedText, hint and initializing, written and read back in the same
	 * order.
	 */
	static class InLineTextHolder extends BaseSavedState {
		private String text;
		private String hint;
		private boolean initializing;

		public static final Creator<InLineTextHolder> CREATOR =
				new Creator<InLineTextHolder>() {
					@Override
					public InLineTextHolder createFromParcel(Parcel in) {
						return new InLineTextHolder(in);
					}

					@Override
					public InLineTextHolder[] newArray(int size) {
						return new InLineTextHolder[size];
					}
				};

		InLineTextHolder(Parcelable superState, String text, String hint, boolean initializing) {
			super(superState);
			this.text = text;
			this.hint = hint;
			this.initializing = initializing;
		}

		public String getText() {
			return text;
		}

		public String getHint() {
			return hint;
		}

		public boolean isInitializing() {
			return this.initializing;
		}

		private InLineTextHolder(Parcel in) {
			super(in);
			this.text = in.readString();
			this.hint = in.readString();
			this.initializing = in.readByte() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(this.text);
			out.writeString(this.hint);
			out.writeByte((byte) (this.initializing ? 1 : 0));
		}
	}
}
