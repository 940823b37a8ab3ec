/*
 * Shows a toast built from custom_toast_layout, with the text set into that layout's text view.
 * The string-resource overloads resolve the text through the context and delegate to the
 * CharSequence version, and duration defaults to Toast.LENGTH_LONG.
 */
package com.jalrolix.keeng.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vttm.keeng.R;

@SuppressLint("InflateParams")
public class ToastUtils {

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    @SuppressLint("InflateParams")
    public static void showToast(Context context, CharSequence text, int duration) {
        // A null context or a null or empty text shows nothing.
        if (context != null && !TextUtils.isEmpty(text)){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.custom_toast_layout,null);
            TextView textView = (TextView)layout.findViewById(R.id.text);;
            textView.setText(text);
            // The toast is built by hand so setView can install the inflated custom layout instead
            // of the standard toast view.
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public static void showToast(Context context, int stringId) {
        showToast(context, stringId, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int stringId, int duration) {
        if (context == null)
            return;
        // getText keeps any styling in the resource string, because it returns a CharSequence
        // rather than a String.
        showToast(context, context.getText(stringId), duration);
    }
}
