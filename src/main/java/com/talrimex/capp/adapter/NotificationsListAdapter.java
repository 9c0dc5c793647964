/*
 * Lists notifications in a RecyclerView, giving each one a title, a type image and a background
 * colour that marks whether it has been read, and reports taps to a listener. setDataList copies
 * the given models into the adapter's own list and refreshes every row, so later changes to the
 * caller's list do not show until it is called again. The listener registered through
 * setNotificationSelectionInterface receives the position and model of a tapped row. It must be
 * set before any row is tapped, because both click handlers call it without a null check.
 */
package com.talrimex.capp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.NotificationModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationItemHolder> {


    /**
     * The adapter owns this list and it starts empty, so getItemCount returns zero until
     * setDataList is called.
     */
    private ArrayList<NotificationModel> mDataList = new ArrayList<>();
    private Context mContext;
    private boolean mIsUrduLocale;
    private iNotificationSelection mINotificationSelection;

    /**
     * initializing interface
     *
     * @param mINotificationSelection interface reference
     */
    public void setNotificationSelectionInterface(iNotificationSelection mINotificationSelection) {
        this.mINotificationSelection = mINotificationSelection;
    }


    /**
     * constructor
     *
     * @param mContext app context
     */
    public NotificationsListAdapter(Context mContext) {
        this.mContext = mContext;
        // Nothing in this class changes this flag after the constructor sets it to true, so
        // onBindViewHolder picks the Urdu titles.
        mIsUrduLocale = true;
    }


    /**
     * update recyclerview
     *
     * @param mNotificationModels notification model array list
     */
    public void setDataList(ArrayList<NotificationModel> mNotificationModels) {
        // Clearing and refilling keeps the same list object, which is the one the click listeners
        // index into.
        mDataList.clear();
        mDataList.addAll(mNotificationModels);
        // the item count may change, so the whole list is refreshed
        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public NotificationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notfication_row, parent, false);
        return new NotificationItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationItemHolder holder, final int position) {
        try {
            String mImageUrl = mDataList.get(position).getNotificationDataModel().getImgUrl();
            boolean mIsRead = mDataList.get(position).getIsRead();
            // Situation alerts, matched on type ignoring case, use the notification title, and
            // every other type uses the activity title. For example, with the Urdu flag set, a
            // type of SITUATION_ALERT yields getTitleUr, while any other type yields
            // getActivityTitleUr.
            String mTitle = mDataList.get(position).getNotificationDataModel().getType().equalsIgnoreCase("situation_alert") ?
                    (mIsUrduLocale ? mDataList.get(position).getNotificationDataModel().getTitleUr() : mDataList.get(position).getNotificationDataModel().getTitleEng())
                    :
                    (mIsUrduLocale ? mDataList.get(position).getNotificationDataModel().getActivityTitleUr() : mDataList.get(position).getNotificationDataModel().getActivityTitleEn());


            holder.mTitle_txtv.setText(mTitle);
            Glide.with(mContext)
                    .load(mImageUrl)
                    .apply((new RequestOptions())
                            .error(R.drawable.ic_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mType_imgv);
            // Holders are reused, so both branches must set a colour; otherwise a recycled row
            // could keep the previous row's read or unread shade.
            if (mIsRead) {
                holder.mContainer_ll.setBackgroundColor(mContext.getColor(R.color.white));
            } else {
                holder.mContainer_ll.setBackgroundColor(mContext.getColor(R.color.light_blue_1));

            }


            // This listener captures the position from bind time, whereas the root view's listener
            // reads getAdapterPosition at the moment of the tap; taps handled by the container
            // come here.
            holder.mContainer_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mINotificationSelection.onSelected(position, mDataList.get(position));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public class NotificationItemHolder extends RecyclerView.ViewHolder {
        private CircleImageView mType_imgv;
        private TextView mTitle_txtv;
        private LinearLayout mContainer_ll;

        /**
         * item view holder constructor
         *
         * @param view view obj
         */
        public NotificationItemHolder(View view) {
            super(view);

            mType_imgv = view.findViewById(R.id.calendar_type_imgv);
            mTitle_txtv = view.findViewById(R.id.title_txtv);
            mContainer_ll = view.findViewById(R.id.container_ll);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while an item is being removed or a
                    // full refresh is pending, so such taps are ignored instead of indexing the
                    // list with it.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mINotificationSelection.onSelected(getAdapterPosition(), mDataList.get(getAdapterPosition()));

                }
            });
        }

    }


    /**
     * Implemented by the host to react to a tapped notification; position is the row's adapter
     * position, and the model is that entry from the adapter's list.
     */
    public interface iNotificationSelection {
        void onSelected(int position, NotificationModel notificationModel);
    }
}
