/*
 * Shows a list of withdraw methods as expandable cards and checks each card's withdrawal form
 * before reporting it. onBindViewHolder loads the method's picture and restores the card's open or
 * closed state from expandState. It then draws either a message panel, when the current User lacks
 * enough completed offers or money, or the form, whose account and amount widgets depend on the
 * method's integer type. The view holder routes taps: the withdraw button runs validate and calls
 * the OnItemClickListener only on success, while a tap on the card toggles it or forwards it.
 * expandState is keyed by adapter position and shared by all holders as they are recycled.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.Utils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.WithdrawMethod;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.util.ImageUtils;
import us.calmelor.makemoneyonline.earncash.util.NumberUtils;

public class WithdrawMethodsRecyclerAdapter extends RecyclerView.Adapter<WithdrawMethodsRecyclerAdapter.WithdrawMethodViewHolder> {

    /**
     * Starts as an immutable empty list; the constructor stores the caller's list reference, which
     * delete and deleteAll then edit in place.
     */
    List<WithdrawMethod> mListData = Collections.emptyList();
    private OnItemClickListener clickListener;

    /**
     * Maps adapter position to whether that card is open; positions never recorded read as false,
     * so cards start closed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();


    /**
     * Names the integer codes returned by WithdrawMethod.getType(); the switches below test the
     * raw numbers 1, 2 and 3, so a changed value must be changed there too.
     */
    public static enum WithdrawTypes {

        Email_And_Amount(1),
        WebMoney(2),
        Email_And_Spinner(3);

        private int value;

        private WithdrawTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public WithdrawMethodsRecyclerAdapter(List<WithdrawMethod> listData) {
        mListData = listData;
    }

    @Override
    public WithdrawMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw_method_card, parent, false);
        return new WithdrawMethodViewHolder(view);
    }


    @Override
    public void onBindViewHolder(WithdrawMethodViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        // The picture is requested only for a non-null, non-empty relative path, which is appended
        // to the api_base_url string; otherwise pic is not touched in this bind.
        if (mListData.get(position).getImageUrl() != null) {
            if (!mListData.get(position).getImageUrl().isEmpty()) {
                BitmapRequestBuilder<String, Bitmap> bitmapRequestBuilder = Glide.with(context)
                        .load(context.getString(R.string.api_base_url) + mListData.get(position).getImageUrl())
                        .asBitmap().centerCrop()
                        .placeholder(R.mipmap.ic_launcher);

                // A boolean resource chooses between loading into the target that
                // ImageUtils.getCircleImageView returns for pic and loading straight into pic.
                if (context.getResources().getBoolean(R.bool.is_circle_withdraw_method_pic))
                    bitmapRequestBuilder.into(ImageUtils.getCircleImageView(holder.itemView.getContext(), holder.pic));
                else
                    bitmapRequestBuilder.into(holder.pic);


            }
        }

        holder.name.setText(mListData.get(position).getName());

        // The expanded state is restored before the content is chosen, so it applies to both the
        // message panel and the form.
        onDrawExpandableLayout(holder, position);

        // The message panel is shown when either limit fails. With minCompletedCampaigns 3 and
        // minWithdraw 5, a user with 2 offers and 20 money, or 4 offers and 4 money, sees
        // messages. A user with 3 offers and 5 money sees the form, as both tests are inclusive.
        if (!(User.getInstance().getCurrentCompletedOffers() >= mListData.get(position).getMinCompletedCampaigns()) || (User.getInstance().getMoney() < mListData.get(position).getMinWithdraw())) {
            onDrawErrorMsgLayout(holder, mListData.get(position));
        } else
            onDrawWithdrawForm(holder, mListData.get(position));

        holder.itemView.setTag(holder);

    }

    /**
     * Reached from onBindViewHolder when at least one limit is unmet.
     */
    public void onDrawErrorMsgLayout(WithdrawMethodViewHolder holder, WithdrawMethod method) {
        Context context = holder.itemView.getContext();

        holder.formLayout.setVisibility(View.GONE);
        holder.messagesLayout.setVisibility(View.VISIBLE);

        // Each message line is visible only for the limit that is actually unmet, so both appear
        // when both fail; the text is filled in either way.
        holder.minCompletedOffersMessage.setVisibility(User.getInstance().getCurrentCompletedOffers() < method.getMinCompletedCampaigns() ? View.VISIBLE : View.GONE);
        holder.minCompletedOffersMessage.setText(String.format(context.getResources().getString(R.string.min_complete_offers_text), String.valueOf(method.getMinCompletedCampaigns())));

        holder.minWithdrawMessage.setVisibility(User.getInstance().getMoney() < method.getMinWithdraw() ? View.VISIBLE : View.GONE);
        holder.minWithdrawMessage.setText(String.format(context.getResources().getString(R.string.min_withdraw_text),
                NumberUtils.createNumberWithFormat(method.getMinWithdraw(), "##.##", 2)));

    }

    /**
     * The listener records the state under the holder's current position, and each bind replaces
     * it. The arrow is set without animation so it matches the restored state.
     */
    public void onDrawExpandableLayout(final WithdrawMethodViewHolder viewHolder, final int position) {
        viewHolder.expandableLayout.setInterpolator(new LinearInterpolator());
        viewHolder.expandableLayout.setExpanded(expandState.get(position));
        viewHolder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotateAnimator(viewHolder.arrow, 0f, 180f).start();
                expandState.put(viewHolder.getAdapterPosition(), true);
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(viewHolder.arrow, 180f, 0f).start();
                expandState.put(viewHolder.getAdapterPosition(), false);
            }
        });
        viewHolder.arrow.setRotation(expandState.get(position) ? 180f : 0f);
    }

    /**
     * Both visibilities are set because a recycled holder may last have shown the other layout.
     */
    public void onDrawWithdrawForm(WithdrawMethodViewHolder holder, WithdrawMethod method) {

        holder.formLayout.setVisibility(View.VISIBLE);
        holder.messagesLayout.setVisibility(View.GONE);

        onDrawAccountEditTextField(holder, method);

        onDrawAmountField(holder, method);
    }

    public void onDrawAccountEditTextField(WithdrawMethodViewHolder holder, WithdrawMethod method) {

        Context context = holder.accountInputLayout.getContext();

        // Types 1 and 3 use the email field and differ only in hint; type 2 swaps in the wm field.
        // Any other type only gets a hint, so both fields keep the visibility the holder's last
        // bind gave them.
        switch (method.getType()) {
            case 1:
            case 3:
                holder.account.setVisibility(View.VISIBLE);
                holder.wm.setVisibility(View.GONE);

                if (method.getType() == WithdrawTypes.Email_And_Amount.getValue())
                    holder.accountInputLayout.setHint(method.getName() + " " + context.getString(R.string.account_eddittext_hint_text_part2));
                else if (method.getType() == WithdrawTypes.Email_And_Spinner.getValue())
                    holder.accountInputLayout.setHint(context.getString(R.string.wm_eddittext_hint_text_part1) + " " + method.getName());

                break;
            case 2:
                holder.account.setVisibility(View.GONE);
                holder.wm.setVisibility(View.VISIBLE);

                break;
            default:
                holder.accountInputLayout.setHint(method.getName() + " " + context.getString(R.string.account_eddittext_hint_text_part2));
                break;
        }
    }

    /**
     * Type 1 and 2 enter a typed amount, type 3 picks one from a spinner; other types leave both
     * widgets as they were.
     */
    public void onDrawAmountField(WithdrawMethodViewHolder holder, WithdrawMethod method) {

        Context context = holder.accountInputLayout.getContext();

        switch (method.getType()) {
            case 1:
            case 2:
                holder.amount.setVisibility(View.VISIBLE);
                // The filter limits typed amounts to at most four digits before the point and two
                // after. So 1234.56 is accepted, while an edit producing 12345 or 1.234 is
                // refused.
                holder.amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4, 2)});

                holder.amount_spinner.setVisibility(View.GONE);

                break;
            case 3:
                holder.amount.setVisibility(View.GONE);

                holder.amount_spinner.setVisibility(View.VISIBLE);
                // Options come as strings from the method; validateAmountField later reads the
                // chosen one back and cuts it at the first $ sign.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, method.getAvailableOptionsAsStringList());

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                holder.amount_spinner.setAdapter(adapter);

                break;
            default:
                break;
        }
    }

    /**
     * The amount check runs even when the account check fails, so errors are set on both widgets
     * in one pass; the result is true only if both pass.
     */
    public boolean validate(WithdrawMethodViewHolder holder, WithdrawMethod method) {
        boolean valid;

        valid = validateAccountField(holder, method);

        if (!validateAmountField(holder, method))
            valid = false;

        return valid;
    }

    public boolean validateAccountField(WithdrawMethodViewHolder holder, WithdrawMethod method) {
        boolean isValidated = true;

        switch (method.getType()) {
            case 1:
            case 3:
                // Empty text or text that fails the platform email pattern gets
                // account_error_text; passing text has its error cleared.
                String email = holder.account.getText().toString();

                if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    holder.account.setError(holder.amount.getContext().getString(R.string.account_error_text));
                    isValidated = false;
                } else {
                    holder.account.setError(null);
                }
                break;
            case 2:
                String wm = holder.wm.getText().toString();

                // A WebMoney purse must be a Z in either case followed by exactly twelve digits,
                // e.g. Z123456789012; matches() requires the whole text to fit.
                if (!Pattern.compile("Z[0-9]{12}$", Pattern.CASE_INSENSITIVE).matcher(wm).matches()) {
                    holder.wm.setError(holder.wm.getContext().getString(R.string.wm_error_text));
                    isValidated = false;
                } else {
                    holder.wm.setError(null);
                }

                break;
            default:
                break;

        }

        return isValidated;
    }

    /**
     * The amount comes from the typed text for types 1 and 2 and from the selected spinner option
     * for type 3. For any other type it stays empty, which then fails as an empty amount.
     */
    public boolean validateAmountField(WithdrawMethodViewHolder holder, WithdrawMethod method) {
        boolean isValidated = true;

        String amount = "";

        switch (method.getType()) {
            case 1:
            case 2:
                amount = holder.amount.getText().toString();
                break;
            case 3:
                // The spinner text before its first $ becomes the amount, so an option reading 10$
                // gives 10; an option without $ is used whole.
                amount = StringUtils.substringBefore(holder.amount_spinner.getSelectedItem().toString(), "$");
                break;
            default:
                break;
        }

        // Parsing here only tests the text; the checks below parse it again.
        try {
            Double.valueOf(amount);
        } catch (NumberFormatException e) {
            // Text that is no number, such as ".", counts as no amount.
            amount = "";
        }

        // A spinner method's amount field is hidden, so its error shows on the selected option.
        TextView amountView = method.getType() == WithdrawTypes.Email_And_Spinner.getValue()
                ? (TextView) holder.amount_spinner.getSelectedView() : holder.amount;

        // Fails when the amount is empty, below the method's minimum, or above the user's money.
        // With minWithdraw 5 and money 20, amounts 3 and 25 get amount_error_text showing both
        // bounds, and 10 passes. An empty or unparsable entry gets amount_empty_error_text.
        if (amount.isEmpty() || Double.valueOf(amount) < method.getMinWithdraw() || Double.valueOf(amount) > User.getInstance().getMoney()) {
            if (amount.isEmpty())
                amountView.setError(holder.amount.getContext().getString(R.string.amount_empty_error_text));
            else if ((Double.valueOf(amount) < method.getMinWithdraw()) || (Double.valueOf(amount) > User.getInstance().getMoney())) {

                amountView.setError(String.format(holder.amount.getContext().getString(R.string.amount_error_text),
                        NumberUtils.createNumberWithFormat(method.getMinWithdraw(), "##.##", 2),
                        NumberUtils.createNumberWithFormat(User.getInstance().getMoney(), "###.##", 2)));
            } else
                amountView.setError(null);

            isValidated = false;
        }


        return isValidated;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mListData == null) ? 0 : mListData.size();
    }

    public List<WithdrawMethod> getItemList() {
        return mListData;
    }

    /**
     * Non-static, so its click handlers read the adapter's mListData, clickListener and validate
     * directly.
     */
    public class WithdrawMethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.arrow)
        View arrow;

        @BindView(R.id.btn_withdraw)
        AppCompatButton withdraw_btn;

        @BindView(R.id.account_input_layout)
        TextInputLayout accountInputLayout;
        @BindView(R.id.input_account)
        EditText account;
        @BindView(R.id.input_wm)
        EditText wm;
        @BindView(R.id.input_amount)
        EditText amount;
        @BindView(R.id.spinner_amount)
        Spinner amount_spinner;

        @BindView(R.id.formLayout)
        LinearLayout formLayout;
        @BindView(R.id.errorMsg)
        LinearLayout messagesLayout;
        @BindView(R.id.minCompletedOffers)
        TextView minCompletedOffersMessage;
        @BindView(R.id.minWithdrawMsg)
        TextView minWithdrawMessage;

        @BindView(R.id.expandableLayout)
        ExpandableRelativeLayout expandableLayout;


        public WithdrawMethodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Holders start closed; onDrawExpandableLayout sets the real state on each bind.
            expandableLayout.setExpanded(false);

            // Tagging the button with its own holder lets onClick recover the holder from the
            // clicked view.
            withdraw_btn.setTag(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            withdraw_btn.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // With no listener set, taps do nothing at all, including expanding the card.
            if (clickListener != null) {
                switch (v.getId()) {
                    case R.id.btn_withdraw:
                        // The withdraw button reports only after validate passes, passing the
                        // button as the view along with the current adapter position.
                        if (validate((WithdrawMethodViewHolder) v.getTag(), mListData.get(getAdapterPosition())))
                            clickListener.onItemClick(v, mListData.get(getAdapterPosition()), getAdapterPosition());
                        break;
                    default:
                        // Synced users expand the form; otherwise the listener handles the tap.
                        if (User.getInstance().isSynced())
                            expandableLayout.toggle();
                        else
                            clickListener.onItemClick(v, mListData.get(getAdapterPosition()), getAdapterPosition());
                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null)
                clickListener.onLongItemClick(mListData.get(getAdapterPosition()), getAdapterPosition());

            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }

    }

    /**
     * Removes from the shared list and notifies the RecyclerView of that one position; the list
     * must support removal.
     */
    public void delete(int position) {
        mListData.remove(position);
        notifyItemRemoved(position);
    }

    public void deleteAll() {
        // Removing index 0 size times empties the list, then one range notification covers every
        // removed row; an empty list sends none.
        int size = mListData.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mListData.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, WithdrawMethod withdrawMethod, int position);

        void onLongItemClick(WithdrawMethod withdrawMethod, int position);
    }

    /**
     * Animates the view's rotation property between two angles over 300 ms; opening uses 0 to 180
     * and closing 180 to 0.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(9));
        return animator;
    }

    /**
     * Accepts or drops an edit depending on whether the field's text after the edit matches mPattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With the arguments used here, 4 and 2, the pattern accepts empty text, a lone point,
            // or up to four digits optionally followed by a point and up to two digits. The
            // possessive {0,4}+ never gives digits back, so a fifth digit cannot match.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            // The text the field would hold is rebuilt by splicing source from start to end into
            // dest over dstart to dend. Returning an empty string drops the edit, and null keeps
            // it as typed.
            Matcher matcher = mPattern.matcher(new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()));
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    Spannable strSpan;

}
