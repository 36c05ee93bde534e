/*
 * Shows a list of offers as expandable cards in a RecyclerView. Each bind fills a card's image,
 * name, stars, payment and HTML instruction text from the offer at that position, and restores the
 * card's open or closed state from expandState. Opening or closing a card rotates its arrow and
 * writes the new state back into expandState, so the state outlives view recycling. Taps and long
 * presses go, with the offer and its current position, to the listener set through
 * setClickListener. delete and swap change the shared list and notify the view.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.Utils;

import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Offer;
import us.calmelor.makemoneyonline.earncash.util.ImageUtils;
import us.calmelor.makemoneyonline.earncash.util.NumberUtils;

public class OfferRecyclerAdapter extends RecyclerView.Adapter<OfferRecyclerAdapter.OfferViewHolder> {
    /**
     * Holds the same list object the constructor received, so delete and swap also change the
     * caller's list, and both need a mutable list.
     */
    List<Offer> mListData = Collections.emptyList();
    Spannable strSpan;
    private OnItemClickListener clickListener;
    /**
     * Open flag per adapter position; a position never written reads as false, so a card starts
     * collapsed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public OfferRecyclerAdapter(List<Offer> listData) {
        this.mListData = listData;
    }

    /**
     * Empties the shared list and redraws every row, which leaves getItemCount at 0.
     */
    public void swap() {
        mListData.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes one offer and animates only that row out; the rows below it then shift up by one
     * position.
     */
    public void delete(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer_card, parent, false);
        return new OfferViewHolder(v);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(@NonNull final OfferViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // The image loads only when the offer has a non-empty path; that path is appended to the
        // backend base URL string resource.
        if (mListData.get(position).getImageUrl() != null && !mListData.get(position).getImageUrl().isEmpty()) {
            // The bitmap is center-cropped and drawn into the target that
            // ImageUtils.getCircleImageView builds for holder.pic, with the launcher icon shown
            // while it loads.
            Glide.with(context)
                    .load(context.getString(R.string.backend_base_url) + mListData.get(position).getImageUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(ImageUtils.getCircleImageView(holder.itemView.getContext(), holder.pic));
        } else {
            // A recycled holder drops the image of the offer it showed before.
            Glide.clear(holder.pic);
        }

        holder.name.setText(mListData.get(position).getName());
        holder.stars.setText(new SpannableString(NumberUtils.createNumberWithFormat(mListData.get(position).getStars(), "#.##",
                2)));
        holder.payment.setText(new SpannableString(NumberUtils.createNumberWithFormat(mListData.get(position).getPayment(), "###.##",
                2)));

        // The arrow is set straight to its end angle with no animation, so a recycled holder does
        // not keep the previous card's rotation; 180 degrees marks an open card.
        holder.arrow.setRotation(expandState.get(position) ? 180f : 0f);

        // From Android N the two-argument Html.fromHtml with legacy mode is used; older versions
        // only have the one-argument form, which the deprecation suppression covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The text is the instructions label, bold and underlined, then a colon, a line break
            // and the offer's conversion flow, which is also parsed as HTML.
            holder.desc.setText(new SpannableStringBuilder()
                    .append(Html.fromHtml("<b><u>" + context.getString(R.string.offer_instructions_text) + "</u>:</b>" + "<br>" + mListData.get(position).getConversionUserFlow(),
                            Html.FROM_HTML_MODE_LEGACY)));
        }else
        {
            holder.desc.setText(new SpannableStringBuilder()
                    .append(Html.fromHtml("<b><u>" + context.getString(R.string.offer_instructions_text) + "</u>:</b>" + "<br>" + mListData.get(position).getConversionUserFlow())));
        }
        holder.btnAction.setText(mListData.get(position).getBtnDesc());

        // The minimum height comes from the current heights of desc and btnAction; on a card that
        // has not been laid out yet, both heights are 0.
        holder.expandableLayout.setMinimumHeight(holder.desc.getHeight() + holder.btnAction.getHeight());
        holder.expandableLayout.setInterpolator(new LinearInterpolator());
        // Restores the stored state for this position, so a recycled card does not keep the open
        // state of the offer it showed before.
        holder.expandableLayout.setExpanded(expandState.get(position));

        // State is recorded before opening or closing, so a rebind during the animation already
        // sees the new state. The position is the holder's current one, which rows removed above
        // it since the bind have changed.
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotateAnimator(holder.arrow, 0f, 180f).start();
                expandState.put(holder.getAdapterPosition(), true);
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(holder.arrow, 180f, 0f).start();
                expandState.put(holder.getAdapterPosition(), false);
            }
        });

        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it only show after a
     * notify call.
     */
    public List<Offer> getItemList () {return mListData;}

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * onItemClick gets the tapped view, which is either the button or the whole card; long clicks
     * get no view.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Offer item, int position);

        void onLongItemClick(Offer item, int position);
    }

    /**
     * Builds, but does not start, a 300 ms animation of the view's rotation property from from to
     * to. It uses the interpolator that the expandable-layout library's Utils.createInterpolator
     * returns for 9. Callers start it.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(9));
        return animator;
    }

    /**
     * Both the action button and the whole card route taps to onClick, and the card's long press to
     * onLongClick.
     */
    class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.stars)
        TextView stars;
        @BindView(R.id.price)
        TextView payment;
        @BindView(R.id.expandableLayout)
        ExpandableRelativeLayout expandableLayout;
        @BindView(R.id.arrow)
        View arrow;
        @BindView(R.id.userFlow)
        TextView desc;
        @BindView(R.id.restrictions)
        TextView restrictions;
        @BindView(R.id.btnAction)
        TextView btnAction;

        public OfferViewHolder(View itemView) {
            super(itemView);
            // Binding must run before the listeners are set, because btnAction stays null until
            // then.
            ButterKnife.bind(this, itemView);
            btnAction.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A card that is being removed has no position, and no offer to hand on.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read again at tap time rather than taken from the bind, so it
                // matches the row's place after earlier removals.
                clickListener.onItemClick(v, mListData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onLongItemClick(mListData.get(getAdapterPosition()), getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }
}
