/*
 * Compound LinearLayout that inflates the hsiderbarbutton layout into itself. When built from XML,
 * it fills its icon and label from the src and text attributes.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miveren.cloundsync.ViewIds;
import app.base.LayoutRes;

public class HSiderBarButton extends LinearLayout {
    public HSiderBarButton(Context context) {
        super(context);
        this.inflateLayout();
    }
    public HSiderBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout();
        // Both ids default to -1 when the attribute is missing. text must be set, because its id
        // is passed straight to getString.
        int iconId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src", -1);
        int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "text",-1);
        ImageView icon = findViewById(ViewIds.imageViewIcon);
        TextView label = findViewById(ViewIds.textView);
        label.setText(getContext().getString(textId));
        icon.setImageResource(iconId);
    }

    private void inflateLayout() {
        inflate(getContext(), LayoutRes.hsiderbarbutton, this);
    }
}
