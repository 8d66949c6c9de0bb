// Stand-in for the expandable layout library's ExpandableRelativeLayout: expanding just shows it.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        // Unlike the library, no height animation runs here.
        setVisibility(VISIBLE);
    }
}
