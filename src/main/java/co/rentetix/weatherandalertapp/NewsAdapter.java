/*
 * Binds a list of News items to card views in a RecyclerView, one card per item, in list order.
 * Each card shows the headline and published text. A tap replaces the activity's content frame
 * with a ClickFragment that carries the headline as its "n_data" argument. That change is added to
 * the back stack, so Back returns to the list. The list is kept by reference, not copied.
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

class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.viewHolder> {

    private List<News> newsList;
    private Context mContext;

    /**
     * Keeps the card and its two text views, so binding a recycled card needs no further lookups.
     */
    static class viewHolder extends RecyclerView.ViewHolder{

        CardView cv_news;
        TextView cv_news_topic, cv_news_published;

        viewHolder(View itemView) {
            super(itemView);
            cv_news = itemView.findViewById(R.id.cv_news);
            cv_news_topic = itemView.findViewById(R.id.cv_news_txt);
            cv_news_published = itemView.findViewById(R.id.cv_news_published);

        }
    }

    NewsAdapter(List<News> newsList, Context context){
        this.newsList = newsList;
        this.mContext = context;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflates the xml to the class
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_news,parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        // position runs from 0 to getItemCount() - 1, so it indexes newsList directly. news is
        // final so that the click listener created below can read it.
        final News news = newsList.get(position);
        holder.cv_news_topic.setText(news.getNews());
        holder.cv_news_published.setText(news.getNews_published());
        holder.cv_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) v.getContext();
                Fragment click = new ClickFragment();
                //ClickFragment looks the story up by its title
                Bundle bundle = new Bundle();
                bundle.putString("n_data", news.getNews());
                click.setArguments(bundle);
                FragmentManager fm = activity.getFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                // Unlike the menu picks in MainActivity, this replace goes on the back stack, so
                // popping it shows the list again.
                ft.replace(R.id.content, click).addToBackStack(null).commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

}
