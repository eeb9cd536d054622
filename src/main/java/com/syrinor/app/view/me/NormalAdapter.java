/*
 * Shows a list of image paths as fixed-size tiles in a RecyclerView. When isLocal is 0, each path
 * is loaded under AppUrls.img as a circle or album image. Any other value loads the path as a
 * local file and shows a delete button that removes the item from the supplied list. The caller
 * provides the list through changeData and receives taps through ItemClickListener.
 */
package com.syrinor.app.view.me;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;

import java.util.List;

public class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH> {

    private boolean isCircle = false;
    private int isLocal = 0;

    private Activity mContext;
    private List<String> mDatas;
    private final int picWidth;
    private final int picHeight;

    /**
     * Tile size comes from GridItemSize's eight-column layout computed for this activity.
     */
    public NormalAdapter(Activity context) {
        GridItemSize gridItemSize = new GridItemSize(context, GridItemSize.GRID_TYPE_EIGHT).invoke();
        picWidth = gridItemSize.getPicWidth();
        picHeight = gridItemSize.getPicHeight();
        this.mContext = context;

    }

    public NormalAdapter(Activity context, int width, int height) {
        this.picWidth = width;
        this.picHeight = height;
        this.mContext = context;
        this.isCircle = false;
    }

    /**
     * Any non-zero isLocal switches to local-file mode with a delete button.
     */
    public NormalAdapter(Activity context, int width, int height, int isLocal) {
        this.picWidth = width;
        this.picHeight = height;
        this.mContext = context;
        this.isLocal = isLocal;

    }

    public NormalAdapter(Activity context, int width, int height, boolean isCircle) {
        this.picWidth = width;
        this.picHeight = height;
        this.mContext = context;
        this.isCircle = isCircle;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter for the view to update;
     * delete clicks edit this same list in place.
     */
    public void changeData(List<String> datas) {
        this.mDatas = datas;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener mItemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {

        final String path = mDatas.get(position);
        Logger.d("leonMe", position + " " + path);
        // The container is resized on every bind, with an 8dp end margin, so recycled holders also
        // take this adapter's tile size.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.mRelativeLayout.getLayoutParams();
        llp.height = picHeight;
        llp.width = picWidth;
        llp.setMarginEnd(GridItemSize.dp2px(mContext, 8));
        holder.mRelativeLayout.setLayoutParams(llp);
        if (isLocal == 0) {
            if (isCircle) {
                GlideLoad.setCircleImage(mContext, AppUrls.img + path, holder.mImageView, picWidth, picHeight);
            } else {
                GlideLoad.SetAlbumImage(mContext, AppUrls.img + path, holder.mImageView, picWidth, picHeight);
            }
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            // Removes the item at the position captured at bind time from the caller's list and
            // redraws all rows.
            holder.delete.setOnClickListener(view -> {
                mDatas.remove(position);
                changeData(mDatas);
                notifyDataSetChanged();
            });
            GlideLoad.SetLocalImage(mContext, "file:///" + path, holder.mImageView, picWidth, picHeight);
        }
        holder.itemView.setOnClickListener(v -> {
            // Taps are ignored until a listener is set.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero items until changeData supplies a list.
        return (mDatas != null) ? mDatas.size() : 0;
    }

    /**
     * Holds the image, the delete button and the sizing container found in item_photo.
     */
    static class VH extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final ImageView delete;
        final RelativeLayout mRelativeLayout;

        VH(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.photo);
            delete = itemView.findViewById(R.id.delete);
            mRelativeLayout = itemView.findViewById(R.id.layout);
        }
    }
}
