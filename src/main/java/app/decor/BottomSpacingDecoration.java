/*
 * Adds a 10 dp gap below each item that still has an adapter position. The gap is converted to
 * pixels on every call from the context's display metrics.
 */
package app.decor;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    public Context context;

    public BottomSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The base implementation zeroes outRect, so only the bottom gets space.
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        // At density 3.0 this gives 30 px, and the int cast drops any fraction.
        int spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // Only a row with an adapter position gets the gap; NO_POSITION leaves the offset unchanged.
        if (position != RecyclerView.NO_POSITION) {
            outRect.bottom = spacingPx;
        }
    }

}
