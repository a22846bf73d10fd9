/*
 * Gives every item the same spacing on all four sides. Neighbours touch at two gaps: 8 dp at
 * density 2.0 is 16 px per side and 32 px between items.
 */
package app.decor;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacingPx;

    public UniformSpacingDecoration(Context context, int spacingDp) {
        // Converted once, using the display metrics at construction time.
        spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacingPx;
        outRect.right = spacingPx;
        outRect.bottom = spacingPx;
        outRect.top = spacingPx;
    }

}
