/*
 * Shows each recommended calendar from a caller-supplied list as a row in a RecyclerView, and
 * opens the calendar detail screen when a row is tapped. The constructor keeps the caller's list
 * itself, not a copy, so rows follow that list once the caller notifies the adapter of changes.
 * onCreateViewHolder inflates a row, and its holder looks up the child views once;
 * onBindViewHolder then fills the title, date range and logo from the item at the given position.
 */
package com.talrimex.capp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.activities.CalendarDetailActivity;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarModal;

import java.util.ArrayList;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.HomeRecyclerViewHolder> {

    private Context mContext;
    /**
     * Each onCreateViewHolder call overwrites this, so it refers only to the most recently created
     * holder, not to any particular row.
     */
    private  HomeRecyclerViewHolder homeRecyclerViewHolder;

    private ArrayList<CalendarModal.Recommended> cropcalendarArrayList;
    public HomeFragmentAdapter(Context context,ArrayList<CalendarModal.Recommended> cropcalendarHomeModalArrayList) {
        mContext=context;
        cropcalendarArrayList=cropcalendarHomeModalArrayList;
    }


    @Override
    public HomeRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.adapterfragment_home_row,parent,false);
        homeRecyclerViewHolder=new HomeRecyclerViewHolder(itemView);
        return homeRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(HomeRecyclerViewHolder holder, int position) {



        // The same calendar title is written into both the background title view and the main
        // title view, using the same font colour resource.
        Utility.getInstance().setText(mContext, holder.mtCalendarBgTitle_txtv,cropcalendarArrayList.get(position).getCalendarTitle(), R.color.color_addcal_font );
        Utility.getInstance().setText(mContext,holder.mCalendarTitle_txtv,cropcalendarArrayList.get(position).getCalendarTitle(), R.color.color_addcal_font );
        // Start and end are joined by a hyphen with no spaces, so a start of A and an end of B
        // shows as A-B; string concatenation turns a null value into the text null.
        Utility.getInstance().setText(mContext,holder.mCalendarDate_txtv,cropcalendarArrayList.get(position).getCalendarStartDate()+"-"+cropcalendarArrayList.get(position).getCalendarEndDate(), R.color.color_addcal_font);
        // The logo loads asynchronously from the item's image reference and shows the error
        // drawable if loading fails; ALL keeps both the original and the transformed image in the
        // disk cache.
        Glide.with(mContext).load(cropcalendarArrayList.get(position).getCalendarImage())
                .apply((new RequestOptions())
                        .error(R.drawable.ic_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into( holder.mCalendarLogo_imgv);


    }


    @Override
    public int getItemCount() {
        return cropcalendarArrayList.size();
    }

    public class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar mCalendar_pb;
        public TextView mCalProgress_txtv;
        public ImageView mBgCalendar_imgv;
        public TextView mtCalendarBgTitle_txtv;
        public ImageView mCalendarLogo_imgv;
        public TextView mCalendarTitle_txtv;
        public TextView mCalendarDate_txtv;

        public HomeRecyclerViewHolder(@NonNull View userItemView) {
            super(userItemView);

            mCalendar_pb=userItemView.findViewById(R.id.progressbar_calendar);
            mCalProgress_txtv = userItemView.findViewById(R.id.tv_calendarprogress);
            mBgCalendar_imgv = userItemView.findViewById(R.id.img_calendarbg);
            mtCalendarBgTitle_txtv = userItemView.findViewById(R.id.tv_calendarbg_title);
            mCalendarLogo_imgv = userItemView.findViewById(R.id.img_calenarlogo);
            mCalendarTitle_txtv = userItemView.findViewById(R.id.tv_calendar_title);
            mCalendarDate_txtv = userItemView.findViewById(R.id.tv_calendar_date);

            // Every row opens the same detail screen, and the Intent carries no extras identifying
            // which calendar was tapped.
            userItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, CalendarDetailActivity.class));


                }

            });
        }
    }
}
