/*
 * Lists payment methods as radio rows and keeps the single choice in the adapter, not in the radio
 * buttons. Tapping a row records its position and redraws every row, so only that row is checked.
 * Callers read the choice through getSelectedPos.
 */
package com.garrezo.paydev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemPaymentMethod;

import java.util.ArrayList;

public class AdapterPaymentMethods extends RecyclerView.Adapter<AdapterPaymentMethods.MyViewHolder> {

    Context context;
    ArrayList<ItemPaymentMethod> arrayList;
    /**
     * -1 means nothing is chosen yet; getSelectedPos returns it unchanged, so callers must treat
     * -1 as no selection.
     */
    int selectedPos = -1;

    public AdapterPaymentMethods(Context context, ArrayList<ItemPaymentMethod> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton rb_payment;
        TextView tv_name;

        MyViewHolder(View view) {
            super(view);
            rb_payment = view.findViewById(R.id.rb_payment);
            tv_name = view.findViewById(R.id.tv_payment_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_payment_method, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_name.setText(arrayList.get(position).getName());
        // Every bind resets the check state, since a recycled holder may still show an earlier
        // row's check.
        holder.rb_payment.setChecked(position == selectedPos);

        holder.itemView.setOnClickListener(view -> {
            selectedPos = holder.getAdapterPosition();
            // Redraws all rows, which unchecks the row chosen before: choosing row 2 after row 0
            // rebinds both, and row 0 gets false while row 2 gets true.
            notifyDataSetChanged();
        });
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
