/*
 * Renders Action records as cards showing a picture loaded with Glide from a URL chosen by action
 * type, the name, a coloured status with icon, and the payment. Each card also shows either the
 * creation time or, for pending actions, a live countdown to ten hours after creation. Timers run
 * apart from binding: each CounterTimer rewrites the holder's digit views every second, and on
 * expiry switches the card to the rejected look. The countdown reparses the formatted creation
 * string, so the display pattern and the parsing pattern must stay identical.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Action;
import us.calmelor.makemoneyonline.earncash.util.ImageUtils;
import us.calmelor.makemoneyonline.earncash.util.NumberUtils;
import us.calmelor.makemoneyonline.earncash.util.TextUtils;

/**
 * Binds Action cards. Each Pending item runs a CountDownTimer, stored by view holder in
 * pendingCounterDownTimerMap so that a rebind of the holder replaces or stops it and stopCounters can
 * cancel all of them.
 */
public class ActionRecyclerAdapter extends RecyclerView.Adapter<ActionRecyclerAdapter.ActionViewHolder> {
  private List<Action> mListData;
  /**
   * Keyed by holder rather than position because a recycled holder has to reach the timer it was
   * running. Since put replaces, a holder has at most one entry.
   */
  private Map<ActionViewHolder, CountDownTimer> pendingCounterDownTimerMap = new HashMap<>();

  public ActionRecyclerAdapter(List<Action> mListData) {
    this.mListData = mListData;
  }

  @Override
  public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_action_card, parent, false);

    return new ActionViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ActionViewHolder holder, final int position) {
    Context context = holder.itemView.getContext();
    // Campaign and App_Usage images come from the backend base URL. Support_Credit,
    // Weekly_Lottery_Winner and Daily_Reward images come from the storage img/actions/ folder, and
    // every other type from img/share/. For example, a Daily_Reward with image x.png loads
    // api_base_url + storage_url + img/actions/x.png.
    String url = mListData.get(position).getType().equals("Campaign") || mListData.get(position).getType().equals("App_Usage") ?
        context.getString(R.string.backend_base_url) + mListData.get(position).getImageUrl() :
        (!mListData.get(position).getType().equals("Support_Credit")
            && !mListData.get(position).getType().equals("Weekly_Lottery_Winner")
            && !mListData.get(position).getType().equals("Daily_Reward") ?
            context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "img/share/" + mListData.get(position).getImageUrl()
            : context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "img/actions/" + mListData.get(position).getImageUrl());

    BitmapRequestBuilder<String, Bitmap> requestBuilder = Glide.with(holder.itemView.getContext())
        .load(url)
        .asBitmap()
        .centerCrop()
        .placeholder(R.mipmap.ic_launcher);

    // Campaign pictures load through a circular image target; all other types load straight into
    // the view.
    if (mListData.get(position).getType().equals("Campaign")) {
      requestBuilder.into(ImageUtils.getCircleImageView(holder.itemView.getContext(), holder.pic));
    } else {
      requestBuilder.into(holder.pic);
    }

    holder.name.setText(mListData.get(position).getName());

    // A status other than these three leaves the recycled holder's previous colour, icon and text
    // in place.
    switch (mListData.get(position).getStatus()) {
      case "Completed":
        TextUtils.setTextColor(context, holder.status, R.color.completed_text_color);
        ImageUtils.setImageViewDrawable(context, holder.statusPic, R.drawable.ic_status_completed);
        holder.status.setText(context.getString(R.string.status_completed_label));
        break;
      case "Pending":
        TextUtils.setTextColor(context, holder.status, R.color.pending_text_color);
        ImageUtils.setImageViewDrawable(context, holder.statusPic, R.drawable.ic_status_pending);
        holder.status.setText(context.getString(R.string.status_pending_label));
        break;
      case "Rejected":
        TextUtils.setTextColor(context, holder.status, R.color.rejected_text_color);
        ImageUtils.setImageViewDrawable(context, holder.statusPic, R.drawable.ic_status_rejected);
        holder.status.setText(context.getString(R.string.status_try_again_label));
        break;
    }


    // Creation times arrive as yyyy-MM-dd HH:mm:ss in the Asia/Jerusalem zone and are reformatted
    // by TextUtils with toStr. That same string is later parsed back in
    // calcPendingMillisecondsRemaining.
    String fromStr = "yyyy-MM-dd HH:mm:ss";
    String gmt = "Asia/Jerusalem";
    String toStr = "HH:mm:ss  EE, dd MMM";
    String formattedCreatedAt = TextUtils.convertDateToLocalDate(mListData.get(position).getCreatedAt(), gmt, fromStr, toStr);

    // The counter and the date are mutually exclusive, so exactly one of them is visible after
    // each bind.
    holder.counter.setVisibility(StringUtils.equals(mListData.get(position).getStatus(), "Pending") ? View.VISIBLE : View.GONE);
    holder.date.setVisibility(!StringUtils.equals(mListData.get(position).getStatus(), "Pending") ? View.VISIBLE : View.GONE);

    if (StringUtils.equals(mListData.get(position).getStatus(), "Pending")) {
      handleCounterTimer(position, holder, formattedCreatedAt);
    } else {
      // A holder recycled from a pending item stops that item's timer.
      CountDownTimer cdt = pendingCounterDownTimerMap.remove(holder);
      if (cdt != null) {
        cdt.cancel();
      }
      holder.date.setText(formattedCreatedAt);
    }

    holder.payment.setText(NumberUtils.createNumberWithFormat(mListData.get(position).getPayment(), "###.##", 2));
  }

  /**
   * Entries are cancelled but not removed. A later rebind of the same holder finds the cancelled
   * timer and cancels it again before replacing or dropping it.
   */
  public void stopCounters() {
    Iterator it = pendingCounterDownTimerMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry) it.next();
      CountDownTimer cdt = (CountDownTimer) pair.getValue();
      cdt.cancel();
    }
  }

  private void handleCounterTimer(int position, ActionViewHolder holder, String formattedCreatedAt) {
    long msTimeRemaining = calcPendingMillisecondsRemaining(formattedCreatedAt);

    createCounterTimer(position, holder, msTimeRemaining, formattedCreatedAt);
  }

  // Pending actions expire 10 hours after creation
  private long calcPendingMillisecondsRemaining(String formattedCreatedAt) {
    // Stays -1 when parsing fails. A CountDownTimer with a non-positive duration finishes at once,
    // so such a card turns to the rejected look immediately.
    long msTimeRemaining = -1;
    SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss  EE, dd MMM");
    SimpleDateFormat sdfCreatedAt = new SimpleDateFormat("HH:mm:ss  EE, dd MMM");
    try {
      // Both times go through the same year-less pattern, so they parse into the same default year
      // and differ only in month, day and time of day.
      Date dateNow = sdfNow.parse(sdfNow.format(new Date()));
      sdfCreatedAt.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
      Date dateCreatedAt = sdfCreatedAt.parse(formattedCreatedAt);
      // The formatter's calendar holds the creation time just parsed and is cloned so that adding
      // hours doesn't alter the formatter. For example, creation at 08:00:00 and now at 15:30:00
      // on the same day give 18:00:00 − 15:30:00 = 9,000,000 ms.
      Calendar calendarCreated = (Calendar) sdfCreatedAt.getCalendar().clone();
      calendarCreated.add(Calendar.HOUR, 10);
      msTimeRemaining = calendarCreated.getTimeInMillis() - dateNow.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return msTimeRemaining;
  }

  private void createCounterTimer(int position, ActionViewHolder holder, long msTimeRemaining, String formattedCreatedAt) {
    // Any timer already running in this holder is cancelled before a new one takes its slot.
    CountDownTimer cdt = pendingCounterDownTimerMap.get(holder);
    if (cdt != null) {
      cdt.cancel();
    }
    // The new timer keeps only a weak reference to the holder, plus the display string it shows on
    // expiry.
    cdt = new CounterTimer(holder, formattedCreatedAt, msTimeRemaining);
    cdt.start();
    pendingCounterDownTimerMap.put(holder, cdt);
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return mListData == null ? 0 : mListData.size();
  }

  public List<Action> getItemList() {
    return mListData;
  }

  static class ActionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pic)
    ImageView pic;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.counter)
    GridLayout counter;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.price)
    TextView payment;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.statusPic)
    ImageView statusPic;

    ActionViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  static class CounterTimer extends CountDownTimer {
    /**
     * Held weakly so a running timer doesn't keep a discarded holder and its views alive; updates
     * stop once it is collected.
     */
    WeakReference<ActionViewHolder> viewHolderRef;
    String formattedCreatedAt;

    private CounterTimer(ActionViewHolder viewHolder, String formattedCreatedAt, long msTimeRemaining) {
      // Ticks once every 1000 ms until msTimeRemaining has elapsed.
      super(msTimeRemaining, 1000);
      this.viewHolderRef = new WeakReference<>(viewHolder);
      this.formattedCreatedAt = formattedCreatedAt;
    }

    @Override
    public void onTick(long millisUntilFinished) {

      // Splits the remaining time into two-digit fields. For example, 9,000,000 ms gives hours 02,
      // minutes 150 − 120 = 30 and seconds 9000 − 9000 = 00, and each digit goes to its own view.
      String hours = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
      String minutes = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
          TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
      String seconds = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
          TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

      if (viewHolderRef.get() != null) {
        ((TextView) viewHolderRef.get().counter.findViewById(R.id.hours_dig1)).setText(hours.substring(0, 1));
        ((TextView) viewHolderRef.get().counter.findViewById(R.id.hours_dig2)).setText(hours.substring(1));
        ((TextView) viewHolderRef.get().counter.findViewById(R.id.minutes_dig1)).setText(minutes.substring(0, 1));
        ((TextView) viewHolderRef.get().counter.findViewById(R.id.minutes_dig2)).setText(minutes.substring(1));
        ((TextView) viewHolderRef.get().counter.findViewById(R.id.seconds_dig1)).setText(seconds.substring(0, 1));
        ((TextView) viewHolderRef.get().counter.findViewById(R.id.seconds_dig2)).setText(seconds.substring(1));
      }
    }

    @Override
    public void onFinish() {
      // Expiry gives the card the Rejected look with the creation time in place of the counter.
      // The Action itself still says Pending, so a rebind starts a new timer with negative
      // remaining time, which finishes at once.
      if (viewHolderRef.get() != null) {
        viewHolderRef.get().counter.setVisibility(View.GONE);
        viewHolderRef.get().date.setVisibility(View.VISIBLE);
        viewHolderRef.get().date.setText(formattedCreatedAt);

        TextUtils.setTextColor(viewHolderRef.get().itemView.getContext(), viewHolderRef.get().status, R.color.rejected_text_color);
        ImageUtils.setImageViewDrawable(viewHolderRef.get().itemView.getContext(), viewHolderRef.get().statusPic, R.drawable.ic_status_rejected);
        viewHolderRef.get().status.setText(viewHolderRef.get().itemView.getContext().getString(R.string.status_try_again_label));

      }
    }
  }
}
