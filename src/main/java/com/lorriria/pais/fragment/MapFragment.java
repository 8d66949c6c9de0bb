/*
 * Draws the user's calendar visits on a MapView as pins and a coloured route per weekday, and lets
 * the user switch between the whole week and today only. onCreateView wires up the MapView and the
 * two toggle frames and requests the map asynchronously. onMapReady builds eventsByDay from the
 * calendar held by BaseApplication and draws the weekly view. Day index 0 to 4 stands for Sunday
 * to Thursday and selects both the route colour and the pin icon. The host's lifecycle callbacks
 * are forwarded to the MapView, which needs them to work.
 */
package com.lorriria.pais.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady, so isDisplayWeeklyMap redraws only once the map exists.
     */
    GoogleMap googleMap;
    MapView mMapView;
    private TextView txtMapWeekly, txtMapDaily;
    private FrameLayout frmMapWeekly, frmMapDaily;
    private ArrayList<List<ResponseVisit>> visitsByDay;
    /**
     * One list per day, with index 0 for Sunday; it is null before onMapReady and rebuilt by
     * calculateVisits on each map-ready callback.
     */
    private ArrayList<List<ResponseVisit>> eventsByDay;
    private LinearLayout lilMapLegend;

    public MapFragment() {
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mMapView = rootView.findViewById(R.id.mapView);
        // MapView must receive the fragment's onCreate bundle before the map can be requested.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        frmMapWeekly = rootView.findViewById(R.id.frmMapWeekly);
        frmMapDaily = rootView.findViewById(R.id.frmMapDaily);
        txtMapWeekly = rootView.findViewById(R.id.txtMapWeekly);
        txtMapDaily = rootView.findViewById(R.id.txtMapDaily);
        lilMapLegend = rootView.findViewById(R.id.lilMapLegend);
        frmMapDaily.setOnClickListener(view -> isDisplayWeeklyMap(false));
        frmMapWeekly.setOnClickListener(view -> isDisplayWeeklyMap(true));
        // Sets the toggle colours for the weekly view. googleMap is still null here, so drawing
        // waits for onMapReady.
        isDisplayWeeklyMap(true);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Must run before setMarkers, which reads eventsByDay.
        calculateVisits();
        setMarkers(true);
    }

    private void setMarkers(boolean isDisplayWeekly) {
        // Fixed fallback position. It is used for the camera when no visit has coordinates, and
        // for any marker whose visit lacks coordinates when it comes before all visits that have
        // them.
        LatLng position = new LatLng(32.109333, 34.855499);
        // Removes previous markers and routes, so toggling views does not stack drawings.
        googleMap.clear();
        if (isDisplayWeekly) {
            for (int i = 0; i < eventsByDay.size(); i++) {
                List<ResponseVisit> visitList = eventsByDay.get(i);
                if (visitList == null || visitList.size() <= 0) {
                    continue;
                }
                PolylineOptions route = new PolylineOptions();
                route.color(getDayColor(i));
                route.width(5);
                route.visible(true);
                for (int j = 0; j < visitList.size(); j++) {
                    ResponseVisit visit = visitList.get(j);
                    if (visit.getmLatitude() != null && visit.getmLongitude() != null) {
                        // Double.valueOf throws NumberFormatException for a non-numeric coordinate
                        // string.
                        position = new LatLng(Double.valueOf(visit.getmLatitude()), Double.valueOf(visit.getmLongitude()));
                        route.add(position);
                    }
                    // A visit without coordinates is still pinned, at the last position set; for
                    // example, a third visit with no coordinates is placed on the second visit's
                    // spot.
                    googleMap.addMarker(new MarkerOptions().position(position).title(visit.getmAddress()).icon(getIcon(i, j)));
                }
                // The route is added even if it holds zero or one point.
                googleMap.addPolyline(route);
            }
        } else {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday (4) gives index
            // 3. Friday and Saturday give 5 and 6, fail the check below, and leave the daily view
            // empty.
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            if (currentDay < 5 && currentDay < eventsByDay.size()) {
                List<ResponseVisit> visitList = eventsByDay.get(currentDay);
                if (visitList != null && visitList.size() > 0) {
                    PolylineOptions route = new PolylineOptions();
                    route.color(getDayColor(currentDay));
                    route.width(5);
                    route.visible(true);
                    for (int i = 0; i < visitList.size(); i++) {
                        ResponseVisit visit = visitList.get(i);
                        if (visit.getmLatitude() != null && visit.getmLongitude() != null) {
                            position = new LatLng(Double.valueOf(visit.getmLatitude()), Double.valueOf(visit.getmLongitude()));
                            route.add(position);
                        }
                        googleMap.addMarker(new MarkerOptions().position(position).title(visit.getmAddress()).icon(getIcon(currentDay, i)));
                    }
                    googleMap.addPolyline(route);
                }
            }
        }
        // Centres on the last position assigned, which is the last visit with coordinates or else
        // the fallback.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, Consts.GOOGLE_MAP_ZOOM_LEVEL));
    }

    /**
     * Maps day index 0 to 4 onto Sunday to Thursday pin images, with a distinct first pin for
     * index 0. Any other day falls back to the plain Sunday pin.
     */
    private BitmapDescriptor getIcon(int currentDay, int index) {
        switch (currentDay) {
            case 4:
                if (index == 0) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.thus_first_pin);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.thus_pin);
            case 3:
                if (index == 0) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.wed_first_pin);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.wed_pin);

            case 2:
                if (index == 0) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.tue_first_pin);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.tue_pin);
            case 1:
                if (index == 0) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.mon_first_pin);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.mon_pin);
            case 0:
                if (index == 0) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.sunday_first_pin);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.sunday_pin);
            default:
                return BitmapDescriptorFactory.fromResource(R.drawable.sunday_pin);
        }
    }

    /**
     * Index 0 gives map_sunday, 1 gives map_monday, 3 gives map_wednesday, and 2 and 4 both give
     * map_thursday. Any other index returns 0, a fully transparent colour. requireNonNull throws
     * if the fragment is detached.
     */
    private int getDayColor(int currentDay) {
        switch (currentDay) {
            case 4:
                return ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.map_thursday);
            case 3:
                return ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.map_wednesday);
            case 2:
                return ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.map_thursday);
            case 1:
                return ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.map_monday);
            case 0:
                return ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.map_sunday);
            default:
                return 0;
        }
    }

    /**
     * The selected tab is painted charcoal grey and the other title blue, and the legend shows
     * only in the weekly view.
     */
    private void isDisplayWeeklyMap(boolean isWeekly) {
        if (isWeekly) {
            frmMapWeekly.setBackgroundColor(getResources().getColor(R.color.charcoal_grey));
            txtMapWeekly.setTextColor(getResources().getColor(R.color.charcoal_grey));
            frmMapDaily.setBackgroundColor(getResources().getColor(R.color.title_blue));
            txtMapDaily.setTextColor(getResources().getColor(R.color.title_blue));
            lilMapLegend.setVisibility(View.VISIBLE);
        } else {
            frmMapDaily.setBackgroundColor(getResources().getColor(R.color.charcoal_grey));
            txtMapDaily.setTextColor(getResources().getColor(R.color.charcoal_grey));
            frmMapWeekly.setBackgroundColor(getResources().getColor(R.color.title_blue));
            txtMapWeekly.setTextColor(getResources().getColor(R.color.title_blue));
            lilMapLegend.setVisibility(View.GONE);
        }
        if (googleMap != null) {
            setMarkers(isWeekly);
        }
    }

    /**
     * Each calendar entry whose date contains this week's Sunday adds up to five lists, taken from
     * it and the next four entries that exist. These are treated as Sunday to Thursday in order. With no match,
     * eventsByDay stays empty and nothing is drawn.
     */
    private void calculateVisits() {
        ResponseCalendar[] calendars = BaseApplication.getmUserCalendar();
        eventsByDay = new ArrayList<>();
        String currentWeekSunday = getDisplayDate();
        if (calendars != null && calendars.length > 0) {
            int i = 0;
            for (i = 0; i < calendars.length; i++) {
                // contains is a substring test, so a date string with extra text, such as a time
                // after the date, still matches.
                if (calendars[i].getmDate().contains(currentWeekSunday)) {
                    // The bound on i + j stops at the end of the array, so a match near the end
                    // yields fewer than five days.
                    for (int j = 0; j < 5 && i + j < calendars.length; j++) {
                        List<ResponseVisit> responseVisitEvents = calendars[i + j].getmEvents();
                        List<ResponseVisit> visitsPerDay = new ArrayList<>();
                        if (responseVisitEvents != null && responseVisitEvents.size() > 0) {
                            for (ResponseVisit event : responseVisitEvents) {
                                // Only visit-type events are kept, but the list is added even when
                                // empty so each index stays aligned with its day.
                                if (event.getmType() == Consts.EVENT_TYPE_VISIT) {
                                    visitsPerDay.add(event);
                                }
                            }
                        }
                        eventsByDay.add(visitsPerDay);
                    }
                }
            }
        }
    }

    /**
     * Steps back to this week's Sunday and formats it as yyyy-MM-dd. Wednesday (4) goes back 3
     * days, and Sunday (1) goes back 0.
     */
    public String getDisplayDate() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DATE, -(day - 1));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateString = simpleDateFormat.format(cal.getTime());
        return dateString;
    }

    /**
     * The callbacks below forward each lifecycle step to the MapView, which needs them to run the
     * map; onPause and onDestroy forward before calling super.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onDestroy() throws NullPointerException {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }
}
