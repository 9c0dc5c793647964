/*
 * Builds the pages of a ViewPager shown inside a dialog, one page per notification. Each page gets
 * its title, zone, date range, description and cover image, and its close, audio and arrow buttons
 * all report to this adapter's single click handler. The audio button carries a narration URL
 * picked by the saved language. Clicking it replaces any current MediaPlayer with a new one that
 * starts once prepared. That player is released when the close button is pressed or the dialog is
 * cancelled.
 */
package com.talrimex.capp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.NotificationModel;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class SituationViewPagerAdapter extends PagerAdapter implements View.OnClickListener {


    Context context;
    List<NotificationModel> notifications;
    LayoutInflater inflater;
    Dialog dialog;
    private MediaPlayer mediaPlayer;

    public SituationViewPagerAdapter(Context context, List<NotificationModel> notifications, Dialog dialog) {
        this.context = context;
        this.notifications = notifications;
        this.dialog = dialog;
        // The context must be an Activity, because the inflater is taken from it; any other
        // context throws ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity, since instantiateItem returns the very view it added to
        // the container.
        return view == ((View) object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Declare Variables
        TextView title, tvLocation, tvDate, tvDescription;
        ImageView coverBg, btnClose, btnAudio, next_icon;
        // The view is not attached at inflation because it is added to the pager explicitly below.
        View itemView = inflater.inflate(R.layout.situational_pager_item, container, false);

        try {
            // Locate the views in situational_pager_item.xml
            title = itemView.findViewById(R.id.title);
            coverBg = itemView.findViewById(R.id.coverBg);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            btnClose = itemView.findViewById(R.id.btnClose);
            btnAudio = itemView.findViewById(R.id.btnAudio);
            next_icon = itemView.findViewById(R.id.next_icon);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            itemView.setTag(position);

            ((ViewPager) container).addView(itemView);

            // Capture position and set to the views
            NotificationModel notificationModel = notifications.get(position);
            title.setText(notificationModel.getNotificationDataModel().getTitleUr() + "");
            tvLocation.setText(notificationModel.getNotificationDataModel().getZoneName() + "");
            // Start and end are parsed with the datetime format, reformatted with the Urdu date
            // format and joined by the localized date_to string. A malformed date throws
            // ParseException and skips the audio tag and every listener set below.
            tvDate.setText(Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(notificationModel.getNotificationDataModel().getStartDate())) + " " + context.getString(R.string.date_to) + " " + Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(notificationModel.getNotificationDataModel().getEndDate())));

            tvDescription.setText(notificationModel.getNotificationDataModel().getDescription() + "");

            Glide.with(context)
                    .load(notificationModel.getNotificationDataModel().getImgUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(coverBg);

            // The tag holds the narration URL that onClick reads back when the audio button is
            // pressed.
            btnAudio.setTag(getLocalizedMediaUrl(notificationModel, position, true));

            btnClose.setOnClickListener(this);
            btnAudio.setOnClickListener(this);
            next_icon.setOnClickListener(this);
            next_icon.setTag(position);

            // Each instantiated page sets the dialog's cancel listener again, replacing the
            // previous one. All of them release the shared player.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    killMediaPlayer();
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnClose:
                // The dialog is hidden rather than dismissed, and the player is released so
                // narration stops with it.
                dialog.hide();
                killMediaPlayer();
                break;
            case R.id.btnAudio:
                try {
                    // If this page's tag was never set, toString throws and the exception is only
                    // printed.
                    playAudio(v.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next_icon:
                if (AlertDialogClass.pager != null) {
                    // The tag is the page's own position, so the arrow moves the shared pager to
                    // the page before it; for example, from position 3 to item 2.
                    int pos = (int) v.getTag();
                    AlertDialogClass.pager.setCurrentItem(pos - 1);
                }
                break;
        }
    }

    /**
     * Only one player is kept; the previous one is released first. The source is prepared off the
     * calling thread, and playback starts once it is ready.
     */
    private void playAudio(String url) throws IOException {
        // Any earlier player is released first, so only one narration plays at a time.
        killMediaPlayer();


        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // This returns immediately; playback starts only in the prepared callback above.
        mediaPlayer.prepareAsync();

    }

    /**
     * Releases the current player, printing and ignoring any error. The field is not cleared
     * afterwards.
     */
    private void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getLocalizedMediaUrl(NotificationModel notification, int position, boolean isAudio) {
        String mediaUrl;
        // The language code comes from the narration_language preference and defaults to ur. For
        // example, pa selects the Punjabi URL, while an unrecognized code such as en falls through
        // to the Urdu URL.
        String selectedLanguage = SharedPref.getInstance(context).getStringPref("narration_language", "ur");
        switch (selectedLanguage) {
            case "ur":
                mediaUrl = notification.getNotificationDataModel().getAudioUrl().getUr();
                break;
            case "pa":
                mediaUrl = notification.getNotificationDataModel().getAudioUrl().getPa();
                break;
            case "skr":
                mediaUrl = notification.getNotificationDataModel().getAudioUrl().getSkr();
                break;
            default:
                mediaUrl = notification.getNotificationDataModel().getAudioUrl().getUr();
                break;
        }

        return mediaUrl;
    }
}
