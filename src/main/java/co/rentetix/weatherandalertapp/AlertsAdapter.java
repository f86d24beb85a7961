/*
 * Binds a list of Alerts to cards that show each item's text. A tap on a card replaces the content
 * container with a ClickFragment whose arguments hold that text under this adapter's key, which
 * decides what ClickFragment looks up. The transaction goes on the back stack, so Back returns to
 * the list.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.viewHolder> {

    /**
     * Used as given; item count and rows are read from this list.
     */
    private List<Alerts> alertList;
    private Context mContext;
    //the argument under which ClickFragment gets the tapped title: "ew_data" or "e_data"
    private String key;

    static class viewHolder extends RecyclerView.ViewHolder{

        TextView cv_alert_topic;
        CardView cv_alerts;

        viewHolder(View itemView) {
            super(itemView);
            cv_alerts = itemView.findViewById(R.id.cv_alerts);
            cv_alert_topic = itemView.findViewById(R.id.cv_alert_topic);

        }
    }

    AlertsAdapter(List<Alerts> alertList, Context context, String key){
        this.alertList = alertList;
        this.mContext = context;
        this.key = key;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflates the xml to the class
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_alerts,parent,false);
        return new viewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default single type, so each row uses the cardview_alerts layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        // Final so the listener keeps this row's item; rebinding a recycled holder sets a new
        // listener for the new item.
        final Alerts alerts = alertList.get(position);
        holder.cv_alert_topic.setText(alerts.getAlert());
        holder.cv_alerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires the card's context to be MainActivity; any other context makes this
                // cast throw.
                MainActivity activity = (MainActivity) v.getContext();
                Fragment click = new ClickFragment();
                Bundle bundle = new Bundle();
                // E.g. key "ew_data" with text "Flood watch" makes ClickFragment look that text up
                // in early_warnings.
                bundle.putString(key, alerts.getAlert());
                click.setArguments(bundle);
                FragmentManager fm = activity.getFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                // Back pops this transaction and shows the list again.
                ft.replace(R.id.content, click).addToBackStack(null).commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        return alertList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



}
