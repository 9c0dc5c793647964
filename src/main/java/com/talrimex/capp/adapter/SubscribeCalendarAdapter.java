/*
 * Shows the user's subscribed crop calendars as RecyclerView rows. Each row has a logo, timeline,
 * progress bar and percentage. When a pending stage exists it also shows the stage heading, date
 * range, stage icon and up to three pending activities; otherwise it shows a completed or pending
 * summary line. Tapping the row or an activity slot logs the click to the SDK tracker and the
 * Google Analytics tracker, clears StageFragmentAdapter.mIsActivityMarkDone, and opens
 * CalendarDetailActivity for a result through the host activity. The unsubscribe icon opens a
 * confirmation dialog, and its OK callback hands the calendar's variation id to the context, which
 * must implement ISubscribeUnsubscirbeCalendar. Every click reads its row from the shared list
 * using getAdapterPosition at the time of the tap, not the position the row was bound with.
 */
package com.talrimex.capp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.activities.CalendarDetailActivity;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.DialogClickListener;
import com.talrimex.capp.interfaces.ISubscribeUnsubscirbeCalendar;
import com.talrimex.capp.model.CalendarModal;

import java.text.ParseException;
import java.util.ArrayList;

public class SubscribeCalendarAdapter extends RecyclerView.Adapter<SubscribeCalendarAdapter.SubscribeCalendarViewHolder> {
    /**
     * The list reference is kept as given, not copied, so later changes the caller makes to it
     * show up after the usual RecyclerView notify calls. The constructor casts the context twice.
     * Its application context must be Global, to get the Analytics tracker. The context itself
     * must implement ISubscribeUnsubscirbeCalendar, or a ClassCastException is thrown here.
     */
    public SubscribeCalendarAdapter(final Context pContext, final Activity pActivity, final String pAccessToken, final ArrayList<CalendarModal.Subscribed> pSubscribedArrayList) {
        mContext = pContext;
        mActivity = pActivity;
        this.mGlobalAccessToken = pAccessToken;
        mTracker = ((Global) mContext.getApplicationContext()).getDefaultTracker();
        mSubscribedArrayList = pSubscribedArrayList;
        // The unsubscribe request goes back to this handler; the adapter never removes a row from
        // the list itself.
        this.iHandler = (ISubscribeUnsubscirbeCalendar) mContext;
    }

    /**
     * One dialog field serves all rows; each tap on an unsubscribe icon replaces it with a new
     * dialog bound to that row's holder.
     */
    private AlertDialogClass mAlertDialog;
    /**
     * Only written in onCreateViewHolder, so it holds just the most recently created holder, not
     * the one for any particular position.
     */
    private SubscribeCalendarViewHolder mSubscribeCalendarViewHolder;
    private Context mContext;
    private Activity mActivity;
    /**
     * Public and shared with the caller. It may be null, which getItemCount reports as zero rows.
     */
    public ArrayList<CalendarModal.Subscribed> mSubscribedArrayList;
    public ISubscribeUnsubscirbeCalendar iHandler;
    /**
     * Passed as the access token argument to every SdkInitializer track call made from a click.
     */
    private String mGlobalAccessToken;
    /**
     * Google Analytics tracker taken from Global. Each click sets the screen name and then sends
     * an event on it.
     */
    private Tracker mTracker;

    @Override
    public SubscribeCalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent (not attached), so the row root keeps its layout_ attributes
        // from XML.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_subscribecalendar_row, parent, false);
        // Each new holder overwrites the field, so it does not track bound rows.
        mSubscribeCalendarViewHolder = new SubscribeCalendarViewHolder(view);
        return mSubscribeCalendarViewHolder;
    }

    @Override
    public void onBindViewHolder(SubscribeCalendarViewHolder holder, int position) {
        // A NullPointerException anywhere below stops binding this row. Views set before the
        // failure keep their new values, and the rest keep whatever a recycled row last showed.
        // For example, a null pending stage fails at the title check after the logo and timeline
        // are already set.
        try {
            // Glide loads the logo URL asynchronously into the row's image. ic_error is shown if
            // loading fails. DiskCacheStrategy.ALL caches both the original and the resized image
            // on disk.
            Glide.with(mContext).load(mSubscribedArrayList.get(position).getCalendarLogo())
                    .apply(new RequestOptions().error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mCalendar_imgv);
        holder.mCalendarTimeline_txtv.setText(mSubscribedArrayList.get(position).getCalendarTimeline());
            /* PENDING STAGE TITLE IS NULL OR NOT */
        if (mSubscribedArrayList.get(position).getPendingStage().getStageTitle() != null) {
            // A recycled row of a calendar without a pending stage had these hidden and the tick
            // on its title.
            holder.mStageTitle_txtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mStageDate_txtv.setVisibility(View.VISIBLE);
            holder.mStageLogo_imgv.setVisibility(View.VISIBLE);
            holder.mPendingActivities_rl.setVisibility(View.VISIBLE);
            // The branch is chosen on the stage title being non-null, but the text shown is the
            // stage heading.
            holder.mStageTitle_txtv.setText(mSubscribedArrayList.get(position).getPendingStage().getStageHeading());
            // Start and end dates are parsed with DATETIME_FORMAT and reformatted with
            // DATE_FORMAT_UR. They are joined as "start <date_to> end". A date that does not parse
            // leaves the date empty, and the rest of the row is still bound.
            try {
                holder.mStageDate_txtv.setText((Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mSubscribedArrayList.get(position).getPendingStage().getStageStartDate())).toString())
                        + " " + mContext.getString(R.string.date_to) + " " + (Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mSubscribedArrayList.get(position).getPendingStage().getStageEndDate()))).toString());
            } catch (ParseException e) {
                // If either the start or the end date fails to parse, the whole date text is
                // cleared, not just the half that failed.
                holder.mStageDate_txtv.setText("");
                e.printStackTrace();
            }

            // The stage index is compared with the four stage constants in order. An index
            // matching none of them leaves the icon unchanged, so a recycled row keeps the icon of
            // the calendar it showed before.
            if (mSubscribedArrayList.get(position).getPendingStage().getStageIndex().equals(Constants.STAGE_LANDPREPARATION)) {
                holder.mStageLogo_imgv.setImageResource(R.drawable.ic_stage_landpreparation_selected);
            } else if (mSubscribedArrayList.get(position).getPendingStage().getStageIndex().equals(Constants.STAGE_SOWING)) {
                holder.mStageLogo_imgv.setImageResource(R.drawable.ic_stage_sowing_selected);
            } else if (mSubscribedArrayList.get(position).getPendingStage().getStageIndex().equals(Constants.STAGE_GROWING)) {
                holder.mStageLogo_imgv.setImageResource(R.drawable.ic_stage_growing_selected);
            } else if (mSubscribedArrayList.get(position).getPendingStage().getStageIndex().equals(Constants.STAGE_HARVESTING)) {
                holder.mStageLogo_imgv.setImageResource(R.drawable.ic_stage_harvesting_selected);
            }
            /* Set Pending Activities */
            // A missing list shows no activities. A slot hidden for an earlier row is shown again.
            if (mSubscribedArrayList.get(position).getPendingStage().getPendingActivities() != null && mSubscribedArrayList.get(position).getPendingStage().getPendingActivities().size() >= 1) {
                // Each slot n is shown only when the list has at least n items. For example, two
                // pending activities fill slots 1 and 2 and hide slot 3.
                Utility.getInstance().setText(mContext, holder.mPActivityTitle1_txtv, mSubscribedArrayList.get(position).getPendingStage().getPendingActivities().get(0).getActivityName(), R.color.grey_2);
                holder.mLinearLayout_activity1.setVisibility(View.VISIBLE);
            } else {
                holder.mLinearLayout_activity1.setVisibility(View.GONE);
            }
            if (mSubscribedArrayList.get(position).getPendingStage().getPendingActivities() != null && mSubscribedArrayList.get(position).getPendingStage().getPendingActivities().size() >= 2) {
                Utility.getInstance().setText(mContext, holder.mPActivityTitle2_txtv, mSubscribedArrayList.get(position).getPendingStage().getPendingActivities().get(1).getActivityName(), R.color.grey_2);
                holder.mLinearLayout_activity2.setVisibility(View.VISIBLE);
            } else {
                holder.mLinearLayout_activity2.setVisibility(View.GONE);
            }
            if (mSubscribedArrayList.get(position).getPendingStage().getPendingActivities() != null && mSubscribedArrayList.get(position).getPendingStage().getPendingActivities().size() >= 3) {
                Utility.getInstance().setText(mContext, holder.mPActivityTitle3_txtv, mSubscribedArrayList.get(position).getPendingStage().getPendingActivities().get(2).getActivityName(), R.color.grey_2);
                holder.mLinearLayout_activity3.setVisibility(View.VISIBLE);
            } else {
                holder.mLinearLayout_activity3.setVisibility(View.GONE);
            }
            /* Progress Bar with CalendarProgress Value */
            holder.mCalendar_pb.setProgress(mSubscribedArrayList.get(position).getCalendarProgress());
            holder.mCalProgress_txtv.setText(mSubscribedArrayList.get(position).getCalendarProgress() + "%");
        } else {
            /* PENDING STAGE TITLE IS NULL */
            if (mSubscribedArrayList.get(position).getCalendarProgress() == 100) {
                Utility.getInstance().setText(mContext, holder.mStageTitle_txtv, mContext.getString(R.string.crop_completed), R.color.grey_2);
                holder.mStageTitle_txtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
            } else {
                Utility.getInstance().setText(mContext, holder.mStageTitle_txtv, mContext.getString(R.string.crop_pending_activities), R.color.grey_2);
                holder.mStageTitle_txtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.mCalendar_pb.setProgress(mSubscribedArrayList.get(position).getCalendarProgress());
            holder.mCalProgress_txtv.setText(mSubscribedArrayList.get(position).getCalendarProgress() + "%");
            // INVISIBLE keeps the space of the date and stage icon so the row layout stays put,
            // while GONE removes the activity block entirely.
            holder.mStageDate_txtv.setVisibility(View.INVISIBLE);
            holder.mStageLogo_imgv.setVisibility(View.INVISIBLE);
            holder.mPendingActivities_rl.setVisibility(View.GONE);
        }
        } catch (NullPointerException ne) {
            // The stack trace is printed and the row stays partly bound; nothing is rethrown to
            // RecyclerView.
            ne.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing, so the adapter can be attached before
        // data arrives.
        if (mSubscribedArrayList == null) {
            return 0;
        } else {
            return mSubscribedArrayList.size();
        }
    }

    /**
     * Holds the row's views and all of its click handlers. It is the DialogClickListener of its
     * own unsubscribe dialog, so the dialog's OK or cancel comes back to the row that opened it.
     */
    public class SubscribeCalendarViewHolder extends RecyclerView.ViewHolder implements DialogClickListener {
        public TextView mPActivityTitle1_txtv;
        public LinearLayout mLinearLayout_activity1;
        public TextView mPActivityTitle2_txtv;
        public LinearLayout mLinearLayout_activity2;
        public TextView mPActivityTitle3_txtv;
        public LinearLayout mLinearLayout_activity3;
        public ImageView mStageLogo_imgv;
        public ImageView mCalendarUnSub_imgv;
        public RelativeLayout mPendingActivities_rl;
        public TextView mCalendarTimeline_txtv;
        public ImageView mCalendar_imgv;
        public TextView mStageTitle_txtv;
        public TextView mStageDate_txtv;
        public ProgressBar mCalendar_pb;
        public TextView mCalProgress_txtv;

        public SubscribeCalendarViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind; each id must exist in
            // adapter_subscribecalendar_row or the calls on them here will throw.
            mPendingActivities_rl = (RelativeLayout) itemView.findViewById(R.id.pending_activities_rl);
            mCalendar_pb = (ProgressBar) itemView.findViewById(R.id.progressbar_subcal);
            mCalProgress_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_calendarprogress);
            mCalendar_imgv = (ImageView) itemView.findViewById(R.id.img_subcal_logo);
            mCalendarTimeline_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_timeline);
            mStageTitle_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_stagetitle);
            mStageDate_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_stagedate);
            mStageLogo_imgv = (ImageView) itemView.findViewById(R.id.img_subcal_stagelogo);
            mCalendarUnSub_imgv = (ImageView) itemView.findViewById(R.id.img_subcal_delcal);
            mCalendarUnSub_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog only remembers this holder, not a position. okClick later asks
                    // for the adapter position, so the row is resolved when the user confirms, not
                    // when the icon was tapped.
                    mAlertDialog = new AlertDialogClass(mContext, true, SubscribeCalendarViewHolder.this);
                    mAlertDialog.showCustomDialog(mContext.getString(R.string.calendar_unsub_msg));
                }
            });
            mPActivityTitle1_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_activity1);
            mLinearLayout_activity1 = (LinearLayout) itemView.findViewById(R.id.layout_activity1);
            mLinearLayout_activity1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index is taken from getAdapterPosition below, so a tap while the row
                    // has no position (being removed or laid out again) is ignored.
                    if (mSubscribedArrayList != null && mSubscribedArrayList.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The SDK call gets the category, screen name, action, label, the value
                        // "1", the access token and null. The slot number appears only in the
                        // label.
                        SdkInitializer.getSdkInitializer().track("event","Subscribed Calendar Screen","Click","Pending Activity 1 Clicked","1",mGlobalAccessToken,null);
                        mTracker.setScreenName("Subscribed Calendar Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Click")
                                .setLabel("Pending Activity 1 Clicked")
                                .build());
                        // This static flag on StageFragmentAdapter is cleared before each launch
                        // of the detail screen from this list.
                        StageFragmentAdapter.mIsActivityMarkDone = false;
                        Intent intent = new Intent(mContext, CalendarDetailActivity.class);
                        intent.putExtra("calendarid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarVariationId());
                        intent.putExtra("calendartimelineid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimelineId());
                        intent.putExtra("calendartimeline", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimeline());
                        intent.putExtra("stageindex", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getStageIndex());
                        // Slot 1 sends the first pending activity's id with
                        // EXTRA_PACTIVITY_INDEX1. The slot is visible only when the list has at
                        // least one item, as set in onBindViewHolder.
                        intent.putExtra("activityid", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getPendingActivities().get(0).getActivtyId());
                        intent.putExtra("pactivity", Constants.EXTRA_PACTIVITY_INDEX1);
                        // Launched through the host activity so the result returns to its
                        // onActivityResult. All four launches in this holder use request code
                        // 9988.
                        mActivity.startActivityForResult(intent, 9988);
                    }
                }
            });
            mPActivityTitle2_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_activity2);
            mLinearLayout_activity2 = (LinearLayout) itemView.findViewById(R.id.layout_activity2);
            mLinearLayout_activity2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSubscribedArrayList != null && mSubscribedArrayList.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        SdkInitializer.getSdkInitializer().track("event","Subscribed Calendar Screen","Click","Pending Activity 2 Clicked","1",mGlobalAccessToken,null);
                        mTracker.setScreenName("Subscribed Calendar Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Click")
                                .setLabel("Pending Activity 2 Clicked")
                                .build());
                        StageFragmentAdapter.mIsActivityMarkDone = false;
                        Intent intent = new Intent(mContext, CalendarDetailActivity.class);
                        intent.putExtra("calendarid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarVariationId());
                        intent.putExtra("calendartimelineid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimelineId());
                        intent.putExtra("calendartimeline", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimeline());
                        intent.putExtra("stageindex", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getStageIndex());
                        // Slot 2 reads the second pending activity and sends
                        // EXTRA_PACTIVITY_INDEX2; otherwise it matches slot 1.
                        intent.putExtra("activityid", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getPendingActivities().get(1).getActivtyId());
                        intent.putExtra("pactivity", Constants.EXTRA_PACTIVITY_INDEX2);
                        mActivity.startActivityForResult(intent, 9988);
                    }
                }
            });
            mPActivityTitle3_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_activity3);
            mLinearLayout_activity3 = (LinearLayout) itemView.findViewById(R.id.layout_activity3);
            mLinearLayout_activity3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSubscribedArrayList != null && mSubscribedArrayList.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        SdkInitializer.getSdkInitializer().track("event","Subscribed Calendar Screen","Click","Pending Activity 3 Clicked","1",mGlobalAccessToken,null);
                        mTracker.setScreenName("Subscribed Calendar Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Click")
                                .setLabel("Pending Activity 3 Clicked")
                                .build());
                        StageFragmentAdapter.mIsActivityMarkDone = false;
                        Intent intent = new Intent(mContext, CalendarDetailActivity.class);
                        intent.putExtra("calendarid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarVariationId());
                        intent.putExtra("calendartimelineid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimelineId());
                        intent.putExtra("calendartimeline", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimeline());
                        intent.putExtra("stageindex", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getStageIndex());
                        // Slot 3 reads the third pending activity and sends
                        // EXTRA_PACTIVITY_INDEX3; otherwise it matches slot 1.
                        intent.putExtra("activityid", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getPendingActivities().get(2).getActivtyId());
                        intent.putExtra("pactivity", Constants.EXTRA_PACTIVITY_INDEX3);
                        mActivity.startActivityForResult(intent, 9988);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unlike the activity slots, this checks no NO_POSITION. A tap on a row
                        // being removed gets index -1 at the first list lookup, after the flag
                        // reset and both analytics events have already run. The
                        // IndexOutOfBoundsException is then caught below and nothing is launched.
                        if (mSubscribedArrayList != null && mSubscribedArrayList.size() > 0) {
                            StageFragmentAdapter.mIsActivityMarkDone = false;
                            SdkInitializer.getSdkInitializer().track("event","Subscribed Calendar Screen","Click","Calendar Clicked","1",mGlobalAccessToken,null);
                            mTracker.setScreenName("Subscribed Calendar Screen");
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("event")
                                    .setAction("Click")
                                    .setLabel("Calendar Clicked")
                                    .build());
                            // A null or empty activity list opens the detail screen at stage 1
                            // with activity id 0.
                            if (mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getPendingActivities() == null || mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getPendingActivities().isEmpty()) {
                                // With no pending activities, the extras use activity id 0, the
                                // land-preparation stage constant and slot index 1. The calendar
                                // ids and timeline are still taken from the row.
                                mActivity.startActivityForResult(new Intent(mContext, CalendarDetailActivity.class).putExtra("activityid", 0).putExtra("stageindex", Constants.STAGE_LANDPREPARATION).putExtra("pactivity", Constants.EXTRA_PACTIVITY_INDEX1)//pendingactivity 1st Position
                                        .putExtra("calendarid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarVariationId())
                                        .putExtra("calendartimelineid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimelineId())
                                        .putExtra("calendartimeline", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimeline()), 9988);
                            } else {
                                // Otherwise the detail screen opens at the pending stage's index
                                // and its first pending activity, the same target as tapping
                                // activity slot 1.
                                mActivity.startActivityForResult(new Intent(mContext, CalendarDetailActivity.class)
                                        .putExtra("activityid", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getPendingActivities().get(0).getActivtyId())
                                        .putExtra("stageindex", mSubscribedArrayList.get(getAdapterPosition()).getPendingStage().getStageIndex()).putExtra("pactivity", Constants.EXTRA_PACTIVITY_INDEX1)//pendingactivity 1st Position
                                        .putExtra("calendarid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarVariationId())
                                        .putExtra("calendartimelineid", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimelineId())
                                        .putExtra("calendartimeline", mSubscribedArrayList.get(getAdapterPosition()).getCalendarTimeline()), 9988);
                            }
                        }
                    } catch (NullPointerException e) {
                        // Each catch only prints the stack trace, so a failed tap does nothing
                        // further and never reaches RecyclerView.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Runs when the user confirms the dialog. The variation id is turned into a String before
         * it goes to the handler, so an id of 42 is passed as "42".
         */
        @Override
        public void okClick() {
            try {
                // The position is read again at confirm time. If the row has been removed
                // meanwhile, index -1 throws IndexOutOfBoundsException, which is caught, and no
                // unsubscribe request is sent.
                if (mSubscribedArrayList.get(getAdapterPosition()) != null) {
                    iHandler.onUnSubscribeCalendar(String.valueOf(mSubscribedArrayList.get(getAdapterPosition()).getCalendarVariationId()));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

        /**
         * Cancelling sends nothing, and the subscription and list stay as they were.
         */
        @Override
        public void cancelClick() {
        }
    }
}
