/*
 * Shows a list of shares as cards. Each bind loads the share's image, whose URL is the API base
 * URL resource plus the item's path, and prints the share's name, payment and stars. Taps and long
 * presses on a card go, with the item and its current position, to the listener set through
 * setClickListener. delete removes an item from the shared list and animates its row out.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Share;
import us.calmelor.makemoneyonline.earncash.util.NumberUtils;

public class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.ShareViewHolder> {
     /**
      * Holds the same list object the constructor received, so delete changes the caller's list
      * too.
      */
     List<Share> mListData = Collections.emptyList();
    private OnItemClickListener clickListener;

    public ShareRecyclerAdapter(List<Share> listData) {
        this.mListData = listData;
    }

    /**
     * The rows after position move up by one; a position outside the list makes remove throw an
     * IndexOutOfBoundsException.
     */
    public void delete(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_card, parent, false);
        return new ShareViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ShareViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // The bitmap goes straight into pic, center-cropped, with the launcher icon shown while it
        // loads.
        Glide.with(holder.itemView.getContext())
                .load(context.getString(R.string.api_base_url) + mListData.get(position).getImageUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.pic);
        holder.name.setText(mListData.get(position).getName());
        holder.payment.setText(NumberUtils.createNumberWithFormat(mListData.get(position).getPayment(), "###.##", 2));
        holder.stars.setText(NumberUtils.createNumberWithFormat(mListData.get(position).getStars(), "#.##", 2));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mListData == null ? 0 : mListData.size();
    }

    public List<Share> getItemList () {return mListData;}

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Neither method receives the clicked view, only the item and its position.
         */
        void onItemClick(Share item, int position);

        void onLongItemClick(Share item, int position);
    }

    /**
     * Only the item view gets the click listeners, so a tap anywhere on the card calls onItemClick
     * and a long press onLongItemClick.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.stars)
        TextView stars;
        @BindView(R.id.price)
        TextView payment;

        public ShareViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed has no position, and no item to hand on.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read at tap time, so the item matches the row's place after
                // earlier deletes.
                clickListener.onItemClick(mListData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onLongItemClick(mListData.get(getAdapterPosition()), getAdapterPosition());
            }
            // Returning true consumes the long press even without a listener, so no ordinary click
            // follows it.
            return true;
        }
    }
}
