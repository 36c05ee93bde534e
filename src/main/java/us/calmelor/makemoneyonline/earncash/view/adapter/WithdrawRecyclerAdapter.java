/*
 * Feeds a list of Withdraw records into a RecyclerView, inflating one money card per row and
 * filling the holder's bound views with the method image, the name and account, a reformatted
 * date, a status colour, icon and label, and the payment amount. The list passed in is kept by
 * reference, so getItemList exposes the same object the adapter reads from.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Withdraw;
import us.calmelor.makemoneyonline.earncash.util.ImageUtils;
import us.calmelor.makemoneyonline.earncash.util.NumberUtils;
import us.calmelor.makemoneyonline.earncash.util.TextUtils;

public class WithdrawRecyclerAdapter extends RecyclerView.Adapter<WithdrawRecyclerAdapter.WithdrawViewHolder> {
    /**
     * Replaced by whatever the constructor receives, which may be null; getItemCount then reports
     * zero rows.
     */
    List<Withdraw> mListData = Collections.emptyList();

    public WithdrawRecyclerAdapter(List<Withdraw> data) {
        this.mListData = data;
    }

    @Override
    public WithdrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_money_card, parent, false);
        return new WithdrawViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WithdrawViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // The image URL is the base URL resource, then the storage path resource, then
        // img/withdraw/ and the record's image name; the launcher icon shows until it loads.
        BitmapRequestBuilder<String, Bitmap> requestBuilder = Glide.with(holder.itemView.getContext())
                .load(context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) +
                        "img/withdraw/" + mListData.get(position).getImageUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher);

        // A boolean resource picks between loading into a circular wrapper around pic or straight
        // into pic.
        if (context.getResources().getBoolean(R.bool.is_circle_withdraw_method_pic)) {
            requestBuilder
                    .into(ImageUtils.getCircleImageView(holder.itemView.getContext(), holder.pic));
        } else {
            requestBuilder.into(holder.pic);
        }

        // Gives two lines: the method name, then To: and the account id, so Bank and 42 become
        // Bank, a line break, then To: 42.
        holder.name.setText(mListData.get(position).getName() + "\nTo: " + mListData.get(position).getAccountId());
        // Reads the creation time as yyyy-MM-dd HH:mm:ss and shows it with the time first, then
        // the weekday, the day and the short month.
        String date = TextUtils.changeDateStringFormat(mListData.get(position).getCreatedAt(), "yyyy-MM-dd HH:mm:ss",
                "HH:mm:ss  EE, dd MMM");
        holder.date.setText(date);

        // Only the four exact strings below match; any other status leaves the colour, icon and
        // label as the recycled holder last had them, and a null status throws
        // NullPointerException.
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
                holder.status.setText(context.getString(R.string.status_rejected_label));
                break;

            case "Contact Us":
                TextUtils.setTextColor(context, holder.status, R.color.contact_us_text_color);
                ImageUtils.setImageViewDrawable(context, holder.statusPic, R.drawable.ic_status_contact_us);
                holder.status.setText(context.getString(R.string.withdraw_contact_us));
                break;

        }

        // Set Price with two place of decimal
        holder.payment.setText(NumberUtils.createNumberWithFormat(Double.valueOf(mListData.get(position).getPayment()),
                "###.##", 2));
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return (mListData == null) ? 0 : mListData.size();
    }

    /**
     * Returns the live list, not a copy, so changes to it show after the next notify.
     */
    public List<Withdraw> getItemList() {
        return mListData;
    }

    class WithdrawViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pic)
        ImageView pic;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.price)
        TextView payment;

        @BindView(R.id.status)
        TextView status;

        @BindView(R.id.statusPic)
        ImageView statusPic;

        public WithdrawViewHolder(View v) {
            super(v);

            // Fills the @BindView fields from v; the returned unbinder is not kept, so these
            // bindings last for the holder's lifetime.
            ButterKnife.bind(this, v);

        }
    }
}
