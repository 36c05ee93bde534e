/*
 * Shows a ranked list of players, one card per entry, in list order. Each bind loads the player's
 * picture and prints the rank as the index plus one, the full name and the formatted total. It
 * also compares that rank with the entry's previous position to show an up arrow, a down arrow or
 * neither. The adapter has no click handling and only reads the list passed to its constructor.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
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
import us.calmelor.makemoneyonline.earncash.domain.TopPlayer;
import us.calmelor.makemoneyonline.earncash.util.ImageUtils;
import us.calmelor.makemoneyonline.earncash.util.NumberUtils;

public class RankingRecyclerAdapter extends RecyclerView.Adapter<RankingRecyclerAdapter.TopPlayerViewHolder> {
     /**
      * Held by reference from the constructor; the list order itself is the ranking, because the
      * shown rank is the index plus one.
      */
     List<TopPlayer> mListData = Collections.emptyList();

    public RankingRecyclerAdapter(List<TopPlayer> listData) {
        this.mListData = listData;
    }

    @NonNull
    @Override
    public TopPlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_card, parent, false);
        return new TopPlayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final TopPlayerViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        // The image URL is used as given, with no base URL prefix; the guest drawable shows while
        // it loads.
        Glide.with(holder.itemView.getContext())
                .load(mListData.get(position).getImageUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.guest)
                .into(ImageUtils.getCircleImageView(holder.itemView.getContext(), holder.pic));

        holder.position.setText(String.valueOf(position+1));
        holder.name.setText(mListData.get(position).getFirstName() + " " + mListData.get(position).getLastName());
        // The stars text is always cleared, so a recycled card shows no stars.
        holder.stars.setText("");

        Drawable drawable = null;
        // A rank number higher than before means the player fell. For example, at index 4 (rank 5)
        // with previous position 3, the down arrow's drawable is chosen. Equal positions choose no
        // drawable, and a lower number chooses the up arrow.
        if (position+1 > mListData.get(position).getPrevPosition()) {
            drawable = holder.arrowDownDirection.getDrawable();
        } else if (position+1 == mListData.get(position).getPrevPosition()) {
            drawable = null;
        } else {
            drawable = holder.arrowUpDirection.getDrawable();
        }
        // Visibility follows the same comparison: rank 5 against previous 3 hides the up arrow and
        // shows the down one, and equal ranks hide both. INVISIBLE keeps the arrows' space in the
        // row layout.
        holder.arrowUpDirection.setVisibility(position + 1 >= mListData.get(position).getPrevPosition() ? View.INVISIBLE : View.VISIBLE);
        holder.arrowDownDirection.setVisibility(position + 1 <= mListData.get(position).getPrevPosition() ? View.INVISIBLE : View.VISIBLE);
        // The chosen drawable is started only if it is Animatable; a null or static drawable fails
        // the instanceof check and is left alone.
        if (drawable instanceof Animatable)
            ((Animatable) drawable).start();

        holder.balance.setText(NumberUtils.createNumberWithFormat(mListData.get(position).getTotal(), "####.##", 2));
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    public List<TopPlayer> getItemList () {return mListData;}


    class TopPlayerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.position)
        TextView position;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.stars)
        TextView stars;
        @BindView(R.id.arrow_up_direction)
        ImageView arrowUpDirection;
        @BindView(R.id.arrow_down_direction)
        ImageView arrowDownDirection;
        @BindView(R.id.balancePic)
        ImageView balancePic;
        @BindView(R.id.balance)
        TextView balance;

        public TopPlayerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
