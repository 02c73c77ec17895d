/*
 * Engine text-input field. The constructor styles it from the engine's arguments and replaces any
 * open field. Every close path (the Done key, setEditing(false) or a newer field) hides the
 * keyboard, detaches the view and sends the text once to the GL thread.
 */
package app.amt.worker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

/**
 * The text field the engine opens over the game. Only one is open at a time. Closing it removes it
 * and, while it is still tied to a native callback, sends the text to onTextEntered.
 */
public final class TextFieldView extends EditText implements TextView.OnEditorActionListener {
    /**
     * The open field, or null; set in the constructor and cleared only by that same field's close.
     */
    public static TextFieldView current;
    /**
     * Native callback for onTextEntered; zeroed on the first close that has an activity, so the
     * text is sent at most once.
     */
    public long callbackId;

    public TextFieldView(Context context, Typeface font, int textColor, int textSize, String text, int fontSize, long callback, int maxLength, boolean multiline, boolean alignRight) {
        super(context);
        callbackId = callback;
        if (font != null) {
            setTypeface(font);
        }
        // Alpha is ignored, as in renderText.
        setTextColor(0xFF000000 | textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A maxLength of zero or less means no length limit.
        if (maxLength > 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (multiline) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            // Single-line fields show a Done key, which onEditorAction turns into a solved close.
            setSingleLine(true);
            setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        if (alignRight) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        setText(text);
        setOnEditorActionListener(this);
        // The previous field is closed as not solved, so its callback still fires with solved
        // false.
        if (current != null) {
            current.close(false);
        }
        current = this;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions return false so the default editor handling runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        close(true);
        return true;
    }

    public final void setEditing(boolean editing) {
        if (!editing) {
            close(true);
        }
    }

    public final void close(boolean solved) {
        // The keyboard is hidden using this view's window token, which is why this runs before
        // removeView detaches the view.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Clears current only when it is this field, so closing an older field after a newer one
        // opened keeps the newer one.
        if (current == this) {
            current = null;
        }
        // Copied and zeroed before posting, so a second close sends nothing; without an activity
        // the callback stays set for a later close.
        long callback = callbackId;
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (callback != 0 && activity != null) {
            callbackId = 0;
            // The text is read now on this thread; the lambda only carries the copy to the GL
            // thread.
            String text = getText().toString();
            activity.runOnGlThread(() -> AMTRoot.onTextEntered(text, callback, solved));
        }
    }
}
