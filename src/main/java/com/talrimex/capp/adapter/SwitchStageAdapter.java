/*
 * Shows one row per stage in a RecyclerView, pairing each drawable resource id from the logo list
 * with the title at the same index, and turns a tap on a row into the hosting activity's result.
 * onCreateViewHolder inflates a row and builds a holder that caches its image and text views, and
 * onBindViewHolder fills them by position. A tap puts the row's adapter position into a result
 * intent under EXTRA_STAGE_POSITION, reports RESULT_OK and finishes the activity, so the caller
 * receives the chosen index.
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
import android.widget.TextView;

import com.talrimex.capp.common.Constants;
import com.talrimex.capp.cropcalendar.R;

import java.util.ArrayList;

public class SwitchStageAdapter extends RecyclerView.Adapter<SwitchStageAdapter.SwitchStageRecyclerViewHolder> {

    private Context mContext;
    private ArrayList<Integer> mStageLogoList;
    private ArrayList<String> mStageTitleList;

    /**
     * Overwritten by every newly created holder, so it refers only to the last one inflated, not
     * to any particular row.
     */
    SwitchStageRecyclerViewHolder lastViewHolder;

    public SwitchStageAdapter(Context mContext, ArrayList<Integer> stageLogoList, ArrayList<String> stageTitleList) {
        this.mContext = mContext;
        this.mStageLogoList = stageLogoList;
        this.mStageTitleList = stageTitleList;
    }

    @Override
    public SwitchStageRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflate the View from the respective layout
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.adapter_switchstage, viewGroup, false);

        lastViewHolder = new SwitchStageRecyclerViewHolder(itemview);

        return lastViewHolder;
    }

    @Override
    public void onBindViewHolder(SwitchStageRecyclerViewHolder viewHolder, int position) {
        // The item count comes from the logo list, so the title list must be at least as long or
        // get(position) throws IndexOutOfBoundsException.
        viewHolder.mStageLogo_imgv.setImageResource(mStageLogoList.get(position));
        viewHolder.mStageTitle_txtv.setText(mStageTitleList.get(position));
    }


    @Override
    public int getItemCount() {
        // Number of rows in the list
        return mStageLogoList.size();
    }

    /********************************* View Holder Class *********************************/
    public class SwitchStageRecyclerViewHolder extends RecyclerView.ViewHolder {

        public ImageView mStageLogo_imgv;
        public TextView mStageTitle_txtv;

        public SwitchStageRecyclerViewHolder(View itemView) {
            super(itemView);

            mStageLogo_imgv = (ImageView) itemView.findViewById(R.id.img_switchadapter_stagelogo);
            mStageTitle_txtv = (TextView) itemView.findViewById(R.id.tv_switchadapter_stagetitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(Constants.EXTRA_STAGE_POSITION, getAdapterPosition());
                    // The context passed to the constructor must be an Activity; any other Context
                    // fails this cast with ClassCastException on the first tap.
                    Activity activity = (Activity) mContext;
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            });
        }
    }
}
