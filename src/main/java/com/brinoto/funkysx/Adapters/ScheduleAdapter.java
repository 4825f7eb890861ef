/*
 * Binds each ScheduleModel of the caller's list to an item_schedule row that ViewHolder holds. The
 * row's icon is read straight from the model's playing flag, so that flag is the only state the
 * adapter uses. A tap flips the tapped show's flag, redraws every row and then calls the listener,
 * so the listener sees the new value. This adapter changes no other row's flag; any reset of other
 * shows is left to code outside it.
 */
package com.brinoto.funkysx.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.funkysx.Helpers.Interfaces.OnItemClickedInterface;
import com.brinoto.funkysx.Models.ScheduleModel;
import com.brinoto.funkysx.R;

import java.util.List;

/**
 * Rows of the schedule: time, show name and a play or pause icon after the show's playing flag.
 * A tap flips that flag and then hands the show to the listener, which starts or stops it.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    private final List<ScheduleModel> list;
    private final Context context;
    private final OnItemClickedInterface listener;

    public ScheduleAdapter(List<ScheduleModel> list, Context context, OnItemClickedInterface listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The variable is final so the click listener captures this model object rather than
        // looking up a position later.
        final ScheduleModel model = list.get(position);
        holder.time.setText(model.getSongTime());
        holder.name.setText(model.getSongName());
        holder.playing.setImageResource(model.isPlaying() ? R.drawable.pause : R.drawable.play);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the redraw and the callback so that both see the new
                // state. For example, a show at false becomes true, its row shows the pause icon,
                // and it reaches the listener as playing.
                model.setPlaying(!model.isPlaying());
                // Every row is redrawn, not only the tapped one, so any flag changed elsewhere in
                // the shared list also shows.
                notifyDataSetChanged();
                listener.onItemClicked(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the three views that each bind writes to, so findViewById runs only once per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView time;
        final TextView name;
        final ImageView playing;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.schedule_time);
            name = itemView.findViewById(R.id.schedule_name);
            playing = itemView.findViewById(R.id.schedule_playing);
        }
    }
}
