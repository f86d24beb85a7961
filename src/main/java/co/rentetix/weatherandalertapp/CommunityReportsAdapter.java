/*
 * Binds CommunityReports to cards that show each report and its timestamp. A tap on any card
 * replaces the content container with a new AlertMapFragment and puts the transaction on the back
 * stack. No arguments are passed, so the map opens the same way for each card and fetches the
 * incidents itself.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

class CommunityReportsAdapter extends RecyclerView.Adapter<CommunityReportsAdapter.viewHolder> {

    /**
     * Used as given; an empty list shows no cards.
     */
    private List<CommunityReports> reportList;
    private Context mContext;

    static class viewHolder extends RecyclerView.ViewHolder{

        CardView cv_community_reports;
        TextView cv_community_reports_topic, cv_community_reports_published;

        viewHolder(View itemView) {
            super(itemView);
            cv_community_reports = itemView.findViewById(R.id.cv_community_reports);
            cv_community_reports_topic = itemView.findViewById(R.id.cv_community_reports_txt);
            cv_community_reports_published = itemView.findViewById(R.id.cv_community_reports_published);

        }
    }

    CommunityReportsAdapter(List<CommunityReports> reportList, Context context){
        this.reportList = reportList;
        this.mContext = context;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflates the xml to the class
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_community_reports,parent,false);
        return new viewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default single type, so each row uses the cardview_community_reports layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

       // Not final, since the click listener below does not use the item.
       CommunityReports reports = reportList.get(position);
        holder.cv_community_reports_topic.setText(reports.getCommunity_reports());
        holder.cv_community_reports_published.setText(reports.getCommunity_reports_published());
        holder.cv_community_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the card's context to be MainActivity; any other context makes this
                // cast throw.
                MainActivity activity = (MainActivity) v.getContext();
                // A new map fragment on each tap; it loads its own markers from
                // reported_incidents.
                Fragment click = new AlertMapFragment();
                FragmentManager fm = activity.getFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                // Back pops this transaction and returns to the reports list.
                ft.replace(R.id.content, click).addToBackStack(null).commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



}
