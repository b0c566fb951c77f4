package com.norralix.santalucia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.santalucia.CustomView.RoundedBitmap;
import com.norralix.santalucia.R;
import com.norralix.santalucia.model.Attendee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of chat partners with name, unread count and round photo. Taps go to the listener with that
 * row's Attendee.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Attendee attendee);
    }

    /**
     * Keeps the caller's list itself. Changes made to it elsewhere appear only after a notify
     * call.
     */
    private ArrayList<Attendee> attendees;
    private Context context;
    private OnItemClickListener listener;

    public ChatAdapter(ArrayList<Attendee> attendees, Context context, OnItemClickListener listener) {
        this.attendees = attendees;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. parent is passed only
        // so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Attendee attendee = attendees.get(position);
        holder.name.setText(attendee.getName() + " " + attendee.getLastName(context));
        // Zero unread leaves the badge text empty.
        holder.noRead.setText(attendee.getNoRead() > 0 ? String.valueOf(attendee.getNoRead()) : "");
        // Both branches set the photo, so a recycled row never keeps the previous partner's
        // picture.
        if (attendee.getImg() != null && !attendee.getImg().equals("")) {
            Picasso.get().load(attendee.getImg()).transform(new RoundedBitmap.BitmapTransform()).into(holder.photo);
        } else {
            holder.photo.setImageResource(R.mipmap.ic_flat_avatar);
        }

        // The listener is reattached on every bind, so a recycled holder reports the attendee it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(attendee);
            }
        });
    }

    @Override
    public int getItemCount() {
        return attendees.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView name;
        TextView noRead;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photoChat);
            name = itemView.findViewById(R.id.nameChat);
            noRead = itemView.findViewById(R.id.noReadChat);
        }
    }
}
