/*
 * Shows subscription plans as cards and tracks one selected plan, which is drawn with swapped
 * colours. A tap stores the position through setSelectedPos, which redraws every card, and then
 * reports the position to the callback. Callers can also preselect a plan with setSelectedPos and
 * read it back with getSelectedPos.
 */
package com.garrezo.paydev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.R;
import com.garrezo.paydev.interfaces.ClickListenerCallback;
import com.garrezo.paydev.item.ItemSubscriptionPlan;

import java.util.ArrayList;

public class AdapterSubscriptionPlans extends RecyclerView.Adapter<AdapterSubscriptionPlans.MyViewHolder> {

    Context context;
    ArrayList<ItemSubscriptionPlan> arrayList;
    ClickListenerCallback clickListenerCallback;
    /**
     * -1 leaves every card unselected, since no row position equals it.
     */
    int selectedPos = -1;

    public AdapterSubscriptionPlans(Context context, ArrayList<ItemSubscriptionPlan> arrayList, ClickListenerCallback clickListenerCallback) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListenerCallback = clickListenerCallback;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cv_plan;
        TextView tv_title, tv_amount, tv_duration;

        MyViewHolder(View view) {
            super(view);
            cv_plan = view.findViewById(R.id.cv_row_plan);
            tv_title = view.findViewById(R.id.tv_row_plan_title);
            tv_amount = view.findViewById(R.id.tv_row_plan_amount);
            tv_duration = view.findViewById(R.id.tv_row_plan_duration);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_subscription_plan, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemSubscriptionPlan itemSubscriptionPlan = arrayList.get(position);
        holder.tv_title.setText(itemSubscriptionPlan.getTitle());
        // Amount comes first, then currency: "9.99" with "USD" gives "9.99 USD". Both getters must
        // return non-null values or concat throws.
        holder.tv_amount.setText(itemSubscriptionPlan.getAmount().concat(" ").concat(itemSubscriptionPlan.getCurrencyCode()));
        // The duration fills the format argument of the plan_days string resource.
        holder.tv_duration.setText(context.getString(R.string.plan_days, itemSubscriptionPlan.getDuration()));
        // The selected card gets a primary background with bg text, and every other card gets a bg
        // background with primary text. With selectedPos 1, card 1 is drawn inverted and the rest
        // plain. Both colours are set on every bind, so a recycled card never keeps an earlier
        // selection.
        holder.cv_plan.setCardBackgroundColor(ContextCompat.getColor(context, position == selectedPos ? R.color.primary : R.color.bg));
        int textColor = ContextCompat.getColor(context, position == selectedPos ? R.color.bg : R.color.primary);
        holder.tv_title.setTextColor(textColor);
        holder.tv_amount.setTextColor(textColor);
        holder.tv_duration.setTextColor(textColor);

        holder.cv_plan.setOnClickListener(view -> {
            // Read before the refresh below, which leaves the holder without a position.
            int pos = holder.getAdapterPosition();
            setSelectedPos(pos);
            // The callback runs after selectedPos is updated, so getSelectedPos already returns
            // the tapped position.
            clickListenerCallback.onClick(pos);
        });
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // Rebinds all rows because both the old and the new selected card change colours.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
