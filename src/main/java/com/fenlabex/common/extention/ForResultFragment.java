/*
 * Headless fragment that starts an activity for a result and hands the result code and data to
 * its callback, then removes itself. It starts either the given intent, or the target activity class
 * with the given key/value extras. Java accessors serve both the property and the setX call form.
 */
package com.fenlabex.common.extention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ForResultFragment extends Fragment {
    /**
     * Fixed request code for the one activity this fragment starts; onActivityResult matches on it
     * and ignores every other code.
     */
    private static final int REQUEST_CODE = 0x4652;

    private Intent intent;
    /**
     * Key/value extras for the target activity, read only when intent is null and target is set.
     */
    private Pair<String, Object>[] params;
    private Class<? extends Activity> target;
    /**
     * Receives the result code and the returned Intent, which can be null when the started
     * activity set no result data.
     */
    private Function2<? super Integer, ? super Intent, Unit> callback;

    public Intent getIntent() { return intent; }
    public void setIntent(Intent intent) { this.intent = intent; }

    public Pair<String, Object>[] getParams() { return params; }
    public void setParams(Pair<String, Object>[] params) { this.params = params; }

    public Class<? extends Activity> getTarget() { return target; }
    public void setTarget(Class<? extends Activity> target) { this.target = target; }

    public Function2<? super Integer, ? super Intent, Unit> getCallback() { return callback; }
    public void setCallback(Function2<? super Integer, ? super Intent, Unit> callback) { this.callback = callback; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setters must run before the fragment is added, since the start intent is built only
        // once, here in onCreate.
        super.onCreate(savedInstanceState);
        // A given intent wins: target and params are then ignored.
        Intent start = intent;
        if (start == null && target != null) {
            start = new Intent(requireContext(), target);
            if (params != null) {
                for (Pair<String, Object> param : params) {
                    Object value = param.getSecond();
                    // Parcelable is tested before Serializable, so a value that is both goes in as
                    // Parcelable; String, Int and other Serializable values take the Serializable
                    // overload, any other non-null value is stored as its toString() text, and
                    // null values are skipped.
                    if (value instanceof Parcelable) start.putExtra(param.getFirst(), (Parcelable) value);
                    else if (value instanceof Serializable) start.putExtra(param.getFirst(), (Serializable) value);
                    else if (value != null) start.putExtra(param.getFirst(), value.toString());
                }
            }
        }
        // With neither intent nor target set, nothing starts and the callback never fires.
        if (start != null) startActivityForResult(start, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code are passed over, and the fragment stays attached.
        if (requestCode != REQUEST_CODE) return;
        if (callback != null) callback.invoke(resultCode, data);
        // The callback has already run; commitAllowingStateLoss lets the removal go through even
        // after the host saved its state, where a plain commit would throw.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
