/*
 * Shows the user's signed-in devices as rows, each with a device name, a date and a logout button.
 * The adapter only displays rows and forwards taps; the logout itself is left to whoever supplied
 * the callback. Rows read straight from arrayList by position, so the caller must notify the
 * adapter after changing that list.
 */
package com.garrezo.paydev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.garrezo.paydev.R;
import com.garrezo.paydev.interfaces.ClickListenerCallback;
import com.garrezo.paydev.item.ItemLoggedDevice;

import java.util.ArrayList;

public class AdapterLoggedDevice extends RecyclerView.Adapter<AdapterLoggedDevice.MyViewHolder> {

    Context context;
    ArrayList<ItemLoggedDevice> arrayList;
    /**
     * Receives the row position of a pressed logout button; this is the only way rows report back.
     */
    ClickListenerCallback clickListenerCallback;

    public AdapterLoggedDevice(Context context, ArrayList<ItemLoggedDevice> arrayList, ClickListenerCallback clickListenerCallback) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListenerCallback = clickListenerCallback;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_device_name, tv_date;
        MaterialButton btn_logout;

        MyViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, so binding only has to set text and the
            // listener.
            tv_device_name = view.findViewById(R.id.tv_device_name);
            tv_date = view.findViewById(R.id.tv_device_date);
            btn_logout = view.findViewById(R.id.btn_device_logout);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_logged_device, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemLoggedDevice itemLoggedDevice = arrayList.get(position);
        holder.tv_device_name.setText(itemLoggedDevice.getDeviceName());
        // The date is shown as the item holds it, with no formatting here.
        holder.tv_date.setText(itemLoggedDevice.getDateTime());
        // The position is read at click time, so rows removed above this one are accounted for.
        holder.btn_logout.setOnClickListener(v -> clickListenerCallback.onClick(holder.getAbsoluteAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return arrayList.size();
    }
}
