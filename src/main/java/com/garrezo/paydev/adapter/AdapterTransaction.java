/*
 * Displays past payments, one read-only row each with plan, amount, payment id, gateway and date.
 * There is no click handling; the adapter only maps each ItemTransaction to the five text views of
 * its row.
 */
package com.garrezo.paydev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemTransaction;

import java.util.ArrayList;

public class AdapterTransaction extends RecyclerView.Adapter<AdapterTransaction.MyViewHolder> {

    Context context;
    ArrayList<ItemTransaction> arrayList;

    public AdapterTransaction(Context context, ArrayList<ItemTransaction> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_plan, tv_amount, tv_payment_id, tv_gateway, tv_date;

        MyViewHolder(View view) {
            super(view);
            tv_plan = view.findViewById(R.id.tv_transaction_plan);
            tv_amount = view.findViewById(R.id.tv_transaction_amount);
            tv_payment_id = view.findViewById(R.id.tv_transaction_payment_id);
            tv_gateway = view.findViewById(R.id.tv_transaction_gateway);
            tv_date = view.findViewById(R.id.tv_transaction_date);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the stored context and attachToRoot false, since RecyclerView adds the row
        // itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemTransaction itemTransaction = arrayList.get(position);
        holder.tv_plan.setText(itemTransaction.getPlanName());
        // Currency comes first here, unlike the plan rows: "USD" and "9.99" give "USD 9.99".
        // String concatenation turns a null part into "null" instead of throwing.
        holder.tv_amount.setText(itemTransaction.getCurrencyCode() + " " + itemTransaction.getAmount());
        // The payment id and the gateway each fill the format argument of their own string
        // resource.
        holder.tv_payment_id.setText(context.getString(R.string.transaction_payment_id, itemTransaction.getPaymentID()));
        holder.tv_gateway.setText(context.getString(R.string.transaction_gateway, itemTransaction.getPaymentGateway()));
        // The date is shown as the server sent it, unformatted.
        holder.tv_date.setText(itemTransaction.getDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
