/*
 * Fills a 15-cell grid for five days in three bands of five positions. Positions 0–4 show day
 * headers from days, 5–9 show each day's first event name plus a count, and 10–14 show each day's
 * visit count. In the event and visit bands, subtracting 5 or 10 from the position gives the day
 * index. days, daysEvents and daysVisits each need at least five entries; a list entry may be
 * null, which leaves that cell blank.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseVisit;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends BaseAdapter {

    private Context context;
    /**
     * One entry per day, indexed 0–4; an entry may be null or empty.
     */
    public ArrayList<List<ResponseVisit>> daysEvents;
    public ArrayList<List<ResponseVisit>> daysVisits;
    public String[] days;
    private int rowHeight;

    public TitleAdapter(Context context, ArrayList<List<ResponseVisit>> daysEvents, ArrayList<List<ResponseVisit>> daysVisits, String[] days, int widthPx, int rowHeight) {
        this.context = context;
        this.days = days;
        this.daysEvents = daysEvents;
        this.daysVisits = daysVisits;
        this.titleHeight = widthPx;
        this.rowHeight = rowHeight;
    }

    /**
     * Field initializers run before the constructor body, so the constructor's assignment of
     * widthPx replaces this 0.
     */
    private int titleHeight = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the styling from its last position, so each band sets its own
        // height, layout params and text.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.title_week_calendar, null);


        TextView txt = (TextView) convertView.findViewById(R.id.txtTitleWeekCalendar);
        if( position < 5 ) {


            // Sets the header height to a fifth of the grid's width; getWidth() returns 0 before
            // the parent has been laid out.
            txt.setHeight( parent.getWidth() / 5 );
            txt.setTypeface(null, Typeface.BOLD );
            txt.setBackgroundResource(R.color.white);
            txt.setTextColor( Color.BLACK );

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)( context.getResources().getDimension( R.dimen.dimen_grid_title_height_x2 ) ) );
            // setMargins takes pixels, not dp.
            params.setMargins( 1, 1, 1, 3 );
            txt.setLayoutParams( params );

            txt.setText(days[position ]);
        }else if( position>=5 && position < 10 ) {
            txt.setHeight( parent.getWidth() / 10 );
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)( context.getResources().getDimension( R.dimen.dimen_grid_title_height ) ) );
            params.setMargins( 1, 1, 1, 1 );
            txt.setLayoutParams( params );
            // For example, position 7 reads daysEvents.get(2); if it holds 3 events, the cell
            // shows the first event's name followed by "\n +3", the total count.
            if( daysEvents.get( position - 5 ) != null &&  daysEvents.get( position - 5 ).size() >= 1 ) {

                txt.setTypeface( null, Typeface.NORMAL );
                txt.setText(daysEvents.get(position - 5).get(0).getmName());
                txt.setBackgroundResource(R.color.light_grey);

                if( daysEvents.get( position - 5 ).size() > 1 ) {
                    txt.append("\n +" + daysEvents.get(position - 5).size());
                }

            }else{
                txt.setText( "" );
                // A background resource of 0 removes the grey background that a recycled event
                // cell may still have.
                txt.setBackgroundResource( 0 );
            }
        }else if( position>=10 && position < 15 ) {

            txt.setHeight( parent.getWidth() / 10 );
            txt.setTypeface( null, Typeface.NORMAL );
            txt.setBackgroundResource( R.color.light_grey );

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, (int)( context.getResources().getDimension( R.dimen.dimen_grid_title_height ) ) );
            params.setMargins( 1, 1, 1, 1 );
            txt.setLayoutParams( params );

            // For example, position 12 reads daysVisits.get(2); with 4 visits the cell shows "4".
            if( daysVisits.get( position -10 ) != null && daysVisits.get( position -10 ).size() >= 1 ) {

                txt.setText( String.valueOf( daysVisits.get( position -10 ).size() ) );
            }else{
                txt.setText( "" );
            }

        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Three bands of five positions, matching the branches in getView.
        return 15;
    }
    @Override
    public Object getItem(int position) {
        // No item object is returned; getView reads the lists directly by position.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
