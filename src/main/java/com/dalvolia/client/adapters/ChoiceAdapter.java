/*
 * Shows a list of IChoice items as inflated choice_layout rows and reports taps back through a
 * ChoiceListener. Each row's click hands its choice to the listener and then rebinds every row, so
 * any row whose look depends on the listener's state is refreshed.
 */
package com.dalvolia.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.Menu.ChoiceListener;
import com.dalvolia.client.Interfaces.Menu.IChoice;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.ChoiceViewHolder;

import java.util.ArrayList;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

    private ArrayList<IChoice> choices;
    private ChoiceListener listener;

    public ChoiceAdapter(ArrayList<IChoice> choices, ChoiceListener listener) {
        this.choices = choices;
        this.listener = listener;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)     {

        View card = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.choice_layout,
                viewGroup,
                false);

        // The same listener given to the adapter is also handed to each view holder.
        return new ChoiceViewHolder(card, listener);
    }

    @Override
    public void onBindViewHolder(final ChoiceViewHolder holder, final int position) {

        final IChoice choice = choices.get(position);
        holder.bindChoice(choice);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectChoice(choice);
                // Rebinds every row rather than just the tapped one, after the listener has
                // handled the choice.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which the adapter holds by
        // reference rather than copying.
        return choices.size();
    }
}
