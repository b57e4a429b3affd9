/*
 * Records a new covid status and date for one member. Member details arrive through Intent extras,
 * and the remaining fields plus the current status are read from M_covid_member in a one-row
 * query. The user picks a date through a DatePickerDialog that writes into myCalendar_dot and the
 * date label, then chooses one of four radio buttons. After validate() passes and the user
 * confirms, save_data sends an update of the member row and an insert into member_covid_status in
 * a single call. The stored status values are White, Green, Yellow or Red.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class covid_status_entry extends AppCompatActivity {
    TextView lbl_relation, lbl_mem_type, lbl_emp_nm, lbl_adhar, lbl_emp_id, lbl_block_nm, lbl_desg_nm, lbl_mob;
    TextView lbl_covid_status_date, lbl_prev_status_date;
    TextView lbl_prev_status;
    RadioButton rdo_no_covid, rdo_covid_green, rdo_covid_yellow, rdo_covid_red;
    ImageView img_covid_status_date;
    String mem_type, emp_id, emp_nm, block_nm, mob, id;
    /**
     * Keeps the picked date between dialog openings; it starts at the current time, so the first
     * dialog opens on today.
     */
    Calendar myCalendar_dot = Calendar.getInstance();
    /**
     * Copies the picked year, month and day into myCalendar_dot and then refreshes the date label
     * through updatedot().
     */
    DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar_dot.set(Calendar.YEAR, year);
            myCalendar_dot.set(Calendar.MONTH, monthOfYear);
            myCalendar_dot.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatedot();
        }

    };
    DatePicker dtp;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.covid_status_entry);
        lbl_mem_type = findViewById(R.id.lbl_covid_status_entry_mem_type);
        lbl_emp_nm = findViewById(R.id.lbl_covid_status_entry_emp_nm);
        lbl_emp_id = findViewById(R.id.lbl_covid_status_entry_emp_id);
        lbl_block_nm = findViewById(R.id.lbl_covid_status_entry_block_nm);
        lbl_desg_nm = findViewById(R.id.lbl_covid_status_entry_desg_nm);
        lbl_mob = findViewById(R.id.lbl_covid_status_entry_mobile);
        lbl_relation = findViewById(R.id.lbl_covid_status_entry_relation);
        lbl_adhar = findViewById(R.id.lbl_covid_status_entry_adhar);

        lbl_prev_status_date = findViewById(R.id.lbl_covid_status_entry_prev_status_date);
        lbl_prev_status = findViewById(R.id.lbl_covid_status_entry_prev_status);

        // Extras not supplied come back null; sql_text turns them into empty strings when they are
        // put into queries.
        id = getIntent().getStringExtra("ID");
        emp_id = getIntent().getStringExtra("emp_id");
        emp_nm = getIntent().getStringExtra("emp_nm");
        block_nm = getIntent().getStringExtra("block_nm");
        mob = getIntent().getStringExtra("mob");
        mem_type = getIntent().getStringExtra("mem_type");

        lbl_mem_type.setText(mem_type);
        lbl_emp_id.setText(emp_id);
        lbl_emp_nm.setText(emp_nm);
        lbl_block_nm.setText(block_nm);
        lbl_mob.setText(mob);

        // Convert style 105 gives dd-mm-yyyy, so the previous date shows as 05-03-2021 while the
        // new date label uses dd/MMM/yyyy.
        String qry = "select adhar_no,relation,other_relation,convert(varchar(20),current_covid_status_date,105),current_covid_status,desg_name" +
                " from M_covid_member where ID='" + sql_text(id) + "'";

        String res = Connectivity.get_one_row_sql(qry);
        // Six columns arrive joined by "__"; split drops trailing empty pieces, so an empty
        // desg_name leaves fewer than six and none of these labels is filled.
        String arr[] = res.split("__");
        if (arr.length >= 6) {
            lbl_adhar.setText(arr[0]);
            // When relation is "Others" the free-text other_relation column is shown instead.
            lbl_relation.setText(arr[1].equalsIgnoreCase("Others") ? arr[2] : arr[1]);
            lbl_prev_status_date.setText(arr[3]);
            lbl_desg_nm.setText(arr[5]);
            // White replaces the label text with "No Covid", while the three colours only set the
            // background and leave the label's text as the layout sets it.
            if (arr[4].equalsIgnoreCase("White")) {
                lbl_prev_status.setText("No Covid");
            }
            else if (arr[4].equalsIgnoreCase("Green")) {
                lbl_prev_status.setBackgroundColor(Color.GREEN);
            }

            else if (arr[4].equalsIgnoreCase("Yellow")) {
                lbl_prev_status.setBackgroundColor(Color.YELLOW);
            }

            else if (arr[4].equalsIgnoreCase("Red")) {
                lbl_prev_status.setBackgroundColor(Color.RED);
            }
        }
        rdo_no_covid = findViewById(R.id.rdo_covid_status_entry_no_covid);
        rdo_covid_green = findViewById(R.id.rdo_covid_status_entry_covid_green);
        rdo_covid_yellow = findViewById(R.id.rdo_covid_status_entry_covid_yellow);
        rdo_covid_red = findViewById(R.id.rdo_covid_status_entry_covid_red);
        btn_save = findViewById(R.id.btn_covid_status_entry_submit);


        lbl_covid_status_date = findViewById(R.id.lbl_covid_status_entry_date);
        img_covid_status_date = findViewById(R.id.img_covid_status_entry_date);

        lbl_covid_status_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the icon open the same dialog seeded from myCalendar_dot, so
                // reopening shows the last picked date.
                new DatePickerDialog(covid_status_entry.this, dot, myCalendar_dot
                        .get(Calendar.YEAR), myCalendar_dot.get(Calendar.MONTH),
                        myCalendar_dot.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        img_covid_status_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(covid_status_entry.this, dot, myCalendar_dot
                        .get(Calendar.YEAR), myCalendar_dot.get(Calendar.MONTH),
                        myCalendar_dot.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    AlertDialog.Builder bldr = Utility.msgdlg(covid_status_entry.this, "Jeevika", "Are you sure? Want to Submit the above data");
                    bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The dialog's own parameter is named i, so id here is the member ID
                            // field read from the Intent.
                            save_data(id);
                        }
                    });
                    bldr.show();
                }
            }
        });

    }

    /**
     * Maps the checked radio button to a status word; each later line overrides the earlier ones,
     * so if several were checked, Red beats Yellow, Yellow beats Green and Green beats White.
     */
    void save_data(String entry_id) {
        String covid_status = "";
        if (rdo_no_covid.isChecked()) {
            covid_status = "White";
        }
        covid_status = rdo_covid_green.isChecked() ? "Green" : covid_status;
        covid_status = rdo_covid_yellow.isChecked() ? "Yellow" : covid_status;
        covid_status = rdo_covid_red.isChecked() ? "Red" : covid_status;

        // The date is stored as the label text in dd/MMM/yyyy form, for example 05/Mar/2021.
        String status_date = sql_text(lbl_covid_status_date.getText().toString());
        String qry1 = "update M_covid_member set current_covid_status_date='" + status_date + "' ,current_covid_status='" + covid_status + "',last_updated=getdate() where ID='" + sql_text(entry_id) + "'";
        // The insert starts with a space so that, when joined after qry1, the two statements stay
        // separate in one batch.
        String qry2 = " insert into member_covid_status(ID,member_id,covid_status_date,covid_status,entry_date,entry_by) values('" + sql_text(entry_id) + "','" + sql_text(emp_id) + "','" + status_date + "','" + covid_status + "',getdate(),'" + sql_text(user_info.user_id) + "')";
        String res = Connectivity.save_record_sql(qry1 + qry2);
        // The batch holds two statements and only a result of "2" is taken as success; anything
        // else shows the retry message and keeps the screen open.
        if (res.equalsIgnoreCase("2")) {
            AlertDialog.Builder bldr = Utility.msgdlg(this, "Jeevika", "Successfully Submitted.");
            bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            bldr.show();
        } else {
            Utility.msgdlg(this, "Jeevika", "Not Submitted, Please try again.").show();
        }

    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String sql_text(String value) {
        // A null value becomes an empty string rather than the text "null".
        return value == null ? "" : value.replace("'", "''");
    }

    private void updatedot() {
        String myFormat = "dd/MMM/yyyy";
        // Locale.US keeps month abbreviations in English on any device; 5 March 2021 becomes
        // 05/Mar/2021.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_covid_status_date.setText(sdf.format(myCalendar_dot.getTime()));
    }

    /**
     * The date label is empty until a date is picked, so the date is checked first and a status
     * choice second, and one message shows for the first failure.
     */
    boolean validate() {
        boolean flag = true;
        String msg = "";
        if (lbl_covid_status_date.getText().length() == 0) {
            flag = false;
            msg = "Date must be select.";
        } else if (!rdo_no_covid.isChecked() && !rdo_covid_green.isChecked() && !rdo_covid_yellow.isChecked() && !rdo_covid_red.isChecked()) {
            flag = false;
            msg = "Covid Status Must be select.";

        }
        if (!flag) {
            Utility.msgdlg(covid_status_entry.this, "Jeevika", msg).show();
        }
        return flag;
    }
}
