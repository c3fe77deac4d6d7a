/*
 * Builds, shows and returns a centered, focusable popup of region buttons. Each button tagged
 * "province1" onward gets one character of a fixed list, and a click writes that character into
 * the given text view and closes the popup. The back key on the parent view also closes it.
 */
package ren.chegulu.app.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import ren.chegulu.app.R;

public final class ProvincePopupFactory {

    public static PopupWindow createProvincePopup(Context context, View parent, TextView textView) {
        PopupWindow result;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_province,
                (ViewGroup) parent.findViewById(R.id.popup_province_layout));

        result = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets touches outside the popup
        // dismiss it.
        result.setBackgroundDrawable(new BitmapDrawable());
        result.setTouchable(true);
        result.setOutsideTouchable(true);
        result.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        // This replaces any key listener the parent already had.
        parent.setOnKeyListener(new PopupDismissKeyListener(result));

        String provinces = "\u4eac\u6d25\u6caa\u6e1d\u7ca4\u9c81\u82cf\u6d59\u5180\u8c6b\u5ddd\u8fbd\u664b\u4e91\u6e58\u7696\u9102\u9655\u95fd\u8499\u9ed1\u6842\u5409\u8d63\u65b0\u8d35\u7518\u5b81\u743c\u9752\u85cf";
        // Tags are 1-based while string indices are 0-based, so "province3" gets the third
        // character; tags the layout lacks are skipped.
        for (int i = 1; i <= provinces.length(); ++i) {
            TextView province = (TextView) view.findViewWithTag("province" + i);
            if (province != null) {
                province.setText(String.valueOf(provinces.charAt(i - 1)));
                province.setOnClickListener(new ProvinceClickListener(textView, result));
            }
        }

        return result;
    }

}
