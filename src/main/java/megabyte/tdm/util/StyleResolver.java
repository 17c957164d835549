package megabyte.tdm.util;

import android.content.Context;
import android.content.res.TypedArray;

import vdd.fanigold.R;

/**
 * Resolves resource ID in xml declared style sheet
 */
public final class StyleResolver {

    public StyleResolver(final Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * index is a position in R.styleable.FileTypeDrawables; returns 0 when that attribute has no
     * resource.
     */
    public final int getStyleableResourceId(final int index) {
        int id;

        final TypedArray typedArray = context.obtainStyledAttributes(R.styleable.FileTypeDrawables);
        id = typedArray.getResourceId(index, 0);
        // The TypedArray must be recycled after reading; the id is copied out before that.
        typedArray.recycle();

        return id;
    }

}
