/*
 * Shows recommended crop calendars as RecyclerView rows, each with an image, a title, up to three
 * named variation checkboxes and an add-all box. Rows are bound from the list passed to the
 * constructor. Click handlers in the view holder add or remove variation ids in one list shared by
 * all rows, which getVariationList returns. In rows of one to three variations, a variation whose
 * getEnabled is true is shown checked, greyed and locked, so add-all leaves it out. Each user tick
 * or untick also sends the same event to the SDK tracker and to the application's Google Analytics
 * tracker.
 */
package com.talrimex.capp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarModal;
import com.talrimex.capp.model.CalendarVariation;

import java.util.ArrayList;

public class RecommendedCalendarAdapter extends RecyclerView.Adapter<RecommendedCalendarAdapter.RecommendedCalendarViewHolder> {

    private Context                                     mContext;
    /**
     * Overwritten by every onCreateViewHolder call, so it refers only to the holder created last.
     */
    private RecommendedCalendarViewHolder               mRecommendedCalendarViewHolder;
    private ArrayList<CalendarModal.Recommended>        mRecommendedArrayList;
    /**
     * Ids of the variations the user has ticked, from every row at once, in click order; it starts
     * empty. Nothing stops an id from being stored twice, and each removal takes out only one
     * entry.
     */
    private ArrayList<Integer>                          mVariationArrayList;
    /**
     * Shared Google Analytics tracker taken from the application; each click handler sets its
     * screen name before sending a hit.
     */
    private Tracker mTracker;
    private String mGlobalAccessToken;

    /**
     * The row list is kept by reference, not copied, and getItemCount and binding read it
     * directly.
     */
    public RecommendedCalendarAdapter(Context context,String accessToken, ArrayList<CalendarModal.Recommended> mRecommendedArrayList) {
        this.mContext = context;
        this.mGlobalAccessToken = accessToken;


        // The cast requires the application object to be Global; any other application class
        // throws ClassCastException here.
        Global global = (Global) context.getApplicationContext();
        mTracker = global.getDefaultTracker();

        this.mRecommendedArrayList  = mRecommendedArrayList;
        this.mVariationArrayList    = new ArrayList<Integer>();
    }

    @Override
    public RecommendedCalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself; the
        // parent is still passed so the layout's params resolve against it.
        View mAdapterView                           =  LayoutInflater.from(mContext).inflate(R.layout.adapter_recommendedcalendar_row, parent, false);
        mRecommendedCalendarViewHolder              = new RecommendedCalendarViewHolder(mAdapterView);
        return mRecommendedCalendarViewHolder;
    }

    @Override
    public void onBindViewHolder(RecommendedCalendarViewHolder holder, final int position) {

        try {
            // DiskCacheStrategy.ALL keeps both the source data and the resized image in Glide's
            // disk cache, so a re-bound row can load from cache.
            Glide.with(mContext).load(mRecommendedArrayList.get(position).getCalendarImage()).
                    apply(new RequestOptions().
                            diskCacheStrategy(DiskCacheStrategy.ALL)).
                    into(holder.mRecommCalendar_imgv);
            // The title is set through Utility, coloured green_1.
            Utility.getInstance().setText(mContext,holder.mRecommCalendarTitle_txtv,mRecommendedArrayList.get(position).getCalendarTitle(),R.color.green_1);
            // A recycled holder still shows its last row's boxes, so all four start unchecked and
            // clickable. Only rows with one, two or three variations then get checkbox state.
            // Add-all state is set only for three.
            for (CheckBox checkBox : new CheckBox[]{holder.mAgethi_chk, holder.mPechati_chk, holder.mIdeal_chk, holder.mAddAll_chk}) {
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
                checkBox.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
            }
            // Each call below picks its box by variation name, not by index, so a row's variations
            // may come in any order.
            if(mRecommendedArrayList.get(position).getCalendarVariations().size() == 1){
                setUpCalendarVariationUI(holder,position,0);
            }
            else if(mRecommendedArrayList.get(position).getCalendarVariations().size() == 2){
                setUpCalendarVariationUI(holder, position, 0);
                setUpCalendarVariationUI(holder, position, 1);
            }
            else if(mRecommendedArrayList.get(position).getCalendarVariations().size() == 3){
                setUpCalendarVariationUI(holder, position, 0);
                setUpCalendarVariationUI(holder, position, 1);
                setUpCalendarVariationUI(holder, position, 2);
                // Add-all is locked checked only when all three variations are already enabled,
                // since it would have nothing left to add. Otherwise it is cleared and clickable,
                // even if the user had ticked all three boxes.
                if(mRecommendedArrayList.get(position).getCalendarVariations().get(0).getEnabled() && mRecommendedArrayList.get(position).getCalendarVariations().get(1).getEnabled() &&
                        mRecommendedArrayList.get(position).getCalendarVariations().get(2).getEnabled()) {
                    holder.mAddAll_chk.setChecked(true);
                    holder.mAddAll_chk.setEnabled(false);
                    holder.mAddAll_chk.setTextColor(mContext.getColor(R.color.grey_2));
                }else{
                    holder.mAddAll_chk.setChecked(false);
                    holder.mAddAll_chk.setEnabled(true);
                    holder.mAddAll_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
                    holder.mAddAll_chk.setTypeface(null, Typeface.BOLD);
                }

            }
        }catch (NullPointerException ne){
            // Any exception is only printed; the row keeps whatever state was set before it was
            // thrown.
            ne.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the rows in the constructor's list, read live on each call.
        return mRecommendedArrayList.size();
    }

    /**
     * Looks up its views once and wires the four click listeners, which reach the adapter's id
     * list and tracker through the inner-class reference.
     */
    public class RecommendedCalendarViewHolder extends RecyclerView.ViewHolder {

        public ImageView    mRecommCalendar_imgv;

        public TextView     mRecommCalendarTitle_txtv;

        /**
         * Each of the first three boxes stands for the variation whose name matches the
         * addcal_agethi, addcal_pechati or addcal_ideal string; the fourth ticks or clears the
         * rest.
         */
        public CheckBox mAgethi_chk;
        public CheckBox mPechati_chk;
        public CheckBox mIdeal_chk;
        public CheckBox mAddAll_chk;

        public RecommendedCalendarViewHolder(View view) {
            super(view);

            mRecommCalendar_imgv = (ImageView) view.findViewById(R.id.img_recomcal_croplogo);
            mRecommCalendarTitle_txtv = (TextView) view.findViewById(R.id.tv_recomcal_croptitle);

            mAgethi_chk = (CheckBox) view.findViewById(R.id.chk_recomcal_agethi);
            // OnClickListener fires only on user clicks, not on setChecked, so binding and
            // validate can change box state without these handlers running or touching the shared
            // list.
            mAgethi_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any manual change to a variation box first clears add-all. This setChecked
                    // does not run add-all's own listener, so no ids are removed by it.
                    if (mAddAll_chk.isChecked())
                        mAddAll_chk.setChecked(false);
                    // CheckBox toggles itself before calling the click listener, so isChecked
                    // already holds the new state here.
                    if (mAgethi_chk.isChecked()) {
                        ///////Agethi  Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Selected", "Ageethi Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("Ageethi Selected")
                                .build());

                        // getVariationId looks the name up in the bound row. For a row with no
                        // variation of that name it returns -1, and that value is what gets
                        // stored.
                        mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_agethi)));
                        // Add-all is ticked again only when it is not locked and the shared list
                        // holds all three of this row's ids, such as after the user ticks the last
                        // of three unticked boxes.
                        if (mAddAll_chk.isEnabled() && isAllVariationsSelected())
                            mAddAll_chk.setChecked(true);
                    }
                    else {
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Un-Selected", "Ageethi Un-Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("Ageethi Un-Selected")
                                .build());
                        // Boxing to Integer selects ArrayList.remove(Object), which drops the
                        // first entry equal to the id; remove(int) would instead treat the id as
                        // an index.
                        mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi))));
                    }
                }
            });

            // Same flow as the first box, keyed by the addcal_pechati name.
            mPechati_chk = (CheckBox) view.findViewById(R.id.chk_recomcal_pechati);
            mPechati_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddAll_chk.isChecked())
                        mAddAll_chk.setChecked(false);
                    if (mPechati_chk.isChecked()) {
                        ///////Pechati  Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Selected", "Pechati Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("Pechati Selected")
                                .build());

                        mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_pechati)));
                        if (mAddAll_chk.isEnabled() && isAllVariationsSelected())
                            mAddAll_chk.setChecked(true);
                    }
                    else {

                        ///////Pechati  Un-Selected Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Un-Selected", "Pechati Un-Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("Pechati Un-Selected")
                                .build());
                        mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati))));
                    }
                }
            });

            // Same flow again, keyed by the addcal_ideal name.
            mIdeal_chk = (CheckBox) view.findViewById(R.id.chk_recomcal_ideal);
            mIdeal_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddAll_chk.isChecked())
                        mAddAll_chk.setChecked(false);
                    if (mIdeal_chk.isChecked()) {
                        ///////Misaali  Selected Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Selected", "Misaali Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("Misaali Selected")
                                .build());

                        mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_ideal)));
                        if (mAddAll_chk.isEnabled() && isAllVariationsSelected())
                            mAddAll_chk.setChecked(true);
                    }
                    else {

                        ///////Misaali  Un-Selected Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Un-Selected", "Misaali Un-Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("Misaali Un-Selected")
                                .build());
                        mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal))));
                    }
                }
            });

            // Assigned after the three variation listeners are set, but they only read it when
            // clicked, which is after the constructor has finished.
            mAddAll_chk = (CheckBox) view.findViewById(R.id.chk_recomcal_selectall);
            mAddAll_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isChecked holds the state after the click's toggle, so checked means the
                    // user asked to select every variation.
                    if (mAddAll_chk.isChecked()){
                        ///////AllSelected Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Selected", "All Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("All Selected")
                                .build());
                        // Ticks every box and rebuilds this row's ids in the shared list.
                        validate(true);

                    }else{
                        ///////AllUn-Selected Token
                        SdkInitializer.getSdkInitializer().track("event", "Recommended Crop Screen", "Un-Selected", "All Un-Selected", "1", mGlobalAccessToken, null);
                        mTracker.setScreenName("Recommended Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("All Un-Selected")
                                .build());
                        // Clears the user's ticks and drops this row's ids, leaving locked boxes
                        // as they are.
                        validate(false);
                    }
                }
            });
        }

        /**
         * Called only from the add-all listener; status is add-all's state after the click.
         */
        private void validate(boolean status) {
            // Each box that is already checked has its id removed first, because the adds at the
            // end put every id in once more. Unchecked boxes are just checked, which adds nothing to
            // the list. Locked boxes (variations already enabled) and variations the row lacks add
            // no id.
            if (status) {
                if (!mAgethi_chk.isChecked())
                    mAgethi_chk.setChecked(true);
                else
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi))));

                if (!mPechati_chk.isChecked())
                    mPechati_chk.setChecked(true);
                else
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati))));

                if (!mIdeal_chk.isChecked())
                    mIdeal_chk.setChecked(true);
                else
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal))));

                // Restates the checked state the click already gave add-all.
                mAddAll_chk.setChecked(true);

                // Worked case with ids 4, 5, 6, list [4] and only the first box ticked: 4 is
                // removed, the other two boxes are checked, then 4, 5 and 6 are added, giving [4,
                // 5, 6].
                if (mAgethi_chk.isEnabled() && getVariationId(mContext.getString(R.string.addcal_agethi)) != -1)
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_agethi)));
                if (mPechati_chk.isEnabled() && getVariationId(mContext.getString(R.string.addcal_pechati)) != -1)
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_pechati)));
                if (mIdeal_chk.isEnabled() && getVariationId(mContext.getString(R.string.addcal_ideal)) != -1)
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_ideal)));


            } else {
                // A locked box stays checked: its variation is already enabled.
                if (mAgethi_chk.isChecked() && mAgethi_chk.isEnabled())
                {
                    mAgethi_chk.setChecked(false);
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi))));
                }

                if (mPechati_chk.isChecked() && mPechati_chk.isEnabled()) {
                    mPechati_chk.setChecked(false);
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati))));
                }

                if (mIdeal_chk.isChecked() && mIdeal_chk.isEnabled()) {
                    mIdeal_chk.setChecked(false);
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal))));}

                // A second removal for each id catches one duplicate left over. If id 4 was stored
                // twice, the removal in the first block drops one copy and this line drops the
                // other. It also drops a locked box's id if the list held it.
                mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi))));
                mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati))));
                mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal))));

            }
        }

        /**
         * Scans the bound row's variations in order and returns the id of the first whose name
         * equals the argument. getAdapterPosition is read on each access, so the lookup always
         * uses the row this holder shows at call time, never another row.
         */
        public int getVariationId(String mVariationName){

            for(int i = 0;i < mRecommendedArrayList.get(getAdapterPosition()).getCalendarVariations().size();i++){
                if(mRecommendedArrayList.get(getAdapterPosition()).getCalendarVariations().get(i).getVariationName().equals(mVariationName))
                    return mRecommendedArrayList.get(getAdapterPosition()).getCalendarVariations().get(i).getVariationId();
            }
            // -1 means this row has no variation of that name; validate tests for it before
            // adding.
            return -1;
        }

        /**
         * True only when the shared list holds three distinct entries equal to this row's
         * variation ids. Ids that belong to other rows are skipped.
         */
        private boolean isAllVariationsSelected(){
            int count = 0;
            for(int j = 0;j < mVariationArrayList.size();j++){
                // An id stored twice counts at its first entry only.
                if(mVariationArrayList.indexOf(mVariationArrayList.get(j)) != j)
                    continue;
                // Integer == int unboxes, so this compares values, not references. Entries
                // matching any of the three ids count. With ids 4, 5, 6 and list [9, 4, 5, 6], the
                // count reaches 3 at index 3 and the loop stops.
                if(mVariationArrayList.get(j) == getVariationId(mContext.getString(R.string.addcal_agethi)))
                    count++;
                else if(mVariationArrayList.get(j) == getVariationId(mContext.getString(R.string.addcal_pechati)))
                    count++;
                else if(mVariationArrayList.get(j) == getVariationId(mContext.getString(R.string.addcal_ideal)))
                    count++;

                if(count == 3)
                    break;
            }

            if(count == 3)
                return true;
            else
                return false;
        }
    }

    /**
     * Returns the adapter's own list, not a copy. The caller sees later clicks, and any change it
     * makes shows in the checked state on the next bind.
     */
    public ArrayList<Integer> getVariationList(){
        return mVariationArrayList;
    }

    /**
     * Maps variation i of the row to its checkbox by name. An enabled variation is shown checked,
     * disabled and greyed, so the user cannot untick it; any other is shown checked when the user
     * has ticked it. Any name other than the first two falls to the ideal box.
     */
    public void setUpCalendarVariationUI(RecommendedCalendarViewHolder holder,int position,int i){
        if(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getVariationName().equals((mContext.getString(R.string.addcal_agethi)))) {
            if(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getEnabled()) {
                holder.mAgethi_chk.setChecked(true);
                holder.mAgethi_chk.setEnabled(false);
                holder.mAgethi_chk.setTextColor(mContext.getColor(R.color.grey_2));
            }
            else{
                // The checked state comes from the shared id list, so a row that is re-bound after
                // scrolling shows the ticks made earlier. A recycled holder drops the ticks of its
                // previous row.
                holder.mAgethi_chk.setChecked(mVariationArrayList.contains(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getVariationId()));
                holder.mAgethi_chk.setEnabled(true);
                holder.mAgethi_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
                holder.mAgethi_chk.setTypeface(null, Typeface.BOLD);
            }
        }
        else if(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getVariationName().equals(mContext.getString(R.string.addcal_pechati))){
            if(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getEnabled()) {
                holder.mPechati_chk.setChecked(true);
                holder.mPechati_chk.setEnabled(false);
                holder.mPechati_chk.setTextColor(mContext.getColor(R.color.grey_2));
            }
            else {
                holder.mPechati_chk.setChecked(mVariationArrayList.contains(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getVariationId()));
                holder.mPechati_chk.setEnabled(true);
                holder.mPechati_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
                holder.mPechati_chk.setTypeface(null, Typeface.BOLD);
            }
        }
        else{
            if(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getEnabled()) {
                holder.mIdeal_chk.setChecked(true);
                holder.mIdeal_chk.setEnabled(false);
                holder.mIdeal_chk.setTextColor(mContext.getColor(R.color.grey_2));
                holder.mIdeal_chk.setTypeface(null, Typeface.BOLD);

            }
            else {
                holder.mIdeal_chk.setChecked(mVariationArrayList.contains(mRecommendedArrayList.get(position).getCalendarVariations().get(i).getVariationId()));
                holder.mIdeal_chk.setEnabled(true);
                holder.mIdeal_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
                holder.mIdeal_chk.setTypeface(null, Typeface.BOLD);
            }
        }
    }

}
