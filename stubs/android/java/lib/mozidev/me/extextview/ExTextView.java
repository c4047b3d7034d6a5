// Stand-in for lib.mozidev.me.extextview.ExTextView (the ExTextView library, served by no package
// registry): a plain TextView that the layouts declare and StrikeThroughPainting strikes through.
package lib.mozidev.me.extextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExTextView extends TextView {

    public ExTextView(Context context) {
        super(context);
    }

    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
