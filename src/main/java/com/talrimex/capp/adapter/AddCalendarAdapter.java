/*
 * Binds a list of crop calendars to RecyclerView rows and keeps one list of selected variation ids
 * that every row shares. Each row has a logo, a crop name, three variation checkboxes and an
 * add-all box. On bind, variations the model marks enabled appear checked and locked, and their
 * ids go into the list; the other boxes show whether their id is already there, so choices survive
 * row recycling. A user click on a box adds or removes that variation's id, sends one event to the
 * SDK tracker and one to Google Analytics, and keeps add-all in step; add-all sets or clears every
 * unlocked box through prepareData. Ids are found by matching a variation's name to string
 * resources, and callers read the result through getVariationList.
 */
package com.talrimex.capp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CropWiseCalendarModal;

import java.util.ArrayList;
import java.util.List;

public class AddCalendarAdapter extends RecyclerView.Adapter<AddCalendarAdapter.CalendarRecyclerViewHolder> {

    private Context mContext;
    /**
     * Row models, read by adapter position. This class only reads the list, so its size is the row
     * count.
     */
    private List<CropWiseCalendarModal.Calendar> mCropCalendarArrayList;
    /**
     * Selected variation ids for all rows together, with no row key per entry. It is public and is
     * returned as the same object by getVariationList, so a change made outside shows in the
     * unlocked boxes on the next bind.
     */
    public ArrayList<Integer> mVariationArrayList;
    /**
     * Overwritten with the newest holder each time onCreateViewHolder runs.
     */
    private CalendarRecyclerViewHolder mCalendarRecyclerViewHolder;
    /**
     * Sent with every SDK track event from the click listeners.
     */
    private String mGlobalAccessToken;
    // GA
    private Tracker mTracker;

    public AddCalendarAdapter(Context mContext, String globalAccess, List<CropWiseCalendarModal.Calendar> mCropCalendarArrayList) {
        this.mContext = mContext;
        this.mGlobalAccessToken = globalAccess;
        // The application context must be the Global class, or this cast throws
        // ClassCastException. Its default Tracker is fetched once here and shared by every row's
        // listeners.
        Global application = (Global) mContext.getApplicationContext();
        mTracker = application.getDefaultTracker();
        this.mCropCalendarArrayList = mCropCalendarArrayList;
        mVariationArrayList = new ArrayList<>();
    }

    /**
     * Returns the shared list itself, not a copy. It includes the ids of locked variations, which
     * binding adds without any user click.
     */
    public ArrayList<Integer> getVariationList() {
        return mVariationArrayList;
    }

    @Override
    public CalendarRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent (not attached), so the row's root keeps its layout_ attributes.
        View row = LayoutInflater.from(mContext).inflate(R.layout.adapter_addcalendar_row, parent, false);
        mCalendarRecyclerViewHolder = new CalendarRecyclerViewHolder(row);
        return mCalendarRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(CalendarRecyclerViewHolder holder, int position) {
        try {
            // Glide ties the load to the context's lifecycle. DiskCacheStrategy.ALL keeps both the
            // fetched logo and its resized form in the disk cache, so rebinding a row does not
            // refetch it.
            Glide.with(mContext)
                    .load(mCropCalendarArrayList.get(position).getCropLogo())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mCropLogo_imgv);
            Utility.getInstance().setText(mContext, holder.mTitle_txtv, mCropCalendarArrayList.get(position).getCropName(), R.color.green_1);

            // A recycled holder still shows its last row's boxes: all four start unchecked and
            // clickable, and the row's own variations are set below.
            for (CheckBox checkBox : new CheckBox[]{holder.mAgethi_chk, holder.mPechati_chk, holder.mIdeal_chk, holder.mAddAll_chk}) {
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
                checkBox.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
            }
            // The number of variations sets how many boxes get set up: one or two set up only
            // those, and any other count sets up the first three. A row with no variations throws
            // IndexOutOfBoundsException at get(0), which the catch below logs, and its boxes stay
            // as reset. A box whose variation the row lacks stays unchecked and clickable.
            if (mCropCalendarArrayList.get(position).getCalendarVariations().size() == 1) {
                setUpCalendarVariationUI(holder, position, 0);

            } else if (mCropCalendarArrayList.get(position).getCalendarVariations().size() == 2) {
                setUpCalendarVariationUI(holder, position, 0);
                setUpCalendarVariationUI(holder, position, 1);
            } else {

                setUpCalendarVariationUI(holder, position, 0);
                setUpCalendarVariationUI(holder, position, 1);
                setUpCalendarVariationUI(holder, position, 2);
                // Add-all is locked only in the three-variation case. When all three are enabled,
                // their ids are already in the list and there is nothing left to pick, so the box
                // is checked, disabled, greyed and tinted black.
                if (mCropCalendarArrayList.get(position).getCalendarVariations().get(0).getEnabled()
                        && mCropCalendarArrayList.get(position).getCalendarVariations().get(1).getEnabled()
                        && mCropCalendarArrayList.get(position).getCalendarVariations().get(2).getEnabled()) {
                    holder.mAddAll_chk.setChecked(true);
                    holder.mAddAll_chk.setEnabled(false);
                    holder.mAddAll_chk.setTextColor(mContext.getColor(R.color.grey_2));
                    String hex_color = "#000000";
                    int color = Color.parseColor(hex_color);
                    holder.mAddAll_chk.setButtonTintList(ColorStateList.valueOf(color));
                } else {
                    // Add-all starts unchecked here even if the user picked the other boxes
                    // earlier. isAllVariationsSelected is consulted only on a later box click, not
                    // during bind.
                    holder.mAddAll_chk.setChecked(false);
                    holder.mAddAll_chk.setEnabled(true);
                    holder.mAddAll_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mCropCalendarArrayList.size();
    }

    /**
     * Holds one row's views. Its listeners are attached once, and each reads getAdapterPosition at
     * click time, so it acts on whichever row the holder is bound to at that moment.
     */
    public class CalendarRecyclerViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mCropLogo_imgv;
        public TextView mTitle_txtv;
        public CheckBox mAgethi_chk, mPechati_chk, mIdeal_chk, mAddAll_chk;

        public CalendarRecyclerViewHolder(View itemView) {
            super(itemView);
            mCropLogo_imgv = itemView.findViewById(R.id.img_recomcal_croplogo);
            mTitle_txtv = itemView.findViewById(R.id.tv_recomcal_croptitle);

            mAgethi_chk = itemView.findViewById(R.id.chk_recomcal_agethi);
            mAgethi_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A change to any single box first clears add-all. Add-all is checked again
                    // below only if this row's three ids are all found in the list.
                    if (mAddAll_chk.isChecked()) {
                        mAddAll_chk.setChecked(false);
                    }

                    // CheckBox toggles itself before onClick runs, so isChecked here is the state
                    // after the click.
                    if (mAgethi_chk.isChecked()) {
                        // Each selection is reported twice under the same screen, action and
                        // label: once to the SDK tracker with the access token, and once to the
                        // Google Analytics Tracker.
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Selected", "Ageethi Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("Ageethi Selected")
                                .build());
                        // The id is looked up by the box's string key among this row's variations
                        // and appended to the shared list.
                        mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition()));
                        // A disabled add-all means every variation is already enabled and locked,
                        // so it is left alone.
                        if (mAddAll_chk.isEnabled()) {
                            if (isAllVariationsSelected(getAdapterPosition()))
                                mAddAll_chk.setChecked(true);
                        }
                    } else {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Un-Selected", "Ageethi Un-Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("Ageethi Un-Selected")
                                .build());
                        // Boxing with Integer.valueOf makes this call List.remove(Object), which
                        // drops the first entry equal to the id. With a plain int,
                        // List.remove(int) would remove by index instead.
                        mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition())));
                    }
                }
            });

            // The second and third boxes repeat the first box's steps, each with its own event
            // label and string key.
            mPechati_chk = itemView.findViewById(R.id.chk_recomcal_pechati);
            mPechati_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddAll_chk.isChecked()) {
                        mAddAll_chk.setChecked(false);
                    }
                    if (mPechati_chk.isChecked()) {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Selected", "Pechati Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("Pechati Selected")
                                .build());
                        mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition()));
                        if (mAddAll_chk.isEnabled()) {
                            if (isAllVariationsSelected(getAdapterPosition()))
                                mAddAll_chk.setChecked(true);
                        }

                    } else {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Un-Selected", "Pechati Un-Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("Pechati Un-Selected")
                                .build());
                        mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition())));
                    }
                }
            });

            mIdeal_chk = itemView.findViewById(R.id.chk_recomcal_ideal);
            mIdeal_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddAll_chk.isChecked()) {
                        mAddAll_chk.setChecked(false);
                    }
                    if (mIdeal_chk.isChecked()) {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Selected", "Misaali Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("Misaali Selected")
                                .build());

                        mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition()));
                        if (mAddAll_chk.isEnabled()) {
                            if (isAllVariationsSelected(getAdapterPosition()))
                                mAddAll_chk.setChecked(true);
                        }
                    } else {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Un-Selected", "Misaali Un-Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("Misaali Un-Selected")
                                .build());
                        mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition())));
                    }
                }
            });

            mAddAll_chk = itemView.findViewById(R.id.chk_recomcal_selectall);
            mAddAll_chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The box has already toggled, so a check fills the row through
                    // prepareData(true) and an uncheck clears only unlocked boxes through
                    // prepareData(false).
                    if (mAddAll_chk.isChecked()) {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Selected", "All Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Selected")
                                .setLabel("All Selected")
                                .build());
                        prepareData(true);
                    } else {
                        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Un-Selected", "All Un-Selected", "1", mGlobalAccessToken, null);
                        // GA
                        mTracker.setScreenName("Add Crop Screen");
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("event")
                                .setAction("Un-Selected")
                                .setLabel("All Un-Selected")
                                .build());
                        prepareData(false);
                    }
                }
            });
        }

        /**
         * true checks all three boxes and ensures each id the row has is present; false unchecks
         * the boxes that are not locked and removes their ids.
         */
        private void prepareData(boolean selectAll) {
            if (selectAll) {
                // setChecked from code does not fire the click listeners, so ids are handled here.
                // Each box already checked first loses one copy of its id, so the adds below leave
                // one copy. Example: agethi id 5 checked and listed once, pechati 7 and ideal 9
                // unchecked. Removing 5 gives an empty list, and the adds give [5, 7, 9].
                if (!mAgethi_chk.isChecked()) {
                    mAgethi_chk.setChecked(true);
                } else mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition())));

                if (!mPechati_chk.isChecked()) {
                    mPechati_chk.setChecked(true);
                } else mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition())));

                if (!mIdeal_chk.isChecked()) {
                    mIdeal_chk.setChecked(true);
                } else mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition())));

                // Restates the checked state that the add-all click already set.
                mAddAll_chk.setChecked(true);
                // A variation the row lacks has no id (-1) to add.
                if (getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition()) != -1)
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition()));
                if (getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition()) != -1)
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition()));
                if (getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition()) != -1)
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition()));
            } else {
                // A locked (disabled) box is a variation already added: it stays checked and its
                // id stays in the list.
                if (mAgethi_chk.isChecked() && mAgethi_chk.isEnabled()) {
                    // remove drops only the first matching entry. The enabled-box removals further
                    // down take out one more copy if an id was stored twice.
                    mAgethi_chk.setChecked(false);
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition())));
                }
                if (mPechati_chk.isChecked() && mPechati_chk.isEnabled()) {
                    mPechati_chk.setChecked(false);
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition())));
                }
                if (mIdeal_chk.isChecked() && mIdeal_chk.isEnabled()) {
                    mIdeal_chk.setChecked(false);
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition())));
                }
                // These removals run for each unlocked id whether or not its box was checked.
                // Removing a value that is not in the list changes nothing.
                if (mAgethi_chk.isEnabled())
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_agethi), getAdapterPosition())));
                if (mPechati_chk.isEnabled())
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_pechati), getAdapterPosition())));
                if (mIdeal_chk.isEnabled())
                    mVariationArrayList.remove(Integer.valueOf(getVariationId(mContext.getString(R.string.addcal_ideal), getAdapterPosition())));
            }
        }
    }

    /**
     * Searches this row's variations in order by name; the first match wins and -1 means none.
     * Example: with variations named by the agethi and ideal strings, ids 12 and 14, a lookup with
     * the pechati string checks both, matches neither and returns -1.
     */
    public int getVariationId(String keyValue, int position) {
        int variationId = -1;
        for (int i = 0; i < mCropCalendarArrayList.get(position).getCalendarVariations().size(); i++) {
            // equals is called on the stored name, so a variation whose name is null throws
            // NullPointerException here.
            if (mCropCalendarArrayList.get(position).getCalendarVariations().get(i).getVariationName().equals(keyValue)) {
                variationId = mCropCalendarArrayList.get(position).getCalendarVariations().get(i).getVariationId();
                break;
            }
        }
        return variationId;
    }

    /**
     * Sets one box from one variation, choosing the box by the variation's name. A name that
     * matches neither the agethi nor the pechati string drives the ideal box.
     */
    public void setUpCalendarVariationUI(CalendarRecyclerViewHolder holder, int position, int variationPos) {
        if (mCropCalendarArrayList.get(position).getCalendarVariations().get(variationPos).getVariationName().equals(mContext.getString(R.string.addcal_agethi))) {
            // An enabled variation is shown checked and locked, and its id is added to the shared
            // list once. Any other box shows whether the user has picked its id.
            if (mCropCalendarArrayList.get(position).getCalendarVariations().get(variationPos).getEnabled()) {
                holder.mAgethi_chk.setChecked(true);
                holder.mAgethi_chk.setEnabled(false);
                holder.mAgethi_chk.setTextColor(mContext.getColor(R.color.grey_2));
                // The contains check keeps one entry per locked id, since a row is bound again
                // each time it scrolls back into view.
                if (!mVariationArrayList.contains(getVariationId(mContext.getString(R.string.addcal_agethi), position)))
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_agethi), position));
            } else {
                // An unlocked box takes its state from the shared list, so a pick made before the
                // row was recycled shows again.
                holder.mAgethi_chk.setChecked(mVariationArrayList.contains(getVariationId(mContext.getString(R.string.addcal_agethi), position)));
                holder.mAgethi_chk.setEnabled(true);
                holder.mAgethi_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
            }
        } else if (mCropCalendarArrayList.get(position).getCalendarVariations().get(variationPos).getVariationName().equals(mContext.getString(R.string.addcal_pechati))) {
            // The pechati variation gets the same locked-or-mirrored handling as agethi.
            if (mCropCalendarArrayList.get(position).getCalendarVariations().get(variationPos).getEnabled()) {
                holder.mPechati_chk.setChecked(true);
                holder.mPechati_chk.setEnabled(false);
                holder.mPechati_chk.setTextColor(mContext.getColor(R.color.grey_2));
                if (!mVariationArrayList.contains(getVariationId(mContext.getString(R.string.addcal_pechati), position)))
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_pechati), position));
            } else {
                holder.mPechati_chk.setChecked(mVariationArrayList.contains(getVariationId(mContext.getString(R.string.addcal_pechati), position)));
                holder.mPechati_chk.setEnabled(true);
                holder.mPechati_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
            }
        } else {
            // Reached by the ideal string and also by any other name.
            if (mCropCalendarArrayList.get(position).getCalendarVariations().get(variationPos).getEnabled()) {
                holder.mIdeal_chk.setChecked(true);
                holder.mIdeal_chk.setEnabled(false);
                holder.mIdeal_chk.setTextColor(mContext.getColor(R.color.grey_2));
                if (!mVariationArrayList.contains(getVariationId(mContext.getString(R.string.addcal_ideal), position)))
                    mVariationArrayList.add(getVariationId(mContext.getString(R.string.addcal_ideal), position));
            } else {
                holder.mIdeal_chk.setChecked(mVariationArrayList.contains(getVariationId(mContext.getString(R.string.addcal_ideal), position)));
                holder.mIdeal_chk.setEnabled(true);
                holder.mIdeal_chk.setTextColor(mContext.getColor(R.color.color_addcal_chkboxtitle));
            }
        }
    }

    /**
     * True only when the list holds all three of this row's variation ids.
     */
    private boolean isAllVariationsSelected(int position) {
        // Example: row ids 5, 7 and 9, list [5, 7, 5, 9]. Index 0 counts 5 and index 1 counts 7.
        // Index 2 is skipped because the first 5 is at 0. Index 3 counts 9, the count reaches 3
        // and the loop stops, so the result is true.
        int count = 0;

        // Counts distinct ids: an id stored twice counts at its first entry only. The loop stops as
        // soon as three matches are seen.
        for (int i = 0; i < mVariationArrayList.size(); i++) {
            if (mVariationArrayList.indexOf(mVariationArrayList.get(i)) != i)
                continue;
            // get(i) is unboxed for the comparison with the int id, so values are compared, not
            // Integer references. Each id is looked up again by name on every pass.
            if (mVariationArrayList.get(i) == getVariationId(mContext.getString(R.string.addcal_agethi), position)) {
                count++;
            } else if (mVariationArrayList.get(i) == getVariationId(mContext.getString(R.string.addcal_pechati), position)) {
                count++;
            } else if (mVariationArrayList.get(i) == getVariationId(mContext.getString(R.string.addcal_ideal), position)) {
                count++;
            }
            if (count == 3)
                break;
        }
        if (count == 3)
            return true;
        else
            return false;
    }
}
