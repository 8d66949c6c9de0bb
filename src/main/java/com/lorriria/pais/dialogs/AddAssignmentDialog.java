/*
 * Collects a retailer (or all retailers), one or more dates and a task text. Each section is
 * revealed only once the one before it has a value. Retailer names come from BaseApplication's
 * retailer list and task names from its global task list. Each picker opens a secondary Dialog and
 * writes its choice into a TextView or the EditText, and that on-screen text is the state the
 * add-button check reads. If retailer details are passed in, the retailer step is skipped.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAssignmentDialog extends Dialog{

    /**
     * View des différents composants
     */

    private LinearLayout datePickerLayout;

    private LinearLayout retailerPickerLayout;

    private LinearLayout addAssignmentLayout;

    private TextView retailerName;

    private TextView dateTv;

    private View dividing_line_retailer_to_date;

    private View dividing_line_date_to_assignment;

    private Button addBtn;

    private LinearLayout tasksMenuLayout;

    private EditText assigmentEt;

    /**
     * Holds one display string per retailersList entry in the same order, so the position clicked
     * in the retailer dialog indexes both.
     */
    private String[] retailersNames;

    /**
     * Replaced by the calendar picker's list when its button is pressed; the list-based date
     * picker writes only to dateTv.
     */
    private List<Date> selectedDates;

    /**
     * Holds the position of the chosen retailer in retailersNames, or -1 after "all retailers" is
     * chosen.
     */
    private int location;

    private ArrayList<ResponseRetailerData> retailersList;

    private boolean btnAddAppears;

    /**
     * When this is non-null, the dialog opens with this retailer's name and the retailer picker
     * gets no click listener.
     */
    private ResponseRetailerDetails retailerDetails;

    public AddAssignmentDialog(Context context, ResponseRetailerDetails retailerDetails) {
        super(context);
        this.retailerDetails = retailerDetails;
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_assignment);
        // Makes the dialog full width with a height that fits its content. The transparent window
        // background means only the layout's own drawing shows.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        retailerName = findViewById(R.id.dialog_add_assignment_retailer_name);
        dateTv = findViewById(R.id.dialog_add_assignment_date_tv);
        dividing_line_date_to_assignment = findViewById(R.id.dialog_add_assignment_dividing_line_date_to_assignment);
        dividing_line_retailer_to_date = findViewById(R.id.dialog_add_assignment_dividing_line_retailer_to_date);
        addBtn = findViewById(R.id.dialog_add_assignment_add_btn);
        tasksMenuLayout = findViewById(R.id.dialog_add_assignment_tasks_menu);
        assigmentEt = findViewById(R.id.dialog_add_assignment_edittext);
        datePickerLayout = findViewById(R.id.dialog_add_assignment_date_picker_layout);
        retailerPickerLayout = findViewById(R.id.dialog_add_assignment_retailer_picker);
        addAssignmentLayout = findViewById(R.id.dialog_add_assignment_retailer_assignment_layout);

        // The list is read once here, and retailersNames is built from it further down, so later
        // changes to the application's list do not reach this dialog.
        retailersList = BaseApplication.getmRetailersList();
        // These fixed date strings are offered by the multi-choice date list used when a single
        // retailer is shown.
        String[] demoDate = {"17.06.2011", "15.01.2014", "01.01.2017", "05.12.2015"};

        selectedDates = new ArrayList<>();

        btnAddAppears = false;

        assigmentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecking on every edit lets typing a task show the button and clearing it hide
                // the button.
                if(isDateAndAssigmentChosen()) {
                    addBtn.setVisibility(View.VISIBLE);
                }else {
                    addBtn.setVisibility(View.GONE);
                }
            }

        });

        /*
         * Click listener sur le bouton ADD
         */
        addBtn.setOnClickListener(view -> {
            dismiss();
        });

        /*
         * Click listener sur le menu Assigmenet
         */
        tasksMenuLayout.setOnClickListener(view -> {
            // Task names are copied in the order of the global task list, so the clicked position
            // i maps directly to tasks[i].
            final String[] tasks = new String[BaseApplication.getmGlobalTaskList().length];
            for (int i = 0; i < BaseApplication.getmGlobalTaskList().length; i++) {
                tasks[i] = BaseApplication.getmGlobalTaskList()[i].getmName();
            }
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_retailer_choose);

            ListView userList_lv = dialog.findViewById(R.id.dialog_retailer_choose_listview);
            ArrayAdapter<String> retailerListAdapter =
                    new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_list_item_1,
                            android.R.id.text1,
                            tasks);

            userList_lv.setAdapter(retailerListAdapter);
            userList_lv.setOnItemClickListener((adapterView, view1, i, l) -> {
                assigmentEt.setText(tasks[i]);
                if(isDateAndAssigmentChosen()) {
                    addBtn.setVisibility(View.VISIBLE);
                }else {
                    addBtn.setVisibility(View.GONE);
                }
                dialog.dismiss();
            });

            // The layout's all-retailers button is reused here as a cancel button.
            TextView cancelBtn = dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn);
            cancelBtn.setText(getContext().getString(R.string.cancel));
            cancelBtn.setOnClickListener(view12 -> dialog.dismiss());

            dialog.show();
        });

        /*
         * Click listener sur le date picker
         */
        datePickerLayout.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The branch depends on the shown retailer text. The all_retailers string opens a
            // calendar range picker; any other name, including one from retailerDetails, opens a
            // checklist of the demo dates.
            if (retailerName.getText().toString().equals(getContext().getResources().getString(R.string.all_retailers))) {
                dialog.setContentView(R.layout.dialog_calendar_picker);

                final CalendarPickerView pickerView = dialog.findViewById(R.id.dialog_calendar_picker_picker);
                //set date selectable parameters
                Calendar nextYear = Calendar.getInstance();
                // Selectable days run from today to the same date one year later.
                nextYear.add(Calendar.YEAR, 1);
                Date today = new Date();

                pickerView.init(today, nextYear.getTime())
                        .withSelectedDate(today);
                pickerView.init(today, nextYear.getTime())
                        .inMode(CalendarPickerView.SelectionMode.RANGE);
                final Button pickDate = dialog.findViewById(R.id.dialog_calendar_picker_btn);
                pickDate.setText("אוקי");
                pickDate.setOnClickListener(view1 -> {
                    // In range mode the selected list holds every day of the range. For example,
                    // picking the 3rd and the 5th yields three dates, and the label fills
                    // R.string.minus with the first and last, each formatted dd/MM/yyyy.
                    selectedDates = pickerView.getSelectedDates();
                    if (selectedDates.size() != 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        dateTv.setText(getContext().getString(R.string.minus,
                                sdf.format(selectedDates.get(0)), sdf.format(selectedDates.get(selectedDates.size() - 1))));
                        addAssignmentLayout.setVisibility(View.VISIBLE);
                        dividing_line_date_to_assignment.setVisibility(View.VISIBLE);
                        if(isDateAndAssigmentChosen()) {
                            addBtn.setVisibility(View.VISIBLE);
                        }else {
                            addBtn.setVisibility(View.GONE);
                        }
                    }else {
                        // Restoring the choose_date placeholder is what makes
                        // isDateAndAssigmentChosen treat the date as unset, so the add button
                        // hides.
                        dateTv.setText(getContext().getResources().getString(R.string.choose_date));
                        if(isDateAndAssigmentChosen()) {
                            addBtn.setVisibility(View.VISIBLE);
                        }else {
                            addBtn.setVisibility(View.GONE);
                        }
                    }

                    dialog.dismiss();
                });



                dialog.show();

            }else {
                dialog.setContentView(R.layout.dialog_retailer_choose);
                final ListView listView = dialog.findViewById(R.id.dialog_retailer_choose_listview);

                ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, demoDate);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                listView.setAdapter(listAdapter);
                TextView confirmDates = dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn);
                confirmDates.setText("אוקי");
                confirmDates.setOnClickListener(v -> {
                    final StringBuilder builder = new StringBuilder();
                    boolean selection = false;
                    final int listCount = listView.getCount();
                    // A checked-positions array may leave out unchecked positions, and get(i)
                    // returns false for them. Walking every position in order keeps the dates in
                    // list order, one per line.
                    SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
                    for (int i = 0; i < listCount; i++) {
                        if (checkedItems.get(i)) {
                            builder.append(listView.getItemAtPosition(i).toString()).append("\n");
                            selection = true;
                        }
                    }
                    if (!selection) {
                        dateTv.setText(getContext().getResources().getString(R.string.choose_date));
                        if(isDateAndAssigmentChosen()) {
                            addBtn.setVisibility(View.VISIBLE);
                        }else {
                            addBtn.setVisibility(View.GONE);
                        }
                    } else {
                        // Removes the trailing newline after the last date. For example, checking
                        // the first and third entries gives "17.06.2011\n01.01.2017". This step
                        // only runs when selection is true, so the builder is never empty here.
                        StringBuilder formatedBuilder = new StringBuilder(builder.substring(0, builder.length() - 1));
                        dateTv.setText(formatedBuilder.toString());
                        addAssignmentLayout.setVisibility(View.VISIBLE);
                        dividing_line_date_to_assignment.setVisibility(View.VISIBLE);
                        if(isDateAndAssigmentChosen()) {
                            addBtn.setVisibility(View.VISIBLE);
                        }else {
                            addBtn.setVisibility(View.GONE);
                        }
                    }
                    dialog.dismiss();
                });

                dialog.show();
            }
        });

        // Each label joins the retailer's name, POS id and full address with ", ".
        retailersNames = new String[retailersList.size()];
        for (int i = 0; i < retailersList.size(); i++) {
            retailersNames[i] = retailersList.get(i).getmName() +", " + retailersList.get(i).getmPosId()+ ", " + retailersList.get(i).getmFullAddress();
        }

        if(this.retailerDetails == null) {

            /**
             * Texte si il n'y a pas de retailers associés
             */
            if (retailersNames.length==0) {
                // With no retailers the picker layout gets no click listener, so this message is
                // all the retailer section shows.
                retailerName.setText("לא קיימים זכיינים");
            }

            /*
             * Click listener sur le retailer picker
             */
            else {retailerPickerLayout
                    .setOnClickListener(view -> {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_retailer_choose);

                        ListView userList_lv = dialog.findViewById(R.id.dialog_retailer_choose_listview);
                        ArrayAdapter<String> retailerListAdapter =
                                new ArrayAdapter<>(getContext(),
                                        android.R.layout.simple_list_item_1,
                                        android.R.id.text1,
                                        retailersNames);

                        userList_lv.setAdapter(retailerListAdapter);
                        userList_lv.setOnItemClickListener((adapterView, view1, i, l) -> {
                            // Picking a retailer resets the date text to the placeholder, so an
                            // earlier date choice no longer counts and the add button hides until
                            // a date is picked again. selectedDates keeps its old contents.
                            location = i;
                            retailerName.setText(retailersNames[i]);
                            dialog.dismiss();
                            datePickerLayout.setVisibility(View.VISIBLE);
                            dateTv.setText(getContext().getResources().getString(R.string.choose_date));
                            dividing_line_retailer_to_date.setVisibility(View.VISIBLE);
                            if(isDateAndAssigmentChosen()) {
                                addBtn.setVisibility(View.VISIBLE);
                            }else {
                                addBtn.setVisibility(View.GONE);
                            }
                        });

                        TextView allRetailersBtn = dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn);
                        allRetailersBtn.setText("כל הזכיינים");
                        allRetailersBtn.setOnClickListener(view12 -> {
                            // Setting the text to all_retailers is what later sends the date
                            // picker down the calendar range branch.
                            location = -1;
                            retailerName.setText(getContext().getResources().getString(R.string.all_retailers));
                            dialog.dismiss();
                            datePickerLayout.setVisibility(View.VISIBLE);
                            dateTv.setText(getContext().getResources().getString(R.string.choose_date));
                            dividing_line_retailer_to_date.setVisibility(View.VISIBLE);
                            if(isDateAndAssigmentChosen()) {
                                addBtn.setVisibility(View.VISIBLE);
                            }else {
                                addBtn.setVisibility(View.GONE);
                            }
                        });

                        dialog.show();
                    });
            }

        }else {
            /*
             * Si la modal est appelée via le retailer details on set automatiquement le nom du retailer
             */
            retailerName.setText(retailerDetails.getmName());
            // The retailer is fixed in this case, so the date section is shown at once without a
            // retailer choice.
            datePickerLayout.setVisibility(View.VISIBLE);
            dividing_line_retailer_to_date.setVisibility(View.VISIBLE);
        }

    }

    /*
     * Indique si une date et une tâche ont été choisies (pour afficher le bouton ajouter)
     */
    private boolean isDateAndAssigmentChosen() {
        // A date counts as chosen when dateTv's text differs from the choose_date placeholder, and
        // a task counts as chosen when the EditText is non-empty. Every date path that ends with
        // no selection writes exactly that placeholder back.
        return !dateTv.getText().toString().equals(getContext().getResources().getString(R.string.choose_date)) && assigmentEt.length() != 0;
    }
}
