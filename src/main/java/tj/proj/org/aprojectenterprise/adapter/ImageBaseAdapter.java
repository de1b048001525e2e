/*
 * Base for the RecyclerView adapters that keeps the given Context for subclasses to inflate rows
 * and load images.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public abstract class ImageBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;

    public ImageBaseAdapter(Context context) {
        mContext = context;
    }

}
