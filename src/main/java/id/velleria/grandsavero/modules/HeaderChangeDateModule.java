/*
 * Builds a slide-down date-change panel over an activity's existing content and lets the user pick
 * a check-in and check-out range. The constructor moves the last child of the content root's first
 * child into an inflated relative wrapper and stacks the panel layout above it. It then binds the
 * widgets, attaches the handlers and starts hidden. Callers open the panel with show(...), which
 * toggles. The calendar dialog edits cached dates and writes them back to the committed dates only
 * on Done, and the select button passes the committed dates to the listener. Whether the panel
 * counts as shown is read from the background layout's visibility.
 */
package id.velleria.grandsavero.modules;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeaderChangeDateModule{
    /**
     * Callback for the select button; it receives the committed dates, not the dialog's working
     * selection.
     */
    public interface IHeaderChangeDateListener{
        void btnSelectOnClick(Date checkInDate, Date checkOutDate);
    }

    private View mainView;
    private RelativeLayout changeDate_layout_backgroundNoRoom;
    private RelativeLayout changeDate_layout_backgroundDate;
    private LinearLayout changeDate_layout_changeDate;

    private TextView changeDate_tv_checkin;
    private TextView changeDate_tv_checkout;
    private TextView changeDate_tv_totalNight;
    private Button changeDate_btn_select;

    private RelativeLayout changeDate_layout_outsideDate;
    private LinearLayout changeDate_btn_selectDate;

    private CalendarPickerView calendar;

    /**
     * The committed range, set by show(...) or by the dialog's Done button, and read by
     * refreshView, the select button and the dismiss check.
     */
    private Date mCheckInDate;
    private Date mCheckOutDate;
    /**
     * The dialog's working range, reseeded from the committed dates each time a dialog is built,
     * so an abandoned selection never carries over.
     */
    private Date cacheCheckinDate;
    private Date cacheCheckoutDate;

    private Activity mActivity;
    private IHeaderChangeDateListener mHeaderChangeDateListener;
    /**
     * The first child of the content frame, which is the container that gets modified;
     * getNewMainViewGroup returns it.
     */
    private ViewGroup viewGroup;

    public HeaderChangeDateModule(Activity _activity) {
        mActivity = _activity;
        Initialize();
    }

    /**
     * Requires the content's first child to have at least one child of its own; with none, nothing
     * is inflated and every widget field stays null for the later setup steps.
     */
    private void init() {
        viewGroup = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content))
                .getChildAt(0);

        int count = viewGroup.getChildCount();
        if (count > 0) {
            mainView = viewGroup.getChildAt(count - 1);

            LayoutInflater layoutInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View newMainView = layoutInflater.inflate(
                    R.layout.layout_addrelative, null);
            RelativeLayout newRelativeParent = (RelativeLayout) newMainView
                    .findViewById(R.id.addrelative_parent);

            // The original view is removed before being added to the wrapper because a view may
            // have only one parent, and adding a view that still has one throws
            // IllegalStateException.
            viewGroup.removeViewAt(count - 1);
            viewGroup.addView(newMainView);

            // The original content goes in first so the panel, added afterwards, draws above it
            // inside the same RelativeLayout.
            newRelativeParent.addView(mainView);

            View viewMsgBox = layoutInflater.inflate(
                    R.layout.layout_header_changedate, null);


            changeDate_layout_backgroundDate = (RelativeLayout) viewMsgBox.findViewById(R.id.changeDate_layout_backgroundDate);
            changeDate_layout_changeDate = (LinearLayout) viewMsgBox.findViewById(R.id.changeDate_layout_changeDate);
            changeDate_tv_checkin = (TextView) viewMsgBox.findViewById(R.id.changeDate_tv_checkin);
            changeDate_tv_checkout = (TextView) viewMsgBox.findViewById(R.id.changeDate_tv_checkout);
            changeDate_tv_totalNight = (TextView) viewMsgBox.findViewById(R.id.changeDate_tv_totalNight);
            changeDate_btn_select = (Button) viewMsgBox.findViewById(R.id.changeDate_btn_select);
            changeDate_layout_outsideDate = (RelativeLayout) viewMsgBox.findViewById(R.id.changeDate_layout_date);
            changeDate_btn_selectDate = (LinearLayout) viewMsgBox.findViewById(R.id.changeDate_btn_selectDate);
            changeDate_layout_backgroundNoRoom = (RelativeLayout) viewMsgBox.findViewById(R.id.changeDate_layout_backgroundNoRoom);

            // Widgets are looked up on the inflated panel before it is attached, so the fields are
            // set even though findViewById on the activity is not used here.
            newRelativeParent.addView(viewMsgBox);
        }
    }

    public ViewGroup getNewMainViewGroup() {
        return viewGroup;
    }

    private void InitializeComponent() {

        changeDate_layout_backgroundDate = (RelativeLayout) mActivity.findViewById(R.id.changeDate_layout_backgroundDate);
        changeDate_layout_changeDate = (LinearLayout) mActivity.findViewById(R.id.changeDate_layout_changeDate);

        changeDate_tv_checkin = (TextView) mActivity.findViewById(R.id.changeDate_tv_checkin);
        changeDate_tv_checkout = (TextView) mActivity.findViewById(R.id.changeDate_tv_checkout);
        changeDate_tv_totalNight = (TextView) mActivity.findViewById(R.id.changeDate_tv_totalNight);

        changeDate_btn_select = (Button) mActivity.findViewById(R.id.changeDate_btn_select);

        changeDate_layout_outsideDate = (RelativeLayout) mActivity.findViewById(R.id.changeDate_layout_date);
        changeDate_btn_selectDate = (LinearLayout) mActivity.findViewById(R.id.changeDate_btn_selectDate);

        changeDate_layout_backgroundNoRoom = (RelativeLayout) mActivity.findViewById(R.id.changeDate_layout_backgroundNoRoom);
    }

    /**
     * The order matters: init binds the widgets that InitializeEvents dereferences, and OnLoaded
     * runs last so hide sees the inflated layout's initial visibility.
     */
    private void Initialize() {
        init();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    private void InitializeVariables() {

    }

    private void InitializeEvents() {
        changeDate_btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is skipped, but the panel still hides, so select always
                // closes it.
                if (mHeaderChangeDateListener != null)
                    mHeaderChangeDateListener.btnSelectOnClick(mCheckInDate, mCheckOutDate);
                hide();
            }
        });

        // Any touch on the area around the panel dismisses it.
        changeDate_layout_outsideDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs.
                return false;
            }
        });

        changeDate_btn_selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog, resetting the cached range to the committed one.
                calendarDialog().show();
            }
        });
    }

    private void OnLoaded() {
        hide();
    }

    /**
     * The dialog works only on cacheCheckinDate and cacheCheckoutDate until Done copies them back.
     * The displayed nights and the visibility of Done are recomputed both on open and after every
     * tap.
     */
    private Dialog calendarDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_calendar_range);
        cacheCheckinDate = mCheckInDate;
        cacheCheckoutDate = mCheckOutDate;

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        calendar = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);
        Date today = new Date();
        // Selectable days run from today to one year ahead; the initial selection plus selectDate
        // on the check-out day marks the committed range in RANGE mode.
        calendar.init(today , nextYear.getTime())
                .withSelectedDate(cacheCheckinDate)
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        calendar.selectDate(cacheCheckoutDate);
        final TextView calendar_tv_checkin = (TextView) dialog.findViewById(R.id.calendar_tv_checkin);
        final TextView calendar_tv_checkout = (TextView) dialog.findViewById(R.id.calendar_tv_checkout);
        final Button calendar_btn_done = (Button) dialog.findViewById(R.id.calendar_btn_done);
        final LinearLayout calendar_layout_done = (LinearLayout) dialog.findViewById(R.id.calendar_layout_done);
        final TextView calendar_tv_totalnight = (TextView) dialog.findViewById(R.id.calendar_tv_totalnight);
        final TextView calendar_tv_info = (TextView) dialog.findViewById(R.id.calendar_tv_info);

        String sCheckIn = DateTimeUtility.Instance().ConvertToString(cacheCheckinDate, "dd MMM yyyy");
        calendar_tv_checkin.setText(sCheckIn);

        String sCheckOut = DateTimeUtility.Instance().ConvertToString(cacheCheckoutDate, "dd MMM yyyy");
        calendar_tv_checkout.setText(sCheckOut);

        // Equality is tested on the formatted day strings, so two instants on the same calendar
        // day count as zero nights. Done is then made INVISIBLE, which keeps its space, the info
        // text is shown and the check-out label is cleared.
        if(calendar_tv_checkin.getText().toString().equals(calendar_tv_checkout.getText().toString())){
            calendar_layout_done.setVisibility(View.INVISIBLE);
            calendar_tv_info.setVisibility(View.VISIBLE);
            calendar_tv_checkout.setText("");
        }else{
            // The arguments are passed check-out first, then check-in.
            int totalnight = StringFormat.CompareTotalNight(cacheCheckoutDate, cacheCheckinDate);
            String sTotalNight = StringFormat.TotalNightToString(mActivity, totalnight);
            calendar_tv_totalnight.setText((sTotalNight).toUpperCase());
            calendar_tv_info.setVisibility(View.GONE);
            calendar_layout_done.setVisibility(View.VISIBLE);
        }

        calendar_btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the dialog changes the committed dates; closing it any
                // other way discards the cached range.
                mCheckInDate = cacheCheckinDate;
                mCheckOutDate = cacheCheckoutDate;
                refreshView();
                dialog.dismiss();
            }
        });

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The code treats the first and last selected dates as the range's ends. After a
                // single tap, the list has one entry, so both ends are equal and the zero-night
                // branch runs.
                List<Date> selectedDates = calendar.getSelectedDates();
                cacheCheckinDate = selectedDates.get(0);
                cacheCheckoutDate = selectedDates.get(selectedDates.size() - 1);

                String sCheckIn = DateTimeUtility.Instance().ConvertToString(cacheCheckinDate, "dd MMM yyyy");
                calendar_tv_checkin.setText(sCheckIn);

                String sCheckOut = DateTimeUtility.Instance().ConvertToString(cacheCheckoutDate, "dd MMM yyyy");
                calendar_tv_checkout.setText(sCheckOut);

                if(calendar_tv_checkin.getText().toString().equals(calendar_tv_checkout.getText().toString())) {
                    calendar_tv_info.setVisibility(View.VISIBLE);
                    calendar_layout_done.setVisibility(View.INVISIBLE);
                    calendar_tv_checkout.setText("");
                }else {
                    calendar_tv_info.setVisibility(View.GONE);
                    int totalnight = StringFormat.CompareTotalNight(cacheCheckoutDate, cacheCheckinDate);
                    String sTotalNight = StringFormat.TotalNightToString(mActivity, totalnight);
                    calendar_tv_totalnight.setText((sTotalNight).toUpperCase());
                    calendar_layout_done.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // Checks the committed dates, not the cached ones. A zero-night committed range
        // disables the date button until the overlay is shown again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int minimumNight = StringFormat.CompareTotalNight(mCheckOutDate, mCheckInDate);
                if (minimumNight == 0) changeDate_btn_selectDate.setEnabled(false);
            }
        });
        return dialog;
    }
    /**
     * The header's night count comes from DateTimeUtility.CompareDateInDays, cast to int, while
     * the dialog uses StringFormat.CompareTotalNight.
     */
    private void refreshView(){
        changeDate_tv_checkin.setText(DateTimeUtility.Instance().ConvertToString(mCheckInDate, "dd MMM yyyy"));
        changeDate_tv_checkout.setText(DateTimeUtility.Instance().ConvertToString(mCheckOutDate, "dd MMM yyyy"));
        int totalNight = (int) DateTimeUtility.Instance().CompareDateInDays(mCheckOutDate, mCheckInDate);
        changeDate_tv_totalNight.setText(StringFormat.TotalNightToString(mActivity, totalNight).toUpperCase());
    }

    /**
     * Parses both dates as yyyy-MM-dd and opens the panel only when it is hidden. When it is
     * visible, the arguments are ignored and the call hides the panel.
     */
    public void show(String checkInDate, String checkOutDate) {
        if(!isShow()){
            mCheckInDate = DateTimeUtility.Instance().ParseFromString(checkInDate, "yyyy-MM-dd");
            mCheckOutDate = DateTimeUtility.Instance().ParseFromString(checkOutDate, "yyyy-MM-dd");
            show();
        }else {
            hide();
        }
    }

    /**
     * Re-enables the date button, undoing any disable from a zero-night dismiss. It places the
     * panel one height above its slot and slides it to zero while the background fades in. The
     * background becomes visible before the fade so isShow reports true at once.
     */
    private void show() {
        refreshView();
        changeDate_btn_selectDate.setEnabled(true);
        changeDate_layout_changeDate.setTranslationY(-changeDate_layout_changeDate.getHeight());
        changeDate_layout_backgroundDate.setVisibility(View.VISIBLE);
        changeDate_layout_backgroundDate.animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

        changeDate_layout_changeDate.animate().translationY(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Same toggle as the string overload, taking the dates as given.
     */
    public void show(Date checkInDate, Date checkOutDate){
        if(!isShow()){
            mCheckInDate = checkInDate;
            mCheckOutDate = checkOutDate;
            show();
        }else {
            hide();
        }
    }

    public void setHeaderChangeDateListener(IHeaderChangeDateListener headerChangeDateListener) {
        this.mHeaderChangeDateListener = headerChangeDateListener;
    }

    /**
     * The background is set GONE only when its 300 ms fade ends, so isShow stays true until then;
     * a show call in that window hides the panel again instead of reopening it.
     */
    public void hide(){
        if(isShow()) {
            changeDate_layout_backgroundDate.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            changeDate_layout_backgroundDate.setVisibility(View.GONE);
                        }
                    });
            changeDate_layout_changeDate.animate().translationY(-changeDate_layout_changeDate.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Tied to the background layout alone, so the panel's translation does not affect this state.
     */
    public boolean isShow(){
        return changeDate_layout_backgroundDate.getVisibility() == View.VISIBLE;
    }

    /**
     * The no-room layout is toggled independently of the panel and of isShow.
     */
    public void showNoRoomInfo(){
        changeDate_layout_backgroundNoRoom.setVisibility(View.VISIBLE);
    }

    public void hideNoRoomInfo(){
        changeDate_layout_backgroundNoRoom.setVisibility(View.GONE);
    }
}
