/*
 * Screen that shows crop calendar search results in a vertical RecyclerView. It supplies its
 * layout and reads the saved locale to choose a left-to-right or right-to-left window direction.
 * It then builds sample Calendar entries, sets up the list view and makes the toolbar's navigation
 * button close the screen. The recyclerView and toolbar fields are filled by the companion view
 * binding class.
 */
package com.talrimex.capp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.SearchCalendarModal;

import java.util.ArrayList;
import java.util.List;

public class SearchCalendarActivity extends BaseActivity {

    @BindView(R.id.recyclerview_searchcalendar)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_searchcalendar)
    Toolbar toolbarSearchCalendar;
    private String mLocale;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchcalendar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The locale preference falls back to "ur" when none is saved, so a fresh install gets the
        // right-to-left layout.
        mLocale = SharedPref.getInstance(context).getStringPref("mLocale", "ur");

        // Only the exact value "en" gives left-to-right; any other stored locale is treated as
        // right-to-left.
        if (mLocale.equals("en"))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Placeholder calendars; the list is built but not used further
        List<SearchCalendarModal.Calendar> list = new ArrayList<>();
        // The bound is inclusive, so eleven entries are made, with ids 0 through 10.
        for (int i = 0; i <= 10; i++){
            SearchCalendarModal.Calendar calendar = new SearchCalendarModal.Calendar();
            calendar.setCalendarId(i);
            calendar.setBackgroundImage("https://content.example/files/2839fc50246e01cb84741cc4051196fe.png");
            calendar.setCalendarTitle("Crop Title");
            calendar.setLogo("");
            calendar.setStartDate("");
            calendar.setEndDate("");
            list.add(calendar);
        }

        searchCalendar("a");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.animate();
    }

    @Override
    protected void handleIntent() {
        toolbarSearchCalendar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity returns the user to the previous screen on the back
                // stack.
                finish();
            }
        });
    }

    private void searchCalendar(String text) {

    }
}
