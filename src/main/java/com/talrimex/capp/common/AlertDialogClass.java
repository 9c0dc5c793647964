package com.talrimex.capp.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.talrimex.capp.adapter.SituationViewPagerAdapter;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.DialogClickListener;
import com.talrimex.capp.model.NotificationModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Reusable Alert Dialog.
 * Give the Context of the Current Activity as parameter
 */
public class AlertDialogClass {
    private Context mContext;
    private AlertDialog.Builder mBuilder;
    private String mPositiveButtonTitle, mNegativeButtonTitle;
    private AlertDialog mAlertDialog;
    private DialogClickListener mClickListener = null;
    private boolean mHasNegativeButton;
    /**
     * Holds the pager from the latest showDialog call. showSingleDialog uses its own local pager
     * and leaves this field unchanged.
     */
    public static AutoScrollViewPager pager;

    /**
     * AlertDialogClass Class Constructor
     *
     * @param context      Context of the calling Activity
     * @param showYesNo    Set true to show Yes/No buttons instead of Done/Cancel and false for vice-versa
     * @param clickListener Set implemented DialogClickListener having cancelClick() or okClick() method overridden to respond
     *                      back to the calling Activity/Fragment
     */
    public AlertDialogClass(Context context, boolean showYesNo, DialogClickListener clickListener) {

        // This constructor adds no builder buttons and leaves mHasNegativeButton false. The button
        // titles are used only by showCustomDialog.
        mContext = context;
        mBuilder = new AlertDialog.Builder(mContext);
        // Back presses and outside taps do not close the dialog. Only a button handler can close
        // it.
        mBuilder.setCancelable(false);
        mClickListener = clickListener;
        if (showYesNo) {
            mPositiveButtonTitle = context.getString(R.string.yes);
            mNegativeButtonTitle = context.getString(R.string.no);
        } else {
            mPositiveButtonTitle = context.getString(R.string.done);
            mNegativeButtonTitle = context.getString(R.string.cancel);

        }
    }

    /**
     * AlertDialogClass Class Constructor
     *
     * @param context         Context of the calling Activity
     * @param showYesNo       Set true to show Yes/No buttons instead of Done/Cancel and false for vice-versa
     * @param clickListener   Set implemented DialogClickListener having cancelClick() or okClick() method overridden to respond
     *                        back to the calling Activity/Fragment
     * @param hasNegativeBtns Set to true to add Negative button and false for vice-versa
     */
    public AlertDialogClass(Context context, boolean showYesNo, DialogClickListener clickListener, boolean hasNegativeBtns) {

        mContext = context;
        mHasNegativeButton = hasNegativeBtns;
        mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setCancelable(false);
        mClickListener = clickListener;
        if (showYesNo) {
            mPositiveButtonTitle = context.getString(R.string.yes);
            mNegativeButtonTitle = context.getString(R.string.no);
        } else {
            mPositiveButtonTitle = context.getString(R.string.done);
            mNegativeButtonTitle = context.getString(R.string.cancel);

        }


        // AlertDialog closes itself after a builder button is clicked, so the listener does not
        // have to dismiss it.
        mBuilder.setPositiveButton(mPositiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mClickListener != null)
                    mClickListener.okClick();
                else
                    mAlertDialog.dismiss();
            }
        });
        if (mHasNegativeButton)
            mBuilder.setNegativeButton(mNegativeButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mClickListener != null)
                        mClickListener.cancelClick();
                    else
                        mAlertDialog.dismiss();
                }
            });
    }


    /**
     * Change the Message and Button Text Size
     */
    private void changeTextSize() {

        // Get the Screen attributes
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Setting the Dialog Message Text and Button Text Display Size
        int msgSize = (int) mContext.getResources().getDimension(R.dimen.text_size_dialog_message);
        int buttonSize = (int) mContext.getResources().getDimension(R.dimen.text_size_dialog_buttons);
        ((TextView) mAlertDialog.findViewById(android.R.id.message)).setTextSize(msgSize);
        // This works only after show(), because the message view and the buttons exist only once
        // the dialog's content is built.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(buttonSize);
        if (mHasNegativeButton)
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(buttonSize);
    }

    /**
     * Shows a reusable Alert Dialog without Title
     * you can set the custom char size in XML
     *
     */
    public void showDialogWithoutTitle(String message) {

        View alertView = (LayoutInflater.from(mContext)).inflate(R.layout.dialog_message_view, null);
        ((TextView) alertView.findViewById(R.id.message_txtv)).setText(message);
        // The builder is shared by every show call. A title set by an earlier showDialogWithTitle
        // on the same instance still appears here.
        mBuilder.setView(alertView);
        // Each show call replaces mAlertDialog, so button handlers dismiss only the newest dialog.
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
        changeTextSize();
    }

    /**
     * Shows a reusable Alert Dialog with Title
     * you can set the custom char size in XML
     *
     * @param message Set the formatted message string to be Displayed in the middle of the Dialog
     * @param title   Set the title string to be Displayed within the Dialog
     */
    public void showDialogWithTitle(String title, String message) {

        View alertView = (LayoutInflater.from(mContext)).inflate(R.layout.dialog_message_view, null);
        ((TextView) alertView.findViewById(R.id.message_txtv)).setText(message);
        mBuilder.setTitle(title);
        mBuilder.setView(alertView);
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
        changeTextSize();
    }


    /**
     * Shows a custom Alert Dialog
     *
     * @param message Set the formatted message string to be Displayed in the middle of the Dialog
     */
    public void showCustomDialog(String message) {

        View customDialogView = (LayoutInflater.from(mContext)).inflate(R.layout.custom_dialog, null);

        TextView messageTextView = (TextView) customDialogView.findViewById(R.id.message_txtv);
        Button okBtn = (Button) customDialogView.findViewById(R.id.custom_dialog_yes_btn);
        Button cancelBtn = (Button) customDialogView.findViewById(R.id.custom_dialog_no_btn);

        messageTextView.setText(message);
        okBtn.setText(mPositiveButtonTitle);
        cancelBtn.setText(mNegativeButtonTitle);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.okClick();
                // The listener runs before the dismiss, so it can still reach the open dialog.
                mAlertDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.cancelClick();
                mAlertDialog.dismiss();
            }
        });

        // Builder buttons added by the four-argument constructor still appear below this custom
        // view.
        mBuilder.setView(customDialogView);
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Builds a dialog that pages through unseen situation alerts and marks pages read as they are
     * shown. If anything fails, for example an empty list, it prints the stack trace and shows no
     * dialog.
     */
    public static void showDialog(final Activity activity, int selectedPosition) {
        try {
            final Dialog builder = new Dialog(activity, R.style.DialogTheme);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.dialog_situation_alart);
            // The list is in ascending order, so the last element is the final page.
            final ArrayList<NotificationModel> situationNotificationsList = NotificationModel.getSituationNotificationsListUnSeen(activity, " asc", Constants.SITUATION_ALERT);
            SituationViewPagerAdapter situationviewPagerAdapter = new SituationViewPagerAdapter(activity, situationNotificationsList, builder);
            pager = (AutoScrollViewPager) builder.findViewById(R.id.pager);
            pager.setAdapter(situationviewPagerAdapter);

            final CirclePageIndicator pageIndicator = (CirclePageIndicator) builder.findViewById(R.id.page_indicator);
            pageIndicator.setViewPager(pager);

            pageIndicator.setCurrentItem(situationNotificationsList.size());
            // The index one past the end is clamped to the last page. With 3 alerts the request is
            // 3 and page 2 opens.
            pager.setCurrentItem(situationNotificationsList.size());

            // The page change listener is added only after the starting page is set, so that first
            // page is marked read here. An empty list makes get(-1) throw.
            NotificationModel situationNotification = situationNotificationsList.get(situationNotificationsList.size() - 1);
            situationNotification.setIsRead(true);
            situationNotification.updateSituationNotification(activity);
            SharedPref.getInstance(activity).resetNotificationCounter();

            // Pages the user moves to later are marked read one by one.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    final NotificationModel situationNotification = situationNotificationsList.get(position);
                    situationNotification.setIsRead(true);
                    situationNotification.updateSituationNotification(activity);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a single alert in the same layout. It does not mark the alert read and does not reset
     * the counter.
     */
    public static void showSingleDialog(final Activity activity, NotificationModel situationNotification) {
        try {
            final Dialog builder = new Dialog(activity, R.style.DialogTheme);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.dialog_situation_alart);
            final ArrayList<NotificationModel> situationNotificationsList = new ArrayList<>();
            situationNotificationsList.add(situationNotification);
            SituationViewPagerAdapter situationviewPagerAdapter = new SituationViewPagerAdapter(activity, situationNotificationsList, builder);
            AutoScrollViewPager pager = (AutoScrollViewPager) builder.findViewById(R.id.pager);
            pager.setAdapter(situationviewPagerAdapter);

            CirclePageIndicator pageIndicator = (CirclePageIndicator) builder.findViewById(R.id.page_indicator);
            pageIndicator.setViewPager(pager);

            pageIndicator.setCurrentItem(0);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
