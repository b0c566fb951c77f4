package com.norralix.santalucia.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.santalucia.R;
import com.norralix.santalucia.api.ParseLocalTime;
import com.norralix.santalucia.model.Message;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Chat rows, either message bubbles or day headers. Type 8 is a header, type 1 a photo, and
 * anything else is text.
 */
public class Messages2Adapter extends RecyclerView.Adapter<Messages2Adapter.ViewHolder> {

    /**
     * A message of this type is a day header. The same value doubles as the header view type.
     */
    public static final int DAY = 8;

    public interface OnItemClickListener {
        void onItemClick(Message item);

        void onMessageClick(Message message);
    }

    private ArrayList<Message> messages;
    private Context context;
    private OnItemClickListener listener;

    public Messages2Adapter(ArrayList<Message> messages, Context context, OnItemClickListener listener) {
        this.messages = messages;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // There are only two view types, so every non-header message shares the bubble layout.
        return messages.get(position).getType() == DAY ? DAY : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == DAY ? R.layout.row_message_day : R.layout.row_message;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Message message = messages.get(position);
        // Header rows bind only their text and return before any bubble field is used.
        if (message.getType() == DAY) {
            holder.day.setText(message.getMessage());
            return;
        }

        // The sender "me" marks the local user's messages, which align to the end edge.
        boolean mine = "me".equals(message.getSender());
        // One of my messages with id 0 counts as not sent. It shows the not-sent label, and a tap
        // goes to onMessageClick instead of onItemClick.
        final boolean notSent = mine && message.getId() == 0;
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);

        // A new drawable on each bind, so rows never share one mutable background.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(context.getResources().getColor(mine ? R.color.bubble_me : R.color.bubble_other));
        bubble.setCornerRadius(24.0f);
        holder.bubble.setBackground(bubble);

        // Both branches reset visibility, because a holder can be recycled between photo and text
        // messages.
        if (message.getType() == 1) {
            holder.text.setVisibility(View.GONE);
            holder.photo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(message.getFile(), holder.photo);
        } else {
            holder.photo.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(message.getMessage());
        }

        if (notSent) {
            holder.time.setText(R.string.not_sent);
            holder.time.setTextColor(context.getResources().getColor(R.color.not_sent));
        } else {
            // Chars 11-16 are HH:mm of the local "yyyy-MM-dd HH:mm:ss". Stored UTC "2026-12-10
            // 08:05:00" shows "09:05" in Madrid. An unparseable date comes back unchanged and must
            // still have 16 chars.
            holder.time.setText(message.getDate() != null ? ParseLocalTime.parseDateTime(message.getDate()).substring(11, 16) : "");
            holder.time.setTextColor(context.getResources().getColor(R.color.text));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notSent) {
                    listener.onMessageClick(message);
                } else {
                    listener.onItemClick(message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView day;
        LinearLayout bubble;
        TextView text;
        ImageView photo;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.dayMessage);
            bubble = itemView.findViewById(R.id.bubbleMessage);
            text = itemView.findViewById(R.id.textMessage);
            photo = itemView.findViewById(R.id.photoMessage);
            time = itemView.findViewById(R.id.timeMessage);
        }
    }
}
